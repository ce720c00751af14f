/*
 * Exercises the merchant's ad screen end to end: the list of ads for a place, deleting by long
 * press and confirm, and adding an ad through the screen that the add button starts. The
 * Add_AD_Activity is built from the intent the ad screen actually started, so the position extra
 * flows through as it would in the app. The new row is then checked in the backend's ads table
 * under the merchant's owner_id.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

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
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zennoria.yzjapplication.custom.MyList;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The merchant's older ad screen: its ads by place, deleting one, and adding one to a place. */
@RunWith(RobolectricTestRunner.class)
public class SJ_AdManager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsDeletesAndAddsAds() throws Exception {
        loggedIn(server, MERCHANT);
        SJ_AdManager_Activity screen = Robolectric.buildActivity(SJ_AdManager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_AdManager_Activity.class)).setup().get();
        MyList calls = screen.findViewById(R.id.MyList_one);
        // The adapter is set only after the list loads, so both the null check and the count of
        // two ads are waited on.
        BackendRule.waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 2);

        // Calls the listener directly with a null view and position 0; the first ad is deleted
        // once the dialog's positive button is pressed.
        calls.getOnItemLongClickListener().onItemLongClick(calls, null, 0, 0);
        Tap.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        BackendRule.waitFor(() -> calls.getAdapter().getCount() == 1);
        // deleting the place's last ad empties its list
        calls.getOnItemLongClickListener().onItemLongClick(calls, null, 0, 0);
        Tap.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Once the last ad is gone, the list may drop its adapter instead of showing zero rows, so
        // either state passes.
        BackendRule.waitFor(() -> calls.getAdapter() == null || calls.getAdapter().getCount() == 0);

        // the add tab
        Tap.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs_lay)).getChildAt(0)).getChildAt(1));
        Tap.slide(screen.findViewById(R.id.view_pager));
        Tap.tap(screen.findViewById(R.id.add_jd_ad));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The add button passes its place as the position extra, and the stored ad keeps that same
        // "40".
        assertEquals("40", next.getStringExtra("position"));
        Add_AD_Activity add = Robolectric.buildActivity(Add_AD_Activity.class, next).setup().get();
        type(add, R.id.edit_url, "http://shop.example.com/jd");
        choosePhoto(add, add.findViewById(R.id.icon));
        Tap.tap(add.findViewById(R.id.add_ad_ok));
        waitForToast("添加成功");

        List<Map<String, Object>> mine = server.backend.store.where("ads", "owner_id", MERCHANT);
        // The last of the merchant's ads is taken as the new one, which relies on insertion order.
        Map<String, Object> added = mine.get(mine.size() - 1);
        assertEquals("40", added.get("position"));
        assertEquals("3", added.get("apuiser_type"));
        assertEquals("http://shop.example.com/jd", added.get("pic1_url"));
    }
}
