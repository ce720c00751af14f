/*
 * Walks the app's start-up path through preference flags. On a first launch the ad screen shows
 * the agreement dialog; accepting it clears the first_agreement flag and leads through the guide
 * to the main screen, while declining it closes the app. A later launch, with both flags false,
 * goes straight from the ad screen to the main screen. The last test checks that the main screen
 * picks its tab from an "index" action and from "index_sel" broadcasts.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    @Test
    public void firstLaunchShowsAgreementThenGuideThenMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Loads the stored user configuration first, as the app does at start, before the ad
        // screen reads it.
        UserConfig.instance().getUserConfig(app);
        Ad_Activity ad = Robolectric.setupActivity(Ad_Activity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        Tap.tap(agreement.findViewById(R.id.tx_ok));
        // The flag defaults to true when unset, so reading false proves that accepting stored it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.first_agreement), true));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        View start = guide.findViewById(R.id.btn_next);
        // The start button stays hidden until the guide's third page (index 2) is shown.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        Tap.tap(start);
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(Main_Page_Activity.class.getName(), next.getComponent().getClassName());

        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class, next).setup().get();
        // The main screen opens on the home tab when no index is given.
        assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void declinedAgreementClosesTheApp() {
        UserConfig.instance().getUserConfig(RuntimeEnvironment.getApplication());
        Ad_Activity ad = Robolectric.setupActivity(Ad_Activity.class);
        // tx_cancle is the dialog's decline button.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tx_cancle));
        assertTrue(ad.isFinishing());
        assertEquals(null, shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesThroughTheAdScreenToTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes the flags synchronously, so they are in place before the ad screen
        // starts. Both flags false mean agreement and guide are already done.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.first_agreement), false)
                .putBoolean(app.getString(R.string.first), false).commit();
        UserConfig.instance().getUserConfig(app);
        Ad_Activity ad = Robolectric.setupActivity(Ad_Activity.class);
        assertTrue(ad.isFinishing());
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(Main_Page_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenFollowsIndexActionsAndBroadcasts() {
        // The "index" action with index_code "-1", passed as a string, opens the main screen on
        // the category tab.
        Intent cat = new Intent(RuntimeEnvironment.getApplication(), Main_Page_Activity.class)
                .setAction("index").putExtra("index_code", "-1");
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class, cat).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tab);
        assertEquals(R.id.rb_category, tabs.getCheckedRadioButtonId());
        // The broadcast carries index_code as an int; 4 selects the mine tab.
        main.sendBroadcast(new Intent("index_sel").putExtra("index_code", 4));
        // Broadcasts are delivered through the main looper, so it is idled before the tab is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_mine, tabs.getCheckedRadioButtonId());
        main.sendBroadcast(new Intent("index_sel").putExtra("index_code", -1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An index_code of -1 in a broadcast changes nothing, and the mine tab stays checked.
        assertEquals(R.id.rb_mine, tabs.getCheckedRadioButtonId());
    }
}
