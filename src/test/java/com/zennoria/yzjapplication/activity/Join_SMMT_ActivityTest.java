/*
 * Checks the screen for joining an organisation by fee, opened with an "org_sn" extra, against
 * BackendRule's store. Every test logs in as user 1001 first. The helper opens the screen and
 * waits for the fee to load from the organisation row. Joining either records an unpaid fee order
 * or shows the server's refusal message, and a refusal leaves no order behind.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Joining an organisation by fee, as OrganizeAdapter opens it (extra org_sn). */
@RunWith(RobolectricTestRunner.class)
public class Join_SMMT_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Fills the shared UserConfig singleton with user 1001 and a token issued by the store, so
     * requests are made as that user.
     */
    @Before
    public void logIn() {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig.instance().uid = "1001";
        UserConfig.instance().token = server.backend.store.login(user);
        UserConfig.instance().isLogin = true;
    }

    private Join_SMMT_Activity open(String orgSn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, Join_SMMT_Activity.class).putExtra("org_sn", orgSn);
        Join_SMMT_Activity screen = Robolectric.buildActivity(Join_SMMT_Activity.class, intent).setup().get();
        Map<String, Object> org = server.backend.store.find("organizations", "org_sn", orgSn);
        TextView fee = screen.findViewById(R.id.pay_money);
        // The fee is loaded asynchronously and must match the row's joinFee exactly as text.
        BackendRule.waitFor(() -> String.valueOf(org.get("joinFee")).equals(fee.getText().toString()));
        // The description is the organisation's name followed by the organize_des string.
        assertEquals(org.get("org_name") + screen.getString(R.string.organize_des),
                ((TextView) screen.findViewById(R.id.des_title)).getText().toString());
        return screen;
    }

    /** The fee and description are shown; joining makes the fee order and hands it to Alipay, which is left unpaid. */
    @Test
    public void joinAnOrganisationByFee() throws Exception {
        Join_SMMT_Activity screen = open("ORG1003");
        Tap.tap(screen.findViewById(R.id.img_apply_join));
        // The payment is never completed here, so the screen ends on 支付失败, while the order has
        // already been created.
        BackendRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.backend.store.find("org_join_orders", "org_sn", "ORG1003");
        assertEquals("1001", order.get("user_id"));
        // Status "0" is the order left unpaid.
        assertEquals("0", order.get("status"));
    }

    /** A member cannot join again and a closed organisation takes nobody: the server's message is shown. */
    @Test
    public void memberAndClosedOrganisationAreRefused() throws Exception {
        // User 1001 already belongs to ORG1002, while ORG1004 is closed to joining.
        Join_SMMT_Activity member = open("ORG1002");
        Tap.tap(member.findViewById(R.id.img_apply_join));
        BackendRule.waitFor(() -> "您已加入该组织".equals(ShadowToast.getTextOfLatestToast()));

        Join_SMMT_Activity closed = open("ORG1004");
        Tap.tap(closed.findViewById(R.id.img_apply_join));
        BackendRule.waitFor(() -> "该组织暂未开放加入".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal may create a join order for the user.
        assertTrue(server.backend.store.where("org_join_orders", "user_id", "1001").isEmpty());
    }
}
