/*
 * Tests member management as opened by the merchant. The list loads the shop's three members with
 * the merchant filter hidden. A start date narrows it to two, and then a phone fragment narrows it
 * to one. Each filter is applied by tapping tx_search and then waiting on the adapter's count,
 * since results arrive asynchronously.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.widget.ListView;
import android.widget.TextView;

/** Member management as the merchant home opens it: the shop's own members, by phone and date. */
@RunWith(RobolectricTestRunner.class)
public class SJ_UserManager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsTheShopsMembersAndSearchesThemByPhoneAndDate() throws Exception {
        loggedIn(server, MERCHANT);
        SJ_UserManager_Activity screen = Robolectric.buildActivity(SJ_UserManager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_UserManager_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.loadView);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
        // A merchant login shows no merchant filter.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.lin_sel_sj).getVisibility());

        Tap.tap(screen.findViewById(R.id.tx_start_time));
        // 11 is the calendar month, so pickTime gives the DatePicker 10. Hour and minute 0 are
        // used only if the selector has a time part.
        pickTime(2026, 11, 25, 0, 0);
        Tap.tap(screen.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);
        // The row is built straight from the adapter rather than taken from the list's children,
        // so it does not depend on layout having run.
        TextView phone = list.getAdapter().getView(0, null, list).findViewById(R.id.tx_phone_num);
        assertEquals("13700000002", phone.getText().toString());

        // Typing 139 and searching again must leave one member.
        type(screen, R.id.edit, "139");
        Tap.tap(screen.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
