package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaoLJ_Detail_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheGiftMoneyGoodsAndClaimOpensItsPage() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoLJ_Detail_Activity.class).putExtra("GoodsId", "7000");
        TaoLJ_Detail_Activity detail = Robolectric.buildActivity(TaoLJ_Detail_Activity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("女装夏季新款碎花雪纺连衣裙"));
        assertEquals("1000", ((TextView) detail.findViewById(R.id.tx_tlj_all)).getText().toString());

        detail.findViewById(R.id.tx_dh_pay).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://uland.example/tlj?id=7000", web.getStringExtra("url"));
    }
}
