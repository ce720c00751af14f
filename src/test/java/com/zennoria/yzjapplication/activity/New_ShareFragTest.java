/*
 * Tests the poster-sharing screens (the invite screen and the merchant poster screen) under
 * Robolectric against the in-process backend that BackendRule provides. Each test first waits for
 * the poster pager's adapter and the QR image, because both only exist after the poster data has
 * loaded. It then reads the link back out of the QR bitmap, taps share and inspects the chooser
 * that was started. The failure case makes the poster file impossible to write, so saving fails
 * before any share starts.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The invite and merchant posters (New_ShareFrag in Invite_ShareActivity and Sj_PostreM_Activity): a QR code of the link, captured and shared. */
@RunWith(RobolectricTestRunner.class)
public class New_ShareFragTest {
    /**
     * Gives every test a fresh backend, so the users, materials and counters it seeds do not leak
     * between tests.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void sharesThePosterWithTheInviteLinksQrCodeAndCountsTheShare() throws Exception {
        Map<String, Object> user = AccountSteps.loggedIn(server, "1001");
        Invite_ShareActivity invite = Robolectric.setupActivity(Invite_ShareActivity.class);
        ViewPager posters = invite.findViewById(R.id.ad_viewpage);
        // Both conditions are needed: the adapter appears when the posters load, but img_code is
        // only inflated once a poster page is built.
        BackendRule.waitFor(() -> posters.getAdapter() != null && invite.findViewById(R.id.img_code) != null);
        // Decodes the QR bitmap to text, so the check covers the link that was actually drawn
        // rather than one kept in a field.
        String link = GoodsSteps.qrText((ImageView) invite.findViewById(R.id.img_code));
        assertEquals(true, link.startsWith("https://m.example.com/register?invite="));

        Tap.tap(invite.findViewById(R.id.tx_share_pic));
        BackendRule.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the real send intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Polls the map that loggedIn returned, so this only ends once the backend has written
        // _poster_shares into that same user record after the share.
        BackendRule.waitFor(() -> user.get("_poster_shares") != null);
    }

    /** A poster that cannot be saved (its file's place is taken) closes the loading dialog and says so. */
    @Test
    public void aPosterThatCannotBeSavedClosesTheDialog() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // mkdirs turns JPG_Share.png into a directory, so writing the captured poster to that path
        // fails.
        new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/data/", "JPG_Share.png").mkdirs();
        Invite_ShareActivity invite = Robolectric.setupActivity(Invite_ShareActivity.class);
        ViewPager posters = invite.findViewById(R.id.ad_viewpage);
        BackendRule.waitFor(() -> posters.getAdapter() != null && invite.findViewById(R.id.img_code) != null);

        Tap.tap(invite.findViewById(R.id.tx_share_pic));
        BackendRule.waitFor(() -> "分享错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown during capture must have been dismissed on the error path, not
        // left spinning.
        assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // No chooser was started, because nothing was saved to share.
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
    }

    /** The merchant's system posters (Sj_PostreM_Activity): the shown one is captured and shared. */
    @Test
    public void sharesTheMerchantsSystemPosterWithTheStoresQrCode() throws Exception {
        Map<String, Object> merchant = SJ_GoodsSteps.loggedIn(server, SJ_GoodsSteps.MERCHANT);
        Map<String, Object> systemPosters = new HashMap<>();
        systemPosters.put("user_id", SJ_GoodsSteps.MERCHANT);
        systemPosters.put("is_sys", "1");
        // Seeds one system material (is_sys "1") for the merchant, so the pager has a poster to
        // show.
        server.backend.store.insert("trader_materials", systemPosters);
        Sj_PostreM_Activity poster = Robolectric.setupActivity(Sj_PostreM_Activity.class);
        ViewPager posters = poster.findViewById(R.id.ad_viewpage);
        // Here img_code is searched inside the pager, because on this screen it lives in the
        // poster page.
        BackendRule.waitFor(() -> posters.getAdapter() != null && posters.findViewById(R.id.img_code) != null);
        assertEquals("https://m.example.com/trader?phone=" + merchant.get("phone"),
                GoodsSteps.qrText((ImageView) posters.findViewById(R.id.img_code)));

        Tap.tap(poster.findViewById(R.id.post_pic));
        BackendRule.waitFor(() -> shadowOf(poster).peekNextStartedActivity() != null);
        Intent send = shadowOf(poster).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
