/*
 * Taps the news tab and then the merchants tab of Main_Page_Activity, then inspects the fragment
 * manager to confirm that both tabs created their screens.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.fragment.News_Meua_Fragment;
import com.zennoria.yzjapplication.fragment.SJ_AllFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news and merchants tabs show their fragments. */
@RunWith(RobolectricTestRunner.class)
public class Main_Page_TabsTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void newsAndMerchantTabsHostTheirScreens() throws Exception {
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Main_Page_Activity.class)).setup().get();
        Tap.tap(main.findViewById(R.id.rb_news));
        // Merchants is tapped last, so it is the visible tab; news, which was switched away from,
        // only has to have built its view.
        Tap.tap(main.findViewById(R.id.rb_merchant));
        // The condition is already true, so this call is there only for the waiting itself, before
        // the fragments are read.
        BackendRule.waitFor(() -> true);
        boolean news = false, merchants = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments of other types never set either flag, and |= keeps a flag set once any
            // fragment has set it.
            news |= f instanceof News_Meua_Fragment && f.getView() != null;
            merchants |= f instanceof SJ_AllFragment && f.isVisible();
        }
        assertTrue(news && merchants);
    }
}
