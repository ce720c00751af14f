/*
 * Robolectric tests of points recharge by card. The screen reads a card number and password from
 * two EditTexts and submits them on tx_recharge. A points card raises the user's score and shows
 * the server's message, while a card of another kind and a wrong password each get their own
 * toast. The recharge log lists the user's records, or the merchant's records when opened with the
 * sj extra.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class My_JF_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A points card adds its points, the server's answer is shown and the screen closes. */
    @Test
    public void pointsCardAddsPoints() throws Exception {
        // The returned user row is read again after the recharge to check the new score.
        Map<String, Object> user = WalletLogin.as(server, "1002");
        My_JF_Activity activity = Robolectric.setupActivity(My_JF_Activity.class);
        ((EditText) activity.findViewById(R.id.edit_num_pwd)).setText("JF30001");
        ((EditText) activity.findViewById(R.id.edit_num_pwd_1)).setText("314159");
        Tap.tap(activity.findViewById(R.id.tx_recharge));
        // The toast text is the server's answer, so the test waits for that exact text.
        BackendRule.waitFor(() -> ShadowToast.showedToast("充值成功，获得200积分"));
        // 1060 is the stored score after this card's points are added.
        assertEquals(1060, ((Number) user.get("score")).intValue());

        JF_Recharge_LogActivity log = Robolectric.setupActivity(JF_Recharge_LogActivity.class);
        ListView list = log.findViewById(R.id.load_listview);
        // After the recharge the user's log holds four records, counted without the footer.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
    }

    /** A phone-bill card is not a points card; a wrong password is refused. */
    @Test
    public void otherCardsAreRefused() throws Exception {
        WalletLogin.as(server, "1002");
        My_JF_Activity activity = Robolectric.setupActivity(My_JF_Activity.class);
        ((EditText) activity.findViewById(R.id.edit_num_pwd)).setText("HF10002");
        ((EditText) activity.findViewById(R.id.edit_num_pwd_1)).setText("551902");
        Tap.tap(activity.findViewById(R.id.tx_recharge));
        // The first attempt uses a card of another kind, the second a points card with a wrong
        // password; each waits for its own toast.
        BackendRule.waitFor(() -> ShadowToast.showedToast("该卡不能在此充值"));
        ((EditText) activity.findViewById(R.id.edit_num_pwd)).setText("JF30002");
        ((EditText) activity.findViewById(R.id.edit_num_pwd_1)).setText("000000");
        Tap.tap(activity.findViewById(R.id.tx_recharge));
        BackendRule.waitFor(() -> ShadowToast.showedToast("卡号或卡密错误"));
    }

    /** Opened from the merchant's points page ("sj"), the log lists the merchant's records. */
    @Test
    public void merchantLogListsMerchantRecords() throws Exception {
        WalletLogin.as(server, "1004");
        // sj true switches the log to the merchant's records; merchant 1004 has three.
        JF_Recharge_LogActivity log = Robolectric.buildActivity(JF_Recharge_LogActivity.class,
                new Intent().putExtra("sj", true)).setup().get();
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
    }
}
