package com.zennoria.yzjapplication.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Activity activity;
    private Map<String, Object> user;

    @Before
    public void open() {
        user = server.backend.store.find("users", "id", "1002");
        UserConfig config = UserConfig.instance();
        config.token = server.backend.store.login(user);
        config.uid = "1002";
        config.phone = "13800000002";
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** On server code 265 with profit_type 1 the dialog activates a benefit card and closes. */
    @Test
    public void activatesABenefitCard() throws Exception {
        RechargeDialog dialog = new RechargeDialog(activity, new JSONObject("{\"profit_type\":\"1\"}"));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_account)).setText("QY40001");
        ((EditText) dialog.findViewById(R.id.edit_pwd)).setText("777777");
        dialog.findViewById(R.id.button_ok).performClick();
        BackendRule.waitFor(() -> !dialog.isShowing());
        assertEquals("充值成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) user.get("card_status")).intValue());
    }

    /** A wrong card keeps the dialog open with the server's message. */
    @Test
    public void wrongCardKeepsTheDialog() throws Exception {
        RechargeDialog dialog = new RechargeDialog(activity, new JSONObject("{\"profit_type\":\"3\"}"));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_account)).setText("QY40001");
        ((EditText) dialog.findViewById(R.id.edit_pwd)).setText("111111");
        dialog.findViewById(R.id.img_alive).performClick();
        BackendRule.waitFor(() -> ShadowToast.showedToast("卡号或卡密错误"));
        assertTrue(dialog.isShowing());
    }

}
