package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Commody_JDPDD_ListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theJdStoreShowsItsCategoriesAfterTheChosenTabAndOpensTheOneNamed() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commody_JDPDD_ListActivity.class)
                .putExtra("the_code", "jd").putExtra("cname", "数码");
        Commody_JDPDD_ListActivity store = Robolectric.buildActivity(Commody_JDPDD_ListActivity.class, intent).setup().get();
        TabLayout tabs = store.findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("数码", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }
}
