/*
 * Opens the article web screen with an Intent, the way the news list does, and checks what it
 * builds from the extras. The url is loaded into the WebView, and an optional list of Lock_Banner
 * items drives a carousel whose indicator row gets one child per banner. No backend rule is used,
 * since the tests only inspect views and the WebView shadow.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Lock_Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {

    /**
     * Builds a banner whose picture, link and caption all carry n, so each test item is distinct.
     */
    private static Lock_Banner banner(int n) {
        Lock_Banner banner = new Lock_Banner();
        banner.setPic1("https://img.example.com/banner/" + n + ".jpg");
        banner.setPic1_url("https://www.example.com/act/" + n);
        banner.setTxt1("活动" + n);
        return banner;
    }

    @Test
    public void pageLoadsWithItsBanners() {
        ArrayList<Lock_Banner> banners = new ArrayList<>();
        banners.add(banner(1));
        banners.add(banner(2));
        // As the news list opens an article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebActivity.class)
                .putExtra("url", "https://www.example.com/news/1")
                .putExtra("banner", banners);
        NewWebActivity activity = Robolectric.buildActivity(NewWebActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last url passed to loadUrl instead of fetching
        // it.
        assertEquals("https://www.example.com/news/1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpage_bg).getVisibility());
        // Two banners give two indicator views in ll_tag.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_tag)).getChildCount());
    }

    @Test
    public void pageWithoutBannersHidesTheCarousel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebActivity.class)
                .putExtra("url", "https://www.example.com/news/2");
        NewWebActivity activity = Robolectric.buildActivity(NewWebActivity.class, intent).setup().get();
        // Without the banner extra, the carousel container is GONE, so it takes no space in the
        // layout.
        assertEquals(View.GONE, activity.findViewById(R.id.viewpage_bg).getVisibility());
    }

    /** A long press on a picture in the page leaves the page open. */
    @Test
    public void longPressOnAPictureKeepsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebActivity.class)
                .putExtra("url", "https://www.example.com/news/3");
        NewWebActivity activity = Robolectric.buildActivity(NewWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The shadow sets what the press hit, an image with its url, so a long-click handler that
        // asks the WebView for its hit test result gets an image.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "https://img.example.com/news/3.jpg"));
        shadowOf(web).getOnLongClickListener().onLongClick(web); // as the page reports the press
        assertEquals(false, activity.isFinishing());
    }
}
