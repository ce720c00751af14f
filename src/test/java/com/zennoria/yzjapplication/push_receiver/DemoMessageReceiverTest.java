/*
 * Calls DemoMessageReceiver's callbacks directly, with the message objects the Xiaomi push SDK
 * would pass, and checks the app-side effects. A clicked notification must start
 * Main_Page_Activity with the action "NEWS_MODEL" and the message content as "push_link". A
 * registration result must set the static AppConfig.miPushRegistrationId only when its result code
 * is 0.
 */
package com.zennoria.yzjapplication.push_receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Xiaomi push, delivered through the stand-in by calling the receiver as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class DemoMessageReceiverTest {
    /**
     * Robolectric's application, which records the activities the receiver starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aClickedNotificationOpensTheMainPageWithItsLink() {
        MiPushMessage message = new MiPushMessage();
        // The content string is what must come back as the "push_link" extra.
        message.setContent("goods_detail");
        new DemoMessageReceiver().onNotificationMessageClicked(app, message);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Main_Page_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("NEWS_MODEL", opened.getAction());
        assertEquals("goods_detail", opened.getStringExtra("push_link"));
    }

    @Test
    public void onlyASuccessfulRegistrationPublishesTheRegId() {
        // The id is static and lives across tests, so it is cleared first; the null check below
        // would otherwise depend on test order.
        AppConfig.miPushRegistrationId = null;
        MiPushCommandMessage failed = new MiPushCommandMessage();
        failed.setCommand("register");
        failed.setCommandArguments(Collections.singletonList("reg-bad"));
        // A non-zero result code; the next assertion requires it to leave the id unset.
        failed.setResultCode(70000001L);
        new DemoMessageReceiver().onReceiveRegisterResult(app, failed);
        assertNull(AppConfig.miPushRegistrationId);

        MiPushCommandMessage ok = new MiPushCommandMessage();
        ok.setCommand("register");
        ok.setCommandArguments(Collections.singletonList("reg-123"));
        ok.setResultCode(0L);
        // Success goes through onCommandResult, the failure through onReceiveRegisterResult, so
        // both callbacks are covered; the id becomes the first command argument.
        new DemoMessageReceiver().onCommandResult(app, ok);
        assertEquals("reg-123", AppConfig.miPushRegistrationId);
    }
}
