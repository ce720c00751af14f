/*
 * Opens the list screen with a code extra that selects the list. Code 3 must show the 9.9 title
 * and twelve goods, and the first item opens the goods detail. Code 1 must show fifteen goods.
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
public class TB9List_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The code goes in as an int extra; setup starts the load, so callers only wait on the grid.
     */
    private TB9List_Activity open(int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TB9List_Activity.class).putExtra("code", code);
        return Robolectric.buildActivity(TB9List_Activity.class, intent).setup().get();
    }

    @Test
    public void nineNineListShowsItsFirstTwelveGoodsAndOpensTheirDetail() throws Exception {
        TB9List_Activity activity = open(3);
        assertEquals("9.9包邮", ((TextView) activity.findViewById(R.id.tx_title)).getText().toString());
        GridView goods = activity.findViewById(R.id.gridview);
        // Exactly twelve items are expected, not merely at least twelve.
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 12);
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        assertEquals(Goods_DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyPicksComeAsOneList() throws Exception {
        GridView goods = open(1).findViewById(R.id.gridview);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 15);
    }
}
