/*
 * Robolectric tests for a shop's ordering tab, SJ_Frag_Goods. open() fills the SHOP JSON template
 * with a closeStatus, parses it into a SJ_List_Bean.DataBean and hosts the fragment with that bean
 * as the sj_bean argument. It keeps the host, view and bean in fields for later steps. Goods are
 * added through GoodDispatcher.dispatchAddTapped, and the cart popup and checkout are triggered by
 * the car_bro and order_bro broadcasts. idle() runs the main looper after each step so posted work
 * settles before the asserts.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.SJ_Godos_PayActivity;
import com.zennoria.yzjapplication.adapter.NormsDialog;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.GoodDispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SJ_Frag_GoodsTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * host, screen and shop are set by open(); tapAdd and the broadcast steps assume it ran first
     * in the test.
     */
    private FragmentActivity host;
    private View screen;
    private SJ_List_Bean.DataBean shop;

    /** The merchant as the merchant list hands it to SJ_Detail_New_Activity: its menu, categories and coupons. */
    private static final String SHOP = "{\"name\":\"李老板的小店\",\"phone\":\"13800000004\",\"order\":\"T1004\",\"closeStatus\":\"%s\","
            + "\"goodcate\":[{\"id\":\"501\",\"catename\":\"热菜\"},{\"id\":\"504\",\"catename\":\"饮品\"}],"
            + "\"good\":[{\"gid\":\"601\",\"gtitle\":\"宫保鸡丁\",\"gprice\":\"32.00\",\"gcid\":\"501\",\"payType\":\"1\",\"shopmoney\":\"0\","
            + "\"specs\":[{\"att_name\":\"辣度\",\"option\":[{\"attr\":\"微辣\",\"price\":\"0\"},{\"attr\":\"特辣\",\"price\":\"2\"}]}]},"
            + "{\"gid\":\"605\",\"gtitle\":\"酸梅汤\",\"gprice\":\"8.00\",\"gcid\":\"504\",\"payType\":\"1\",\"shopmoney\":\"0\"}],"
            + "\"conpon\":[{\"title\":\"满50减5\",\"qdiscount\":\"50\"}]}";

    /** SJ_Detail_New_Activity's 点菜 tab for a shop open ("1") or closed ("0"). */
    private void open(String closeStatus) {
        // The template's %s takes closeStatus, so one JSON serves both the open and the closed
        // shop.
        shop = new Gson().fromJson(String.format(SHOP, closeStatus), SJ_List_Bean.DataBean.class);
        host = Robolectric.setupActivity(FragmentActivity.class);
        SJ_Frag_Goods fragment = new SJ_Frag_Goods();
        Bundle arguments = new Bundle();
        arguments.putSerializable("sj_bean", shop);
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 500 ms, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The 加入 button of a goods on the right list. */
    private void tapAdd(int category, int goods) {
        // The JSON gives categories no data list, so this relies on the fragment having filled
        // each category's goods when it loaded. The cart icon view is passed along with the goods.
        GoodDispatcher.dispatchAddTapped(shop.getGoodcate().get(category).getData().get(goods), screen.findViewById(R.id.img_shop_car));
        idle();
    }

    /**
     * A plain goods goes straight into the cart; one with specs asks for them first; the cart
     * lists both with the total, and 去结算 hands the cart and money on to the payment screen.
     */
    @Test
    public void ordersFromTheMenuWithSpecs() throws Exception {
        loggedIn(server, CUSTOMER);
        open("1");
        // Category 1, goods 0 is the plain 8.00 drink, so the cart shows 1 item and 8.00.
        tapAdd(1, 0);
        assertEquals("1", text(screen, R.id.tx_goods_num));
        assertEquals("应付：¥8.00", text(screen, R.id.tx_all));

        // Category 0, goods 0 has specs, so tapping it opens NormsDialog instead of adding it.
        tapAdd(0, 0);
        NormsDialog dialog = (NormsDialog) ShadowDialog.getLatestDialog();
        Tap.tap(dialog.findViewById(R.id.tx_add));
        // Confirming before any option is chosen is refused with a toast.
        waitForToast("请先选择商品类型");
        ListView specs = dialog.findViewById(R.id.listview);
        GridView options = specs.getAdapter().getView(0, null, specs).findViewById(R.id.gridView);
        // The option grid in the dialog is not laid out, so rows are built by hand around the
        // click. Option 1 is the one priced 2.
        options.getAdapter().getView(1, null, options);
        options.performItemClick(null, 1, 1);
        options.getAdapter().getView(0, null, options);
        options.getAdapter().getView(1, null, options);
        idle();
        assertEquals("特辣", text(dialog.getWindow().getDecorView(), R.id.msg));
        // Price is the base 32.00 plus the chosen option's 2, so 34.00.
        assertEquals("34.00", text(dialog.getWindow().getDecorView(), R.id.money));
        Tap.tap(dialog.findViewById(R.id.tx_add));
        idle();
        assertEquals("2", text(screen, R.id.tx_goods_num));
        // Two goods, and the total is 8.00 + 34.00 = 42.00.
        assertEquals("应付：¥42.00", text(screen, R.id.tx_all));

        // car_bro opens the cart as a popup window, read back as Robolectric's latest popup.
        host.sendBroadcast(new Intent("car_bro"));
        idle();
        View cart = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("已选择：2件", text(cart, R.id.tx_goods_nm));
        assertEquals(2, ((ListView) cart.findViewById(R.id.listview)).getAdapter().getCount());
        // order_bro starts checkout.
        host.sendBroadcast(new Intent("order_bro"));
        idle();
        Intent pay = nextScreen(host);
        assertEquals(SJ_Godos_PayActivity.class.getName(), pay.getComponent().getClassName());
        // money is a double extra, compared with a small tolerance.
        assertEquals(42.0, pay.getDoubleExtra("money", 0), 0.001);
        SJ_List_Bean.DataBean sent = (SJ_List_Bean.DataBean) pay.getSerializableExtra("sj_bean");
        assertEquals(2, sent.getGood_car().size());
        // Cart entries keep the order they were added in, so entry 1 is the goods with specs and
        // its chosen option.
        assertEquals("特辣", sent.getGood_car().get(1).getSpecs_sel());
    }

    /** Checkout needs a login and a cart with goods. */
    @Test
    public void checkoutNeedsALoginAndGoods() throws Exception {
        // Without a token, checkout must send the user to login before the empty cart is looked
        // at.
        UserConfig.instance().token = "";
        open("1");
        host.sendBroadcast(new Intent("order_bro"));
        idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(host).getComponent().getClassName());

        // Logged in but with nothing added, the same broadcast gives the empty-cart toast.
        loggedIn(server, CUSTOMER);
        host.sendBroadcast(new Intent("order_bro"));
        idle();
        waitForToast("购物车还是空的，请先添加商品");
    }

    /** A closed shop takes no order. */
    @Test
    public void aClosedShopTakesNoOrder() throws Exception {
        loggedIn(server, CUSTOMER);
        open("0");
        // An item is added first, so the refusal cannot be the empty-cart case.
        tapAdd(1, 0);
        host.sendBroadcast(new Intent("order_bro"));
        idle();
        waitForToast("店铺已打烊");
        // No screen may start once the closed-shop toast is shown.
        assertEquals(null, nextScreen(host));
    }
}
