package com.zennoria.yzjapplication.vip_module;

import com.zennoria.yzjapplication.activity.AccountSteps;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.MyList;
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
            MyList list = page.findViewById(R.id.my_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
    }
}
