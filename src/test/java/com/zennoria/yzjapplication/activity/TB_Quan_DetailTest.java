/*
 * Tests buying a coupon pack for brand 801 of category 71. open builds both extras by
 * round-tripping store rows through Gson into the beans the coupon home passes. One test adds a
 * second pack, checks the doubled total and pays. It expects the order toast, then the failure
 * toast, and checks the stored pay order. The other checks that the count stays between one and
 * the pack's maximum of five.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.TB_QuanBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Buying a coupon pack: the packs of the brand the coupon home hands over, then Alipay. */
@RunWith(RobolectricTestRunner.class)
public class TB_Quan_DetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The screen as the coupon home starts it for the brand 801 of its category 71. */
    private TB_Quan_Detail open() {
        Gson gson = new Gson();
        // The category's list holds every cq_items row under parent 71.
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("id", "71");
        category.put("name", "视频会员");
        category.put("list", server.backend.store.where("cq_items", "parent_id", "71"));
        // Store rows are maps, so a Gson round trip turns them into the bean types the extras
        // need.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TB_Quan_Detail.class)
                .putExtra("goodsBean", gson.fromJson(gson.toJson(server.backend.store.find("cq_items", "id", "801")),
                        TB_QuanBean.DataBean.HotBean.class))
                .putExtra("goodsBean_list", gson.fromJson(gson.toJson(category), TB_QuanBean.DataBean.ListBeanX.class));
        return Robolectric.buildActivity(TB_Quan_Detail.class, intent).setup().get();
    }

    @Test
    public void buysTwoPacksAndAlipayLeavesThemUnpaid() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        TB_Quan_Detail screen = open();
        TextView pay = screen.findViewById(R.id.tx_pay_price);
        // The unit price of 15.00 arrives after loading; endsWith skips the currency prefix.
        BackendRule.waitFor(() -> pay.getText().toString().endsWith("15.00"));

        Tap.tap(screen.findViewById(R.id.img_add));
        // Two packs at 15.00 give 30.00, after the yuan_ prefix.
        assertEquals(screen.getString(R.string.yuan_) + "30.00", pay.getText().toString());
        Tap.tap(screen.findViewById(R.id.pay));
        // Waits for the failure toast, then checks that the order toast was also shown.
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertEquals(true, ShadowToast.showedToast("下单成功，请支付"));
        Map<String, Object> order = server.backend.store.find("cq_pay_orders", "user_id", "1001");
        assertEquals("cq8011", order.get("goods_no"));
        // The pack count of 2 must be saved on the order, with goods_no and the user's mobile.
        assertEquals(2, order.get("count"));
        assertEquals("13800000001", order.get("mobile"));
    }

    @Test
    public void theCountStopsAtThePacksMostAndAtOne() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        TB_Quan_Detail screen = open();
        TextView count = screen.findViewById(R.id.txt_num);
        TextView most = screen.findViewById(R.id.tx_all_num);
        // Counts are checked only after the maximum of 5 has loaded.
        BackendRule.waitFor(() -> most.getText().toString().contains("5"));
        // Cutting at 1 leaves 1.
        Tap.tap(screen.findViewById(R.id.img_cut));
        assertEquals("1", count.getText().toString());
        // Six adds from 1 would reach 7, but the count stops at 5.
        for (int i = 0; i < 6; i++) Tap.tap(screen.findViewById(R.id.img_add));
        assertEquals("5", count.getText().toString());
        // A cut after reaching the maximum works as usual: 5 becomes 4.
        Tap.tap(screen.findViewById(R.id.img_cut));
        assertEquals("4", count.getText().toString());
    }
}
