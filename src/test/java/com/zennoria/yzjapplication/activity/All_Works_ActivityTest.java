/*
 * Opens All_Works_Activity in help-centre mode and waits for the backend's articles to fill the
 * list. It then taps the first article and follows the WebActivity intent that tap starts. Because
 * Robolectric's WebView loads no page, body fetches the web view's last loaded URL with OkHttp.
 * The test then checks that the page contains the article's title and content from the store.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class All_Works_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The Mine tab's help entry lists the help articles, newest first; a tap opens the article page. */
    @Test
    public void helpCentreListsArticlesAndOpensOne() throws Exception {
        // type_code 2 selects the help-centre mode; the title assert on the next line confirms
        // which mode the screen chose.
        Intent help = new Intent(RuntimeEnvironment.getApplication(), All_Works_Activity.class).putExtra("type_code", 2);
        All_Works_Activity works = Robolectric.buildActivity(All_Works_Activity.class, help).setup().get();
        assertEquals("帮助中心", ((TextView) works.findViewById(R.id.main_title)).getText().toString());
        ListView list = works.findViewById(R.id.load_view);
        // The adapter count includes footer views, so footers are subtracted before comparing with
        // the three expected articles.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);

        // getChildAt(0) is the first laid-out row, which the assert expects to be the newest
        // article.
        android.view.View row = list.getChildAt(0);
        assertEquals("如何修改手机号", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        Tap.tap(row.findViewById(R.id.rel_msg));
        Intent page = shadowOf(works).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("常见问题", page.getStringExtra("title"));
        // startsWith rather than equals, so parameters after the article id don't break the check.
        assertTrue(page.getStringExtra("url").startsWith(server.backend.baseUrl() + "detail/article?id=4005"));

        // the web screen loads the article's page from the server: its title and text from the store
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // getLastLoadedUrl is the URL that WebActivity passed to loadUrl; it is fetched here
        // because nothing was rendered.
        String html = body(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        Map<String, Object> article = server.backend.store.find("articles", "id", "4005");
        assertTrue(html, html.contains((String) article.get("title")) && html.contains((String) article.get("content")));
    }

    /** The body of the page at the URL, as a web view gets it. */
    public static String body(String url) throws Exception {
        // A blocking call on the test thread; string reads the whole body, and an unreachable
        // server makes execute throw IOException.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
