/*
 * Builds one page of the store revenue panel per index, each in its own fresh host, from INDEX and
 * a JSON BEAN string holding today and this-month figures. The index picks which pair of fields
 * fills the same two text views, so index 0 shows today's orders and income and index 2 this
 * month's. No backend rule is used: everything a page shows comes from its arguments.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_Balance_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One page of the store revenue panel, as Shop_BaoBiaoActivity makes it (INDEX, BEAN). */
@RunWith(RobolectricTestRunner.class)
public class shop_SY_FragmentTest {
    /**
     * Only the today and this-month fields are present, matching the two indexes the test opens.
     */
    private static final String BEAN = "{\"store_today_order\":\"3\",\"store_today_income\":\"88.00\","
            + "\"store_thismonth_order\":\"41\",\"store_thismonth_income\":\"1520.50\"}";

    /**
     * Each call creates a new host, so pages never share a fragment manager.
     */
    private shop_SY_Fragment page(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        bundle.putString("BEAN", BEAN);
        shop_SY_Fragment fragment = new shop_SY_Fragment();
        fragment.setArguments(bundle);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Reads a text view's current text from the page's root view.
     */
    private String text(shop_SY_Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Each page shows its period's orders and income; the balance link opens the balance screen. */
    @Test
    public void pagesShowTheirPeriod() {
        shop_SY_Fragment today = page(0);
        assertEquals("3", text(today, R.id.tx_fukbs_td));
        assertEquals("88.00", text(today, R.id.tx_yugyj_td));
        // Index 2 fills the same two views as index 0, only with the month fields.
        shop_SY_Fragment month = page(2);
        assertEquals("41", text(month, R.id.tx_fukbs_td));
        assertEquals("1520.50", text(month, R.id.tx_yugyj_td));

        // Only the started screen's class is checked; no extras are read.
        Tap.tap(month.getView().findViewById(R.id.tx_balance_detail));
        assertEquals(Shop_Balance_Activity.class.getName(),
                shadowOf(month.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
