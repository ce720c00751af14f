package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three ways a merchant shares (nothing starts this screen). */
@RunWith(RobolectricTestRunner.class)
public class Sj_Share_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void threeWaysToShare() {
        Sj_Share_Activity screen = Robolectric.setupActivity(Sj_Share_Activity.class);
        TabLayout tabs = screen.findViewById(R.id.get_record_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("方式二\n分享海报图", tabs.getTabAt(1).getText().toString());
    }
}
