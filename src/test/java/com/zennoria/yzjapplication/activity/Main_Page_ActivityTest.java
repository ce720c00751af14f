/*
 * Checks that a push reaching Main_Page_Activity with the NEWS_MODEL action forwards the user
 * straight to the screen its link names.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Main_Page_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void pushMessageOpensTheScreenItsLinkNames() {
        // Loads the user config before the main screen is built, so it already exists when setup
        // runs.
        UserConfig.instance().getUserConfig(RuntimeEnvironment.getApplication());
        // As the push receiver opens the main screen for a message.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Main_Page_Activity.class)
                .setAction("NEWS_MODEL")
                .putExtra("push_link", "tmall");
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class, push).setup().get();
        // The forward happens during setup itself, so the started intent is read without waiting.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Main_MeuaActivity.class.getName(), opened.getComponent().getClassName());
        // The link name tmall becomes the channel code tm, which is the extra Main_MeuaActivity
        // reads.
        assertEquals("tm", opened.getStringExtra("the_code"));
    }
}
