/*
 * Robolectric tests for the ordinary user's Mine tab, New_Mime_Fragment, plus two helpers the
 * agent tests reuse. login passes to SJ_GoodsSteps.loggedIn to put a seed user's session into
 * UserConfig. mine switches the bottom tabs to Mine and returns the view of the fragment of the
 * given class. The tests cover a logged-in user whose header, level, balance, yesterday's earnings
 * and gold come from the store, a visitor sent to login, and a token the server rejects.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.Purse_Activity;
import com.zennoria.yzjapplication.activity.WalletLogin;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class New_Mime_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Logs a seed user in as LoginActivity leaves the app: token, uid, phone and user type. */
    static Map<String, Object> login(BackendRule server, String id) {
        // Callers run this before starting Main_Page_Activity, so the session is in place when the
        // tab first loads.
        return com.zennoria.yzjapplication.activity.SJ_GoodsSteps.loggedIn(server, id);
    }

    /**
     * type names the Mine variant the caller expects the logged-in session to produce.
     */
    static View mine(Main_Page_Activity main, Class<? extends android.support.v4.app.Fragment> type) {
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_mine);
        return Main_New_FragmentTest.tab(main, type).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A user's Mine tab: profile, level, balance and earnings from the server; the wallet opens the purse. */
    @Test
    public void userMineShowsProfileAndEarnings() throws Exception {
        login(server, "1001");
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = mine(main, New_Mime_Fragment.class);
        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1001");
        // Waiting on the name shows the profile load has finished before the other fields are
        // read.
        BackendRule.waitFor(() -> "小明".equals(text(mine, R.id.tx_name_me)));
        // For this user tx_phone_me holds the wallet's invite_code, not a phone number.
        assertEquals(server.backend.store.find("wallets", "user_id", "1001").get("invite_code"), text(mine, R.id.tx_phone_me));
        assertEquals(profile.get("level_name"), text(mine, R.id.tx_vip));
        assertEquals(main.getString(R.string.ketx) + server.backend.store.find("wallets", "user_id", "1001").get("money"),
                text(mine, R.id.tx_all_com));
        // Yesterday's earnings are worked out again from the store for day(1). The two parts are
        // summed as floats, for example 1.5 and 2.25 give 3.75, and the result is appended to the
        // yuan_ string.
        java.math.BigDecimal[] rebates = WalletLogin.rebates(server, "1001", WalletLogin.day(1), "");
        float yesterday = rebates[1].floatValue() + rebates[0].floatValue();
        assertEquals(main.getString(R.string.yuan_) + yesterday, text(mine, R.id.tx_yes_commission));
        assertEquals(backend.Store.text(server.backend.store.find("wallets", "user_id", "1001").get("gold")), text(mine, R.id.gold_num));

        Tap.tap(mine.findViewById(R.id.lin_purse));
        assertEquals(Purse_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged out, the header asks to log in and every entry leads to the login screen. */
    @Test
    public void visitorIsSentToLogin() {
        // An empty token and user_type put the app in the logged-out state before the activity
        // reads them.
        UserConfig.instance().token = "";
        UserConfig.instance().user_type = "";
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = mine(main, New_Mime_Fragment.class);
        assertEquals("点击此处进行登录...", text(mine, R.id.tx_name_me));
        // The user info block stays hidden for a visitor.
        assertEquals(View.GONE, mine.findViewById(R.id.lin_user_msg).getVisibility());
        // lin_order1 stands in for every entry here; only this one is tapped.
        Tap.tap(mine.findViewById(R.id.lin_order1));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A token the server no longer knows (401) is dropped and the header goes back to the login prompt. */
    @Test
    public void expiredLoginIsDropped() throws Exception {
        login(server, "1001");
        // Keeps the rest of the logged-in session but swaps in a token the backend does not know.
        UserConfig.instance().token = "expired";
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = mine(main, New_Mime_Fragment.class);
        // The header is checked only after the token has been cleared, which happens once the
        // request is refused.
        BackendRule.waitFor(() -> UserConfig.instance().token.isEmpty());
        assertEquals("点击此处进行登录...", text(mine, R.id.tx_name_me));
    }
}
