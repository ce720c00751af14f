/*
 * Tests the merchant search by keyword with the uid cleared. The keyboard search action sends the
 * query. An empty keyword only shows the R.string.emty toast. A keyword lists the matching shops,
 * counted as the adapter total minus header and footer views, and a click starts the shop detail
 * with its bean. The second test checks that a search without hits empties the list.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching merchants by name, as the merchants tab's search bar opens it. */
@RunWith(RobolectricTestRunner.class)
public class Sj_Search_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** An empty keyword is refused; the keyboard's search lists the shops whose name holds it, and a tap opens one. */
    @Test
    public void searchAndOpenAShop() throws Exception {
        // Set here so the test does not depend on a uid left in the shared config.
        UserConfig.instance().uid = "";
        Sj_Search_Activity screen = Robolectric.setupActivity(Sj_Search_Activity.class);
        EditText keyword = screen.findViewById(R.id.edit_search);
        // The field is still empty here, so the search must be refused.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(screen.getString(R.string.emty), ShadowToast.getTextOfLatestToast());

        keyword.setText("烧烤");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = screen.findViewById(R.id.load_listview);
        // Counts data rows only: 1 header, 1 shop and 1 footer give 3 - 1 - 1 = 1.
        BackendRule.waitFor(() -> results.getAdapter().getCount() - results.getFooterViewsCount() - results.getHeaderViewsCount() == 1);
        // The first data row comes after the headers, so its position equals the header count.
        results.performItemClick(null, results.getHeaderViewsCount(), 0);
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(SJ_Detail_New_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("老街烧烤", ((SJ_List_Bean.DataBean) shop.getSerializableExtra("sj_Bean")).getName());
    }

    /** A second keyword that finds no shop leaves no shop of the first one listed. */
    @Test
    public void aSearchWithoutShopsClearsTheList() throws Exception {
        UserConfig.instance().uid = "";
        Sj_Search_Activity screen = Robolectric.setupActivity(Sj_Search_Activity.class);
        EditText keyword = screen.findViewById(R.id.edit_search);
        ListView results = screen.findViewById(R.id.load_listview);
        keyword.setText("烧烤");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendRule.waitFor(() -> results.getAdapter().getCount() - results.getFooterViewsCount() - results.getHeaderViewsCount() == 1);
        keyword.setText("没有这家店");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A wait for zero rows could pass before the second search answers, so the test settles
        // first and asserts once.
        BackendRule.settle();
        assertEquals(0, results.getAdapter().getCount() - results.getFooterViewsCount() - results.getHeaderViewsCount());
    }
}
