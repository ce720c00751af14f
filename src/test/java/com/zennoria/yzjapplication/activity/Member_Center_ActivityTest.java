/*
 * Covers the member centre: the user's name, the level and package grids, and buying an upgrade
 * package through the address picker. It also covers refusing an address without a name, the
 * rights entry for a member and for an agent, and the paging of a level's powers. Every test opens
 * the screen through open, which signs in and waits for the package grid. Results are checked
 * against the backend store, where packageOrders picks the upgrade orders out of mall_orders.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Order_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Member_Center_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Member_Center_Activity open(String user) throws Exception {
        WalletLogin.as(server, user);
        Member_Center_Activity centre = Robolectric.setupActivity(Member_Center_Activity.class);
        GridView packages = centre.findViewById(R.id.up_grid);
        // The package grid gets its adapter only after the reply arrives, so once this returns
        // callers can read the grids straight away.
        BackendRule.waitFor(() -> packages.getAdapter() != null);
        return centre;
    }

    /** The user's orders of upgrade packages (mall_orders also holds the mall's own orders). */
    private List<Map<String, Object>> packageOrders(String user) {
        List<Map<String, Object>> orders = new java.util.ArrayList<>();
        // Only the first detail line decides: an order counts when that line's goods_sn is a
        // mall_goods row whose gtype is upgrade. An order with no detail line makes get(0) throw.
        for (Map<String, Object> order : server.backend.store.where("mall_orders", "user_id", user)) {
            Object sn = ((Map<?, ?>) ((List<?>) order.get("detail")).get(0)).get("goods_sn");
            if (server.backend.store.find("mall_goods", "goods_sn", sn).get("gtype").equals("upgrade")) orders.add(order);
        }
        return orders;
    }

    private static Ex_Locat_List_Bean.DataBean address(String name, String address) {
        // name and address are spliced into the JSON without escaping, so they must hold no quote
        // or backslash; the phone is always the same.
        return new Gson().fromJson("{\"shipping_name\":\"" + name + "\",\"shipping_address\":\"" + address
                + "\",\"shipping_phone\":\"13800000001\"}", Ex_Locat_List_Bean.DataBean.class);
    }

    /** The member centre shows the user, the levels and the packages; buying one orders it and goes to Alipay (unpaid here). */
    @Test
    public void memberBuysAnUpgradePackage() throws Exception {
        Member_Center_Activity centre = open("1001");
        assertEquals("小明", ((TextView) centre.findViewById(R.id.name)).getText().toString());
        List<Map<String, Object>> levels = server.backend.store.table("member_levels");
        // There is one level cell per member_levels row.
        assertEquals(levels.size(), ((GridView) centre.findViewById(R.id.vip_grid)).getAdapter().getCount());
        // The title line joins the first level's title with the member_p string.
        assertEquals(levels.get(0).get("title") + centre.getString(R.string.member_p),
                ((TextView) centre.findViewById(R.id.member_title)).getText().toString());
        List<Map<String, Object>> packages = server.backend.store.where("mall_goods", "gtype", "upgrade");
        assertEquals(packages.size(), ((GridView) centre.findViewById(R.id.up_grid)).getAdapter().getCount());
        // User 1001 has the rights entry shown; the second test checks the opposite for 1002.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.lin_equity_active).getVisibility());

        Tap.tap(centre.findViewById(R.id.img_go_level));
        Dialog choose = ShadowDialog.getLatestDialog();
        Tap.tap(choose.findViewById(R.id.img_go_pay));
        // The pay button opens the address list for a result with isSel true, so the picked
        // address comes back to the centre.
        ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(Ex_Locat_ListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("isSel", false));
        // Hands back the picked address with result code 2, after which the order is placed.
        shadowOf(centre).receiveResult(pick.intent, 2, new Intent().putExtra("dataBean", address("小明", "北京市朝阳区幸福路1号")));

        // Payment cannot complete in the test, so the failure toast marks the end of the flow; the
        // order already exists by then.
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertEquals(Show_Order_Activity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, Object>> orders = packageOrders("1001");
        // There is exactly one new upgrade order, with order_status 0 and the first upgrade
        // package's goods_sn, so the dialog's default choice is the first package.
        assertEquals(1, orders.size());
        assertEquals("0", orders.get(0).get("order_status"));
        assertEquals(packages.get(0).get("goods_sn"), ((Map<?, ?>) ((List<?>) orders.get(0).get("detail")).get(0)).get("goods_sn"));
    }

    /** An address without a name orders nothing; an agent has no rights entry; the entry opens rights activation. */
    @Test
    public void incompleteAddressAndRightsEntry() throws Exception {
        Member_Center_Activity centre = open("1001");
        Tap.tap(centre.findViewById(R.id.img_go_level));
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_go_pay));
        ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
        shadowOf(centre).receiveResult(pick.intent, 2, new Intent().putExtra("dataBean", address("", "北京市朝阳区幸福路1号")));
        // The refusal toast is read without waiting, so it must appear as soon as the result is
        // received; no order is made.
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
        assertTrue(packageOrders("1001").isEmpty());

        Tap.tap(centre.findViewById(R.id.lin_equity_active));
        assertEquals(Equity_Active_Activity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // User 1002 is opened in the same test, after the first screen's checks.
        Member_Center_Activity agent = open("1002");
        // This is awaited because the entry is hidden only after 1002's data has loaded.
        BackendRule.waitFor(() -> agent.findViewById(R.id.lin_equity_active).getVisibility() == View.GONE);
    }

    /** How many powers each page of the powers pager shows. */
    private static Set<Integer> powerPages(Member_Center_Activity centre) {
        ViewPager pager = centre.findViewById(R.id.viewpagemeua);
        Set<Integer> pages = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gridview_meua);
            // A page without an adapter counts as 0, and the set drops page order and repeats, so
            // {10, 2} means one page of ten and one of two.
            pages.add(grid.getAdapter() == null ? 0 : grid.getAdapter().getCount());
        }
        return pages;
    }

    /** A level with more than ten powers shows them over two pages; tapping another level shows that level's powers. */
    @Test
    public void eachPowersPageShowsItsOwnPowers() throws Exception {
        List<Object> powers = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Map<String, Object> power = new HashMap<>();
            power.put("icon", "");
            power.put("desc", "权益" + i);
            power.put("content", "说明" + i);
            power.put("isProfit", "1");
            powers.add(power);
        }
        // The twelve powers replace the first level's content in the store before the screen
        // opens, so the first load serves them.
        server.backend.store.table("member_levels").get(0).put("content", powers);
        Member_Center_Activity centre = open("1001");
        // Twelve powers at ten a page make one page of 10 and one of 2.
        BackendRule.waitFor(() -> powerPages(centre).equals(new HashSet<>(java.util.Arrays.asList(10, 2))));

        GridView levels = centre.findViewById(R.id.vip_grid);
        // Clicks the second level with a cell the adapter builds, because performItemClick needs a
        // view; the store's second level has seven powers, which fit on one page.
        levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 1);
        BackendRule.waitFor(() -> powerPages(centre).equals(java.util.Collections.singleton(7)));
    }
}
