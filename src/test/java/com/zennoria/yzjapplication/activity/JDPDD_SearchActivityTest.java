/*
 * Opens the goods search screen for the "pdd" code. A keyword search fills the grid from the
 * backend. An empty keyword is refused with a toast and leaves the grid empty.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JDPDD_SearchActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private JDPDD_SearchActivity open() {
        // the_code selects which goods source the screen searches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JDPDD_SearchActivity.class).putExtra("the_code", "pdd");
        return Robolectric.buildActivity(JDPDD_SearchActivity.class, intent).setup().get();
    }

    @Test
    public void findsPddGoodsByKeyword() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        JDPDD_SearchActivity search = open();
        ((EditText) search.findViewById(R.id.edit_search)).setText("抽纸");
        // The search is sent when tx_search is tapped, not when the text is typed.
        Tap.tap(search.findViewById(R.id.tx_search));
        GridView grid = search.findViewById(R.id.commody_grid);
        // The keyword matches one goods in the backend, so the grid holds one item.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        AccountSteps.loggedIn(server, "1001");
        JDPDD_SearchActivity search = open();
        // Tapping with the search field left empty is the refused case.
        Tap.tap(search.findViewById(R.id.tx_search));
        assertTrue(ShadowToast.showedToast("搜索内容不能为空"));
        // No request result was added, so the grid stays empty.
        assertEquals(0, ((GridView) search.findViewById(R.id.commody_grid)).getAdapter().getCount());
    }
}
