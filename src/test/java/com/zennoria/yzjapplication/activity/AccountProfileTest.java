/*
 * Robolectric tests of profile edits made by the logged-in user 1001 against a fresh backend. Each
 * test builds its screen directly with the intent it needs and drives it by typing and tapping.
 * Where a request is made, it waits for the toast and the finish. It then checks the result handed
 * back to the caller and the row the backend stored. The crop test checks only the file it gets
 * back.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.AccountSteps.sentCode;
import static com.zennoria.yzjapplication.activity.AccountSteps.type;
import static com.zennoria.yzjapplication.activity.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Nickname, the free crop tool and the Alipay payout account. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void loggedIn() {
        // Logs in as user 1001 before each test, so the screens send a valid token.
        AccountSteps.loggedIn(server, "1001");
    }

    /** A picture as the gallery or camera leaves it. */
    private static String picture() throws Exception {
        // A plain 200 by 300 blue picture; it only has to be a readable image.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Written to the app's cache directory under a fixed name, so each call replaces the last
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent crop(Class<? extends Activity> screen, String path) {
        // The crop screens read the picture's path from the img_url extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("img_url", path);
    }

    @Test
    public void newNicknameIsSavedAndHandedBack() throws Exception {
        SelectNameActivity name = Robolectric.buildActivity(SelectNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectNameActivity.class)).setup().get();
        type(name, R.id.ed_tx, "新名字");
        Tap.tap(name.findViewById(R.id.finish));
        waitForToast("修改成功");
        // The name screen finishes after the toast, so its result is read only after this wait.
        BackendRule.waitForLater(name::isFinishing);

        ShadowActivity shadow = shadowOf(name);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The new nickname is handed back in the result intent as well as saved on the server, so
        // the caller can show it without reloading.
        assertEquals("新名字", shadow.getResultIntent().getStringExtra("nickname"));
        assertEquals("新名字", server.backend.store.find("users", "id", "1001").get("nickname"));
    }

    @Test
    public void freeCropHandsBackTheCroppedPicture() throws Exception {
        New_Cropper_Activity cropper = Robolectric.buildActivity(New_Cropper_Activity.class,
                crop(New_Cropper_Activity.class, picture())).setup().get();
        // The crop is made with tet and tet_ok before pay_money, which hands it back.
        Tap.tap(cropper.findViewById(R.id.tet));
        Tap.tap(cropper.findViewById(R.id.tet_ok));
        Tap.tap(cropper.findViewById(R.id.pay_money));

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The result carries, under logo_url, the path of a file that must exist on disk.
        assertTrue(new File(shadowOf(cropper).getResultIntent().getStringExtra("logo_url")).exists());
        // Asserted right after the taps with no wait, so the result is set on the main thread.
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void alipayPayoutAccountIsBoundWithAnSmsCode() throws Exception {
        Edit_Account_Activity edit = Robolectric.buildActivity(Edit_Account_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_Account_Activity.class)).setup().get();
        Tap.tap(edit.findViewById(R.id.tx_code));
        // The code goes to 13800000001, the phone of the logged-in user 1001.
        type(edit, R.id.ed_code, sentCode(server, "13800000001"));
        type(edit, R.id.ed_name, "张小明");
        type(edit, R.id.ed_account, "xiaoming@alipay.com");
        Tap.tap(edit.findViewById(R.id.tx_ok));
        waitForToast("绑定成功");
        BackendRule.waitForLater(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        assertEquals("张小明", user.get("real_name"));
        // Both the real name and the payout account are stored on user 1001.
        assertEquals("xiaoming@alipay.com", user.get("pay_account"));
    }
}
