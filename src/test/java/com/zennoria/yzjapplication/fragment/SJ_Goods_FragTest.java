/*
 * Mounts the shop goods fragment in a bare FragmentActivity, hands it a merchant bean parsed from
 * JSON, waits for the points goods the test backend serves, then taps the see-all row and checks
 * which screen was started and with what phone. Login runs before the fragment is attached, so its
 * first requests already see the customer.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.JiFen_Goods_Activity;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SJ_Goods_FragTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The shop's points goods (SJ_Detail_New_Activity's tab); 查看全部 opens its points mall. */
    @Test
    public void showsTheShopsPointsGoods() throws Exception {
        loggedIn(server, CUSTOMER);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SJ_Goods_Frag fragment = new SJ_Goods_Frag();
        Bundle arguments = new Bundle();
        // Only phone and order are filled in the bean; the phone is the value that must come back
        // later as the sj_phone extra.
        arguments.putSerializable("sj_bean", new Gson().fromJson("{\"phone\":\"13800000004\",\"order\":\"T1004\"}", SJ_List_Bean.DataBean.class));
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.listview_goods_jf);
        // The test treats two adapter rows as non-goods, so 4 goods give a count of 6; the wait
        // polls because the reply is bound after the commit returns.
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() - 2 == 4);
        Tap.tap(fragment.getView().findViewById(R.id.lin_all_goods));
        // nextScreen reads the intent the host was asked to start; the mall is keyed by the
        // merchant's phone rather than an order or goods id.
        Intent mall = nextScreen(host);
        assertEquals(JiFen_Goods_Activity.class.getName(), mall.getComponent().getClassName());
        assertEquals("13800000004", mall.getStringExtra("sj_phone"));
    }
}
