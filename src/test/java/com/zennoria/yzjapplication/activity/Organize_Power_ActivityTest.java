/*
 * Covers the privileges screen of an organisation: an agent edits a level's discount, turns
 * joining off and saves, and both values are checked in the backend store. A merchant without an
 * organisation only gets a toast and an empty list.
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
import android.widget.EditText;

import com.zennoria.yzjapplication.custom.MyList;

/** An organisation's privileges per level, as the organisation home opens them. */
@RunWith(RobolectricTestRunner.class)
public class Organize_Power_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Opens the screen with an explicit intent, after the caller has logged a user in.
     */
    private Organize_Power_Activity open() {
        return Robolectric.buildActivity(Organize_Power_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Organize_Power_Activity.class)).setup().get();
    }

    @Test
    public void savesTheLevelSettingsAndClosesJoining() throws Exception {
        loggedIn(server, AGENT);
        Organize_Power_Activity screen = open();
        MyList list = screen.findViewById(R.id.mylist);
        // Rows are added once the settings load; the agent's organisation has four levels.
        BackendRule.waitFor(() -> list.getChildCount() == 4);
        // Selected means joining is open; tapping it later flips it, which saves open_join as "0".
        assertTrue(screen.findViewById(R.id.img_type_sel).isSelected());
        EditText first = list.getChildAt(0).findViewById(R.id.edit_dis);
        assertEquals("95", first.getText().toString());

        // Only the first level's discount is edited, and it is saved as vip1_discount.
        first.setText("93");
        Tap.tap(screen.findViewById(R.id.img_type_sel));
        Tap.tap(screen.findViewById(R.id.post));
        waitForToast("设置成功");
        // The screen finishes after the success toast, so the test waits for that before reading
        // the store.
        BackendRule.waitForLater(screen::isFinishing);
        assertEquals("93", server.backend.store.find("org_settings", "name", "vip1_discount").get("value"));
        assertEquals("0", server.backend.store.find("organizations", "org_sn", "ORG1001").get("open_join"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void someoneWithoutAnOrganisationIsTold() throws Exception {
        // The merchant owns no organisation, so the screen shows the toast and never fills the
        // list.
        loggedIn(server, MERCHANT);
        Organize_Power_Activity screen = open();
        waitForToast("您还没有创建组织");
        assertEquals(0, ((MyList) screen.findViewById(R.id.mylist)).getChildCount());
    }
}
