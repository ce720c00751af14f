/*
 * Checks the three tabs of Sj_Share_Activity. Each test sets the invite fields of the UserConfig
 * singleton before the activity is built. It then switches the ViewPager to a tab and finds that
 * tab's fragment view. The tests cover the poster whose QR code encodes LINK, the send intent
 * whose text contains LINK, and the clipboard text made from share_text and LINK.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.fragment.Share_Fra_no;
import com.zennoria.yzjapplication.fragment.Share_Fra_pic;
import com.zennoria.yzjapplication.fragment.Share_Fra_txt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The three ways of Sj_Share_Activity: the register link, the poster with its QR code, the text. */
@RunWith(RobolectricTestRunner.class)
public class Share_Fra_picTest {
    /**
     * LINK is set as UserConfig.app_id and is expected back from the QR code, the send text and
     * the clipboard.
     */
    private static final String LINK = "https://m.example.com/register?invite=XH1001";

    /**
     * Runs before each test and before the activity is built, so the tabs read these values when
     * they are created.
     */
    @Before
    public void invite() {
        UserConfig.instance().app_id = LINK;
        UserConfig.instance().share_text = "注册就送新人红包";
        UserConfig.instance().encode_uid = "XH1001";
    }

    /**
     * Switches the pager without animation, then idles the main looper so the page's fragment is
     * attached before it is looked up. Throws AssertionError if no fragment of that type is
     * attached.
     */
    private static View tab(Sj_Share_Activity host, int index, Class<? extends Fragment> type) {
        ((ViewPager) host.findViewById(R.id.viewPage)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void thePosterCarriesTheLinksQrCodeAndIsShared() throws Exception {
        Sj_Share_Activity host = Robolectric.setupActivity(Sj_Share_Activity.class);
        View poster = tab(host, 1, Share_Fra_pic.class);
        // qrText reads the QR image back to its text, which must be exactly LINK.
        assertEquals(LINK, GoodsSteps.qrText((ImageView) poster.findViewById(R.id.iv_qrcode)));

        Tap.tap(poster.findViewById(R.id.text_share));
        Dialog pages = ShadowDialog.getLatestDialog();
        // Idling lets the dialog's content be laid out before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Tap.tap(pages.findViewById(R.id.tv_go_share));
        // The send is started only after the poster is prepared asynchronously, so the test waits
        // for a started activity.
        BackendRule.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The started intent wraps the actual send intent under EXTRA_INTENT; the poster image
        // travels in that inner intent's EXTRA_STREAM.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theLinkIsSharedAndTheTextCopied() {
        Sj_Share_Activity host = Robolectric.setupActivity(Sj_Share_Activity.class);
        // Tab 0, the Share_Fra_txt fragment, starts its send at once, with LINK in EXTRA_TEXT.
        Tap.tap(tab(host, 0, Share_Fra_txt.class).findViewById(R.id.text_share));
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));

        Tap.tap(tab(host, 2, Share_Fra_no.class).findViewById(R.id.text_share));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tab 2, the Share_Fra_no fragment, copies share_text, a newline and LINK as one clip.
        assertEquals("注册就送新人红包\n" + LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
