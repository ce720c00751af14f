/*
 * Robolectric tests of the settings screen and the screens it opens, for user 1001 against a fresh
 * backend. Each test builds a screen, taps through it and, where a dialog asks for confirmation,
 * taps its positive button. Screens opened for a result are built from the recorded intent. Their
 * result is fed back with receiveResult, so the calling screen reacts as it would on a device. The
 * checks cover the UserConfig singleton, the server store and local files.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.AccountSteps.type;
import static com.zennoria.yzjapplication.activity.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Persent_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Settings: WeChat id, binding WeChat, log out, delete the account, switch to a saved account, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void loggedIn() {
        AccountSteps.loggedIn(server, "1001");
        // Points the WeChat entry screen's API base at the test backend, so its requests reach
        // this server.
        WXEntryActivity.wxApiUrl = server.backend.baseUrl();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Opened with a plain explicit intent that carries no extras.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void confirm() {
        // Taps the positive button of the latest alert dialog, then idles so its click handler and
        // what it posts can run.
        Tap.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatIdIsSaved() throws Exception {
        SettingNewActivity settings = open(SettingNewActivity.class);
        type(settings, R.id.tx_weixin, "xm_new_wx");
        Tap.tap(settings.findViewById(R.id.tx_save));
        waitForToast("修改成功");

        // The saved id is kept both in the singleton and on the server.
        assertEquals("xm_new_wx", UserConfig.instance().wx_num);
        assertEquals("xm_new_wx", server.backend.store.find("users", "id", "1001").get("wx_num"));
    }

    @Test
    public void weChatIsBoundFromTheSettings() throws Exception {
        SettingNewActivity settings = open(SettingNewActivity.class);
        Tap.tap(settings.findViewById(R.id.rel_bind_wx));
        // Answers the WeChat request with this auth code; the backend then binds that WeChat
        // account's openid to user 1001.
        AccountSteps.weChatAnswers("wxcode-other");
        waitForToast("绑定成功");

        assertEquals("wx-openid-other", server.backend.store.find("users", "id", "1001").get("openid"));
        // The nickname shown comes from the bound WeChat account, so the screen must refresh after
        // binding.
        assertEquals("阿强", ((TextView) settings.findViewById(R.id.tx_nickname)).getText().toString());
    }

    @Test
    public void logOutEndsTheLoginOnBothSides() throws Exception {
        // Read before the log-out, so the server side can be checked for this token afterwards.
        String token = UserConfig.instance().token;
        SettingNewActivity settings = open(SettingNewActivity.class);
        Tap.tap(settings.findViewById(R.id.setting_exit));
        confirm();

        assertFalse(UserConfig.instance().isLogin);
        assertEquals(Main_Page_Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The server-side log-out finishes after the local one, so the test waits until the token
        // finds no user.
        BackendRule.waitFor(() -> server.backend.store.userByToken(token) == null);
    }

    @Test
    public void deletedAccountIsGoneFromTheServer() throws Exception {
        SettingNewActivity settings = open(SettingNewActivity.class);
        Tap.tap(settings.findViewById(R.id.setting_cancle));
        confirm();
        waitForToast("账号已注销");
        BackendRule.waitForLater(settings::isFinishing);

        assertFalse(UserConfig.instance().isLogin);
        // The user row is removed from the store, not just marked.
        assertNull(server.backend.store.find("users", "id", "1001"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void switchToASavedAccount() throws Exception {
        List<Map<String, Persent_Bean>> saved = new ArrayList<>();
        // Two saved accounts, each with phone, password and uid: users 1001 and 1004.
        for (String[] account : new String[][]{{"13800000001", "abc123", "1001"}, {"13800000004", "shop444", "1004"}}) {
            Map<String, Persent_Bean> entry = new HashMap<>();
            entry.put(account[0], new Persent_Bean(account[0], account[1], "", "", account[2]));
            saved.add(entry);
        }
        // Written to the preferences file and key that the switch screen reads, in the format
        // PrefsStore saves.
        new PrefsStore(RuntimeEnvironment.getApplication(), "MySharedPre_Persent").saveList("Persent", saved);

        SettingNewActivity settings = open(SettingNewActivity.class);
        Tap.tap(settings.findViewById(R.id.setting_replace));
        // The switch screen is started for a result, so its intent comes from the for-result
        // queue.
        Intent replaceIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        Account_Replace_Activity replace = Robolectric.buildActivity(Account_Replace_Activity.class, replaceIntent).setup().get();
        ListView list = replace.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter, so it need not be laid out on screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("138****0004", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Clicking the row logs in as that account; the screen finishes once the switch is done.
        list.performItemClick(row, 1, 1);
        BackendRule.waitFor(replace::isFinishing);

        assertEquals("1004", UserConfig.instance().uid);
        assertEquals("1004", server.backend.store.userByToken(UserConfig.instance().token).get("id"));
        // Feeds the switch screen's result back to settings, which then finishes.
        shadowOf(settings).receiveResult(replaceIntent, shadowOf(replace).getResultCode(), null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingNewActivity settings = open(SettingNewActivity.class);
        Tap.tap(settings.findViewById(R.id.rel_user_msg));
        UserMsgActivity profile = Robolectric.buildActivity(UserMsgActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        Tap.tap(profile.findViewById(R.id.rel_icon));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // The first menu item opens the gallery, as the ACTION_PICK check below confirms.
        menu.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the picked file as a gallery would, as a file URI in the result data.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Cropper_Activity cropper = Robolectric.buildActivity(Cropper_Activity.class, cropIntent).setup().get();
        // Tapping upload before any crop is refused with a toast, and the screen stays open.
        Tap.tap(cropper.findViewById(R.id.pay_money));
        waitForToast("您还未裁剪出需要上传的图片");
        Tap.tap(cropper.findViewById(R.id.tet_ok));
        Tap.tap(cropper.findViewById(R.id.pay_money));
        waitForToast("上传成功");
        BackendRule.waitForLater(cropper::isFinishing);
        // Hands the cropper's result back to the profile screen, which takes the new avatar path
        // from it.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        String avatar = shadowOf(cropper).getResultIntent().getStringExtra("logo_url");
        assertTrue(new File(avatar).exists());
        // The singleton's icon holds the path of the local cropped file.
        assertEquals(avatar, UserConfig.instance().icon);
        // The upload is stored against user 1001 with type "1".
        assertEquals("1", server.backend.store.find("uploads", "user_id", "1001").get("type"));
    }
}
