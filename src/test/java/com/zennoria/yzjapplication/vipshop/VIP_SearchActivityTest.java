package com.zennoria.yzjapplication.vipshop;

import com.zennoria.yzjapplication.activity.AccountSteps;

import android.widget.EditText;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.vipshop.VIP_SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VIP_SearchActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void findsVipGoodsByKeyword() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VIP_SearchActivity search = Robolectric.setupActivity(VIP_SearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("口红");
        Tap.tap(search.findViewById(R.id.tx_search));
        GridView grid = search.findViewById(R.id.commody_grid);
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 1);
    }
}
