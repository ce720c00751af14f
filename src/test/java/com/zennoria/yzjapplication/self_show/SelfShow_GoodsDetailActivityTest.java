/*
 * Tests the goods detail screen on its two ways in: a goods bean handed over from the grid, and a
 * bare "Goods_id" from a link. The first test waits for the detail to load, picks a different size
 * and a count of 2 in the spec dialog, then checks that both the cart row stored by the backend
 * and the intent built for "buy" carry that same choice. The second test shows that "buy" starts
 * nothing while the goods' detail was refused.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.self_show.show_activity.Affirm_Order_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Car_Activity;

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
public class SelfShow_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opened from the goods grid: picks a spec and a count, adds the goods to the cart and opens it; "buy" takes the same choice to the order. */
    @Test
    public void pickSpecAddToCartAndBuy() throws Exception {
        Mall.login(server);
        // Only the id is set on the bean; the name, the specs and the default choice shown below
        // all come from the backend's reply for goods 101.
        Show_Goods_Bean.DataBean goods = new Gson().fromJson("{\"id\":\"101\"}", Show_Goods_Bean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfShow_GoodsDetailActivity.class).putExtra("goods", goods);
        SelfShow_GoodsDetailActivity detail = Robolectric.buildActivity(SelfShow_GoodsDetailActivity.class, intent).setup().get();
        TextView spec = detail.findViewById(R.id.tx_ed_attr);
        // The spec line is empty until the detail reply arrives, so its text is what the test
        // waits for.
        BackendRule.waitFor(() -> spec.getText().length() > 0);
        assertEquals("有机红枣 500g 新疆若羌灰枣", ((TextView) detail.findViewById(R.id.tx_goods_name)).getText().toString());
        // The default choice has the first option of each group and a count of 1.
        assertEquals("500g，袋装，1件", spec.getText().toString());

        Tap.tap(detail.findViewById(R.id.rel_goods_attr));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView groups = dialog.findViewById(R.id.listview);
        // Row 0 of the dialog's group list is the size group; shownRow returns the row's view so
        // its option grid can be reached.
        GridView sizes = GoodsListsTestSupport.shownRow(groups, 0).findViewById(R.id.gridview_meua);
        // Option 1 of the size group is "1000g", as the cart and order checks below confirm.
        sizes.performItemClick(null, 1, 1);
        // One tap on add raises the count from 1 to 2.
        Tap.tap(dialog.findViewById(R.id.img_add));
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        assertFalse(dialog.isShowing());
        // The regex drops everything up to the last "，", leaving only the count part, so the check
        // holds whatever the spec text before it.
        assertEquals("2件", spec.getText().toString().replaceAll(".*，", ""));

        Tap.tap(detail.findViewById(R.id.tx_car));
        BackendRule.waitFor(() -> ShadowToast.showedToast("加入购物车成功"));
        assertEquals(Show_Car_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, Object>> cart = server.backend.store.where("mall_cart", "user_id", Mall.USER);
        // The last cart row of the user is taken as the one this tap added, so it relies on the
        // store appending new rows.
        Map<String, Object> added = cart.get(cart.size() - 1);
        assertEquals("SS1001", added.get("goods_sn"));
        assertEquals("2", added.get("goods_num"));
        // goods_attr_sel is stored as a JSON string that maps each group name to the chosen
        // option, so it is parsed into a Map first.
        Map<?, ?> attr = new Gson().fromJson((String) added.get("goods_attr_sel"), Map.class);
        assertEquals("1000g", attr.get("规格"));
        assertEquals("袋装", attr.get("包装"));

        Tap.tap(detail.findViewById(R.id.tx_pay));
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(Affirm_Order_Activity.class.getName(), buy.getComponent().getClassName());
        // The default true means a missing "isCart" extra would fail this check; buying now must
        // pass false itself.
        assertFalse(buy.getBooleanExtra("isCart", true));
        // Buying now sends one cart line under "cart_goods", while the cart's checkout sends a
        // whole Cart_GoodsList under "cart_goodsList".
        Cart_GoodsList.DataBeanX.DataBean line = (Cart_GoodsList.DataBeanX.DataBean) buy.getSerializableExtra("cart_goods");
        assertEquals("2", line.getGoods_num());
        // The chosen spec is read through String.valueOf and parsed as a JSON map, the same form
        // as in the cart row.
        assertEquals("1000g", new Gson().fromJson(String.valueOf(line.getGoods_attr_sel()), Map.class).get("规格"));
    }

    /** Opened by a link with only the id of a goods no longer sold: its detail is refused, and buy stays on the page. */
    @Test
    public void buyAGoodsNoLongerSold() throws Exception {
        Mall.login(server);
        // A link gives only "Goods_id"; id 999 is a goods the backend no longer sells, so the
        // detail request is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfShow_GoodsDetailActivity.class).putExtra("Goods_id", "999");
        SelfShow_GoodsDetailActivity detail = Robolectric.buildActivity(SelfShow_GoodsDetailActivity.class, intent).setup().get();
        // settle lets the refused reply be handled before the tap, so the test checks the screen
        // after the refusal and not while loading.
        BackendRule.settle();
        Tap.tap(detail.findViewById(R.id.tx_pay));
        // A null next intent shows that "buy" started neither the order screen nor anything else.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
