/*
 * Robolectric tests of the organisation application form against BackendRule's backend, using the
 * static helpers from SJ_GoodsSteps to log in, type, read fields, wait for toasts and use the
 * option picker. open() taps the type field until the picker has options, so each test waits for
 * the server's category data rather than a fixed time. The tests check the form map handed to
 * SMMTPic_Apply_Activity and how an existing organisation or a pending application fills the form
 * and reports its review state in a dialog.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** The organisation application form, as Mine opens it; the certificates screen takes the form on. */
@RunWith(RobolectricTestRunner.class)
public class Apply_Join_SMMT_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Apply_Join_SMMT_Activity open() throws Exception {
        Apply_Join_SMMT_Activity screen = Robolectric.setupActivity(Apply_Join_SMMT_Activity.class);
        BackendRule.waitFor(() -> {
            // The field is tapped again only while the picker has no options, as an early tap may
            // come before the categories are loaded.
            if (pickerOptions(screen) == null) Tap.tap(screen.findViewById(R.id.sj_type));
            return pickerOptions(screen) != null;
        });
        return screen;
    }

    /** The form with a kind of organisation and a place on the map is handed on to the photo screen. */
    @Test
    public void fillTheFormAndHandItOn() throws Exception {
        loggedIn(server, CUSTOMER);
        Apply_Join_SMMT_Activity screen = open();
        // Option index 1, checked below against the second "sys_categories" row of type "55".
        pickOption(screen, 1);
        type(screen, R.id.edit_sj_per_name, "西湖读书会");
        type(screen, R.id.edit_sj_per_regis, "王小明");
        type(screen, R.id.edit_sj_nick_name, "330106199001011234");
        type(screen, R.id.edit_zhuce_code, "91330106MA2AB12345");
        type(screen, R.id.edit_line_phone, "13800000001");
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        // Without a location the form is refused with the location toast.
        waitForToast(screen.getString(R.string.sj_locat_sel));

        Tap.tap(screen.findViewById(R.id.rel_locat));
        Intent map = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Sends the map screen's request back with lat, lnt and addr extras, as if a place had
        // been chosen there.
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", 30.27f).putExtra("lnt", 120.13f)
                .putExtra("addr", "杭州市西湖区学院路50号"));
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        // With a location set, submitting starts the photo screen for a result, carrying the form
        // as "apply_data".
        Intent photos = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SMMTPic_Apply_Activity.class.getName(), photos.getComponent().getClassName());
        HashMap<?, ?> form = (HashMap<?, ?>) photos.getSerializableExtra("apply_data");
        assertEquals("西湖读书会", form.get("org_name"));
        // The form's cid is that of the row at index 1, the option picked above.
        assertEquals(server.backend.store.where("sys_categories", "type", "55").get(1).get("cid"), form.get("cid"));
        assertEquals("杭州市西湖区学院路50号", form.get("address"));
    }

    /** An organisation's owner finds the form filled from it, with its review state. */
    @Test
    public void ownerSeesTheOrganisation() throws Exception {
        loggedIn(server, "1002");
        Apply_Join_SMMT_Activity screen = open();
        // Waits until the owner's organisation name has filled the form.
        BackendRule.waitFor(() -> "红星商盟".equals(text(screen, R.id.edit_sj_per_name)));
        // The latest dialog's message shows the organisation's review state.
        assertEquals("已通过", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** An application still in review fills the form again and says it is in review. */
    @Test
    public void pendingApplicationShowsAsPending() throws Exception {
        loggedIn(server, CUSTOMER);
        HashMap<String, Object> apply = new HashMap<>();
        apply.put("user_id", CUSTOMER);
        apply.put("org_name", "西湖读书会");
        apply.put("status", "0");
        // Inserted before the screen opens, so its first request finds this application with
        // status "0".
        server.backend.store.insert("org_applies", apply);
        Apply_Join_SMMT_Activity screen = open();
        BackendRule.waitFor(() -> "西湖读书会".equals(text(screen, R.id.edit_sj_per_name)));
        assertEquals("审核中", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Handing the form on again, after backing out of the photo screen, sends the saved address once. */
    @Test
    public void handingOnTwiceKeepsTheAddress() throws Exception {
        loggedIn(server, "1002");
        // The stored organisation's address is changed directly in the backend before the screen
        // loads it.
        server.backend.store.find("organizations", "owner_id", "1002").put("address", "杭州市西湖区文三路100号(2号门面)");
        Apply_Join_SMMT_Activity screen = open();
        BackendRule.waitFor(() -> "红星商盟".equals(text(screen, R.id.edit_sj_per_name)));
        type(screen, R.id.edit_sj_per_regis, "王小明");
        type(screen, R.id.edit_sj_nick_name, "330106199001011234");
        type(screen, R.id.edit_zhuce_code, "91330106MA2AB12345");
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        // The first hand-on's intent is taken off the queue so the next call returns the second
        // one.
        shadowOf(screen).getNextStartedActivityForResult();
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        HashMap<?, ?> form = (HashMap<?, ?>) shadowOf(screen).getNextStartedActivityForResult().intent.getSerializableExtra("apply_data");
        // The second hand-on carries the stored address exactly, not a lengthened copy.
        assertEquals("杭州市西湖区文三路100号(2号门面)", form.get("address"));
    }
}
