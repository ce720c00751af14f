/*
 * Opens the upgrade page for user 1001 and waits until its level-up goods list has rows, then taps
 * the first row's lin_root and checks that the self-show goods detail starts with isHide true and
 * a goods object. Both tests wait the same way because the list's rows appear only after the goods
 * reply.
 */
package com.zennoria.yzjapplication.vip_module;

import com.zennoria.yzjapplication.activity.AccountSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;
import com.zennoria.yzjapplication.vip_module.Vip_Module_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Vip_Module_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theUpgradePageListsTheLevelUpGoods() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Vip_Module_Activity page = Robolectric.setupActivity(Vip_Module_Activity.class);
        BackendRule.waitFor(() -> {
            // The view is looked up inside the poll, so a null list or adapter just means the
            // reply hasn't arrived yet.
            MyList list = page.findViewById(R.id.my_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
    }

    /** A level-up goods item opens the goods detail to buy it, without the message bar. */
    @Test
    public void aLevelUpGoodsOpensItsDetailToBuy() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Vip_Module_Activity page = Robolectric.setupActivity(Vip_Module_Activity.class);
        BackendRule.waitFor(() -> {
            MyList list = page.findViewById(R.id.my_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        MyList list = page.findViewById(R.id.my_list);
        // Taps the lin_root view of row 0 through GoodsListsTestSupport.tapRow.
        GoodsListsTestSupport.tapRow(list, 0, R.id.lin_root);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SelfShow_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default is false, so a missing extra fails the check.
        assertTrue(detail.getBooleanExtra("isHide", false));
        // Only its presence is checked; the object must be Serializable to travel in the intent.
        assertNotNull(detail.getSerializableExtra("goods"));
    }
}
