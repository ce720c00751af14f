/*
 * Tests user 1002's fans screen. The @Before step signs in, opens the screen and waits until the
 * total counter reads 11人, which means the summary response has been applied. page switches the
 * custom ViewPager to a tab and returns that page's list. The text helpers read a TextView under
 * any root view, including the activity's decor view.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.custom.NewCustomViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFxFans_NewestActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private UserFxFans_NewestActivity activity;

    @Before
    public void open() throws Exception {
        WalletLogin.as(server, "1002");
        activity = Robolectric.setupActivity(UserFxFans_NewestActivity.class);
        // The total of 11 agrees with the 6 direct and 5 indirect fans checked in the first test.
        BackendRule.waitFor(() -> text(activity, R.id.tx_all).equals("11人"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(UserFxFans_NewestActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private ListView page(int index) {
        NewCustomViewPager pager = activity.findViewById(R.id.fans_page);
        pager.setCurrentItem(index);
        // The pager's child at index is taken as that tab's page, so the page must already be
        // attached when this runs.
        View page = pager.getChildAt(index);
        return page.findViewById(R.id.my_list);
    }

    /** Counters, the inviter with masked number, and the direct fans on the first page. */
    @Test
    public void showsCountsInviterAndDirectFans() throws Exception {
        assertEquals("(6人)", text(activity, R.id.tx_zj_num));
        assertEquals("(5人)", text(activity, R.id.tx_jj_num));
        // 139****9001 keeps three leading and four trailing digits; the next field keeps only its
        // first and last characters.
        assertEquals("139****9001", text(activity, R.id.tx_phone));
        assertEquals("1*********1", text(activity, R.id.tx_phone_num));
        assertEquals("zhang_wx9001", text(activity, R.id.tx_phone_wx));
        ListView direct = page(0);
        BackendRule.waitFor(() -> direct.getAdapter().getCount() == 6);
        // rel_two switches to the indirect tab, whose list loads separately and so is awaited on
        // its own.
        Tap.tap(activity.findViewById(R.id.rel_two));
        ListView indirect = page(1);
        BackendRule.waitFor(() -> indirect.getAdapter().getCount() == 5);
    }

    /** A search goes to the page in view only; the date menu's "today" keeps today's fans. */
    @Test
    public void searchAndDateFilterTheVisiblePage() throws Exception {
        ListView direct = page(0);
        BackendRule.waitFor(() -> direct.getAdapter().getCount() == 6);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("9103");
        Tap.tap(activity.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> direct.getAdapter().getCount() == 1);
        assertEquals("139****9103", text(direct.getAdapter().getView(0, null, direct), R.id.tx_fans_name));

        // The date menu button sits on the page, not in the activity layout, so it is found from
        // the list's parent.
        Tap.tap(((View) direct.getParent()).findViewById(R.id.lin_3));
        // The date menu is a PopupWindow, so it is reached through the application shadow's latest
        // popup, not through the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Tap.tap(menu.getContentView().findViewById(R.id.tx_today));
        // The date filter replaces the search result: still one fan, but now 9101 instead of the
        // searched 9103.
        BackendRule.waitFor(() -> direct.getAdapter().getCount() == 1
                && text(direct.getAdapter().getView(0, null, direct), R.id.tx_fans_name).equals("139****9101"));
    }
}
