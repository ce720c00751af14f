/*
 * Robolectric test that merchant 1004 can add catalogue good 5002 as a points good. The test logs
 * in by writing uid and token into the UserConfig singleton, and passes the good to
 * JIFen_Sel_GoodsActivity as a bean. A score of 0 is refused with a toast. A score of 350 is
 * accepted, and the test then checks the new score_goods row in the store.
 */
package com.zennoria.yzjapplication.jifen;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Picking a catalogue good (JiFen_M_Meua_Frag's item) as a new points good of the merchant. */
@RunWith(RobolectricTestRunner.class)
public class JIFen_Sel_GoodsActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void addACatalogueGoodAsPointsGood() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1004");
        // The screen reads the login from the UserConfig singleton, so uid and a token from
        // store.login must be set before it is built.
        UserConfig.instance().uid = "1004";
        UserConfig.instance().token = server.backend.store.login(user);
        Gson gson = new Gson();
        // The store keeps the good as a map. A Gson round trip makes the Exchange_Goods_Bean
        // DataBean the screen takes as "goodsBean".
        Exchange_Goods_Bean.DataBeanX.DataBean good = gson.fromJson(
                gson.toJson(server.backend.store.find("exchange_goods", "goods_id", "5002")), Exchange_Goods_Bean.DataBeanX.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.application, JIFen_Sel_GoodsActivity.class).putExtra("goodsBean", good);
        JIFen_Sel_GoodsActivity screen = Robolectric.buildActivity(JIFen_Sel_GoodsActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.edit)).setText("0");
        Tap.tap(screen.findViewById(R.id.tx_up));
        // A score of 0 is refused with this toast.
        BackendRule.waitFor(() -> "请输入正确的积分".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.edit)).setText("350");
        Tap.tap(screen.findViewById(R.id.tx_up));
        BackendRule.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> added = null;
        // The loop keeps the row for good 5002 among the merchant's points goods. If the row is
        // missing, added stays null and the check below fails.
        for (Map<String, Object> row : server.backend.store.where("score_goods", "trader_phone", "13800000004")) {
            if ("5002".equals(row.get("goods_id"))) added = row;
        }
        // The store keeps the score as the string "350", not as a number.
        assertEquals("350", added.get("score"));
    }
}
