/*
 * Runs the shared dialogs on a bare Activity for user 1002, whose token open() gets straight from
 * the store. Each test builds one dialog, shows it and enters input through its views. It then
 * checks the toast, the dialog's visibility, a started activity or the store row the server
 * changed.
 */
package com.zennoria.yzjapplication.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.DL_MsgActivity;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The shared pay and PIN dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Activity activity;
    /**
     * The user's row as the store returned it; activatesABenefitCard reads card_status from this
     * map after the request.
     */
    private Map<String, Object> user;

    @Before
    public void open() {
        user = server.backend.store.find("users", "id", "1002");
        UserConfig config = UserConfig.instance();
        // The token comes from store.login on the row, so no login screen runs; uid and phone are
        // set alongside it.
        config.token = server.backend.store.login(user);
        config.uid = "1002";
        config.phone = "13800000002";
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** On server code 265 with profit_type 1 the dialog activates a benefit card and closes. */
    @Test
    public void activatesABenefitCard() throws Exception {
        // profit_type comes from the JSON the dialog is built with.
        RechargeDialog dialog = new RechargeDialog(activity, new JSONObject("{\"profit_type\":\"1\"}"));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_account)).setText("QY40001");
        ((EditText) dialog.findViewById(R.id.edit_pwd)).setText("777777");
        Tap.tap(dialog.findViewById(R.id.button_ok));
        // The dialog closes once the reply is handled, so the wait ends there; the success toast
        // and card_status 1 are checked afterwards.
        BackendRule.waitFor(() -> !dialog.isShowing());
        assertEquals("充值成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) user.get("card_status")).intValue());
    }

    /** A wrong card keeps the dialog open with the server's message. */
    @Test
    public void wrongCardKeepsTheDialog() throws Exception {
        RechargeDialog dialog = new RechargeDialog(activity, new JSONObject("{\"profit_type\":\"3\"}"));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_account)).setText("QY40001");
        ((EditText) dialog.findViewById(R.id.edit_pwd)).setText("111111");
        // This test submits through img_alive rather than button_ok.
        Tap.tap(dialog.findViewById(R.id.img_alive));
        BackendRule.waitFor(() -> ShadowToast.showedToast("卡号或卡密错误"));
        // After the error toast the dialog is still showing, so the user can correct the input.
        assertTrue(dialog.isShowing());
    }

    /** Six digits are checked by the server: a wrong PIN clears them, the right one opens the agent page. */
    @Test
    public void pinOpensTheAgentPage() throws Exception {
        // The first attempt, 111111, fails and clears the digits, so the six digits of 123456 are
        // typed into an empty field.
        LockDialog dialog = new LockDialog(activity, activity.getWindowManager().getDefaultDisplay(), 1);
        dialog.show();
        type(dialog, "111111");
        BackendRule.waitFor(() -> ShadowToast.showedToast("密码错误，请重新输入"));
        type(dialog, "123456");
        BackendRule.waitFor(() -> !dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DL_MsgActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The pay dialog's price is (price + picked spec prices) × rate, rounded up; quantity stays at least 1. */
    @Test
    public void payDialogPricesTheSpecs() {
        Shop_DetailBean.DataBean goods = new Gson().fromJson("{\"price\":\"9.9\",\"shopmoneyRate\":\"10\",\"pic\":\"\","
                + "\"specs\":[{\"att_name\":\"口味\",\"option\":[{\"attr\":\"加辣\",\"price\":\"2.5\"}]}]}",
                Shop_DetailBean.DataBean.class);
        PayOrderDialog dialog = new PayOrderDialog(activity, goods);
        dialog.show();
        TextView price = dialog.findViewById(R.id.price);
        // With no spec picked the price is (9.9 + 0) × 10 = 99.
        assertEquals("99" + activity.getString(R.string.yuan_dh), price.getText().toString());
        dialog.onSpecSelected("口味", "加辣", "2.5");
        // Picking the spec priced 2.5 gives (9.9 + 2.5) × 10 = 124.
        assertEquals("124" + activity.getString(R.string.yuan_dh), price.getText().toString());
        Tap.tap(dialog.findViewById(R.id.img_cut));
        // Cutting at quantity 1 leaves it at 1.
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tx_num)).getText().toString());
        // The tag text must not be empty once the dialog is showing.
        assertFalse(((TextView) dialog.findViewById(R.id.tx_msg_tag)).getText().toString().isEmpty());
    }

    /** The comment list loads the merchant's comments. */
    @Test
    public void commentsLoad() throws Exception {
        CommentDialog dialog = new CommentDialog(activity, "", "T1004");
        dialog.show();
        android.widget.ListView list = dialog.findViewById(R.id.coupon_listview);
        // Three comment rows must arrive; footer views are not counted.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
    }

    private static void type(LockDialog dialog, String digits) {
        int[] keys = {R.id.txxt_0, R.id.txxt_1, R.id.txxt_2, R.id.txxt_3, R.id.txxt_4, R.id.txxt_5, R.id.txxt_6,
                R.id.txxt_7, R.id.txxt_8, R.id.txxt_9};
        // Each digit character picks its key by c - '0', so '7' taps R.id.txxt_7; a non-digit
        // would index outside the array.
        for (char c : digits.toCharArray()) Tap.tap(dialog.findViewById(keys[c - '0']));
    }
}
