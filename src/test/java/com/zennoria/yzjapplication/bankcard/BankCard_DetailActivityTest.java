/*
 * Exercises the card detail screen for a logged-in plain member. member() sets the login,
 * user_type and the static AppConfig switches before each test, and reset() restores the statics
 * afterwards because they outlive a single test. open() builds the screen on the first seeded
 * card, and next() returns the class of the next started activity. The tests cover the share link,
 * the upgrade entry with and without an agreement or with upgrades off, the form's ID-number rule,
 * and a failed share request.
 */
package com.zennoria.yzjapplication.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.AccountSteps;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A card's detail: sharing its link, the application form's rule, and the upgrade entry shown to a plain member (user_type 4). */
@RunWith(RobolectricTestRunner.class)
public class BankCard_DetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void member() {
        AccountSteps.loggedIn(server, "1001");
        // Set after the login, so this user_type is the one in force when the screen opens.
        UserConfig.instance().user_type = "4";
        AppConfig.enabled = true;
        AppConfig.systemAgreement = "";
    }

    @After
    public void reset() {
        AppConfig.enabled = true;
        AppConfig.systemAgreement = "";
    }

    private BankCard_DetailActivity open() {
        Bank_card_Bean.DataBean card = new Gson().fromJson(new Gson().toJson(
                server.backend.store.table("credit_cards").get(0)), Bank_card_Bean.DataBean.class);
        return Robolectric.buildActivity(BankCard_DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCard_DetailActivity.class)
                        .putExtra("BankCard_Bean", card)).setup().get();
    }

    private static String next(BankCard_DetailActivity screen) {
        // Consumes the next started intent; it throws NullPointerException if nothing was started.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sharingFetchesTheUsersLinkOfTheCardAndOpensTheShareScreen() throws Exception {
        BankCard_DetailActivity screen = open();
        Tap.tap(screen.findViewById(R.id.tx_share));
        BackendRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankCard_Share_Activity.class.getName(), share.getComponent().getClassName());
        // The share URL is the card's apply_url with the logged-in uid appended as the inviter
        // parameter.
        assertEquals(server.backend.store.table("credit_cards").get(0).get("apply_url") + "?inviter=1001", share.getStringExtra("url"));
    }

    @Test
    public void theUpgradeEntryOpensTheUpgradeScreen() {
        BankCard_DetailActivity screen = open();
        View up = screen.findViewById(R.id.rel_up);
        assertEquals(View.VISIBLE, up.getVisibility());
        Tap.tap(up);
        assertEquals(Up_Activity.class.getName(), next(screen));
    }

    @Test
    public void withAnUpgradeAgreementItIsReadFirstAndWithUpgradesOffTheServiceOpens() {
        // A non-empty agreement puts an agreement dialog in front of the upgrade screen.
        AppConfig.systemAgreement = "升级协议：升级后可获得信用卡推广佣金。";
        BankCard_DetailActivity screen = open();
        Tap.tap(screen.findViewById(R.id.rel_up));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Advances the main looper by one second of fake time before next is tapped in the
        // agreement dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Tap.tap(agreement.findViewById(R.id.tx_next));
        assertEquals(Up_Activity.class.getName(), next(screen));

        // With upgrades off, the same tap opens KeFu_Activity directly, with no agreement dialog
        // in between, even though the agreement text is still set.
        AppConfig.enabled = false;
        Tap.tap(screen.findViewById(R.id.rel_up));
        assertEquals(KeFu_Activity.class.getName(), next(screen));
    }

    @Test
    public void anApplicationWithoutTheIdNumberIsNotSent() {
        BankCard_DetailActivity screen = open();
        Tap.tap(screen.findViewById(R.id.tx_apply));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_phone_num)).setText("13800000001");
        Tap.tap(form.findViewById(R.id.tx_ok));
        // The toast has already been shown by the time the tap returns.
        assertTrue(ShadowToast.showedToast("请输入您的身份证号"));
        // Idles the main looper so that pending main-thread work runs before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.backend.store.table("card_applies").isEmpty());
    }

    @Test
    public void aFailedShareRequestClosesTheLoadingDialog() throws Exception {
        BankCard_DetailActivity screen = open();
        // Stopping the backend makes the share request fail, and the test then waits for the
        // network error toast.
        server.backend.stop();
        Tap.tap(screen.findViewById(R.id.tx_share));
        BackendRule.waitFor(() -> ShadowToast.showedToast("网络异常，请稍后重试"));
        // The latest dialog is the loading dialog the share opened; it must be dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
