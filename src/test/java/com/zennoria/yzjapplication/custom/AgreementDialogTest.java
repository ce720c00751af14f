/*
 * Opens the first-launch agreement on Ad_Activity and clicks a link span in its message. It then
 * follows the started intent into WebActivity and checks that the loaded page carries the title of
 * the privacy row in article_pages.
 */
package com.zennoria.yzjapplication.custom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.Ad_Activity;
import com.zennoria.yzjapplication.activity.All_Works_ActivityTest;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The first launch's agreement: its 《隐私政策》 link opens the web screen on the privacy page the server holds. */
    @Test
    public void privacyLinkOpensThePrivacyPage() throws Exception {
        // Loads UserConfig for the application before Ad_Activity is set up, so the screen starts
        // from that state.
        UserConfig.instance().getUserConfig(RuntimeEnvironment.getApplication());
        Ad_Activity ad = Robolectric.setupActivity(Ad_Activity.class);
        TextView message = Tap.shown((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_msg));
        ((Spanned) message.getText()).getSpans(54, 60, ClickableSpan.class)[0].onClick(message);

        // The span's click started an activity from ad, and its intent is used to build the
        // WebActivity.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        String html = All_Works_ActivityTest.body(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        String title = (String) server.backend.store.find("article_pages", "type", "privacy").get("title");
        // Passing html as the message prints the page when the title is missing.
        assertTrue(html, html.contains("<title>" + title + "</title>"));
    }
}
