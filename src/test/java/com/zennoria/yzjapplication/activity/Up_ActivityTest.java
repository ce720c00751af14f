/*
 * Tests the agent upgrade screen with stored users in different states. open signs in, starts the
 * screen and waits until the level list holds the expected number of rows; levelButton takes the
 * last child of a level row, which must carry tx_finish. AppConfig.sortMode and
 * UserConfig.level_id_dl are static settings that some tests change to widen the list. reset
 * restores them after every test so the next test gets its expected level count.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Up_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void reset() {
        AppConfig.sortMode = "one";
        UserConfig.instance().level_id_dl = "";
    }

    /** Up_Level_MsgActivity starts it for a result; the list shows the levels as the server sends them. */
    private Up_Activity open(String user, int levels) throws Exception {
        WalletLogin.as(server, user);
        Up_Activity activity = Robolectric.buildActivity(Up_Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.mylist_new);
        // Waiting for the exact count, not just a non-null adapter, makes sure the level response
        // has been applied before any row is read.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == levels);
        return activity;
    }

    private static View row(Up_Activity activity, int index) {
        ListView list = activity.findViewById(R.id.mylist_new);
        // getChildAt returns laid-out children, not adapter positions, so index matches a level
        // only while the list starts at its top and that row is laid out.
        return list.getChildAt(index);
    }

    /** The level's own button, below its task rows (whose buttons share its id). */
    private static View levelButton(Up_Activity activity, int index) {
        ViewGroup row = (ViewGroup) row(activity, index);
        // Task rows inside a level row have tx_finish buttons too, so findViewById would return
        // the first task's button. The last child is the level's own button, and the id check
        // catches a changed layout.
        View button = row.getChildAt(row.getChildCount() - 1);
        assertEquals(R.id.tx_finish, button.getId());
        return button;
    }

    /** The next level's tasks are done: upgrading makes the user an agent of that level. */
    @Test
    public void upgradesWhenTheNextLevelsTasksAreDone() throws Exception {
        Up_Activity activity = open("1001", 1);
        View level = row(activity, 0);
        assertEquals("普通代理", ((TextView) level.findViewById(R.id.tx_txt)).getText().toString());
        assertEquals("完成度：100%", ((TextView) activity.findViewById(R.id.txt_all)).getText().toString());
        Tap.tap(levelButton(activity, 0));
        BackendRule.waitFor(() -> "恭喜您成功升级为普通代理".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The finish runs on the main looper after the success toast. Idling it for 600 ms lets
        // that step run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        assertEquals("2", user.get("user_type"));
        assertEquals("1", user.get("agent_level"));
    }

    /** An unpaid fee task orders the fee and hands it to Alipay (unpaid here); the upgrade stays closed. */
    @Test
    public void payingTheFeeGoesThroughAlipay() throws Exception {
        Up_Activity activity = open("1004", 1);
        View level = row(activity, 0);
        assertTrue(!levelButton(activity, 0).isEnabled());
        ListView tasks = level.findViewById(R.id.listView);
        // Row 1 of the nested task list is the fee task, and its tx_finish is the pay button.
        View fee = tasks.getChildAt(1);
        assertEquals("升级费用99.00元", ((TextView) fee.findViewById(R.id.tx_do)).getText().toString());
        Tap.tap(fee.findViewById(R.id.tx_finish));
        BackendRule.waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> order = server.backend.store.find("level_pay_orders", "user_id", "1004");
        assertEquals("99.00", order.get("price"));
        // The order is stored before payment. Because the payment ends in 支付失败, its status stays
        // at 0.
        assertEquals("0", order.get("status"));
    }

    /** A level that needs the benefit card offers it (code 265) to a user without one. */
    @Test
    public void aLevelNeedingTheCardOffersIt() throws Exception {
        // With sortMode all, this user sees four levels instead of the one shown in the default
        // mode.
        AppConfig.sortMode = "all";
        Up_Activity activity = open("1001", 4);
        Tap.tap(levelButton(activity, 1));
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        // Only the dialog is offered: the stored user_type is still 1.
        assertEquals("1", String.valueOf(server.backend.store.find("users", "id", "1001").get("user_type")));
    }

    /** An agent sees its own level and those above; the area agent's level opens the qualification form. */
    @Test
    public void theAreaAgentsLevelOpensTheQualificationForm() throws Exception {
        AppConfig.sortMode = "all";
        // level_id_dl 2 gives the user a current level, so row 0 is that level and its own button
        // is hidden.
        UserConfig.instance().level_id_dl = "2";
        Up_Activity activity = open("1002", 3);
        assertEquals(View.GONE, levelButton(activity, 0).getVisibility());
        Tap.tap(levelButton(activity, 2));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(DL_Up_Activity.class.getName(), form.getComponent().getClassName());
        // The whole level bean travels as a Serializable extra, including its province list and
        // nested city lists.
        Up_Bean.DataBean level = (Up_Bean.DataBean) form.getSerializableExtra("dataBean");
        assertEquals("100", level.getLevel_id());
        assertEquals("广东省", level.getProvinceList().get(0));
        assertEquals("深圳市", level.getCityList().get(0).get(1));
    }
}
