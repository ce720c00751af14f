/*
 * Drives the promotion add and edit form under Robolectric as the logged-in merchant. It checks
 * both the toasts the form shows and the rows it leaves in the backend's trader_acts table. Each
 * test builds the activity from an intent, fills fields through the shared step helpers and taps
 * the post button. It then reads the store directly, so the assertions check what the form sent,
 * not only what it displays. Editing passes a bean built from a stored row through the sj_action
 * extra.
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

import com.google.gson.Gson;
import com.zennoria.yzjapplication.bean.Sj_Sction_Bean;

import java.util.Map;

/** Promotions: the add / edit form the promotion list opens for a result. */
@RunWith(RobolectricTestRunner.class)
public class SJ_Action_edit_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void merchant() {
        // Runs before every test, so every form is opened by the merchant and every new row is
        // expected under that trader_id.
        loggedIn(server, MERCHANT);
    }

    private SJ_Action_edit_Activity open(Intent intent) {
        return Robolectric.buildActivity(SJ_Action_edit_Activity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SJ_Action_edit_Activity.class);
    }

    @Test
    public void addsAFullCutPromotion() throws Exception {
        SJ_Action_edit_Activity screen = open(intent());
        // Counted first because the test data may already hold promotions for this merchant; the
        // check below wants exactly one more.
        int before = server.backend.store.where("trader_acts", "trader_id", MERCHANT).size();
        type(screen, R.id.ed_need, "100");
        // The fourth reward option is the full cut, which is saved as a negative price, so the 20
        // typed below is stored as "-20".
        Tap.tap(screen.findViewById(R.id.img_sel_4));
        type(screen, R.id.price_cut, "20");
        Tap.tap(screen.findViewById(R.id.tx_type_sel));
        pickOption(screen, 0);
        // The start date is picked before the end date, since the form refuses to open the end
        // date while no start is set (see the last test).
        Tap.tap(screen.findViewById(R.id.tx_start_time));
        pickTime(2027, 2, 1, 0, 0);
        Tap.tap(screen.findViewById(R.id.tx_end_time));
        pickTime(2027, 2, 14, 0, 0);
        assertEquals("2027-02-14", text(screen, R.id.tx_end_time));
        Tap.tap(screen.findViewById(R.id.tx_post));
        waitForToast("添加成功");
        // The toast shows before the screen finishes, so the result code is read only once
        // isFinishing holds.
        BackendRule.waitForLater(screen::isFinishing);

        java.util.List<Map<String, Object>> acts = server.backend.store.where("trader_acts", "trader_id", MERCHANT);
        assertEquals(before + 1, acts.size());
        // The newest row is taken as the one just added, which relies on where() returning rows in
        // insertion order.
        Map<String, Object> added = acts.get(acts.size() - 1);
        assertEquals("100", added.get("discount"));
        assertEquals("-20", added.get("price"));
        assertEquals("1", added.get("type"));
        assertEquals("2027-02-01", added.get("start"));
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    /** A negative price is a full cut: the form opens on the fourth option and saves it unchanged. */
    @Test
    public void editsAFullCutPromotionAsAFullCut() throws Exception {
        Map<String, Object> row = server.backend.store.find("trader_acts", "id", "3004");
        // The stored row goes through JSON to become the bean type the screen expects, so the form
        // opens on exactly what the backend holds.
        Sj_Sction_Bean.DataBeanX.DataBean act = new Gson().fromJson(new Gson().toJson(row), Sj_Sction_Bean.DataBeanX.DataBean.class);
        SJ_Action_edit_Activity screen = open(intent().putExtra("sj_action", act));
        // The form shows the size of the cut without its sign: a stored negative price opens as
        // "30.0" and is negated again when saved, giving "-30.0" below.
        assertEquals("30.0", text(screen, R.id.price_cut));
        assertEquals("全平台", text(screen, R.id.tx_type_sel));

        type(screen, R.id.ed_need, "250");
        Tap.tap(screen.findViewById(R.id.tx_post));
        waitForToast("修改成功");
        // row is the map the store returned, so these reads see the save only because the backend
        // updates that map in place.
        assertEquals("250", row.get("discount"));
        assertEquals("-30.0", row.get("price"));
    }

    @Test
    public void theFieldOfTheChosenRewardAndTheRangeAreRequired() throws Exception {
        SJ_Action_edit_Activity screen = open(intent());
        type(screen, R.id.ed_need, "100");
        Tap.tap(screen.findViewById(R.id.tx_post));
        // The checks come in order, first the field of the chosen reward and then the range, so
        // each tap stops at the first gap and nothing is posted.
        waitForToast("请输入享受折扣数");
        type(screen, R.id.ed_dik, "9");
        Tap.tap(screen.findViewById(R.id.tx_post));
        waitForToast("请选择使用范围");
        Tap.tap(screen.findViewById(R.id.tx_end_time));
        waitForToast("请先选择开始时间");
    }
}
