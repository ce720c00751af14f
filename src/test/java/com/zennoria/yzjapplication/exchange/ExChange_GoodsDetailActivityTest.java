package com.zennoria.yzjapplication.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Redeeming an exchange good, opened with "Goods_id" as RouteUtils and Vip_RecycleAdapter do. RouteUtils group. */
@RunWith(RobolectricTestRunner.class)
public class ExChange_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void redeemAGoodToTheChosenAddress() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig.instance().uid = "1001";
        UserConfig.instance().token = server.backend.store.login(user);
        Intent intent = new Intent(RuntimeEnvironment.application, ExChange_GoodsDetailActivity.class).putExtra("Goods_id", "5004");
        ExChange_GoodsDetailActivity screen = Robolectric.buildActivity(ExChange_GoodsDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("纸巾礼盒"));

        screen.findViewById(R.id.tx_pay).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
        Gson gson = new Gson();
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        shadowOf(screen).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        BackendRule.waitFor(() -> "领取成功，我们会尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Ex_Order_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.backend.store.where("exchange_orders", "goods_id", "5004").size());
    }
}
