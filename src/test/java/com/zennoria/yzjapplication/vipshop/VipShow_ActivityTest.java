package com.zennoria.yzjapplication.vipshop;

import com.zennoria.yzjapplication.activity.AccountSteps;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.vipshop.VIP_SearchActivity;
import com.zennoria.yzjapplication.vipshop.VipShow_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipShow_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theVipStoreShowsItsCategoriesAndOpensTheSearch() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VipShow_Activity store = Robolectric.setupActivity(VipShow_Activity.class);
        TabLayout tabs = store.findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());

        store.findViewById(R.id.rel_search).performClick();
        assertEquals(VIP_SearchActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }
}
