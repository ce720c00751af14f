/*
 * Opens the search screen as a menu entry with its name under meua_id. That name must become the
 * title. Once the grid loads two results, a click on the second must start the goods detail
 * screen.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperSearch_MeuaActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void menuEntrySearchesItsNameAndOpensAResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperSearch_MeuaActivity.class).putExtra("meua_id", "T恤");
        SuperSearch_MeuaActivity activity = Robolectric.buildActivity(SuperSearch_MeuaActivity.class, intent).setup().get();
        assertEquals("T恤", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        GridView goods = activity.findViewById(R.id.commody_grid);
        // Waits for the backend results; reading the grid earlier would find it empty.
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 2);
        // Clicking position 1 checks that a click other than the first still opens a detail.
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        assertEquals(SuperSearch_GoodsDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
