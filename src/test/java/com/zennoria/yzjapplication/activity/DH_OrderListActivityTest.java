package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.exchange.ExpressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DH_OrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opens the order tab at index as the Mine page does and waits for its one order. */
    private View onlyOrder(int index) throws Exception {
        PhoneLogin.as(server, "1001");
        DH_OrderListActivity screen = Robolectric.buildActivity(DH_OrderListActivity.class,
                new Intent().putExtra("index", index)).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        ListView list = ((Material_PagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    private String status(String orderSn) {
        return String.valueOf(server.backend.store.find("exchange_orders", "order_sn", orderSn).get("order_status"));
    }

    /** The unpaid tab: paying with Alipay not completed says so; cancelling stores it cancelled. */
    @Test
    public void unpaidOrderPayAndCancel() throws Exception {
        View order = onlyOrder(1);
        order.findViewById(R.id.tx_status).performClick();
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        order.findViewById(R.id.tx_cancle).performClick();
        BackendRule.waitFor(() -> ShadowToast.showedToast("订单已取消"));
        assertEquals("3", status("EXO20261201001"));
    }

    /** The shipped tab: logistics opens the express dialog; confirming receipt stores it. */
    @Test
    public void shippedOrderLogisticsAndConfirm() throws Exception {
        View order = onlyOrder(3);
        order.findViewById(R.id.tx_status).performClick();
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExpressDialog);
        order.findViewById(R.id.tx_ok).performClick();
        BackendRule.waitFor(() -> ShadowToast.showedToast("确认收货成功"));
        assertEquals("1", status("EXO20261203002"));
    }
}
