/*
 * Robolectric tests of two account screens backed by BackendRule: the balance tab of
 * My_AccountActivity and the withdrawal history in TiXian_ListActivity. shownList takes the list
 * from the ViewPager's current page. rows strips a HeaderViewListAdapter wrapper, so counts and
 * getView positions refer to data rows only.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class My_AccountActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The list of the tab that is showing. */
    private static ListView shownList(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Calls the adapter's getItem for the current position and expects that fragment's view to
        // be created; a page without a view makes getView return null here.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.listView);
    }

    private static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // Unwrapping removes header and footer rows from the count and makes position 0 the first
        // data row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void balanceTabShowsTheBalanceAndTheEarnings() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // The balance comes from UserConfig rather than from the server, so it is set before the
        // screen is built and compared verbatim afterwards.
        UserConfig.instance().new_money = "88.60";
        My_AccountActivity account = Robolectric.buildActivity(My_AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), My_AccountActivity.class).putExtra("index", 0)).setup().get();
        // User 1001 has five earnings rows once the wrapper is stripped.
        BackendRule.waitFor(() -> rows(shownList(account)).getCount() == 5);
        assertEquals("88.60", ((TextView) account.findViewById(R.id.tx_balance_num)).getText().toString());
    }

    @Test
    public void withdrawalHistoryListsTheUsersWithdrawalsNewestFirst() throws Exception {
        AccountSteps.loggedIn(server, "1002");
        TiXian_ListActivity history = Robolectric.setupActivity(TiXian_ListActivity.class);
        // With no extras the history screen opens on page 1, and shownList reads that page.
        assertEquals(1, ((ViewPager) history.findViewById(R.id.view_pager)).getCurrentItem());
        ListView list = shownList(history);
        BackendRule.waitFor(() -> rows(list).getCount() == 3);
        // Row 0 is the newest withdrawal; its state is compared with the sh_filed resource, so the
        // test follows whatever text that resource holds.
        View newest = rows(list).getView(0, null, list);
        assertEquals("余额提现", ((TextView) newest.findViewById(R.id.tx_name)).getText().toString());
        assertEquals(history.getString(R.string.sh_filed), ((TextView) newest.findViewById(R.id.tx_state)).getText().toString());
    }
}
