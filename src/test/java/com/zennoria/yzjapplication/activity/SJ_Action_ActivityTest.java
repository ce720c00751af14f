/*
 * Tests the merchant's promotion list as the logged-in merchant. Four promotions load, a
 * long-press on one deletes it after confirmation, and another opens for editing. The test checks
 * that the deleted row is gone from trader_acts and that the edit screen receives the chosen
 * promotion as a serializable extra. After the delete the list shifts, so position 1 then holds
 * promotion 3003.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Sj_Sction_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The merchant's promotions, as the marketing hub opens them: the list, deleting one, editing one. */
@RunWith(RobolectricTestRunner.class)
public class SJ_Action_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void deletesAPromotionAndOpensAnotherForEditing() throws Exception {
        loggedIn(server, MERCHANT);
        SJ_Action_Activity screen = Robolectric.buildActivity(SJ_Action_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_Action_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 4);
        // The view for position 1 is built from the adapter directly, so it does not depend on
        // which rows are laid out.
        assertEquals("满50送兑换券", text(list.getAdapter().getView(1, null, list), R.id.tx_title));

        // Calls the long-click listener directly for position 1, which is promotion 3002.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Tap.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("删除成功");
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
        assertNull(server.backend.store.find("trader_acts", "id", "3002"));

        // With 3002 gone, the laid-out child at position 1 is promotion 3003.
        Tap.tap(list.getChildAt(1).findViewById(R.id.img_edit));
        // The edit screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SJ_Action_edit_Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals("3003", ((Sj_Sction_Bean.DataBeanX.DataBean) edit.getSerializableExtra("sj_action")).getId());
    }
}
