/*
 * Drives the merchant store page. open starts it with the shop phone extra and waits until the
 * shop name from the traders table is shown. The tests then reach the menu, comments and info
 * pages through page and the other helpers imported from SJ_GoodsSteps. They tap the follow,
 * phone, map, add and checkout controls with Tap and check the store rows or the started Intents.
 * The two lottery tests differ in lifecycle: one lets setup finish and expects the LotteryDialog,
 * while the other stops at resume and finishes the screen before any reply is handled.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.LotteryDialog;
import com.zennoria.yzjapplication.fragment.SJ_Frag_Goods;
import com.zennoria.yzjapplication.fragment.SJ_Frag_Msg;
import com.zennoria.yzjapplication.fragment.SJ_Frag_Submission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A merchant's store page, as the home feed, followed shops and exchange goods open it (sj_phone, sj_order). */
@RunWith(RobolectricTestRunner.class)
public class SJ_Detail_New_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Waiting for the name means the shop reply is handled before callers read the page, such as
     * its tab labels.
     */
    private SJ_Detail_New_Activity open(String phone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Detail_New_Activity.class).putExtra("sj_phone", phone);
        SJ_Detail_New_Activity screen = Robolectric.buildActivity(SJ_Detail_New_Activity.class, intent).setup().get();
        Map<String, Object> shop = server.backend.store.find("traders", "phone", phone);
        BackendRule.waitFor(() -> shop.get("name").equals(shown(screen, R.id.tx_nick_name)));
        return screen;
    }

    /**
     * True when any of the customer's trader_collections rows has this phone; with no rows, the
     * shop counts as not followed.
     */
    private boolean followed(String phone) {
        for (Map<String, Object> row : server.backend.store.where("trader_collections", "user_id", CUSTOMER)) {
            if (phone.equals(row.get("phone"))) return true;
        }
        return false;
    }

    /** The shop with its menu, comments and info tabs; follow and unfollow; call after confirming; its map. */
    @Test
    public void storePageFollowCallAndMap() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_Detail_New_Activity screen = open("13800000004");
        TabLayout tabs = screen.findViewById(R.id.tabs_lay);
        // The menu tab label carries the goods count, three for this shop.
        assertEquals("商品(3)", tabs.getTabAt(0).getText().toString());
        // Waits for the shop row's shot field to read 1, a change the test expects from opening
        // the page.
        BackendRule.waitFor(() -> "1".equals(server.backend.store.find("traders", "phone", "13800000004").get("shot")));
        RecyclerView comments = page(screen, SJ_Frag_Submission.class).getView().findViewById(R.id.listview_sub);
        BackendRule.waitFor(() -> comments.getAdapter().getItemCount() > 1);
        TextView about = page(screen, SJ_Frag_Msg.class).getView().findViewById(R.id.tx_sj_about);
        assertEquals("家常快餐，干净实惠。", about.getText().toString().trim());

        // Follow is a toggle: the first tap adds a collection row and relabels the button, and the
        // second tap removes the row and restores the label.
        Tap.tap(screen.findViewById(R.id.tx_focus));
        BackendRule.waitFor(() -> "已关注".equals(shown(screen, R.id.tx_focus)));
        assertTrue(followed("13800000004"));
        Tap.tap(screen.findViewById(R.id.tx_focus));
        BackendRule.waitFor(() -> "关注".equals(shown(screen, R.id.tx_focus)));
        assertTrue(!followed("13800000004"));

        Tap.tap(screen.findViewById(R.id.img_phone));
        // The dial starts only after the confirm dialog's positive button, and idling the main
        // looper lets the queued intent be recorded.
        Tap.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: uri opens the dialer without placing the call.
        assertEquals("tel:0571-86660004", dial.getData().toString());
        Tap.tap(screen.findViewById(R.id.lin_locat));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Tengxun_SJMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the shop's latitude as a float extra, compared within 0.0001.
        assertEquals(30.2785f, map.getFloatExtra("lat", 0), 0.0001f);
    }

    /** The page's own 去结算 bar takes the cart on to payment; the menu tab's copy of that bar is kept out of sight. */
    @Test
    public void checkoutFromTheStorePage() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_Detail_New_Activity screen = open("13800000004");
        View menu = page(screen, SJ_Frag_Goods.class).getView();
        // The menu fragment's own pay bar exists but must not be visible.
        assertFalse(menu.findViewById(R.id.tx_pay_order).isShown());
        // Position 0 of the menu list holds a nested RecyclerView of dishes, and its child 1 is
        // the dish tapped.
        RecyclerView hotDishes = ((RecyclerView) menu.findViewById(R.id.listview_goods)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.rv_liandongrightada);
        Tap.tap(hotDishes.getChildAt(1).findViewById(R.id.img_add)); // 鱼香肉丝, no specs to pick
        // Advances the main looper by 500 ms, so posts that the add tap delayed can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The activity's root layout is the first child of android.R.id.content, and its second
        // child holds the page's own pay bar.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Tap.tap(page.getChildAt(1).findViewById(R.id.tx_pay_order));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pay = nextScreen(screen);
        assertEquals(SJ_Godos_PayActivity.class.getName(), pay.getComponent().getClassName());
        // With one dish of product 602 in the cart, the money extra must equal that product's
        // price.
        assertEquals(Double.parseDouble((String) server.backend.store.find("trader_products", "id", "602").get("price")), pay.getDoubleExtra("money", 0), 0.001);
    }

    /** A shop with a lottery shows it on opening; the lucky-draw button opens its page. */
    @Test
    public void lotteryOfTheShop() throws Exception {
        // Opened without logging in.
        SJ_Detail_New_Activity screen = open("13900000001");
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LotteryDialog);
        Tap.tap(screen.findViewById(R.id.img_luckdraw));
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example.com/lottery?trader=T2001", web.getStringExtra("url"));
    }

    /** Left with the back button before the replies come, the shop's lottery is not shown on the closed screen. */
    @Test
    public void noLotteryAfterLeaving() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Detail_New_Activity.class).putExtra("sj_phone", "13900000001");
        // opened up to resume, which handles no reply yet (setup's visible() would handle them)
        SJ_Detail_New_Activity screen = Robolectric.buildActivity(SJ_Detail_New_Activity.class, intent).create().start().resume().get();
        // The screen finishes before any reply is handled, and settling the backend then delivers
        // the replies to the finishing screen.
        screen.finish();
        BackendRule.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LotteryDialog);
    }

    /**
     * Returns the text of the TextView with this id; a view of another type throws
     * ClassCastException, and a missing view throws NullPointerException.
     */
    private static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
