/*
 * Checks RouteUtils.routeTo, which turns a banner's route key into a started screen: fixed keys,
 * http links, "cat/tb/" paths and a binding key that first asks the server. route hosts each call
 * in a new plain Activity and returns the intent it started.
 */
package com.zennoria.yzjapplication.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.activity.Main_MeuaActivity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.TB_Goods_Activity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteUtilsTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * A new activity per call keeps earlier intents out of its queue; the same label is passed for
     * every key.
     */
    private Intent route(String key) {
        Activity banner = Robolectric.setupActivity(Activity.class);
        RouteUtils.routeTo(banner, key, "天猫精选");
        return shadowOf(banner).getNextStartedActivity();
    }

    @Test
    public void eachRouteKeyOpensItsScreen() {
        Intent home = route("home");
        assertEquals(Main_Page_Activity.class.getName(), home.getComponent().getClassName());
        // home opens the main page with the action "index" rather than an extra.
        assertEquals("index", home.getAction());

        Intent web = route("http://example.com/act");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/act", web.getStringExtra("url"));

        // The segment after "cat/tb/" becomes the index_code extra, e.g. "cat/tb/123" gives "123".
        Intent category = route("cat/tb/123");
        assertEquals(TB_Goods_Activity.class.getName(), category.getComponent().getClassName());
        assertEquals("123", category.getStringExtra("index_code"));

        Intent tmall = route("tmall");
        assertEquals(Main_MeuaActivity.class.getName(), tmall.getComponent().getClassName());
        // tmall opens the menu screen with the_code "tm".
        assertEquals("tm", tmall.getStringExtra("the_code"));
    }

    @Test
    public void taobaoBindingOpensTheServersAuthorisationPage() throws Exception {
        // Login is set by hand here; the binding route needs a token for its request.
        UserConfig config = UserConfig.instance();
        config.uid = "1001";
        config.token = server.backend.store.login(server.backend.store.find("users", "id", "1001"));
        config.isLogin = true;
        Activity banner = Robolectric.setupActivity(Activity.class);
        RouteUtils.routeTo(banner, "user/tbbind", "");
        // The screen starts only after the reply, so this polls with peek, which leaves the intent
        // queued for the get below.
        BackendRule.waitFor(() -> shadowOf(banner).peekNextStartedActivity() != null);
        Intent auth = shadowOf(banner).getNextStartedActivity();
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
        // Only checks for a web address; the exact url comes from the backend.
        assertEquals(true, auth.getStringExtra("url").startsWith("http"));
    }
}
