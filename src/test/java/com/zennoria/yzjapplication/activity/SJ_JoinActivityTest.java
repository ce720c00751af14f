/*
 * Tests opening a store, from the agreement screen through the shop form. The agreement refuses to
 * continue until its box is ticked and then starts the form. A filled form stores an application
 * with the first category's cid and moves on to the certificates screen. A refused application
 * reopens filled in, with its reason in an alert. With is_addstory, the form accepts an added
 * store only from a merchant. The form helper keeps tapping the category field until a picker
 * shows, so each test starts with the categories loaded.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SJ_Apply_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

/** Opening a store: the agreement screen (from Mine), the shop form, then the certificates; a merchant adding a store. */
@RunWith(RobolectricTestRunner.class)
public class SJ_JoinActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private SJ_JoinActivity form(Intent intent) throws Exception {
        SJ_JoinActivity screen = Robolectric.buildActivity(SJ_JoinActivity.class, intent).setup().get();
        // pickerOptions stays null until a picker is shown, so each poll taps again until one
        // appears. This also waits out the category load.
        BackendRule.waitFor(() -> {
            if (pickerOptions(screen) == null) Tap.tap(screen.findViewById(R.id.sj_type));
            return pickerOptions(screen) != null;
        });
        return screen;
    }

    /** Picks the first category: the picker's own 确定, not the add-store form's button of that text. */
    private static void pickFirstCategory(SJ_JoinActivity screen) {
        View root = screen.getWindow().getDecorView();
        find(root, NumberPicker.class).setValue(0);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by containment and ignores case, so every view holding the
        // label is gathered and the submit button is skipped by its id.
        root.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        for (View button : found) {
            // Every other match is tapped, so a second confirm on screen would be tapped too.
            if (button.getId() != R.id.tx_Post_allMsg) Tap.tap(button);
        }
    }

    /** The agreement must be accepted; the form's shop details are stored and the certificates screen follows. */
    @Test
    public void applyToOpenAStore() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_Join_Apply_Activity agreement = Robolectric.setupActivity(SJ_Join_Apply_Activity.class);
        // The first tap unticks the agreement, which is why opening is refused; the second tap
        // ticks it again.
        Tap.tap(agreement.findViewById(R.id.img_sel));
        Tap.tap(agreement.findViewById(R.id.tx_open));
        waitForToast("请您阅读并同意开店说明");
        Tap.tap(agreement.findViewById(R.id.img_sel));
        Tap.tap(agreement.findViewById(R.id.tx_open));
        // nextScreen pops the intent, so it is read once and handed to the form.
        Intent next = nextScreen(agreement);
        assertEquals(SJ_JoinActivity.class.getName(), next.getComponent().getClassName());

        SJ_JoinActivity screen = form(next);
        pickOption(screen, 0);
        type(screen, R.id.edit_sj_nick_name, "小明烘焙");
        type(screen, R.id.edit_sj_per_name, "王小明");
        type(screen, R.id.edit_sj_per_code, "330106199001011234");
        type(screen, R.id.edit_sj_per_regis, "91330106MA2AB12345");
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        // The next screen starts only after the submission is answered, so it is polled for.
        BackendRule.waitFor(() -> {
            Intent cards = nextScreen(screen);
            return cards != null && SJ_Apply_Card_Activity.class.getName().equals(cards.getComponent().getClassName());
        });
        Map<String, Object> apply = server.backend.store.find("trader_applies", "user_id", CUSTOMER);
        assertEquals("小明烘焙", apply.get("nickname"));
        assertEquals("13800000001", apply.get("login_name"));
        // cate_name holds the cid of the first type-2 category, matching picker index 0 chosen
        // above.
        assertEquals(server.backend.store.where("sys_categories", "type", "2").get(0).get("cid"), apply.get("cate_name"));
    }

    /** A refused application comes back filled in, with the reason. */
    @Test
    public void refusedApplicationComesBackFilled() throws Exception {
        // Seed user 1002 holds a refused application, which the form loads on opening.
        loggedIn(server, "1002");
        SJ_JoinActivity screen = form(new Intent(org.robolectric.RuntimeEnvironment.application, SJ_JoinActivity.class));
        assertEquals("小红花店", text(screen, R.id.edit_sj_nick_name));
        assertEquals("20:00", text(screen, R.id.wiork_time_end));
        // The reason is read from the message view of the latest alert dialog.
        assertEquals("营业执照照片不清晰，请重新上传",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A merchant adds a store for review; someone who is no merchant is told to apply first. */
    @Test
    public void merchantAddsAStore() throws Exception {
        // The customer runs first, so the single stored add-store row can only come from the
        // merchant's attempt.
        String[][] tries = {{CUSTOMER, "您还不是商家，请先申请入驻"}, {MERCHANT, "提交成功，请等待审核"}};
        for (String[] attempt : tries) {
            loggedIn(server, attempt[0]);
            // A fresh screen is built each round after the login switches, so the form sees the
            // new user.
            SJ_JoinActivity screen = form(new Intent(org.robolectric.RuntimeEnvironment.application, SJ_JoinActivity.class)
                    .putExtra("is_addstory", true));
            pickFirstCategory(screen);
            type(screen, R.id.edit_sj_nick_name, "李老板的小店(二店)");
            type(screen, R.id.edit_sj_per_name, "李老板");
            type(screen, R.id.edit_sj_per_code, "330106198001011234");
            type(screen, R.id.edit_sj_per_regis, "91330106MA2EF13579");
            Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
            waitForToast(attempt[1]);
        }
        // One row after both attempts shows the customer's refused attempt stored nothing.
        assertEquals(1, server.backend.store.table("trader_addstores").size());
        assertEquals(MERCHANT, server.backend.store.table("trader_addstores").get(0).get("user_id"));
    }
}
