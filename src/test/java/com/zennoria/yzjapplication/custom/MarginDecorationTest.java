/*
 * Checks under Robolectric that MarginDecoration puts its whole margin into an item's bottom
 * offset and leaves the left, top and right offsets at zero.
 */
package com.zennoria.yzjapplication.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarginDecorationTest {
    /** Every item gets the given spacing below it. */
    @Test
    public void spacesEachItemByTheGivenMargin() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        View item = new View(RuntimeEnvironment.getApplication());
        item.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
        // The Rect starts with all four sides at 0, so any side the decoration does not set still
        // reads 0 in the assertion.
        Rect offsets = new Rect();
        new MarginDecoration(12).getItemOffsets(offsets, item, list, new RecyclerView.State());
        assertEquals(new Rect(0, 0, 0, 12), offsets);
    }
}
