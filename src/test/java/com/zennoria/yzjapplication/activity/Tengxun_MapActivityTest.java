/*
 * Exercises the place picker. Typed text fills the suggestion list from the rule's backend, and a
 * chosen row is returned to the caller as a result Intent when saved. Saving with nothing chosen
 * only shows a toast and keeps the screen open.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Tengxun_MapActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A searched and chosen place goes back to the caller with its coordinates and region. */
    @Test
    public void chosenPlaceGoesBackToTheCaller() throws Exception {
        Tengxun_MapActivity map = Robolectric.setupActivity(Tengxun_MapActivity.class);
        ((EditText) map.findViewById(R.id.edit)).setText("科技园");
        ListView places = map.findViewById(R.id.listView);
        // Both counts are needed because the adapter can hold results before the ListView has laid
        // out any child, and getChildAt(0) would then return null.
        BackendRule.waitFor(() -> places.getAdapter().getCount() > 0 && places.getChildCount() > 0);
        Tap.shown(places.getChildAt(0));
        // The click is given a row view that the adapter builds for position 0, with id 0, so the
        // item listener sees the first suggestion as chosen.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        Tap.tap(map.findViewById(R.id.tx_save_locat));
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        // Coordinates come back as float extras under lat and lnt, so they are compared with a
        // 0.0001 tolerance instead of exactly.
        assertEquals(22.5405f, result.getFloatExtra("lat", 0), 0.0001f);
        assertEquals(113.9534f, result.getFloatExtra("lnt", 0), 0.0001f);
        assertEquals("深圳市", result.getStringExtra("shi"));
    }

    /** Saving before any place is known asks for one and stays open. */
    @Test
    public void savingWithoutAPlaceAsksForOne() throws Exception {
        Tengxun_MapActivity map = Robolectric.setupActivity(Tengxun_MapActivity.class);
        Tap.tap(map.findViewById(R.id.tx_save_locat));
        assertEquals(map.getString(R.string.sj_locat_sel), ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }
}
