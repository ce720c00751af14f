/*
 * Tests coupon claiming in two places: the coupon centre list and the claim dialog on a goods
 * page. Both sign in shopper 1001 through Mall.login and then check the user_coupons table with
 * has. After a claim the button must change to the claimed text and stop working. In the dialog a
 * second tap must only toast get_yet_c and close the dialog, leaving one stored claim.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.self_show.show_activity.Coupon_Centent_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.My_Coupon_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Coupon_Centent_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * True if any of shopper 1001's user_coupons rows holds this coupon_id; the ids are compared
     * as strings.
     */
    private boolean has(String couponId) {
        for (Map<String, Object> row : server.backend.store.where("user_coupons", "user_id", Mall.USER)) {
            if (couponId.equals(row.get("coupon_id"))) return true;
        }
        return false;
    }

    /** The coupon centre lists every coupon; claiming one stores it for the user and marks it claimed; the header opens my coupons. */
    @Test
    public void claimInTheCouponCentre() throws Exception {
        Mall.login(server);
        Coupon_Centent_Activity centre = Robolectric.setupActivity(Coupon_Centent_Activity.class);
        ListView list = centre.findViewById(R.id.load_listview);
        // All five seed coupons must be listed before a row is picked.
        BackendRule.waitFor(() -> Mall.count(list) == 5);
        // Row 2 of the centre is coupon 303, the one the claim below stores.
        TextView claim = GoodsListsTestSupport.shownRow(list, 2).findViewById(R.id.tx_coupon);
        assertEquals(centre.getString(R.string.get_now), claim.getText().toString());

        Tap.tap(claim);
        BackendRule.waitFor(() -> ShadowToast.showedToast("领取成功"));
        assertEquals(true, has("303"));
        // The row is fetched again, so it reflects the rebinding after the claim.
        TextView claimed = GoodsListsTestSupport.shownRow(list, 2).findViewById(R.id.tx_coupon);
        assertEquals(centre.getString(R.string.get_yet), claimed.getText().toString());
        // A claimed coupon's button is disabled as well as relabelled.
        assertFalse(claimed.isEnabled());

        Tap.tap(centre.findViewById(R.id.tx_manager));
        // The tx_manager header starts My_Coupon_Activity.
        assertEquals(My_Coupon_Activity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** On the goods page the coupon row opens the claim dialog; a second tap on a claimed coupon only says so. */
    @Test
    public void claimFromTheGoodsPage() throws Exception {
        Mall.login(server);
        // The bean carries only the id; the page loads the rest of the goods itself.
        Show_Goods_Bean.DataBean goods = new Gson().fromJson("{\"id\":\"101\"}", Show_Goods_Bean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfShow_GoodsDetailActivity.class).putExtra("goods", goods);
        SelfShow_GoodsDetailActivity detail = Robolectric.buildActivity(SelfShow_GoodsDetailActivity.class, intent).setup().get();
        View couponRow = detail.findViewById(R.id.rel_coupon);
        // The coupon row is hidden until the goods' coupons have loaded.
        BackendRule.waitFor(() -> couponRow.getVisibility() == View.VISIBLE);
        Tap.tap(couponRow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView coupons = dialog.findViewById(R.id.coupon_listview);
        // the goods' coupons: 301, 302 (claimed by the seed), 303 (for this goods only), 305
        assertEquals(4, Mall.count(coupons));

        // Row 2 of the dialog is coupon 303.
        Tap.tap(GoodsListsTestSupport.shownRow(coupons, 2).findViewById(R.id.tx_but));
        BackendRule.waitFor(() -> ShadowToast.showedToast("领取成功"));
        assertEquals(true, has("303"));
        // The second tap on the same, now claimed, coupon only toasts get_yet_c.
        Tap.tap(GoodsListsTestSupport.shownRow(coupons, 2).findViewById(R.id.tx_but));
        assertEquals(detail.getString(R.string.get_yet_c), ShadowToast.getTextOfLatestToast());
        // The second tap also closes the dialog.
        assertFalse(dialog.isShowing());
        List<Map<String, Object>> mine = server.backend.store.where("user_coupons", "coupon_id", "303");
        // Exactly one user_coupons row of any user holds 303, so the second tap stored nothing.
        assertEquals(1, mine.size());
    }
}
