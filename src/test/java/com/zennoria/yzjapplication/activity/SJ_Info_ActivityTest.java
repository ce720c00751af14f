/*
 * Tests the merchant profile screen for the seed merchant. The test waits for the fields the
 * backend fills in and changes the category through the option picker, then types a new name and
 * saves. A password typed without its confirmation is first refused with a mismatch toast. With
 * the password cleared the save succeeds, and the stored merchant record then carries the new
 * name, the picked category's cid and the combined address.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The merchant profile, as the merchant home opens it: filled in from the server, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class SJ_Info_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void savesTheEditedProfile() throws Exception {
        loggedIn(server, MERCHANT);
        SJ_Info_Activity screen = Robolectric.buildActivity(SJ_Info_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_Info_Activity.class)).setup().get();
        BackendRule.waitFor(() -> text(screen, R.id.edit_sj_nick_name).equals("李老板的小店"));
        assertEquals("21:30", text(screen, R.id.wiork_time_end));
        assertEquals("2号门面", text(screen, R.id.tx_locat_msg));
        // the categories arrive beside the profile
        BackendRule.waitFor(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(screen, "catNames")).isEmpty());

        // The second stored type-2 category is expected at picker index 1, so the picker follows
        // store order.
        Map<String, Object> category = server.backend.store.where("sys_categories", "type", "2").get(1);
        Tap.tap(screen.findViewById(R.id.sj_type));
        pickOption(screen, 1);
        assertEquals(category.get("name"), text(screen, R.id.sj_type));
        type(screen, R.id.edit_sj_nick_name, "李老板快餐");
        type(screen, R.id.edit_sj_pwd, "abc123");
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        waitForToast("前后密码不一致");

        // Clearing the password lets the save pass without a confirmation.
        type(screen, R.id.edit_sj_pwd, "");
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        waitForToast("修改成功");
        Map<String, Object> trader = trader(server);
        assertEquals("李老板快餐", trader.get("name"));
        assertEquals(category.get("cid"), trader.get("catid"));
        // The stored address is the profile's street address followed by the location text in
        // parentheses.
        assertEquals("杭州市西湖区文二路88号(2号门面)", trader.get("addr"));
    }
}
