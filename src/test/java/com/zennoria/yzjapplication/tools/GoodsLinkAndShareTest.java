/*
 * Checks AppTools.openLink on a goods link with and without the Taobao app, whose presence is
 * decided by an installed package, and ShareUtils.shareText wrapping text in a share chooser. Each
 * test uses a plain Activity as host and inspects only the intents it started and the toasts
 * shown.
 */
package com.zennoria.yzjapplication.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsLinkAndShareTest {
    /**
     * Uses the taobao scheme, so the rewrite to https in the web case is visible.
     */
    private static final String GOODS = "taobao://item.taobao.com/item.htm?id=5201";

    @Test
    public void withoutTaobaoTheGoodsOpensInTheWebScreenOverHttps() {
        Activity goodsScreen = Robolectric.setupActivity(Activity.class);
        AppTools.openLink(GOODS, goodsScreen);
        // Without the package a toast says the link opens on the web, and only the scheme changes
        // to https; host, path and query stay.
        assertEquals(goodsScreen.getString(R.string.open_link_onWeb), ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(goodsScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=5201", web.getStringExtra("url"));
    }

    @Test
    public void withTaobaoTheGoodsGoesThroughTheTradeSdk() {
        Activity goodsScreen = Robolectric.setupActivity(Activity.class);
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // Registering com.taobao.taobao with the shadow package manager is what makes openLink
        // take the other branch.
        shadowOf(goodsScreen.getPackageManager()).installPackage(taobao);
        AppTools.openLink(GOODS, goodsScreen);
        Intent opened = shadowOf(goodsScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // In this branch the web screen still opens, but with the link unchanged.
        assertEquals(GOODS, opened.getStringExtra("url"));
    }

    @Test
    public void sharingTheInviteLinkOffersTheShareSheet() {
        Activity inviteScreen = Robolectric.setupActivity(Activity.class);
        ShareUtils.shareText(inviteScreen, "https://example.com/invite/1001");
        Intent chooser = shadowOf(inviteScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent under EXTRA_INTENT; the test only requires the link
        // to be contained in its text, so words around it are allowed.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/invite/1001"));
    }
}
