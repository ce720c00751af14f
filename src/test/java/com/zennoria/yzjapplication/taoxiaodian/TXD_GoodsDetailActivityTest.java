/*
 * Checks that opening the mini-shop goods detail from a card loads the full goods from the test
 * backend, shows its price and rebate flag, and that tapping buy starts the web screen on the
 * item's https page and stores a view-history row for the user. The card carries a placeholder
 * title that differs from the backend's title, so the history check shows the stored row was built
 * from the loaded detail rather than from the card.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** A mini-shop goods, opened from a goods card, and buying it on Taobao. */
@RunWith(RobolectricTestRunner.class)
public class TXD_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Logs the fixed test user in before the activity is built, so its requests carry that user's
     * token; the card passed under "goodsBean" holds only an id and a placeholder title.
     */
    private TXD_GoodsDetailActivity open(String goodsId) {
        TxdSteps.loggedIn(server);
        Txd_Goods_Detail.DataBean card = new Txd_Goods_Detail.DataBean();
        card.setGoods_id(goodsId);
        card.setTitle("卡片标题");
        return Robolectric.buildActivity(TXD_GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TXD_GoodsDetailActivity.class).putExtra("goodsBean", card)).setup().get();
    }

    @Test
    public void buyingOpensTheItemPageAndRecordsTheView() throws Exception {
        TXD_GoodsDetailActivity screen = open("6102");
        TextView price = screen.findViewById(R.id.tx_price);
        // Polls the price text because the detail arrives asynchronously; once it ends with the
        // backend price, the rebate flag below is read from the same reply.
        BackendRule.waitFor(() -> price.getText().toString().endsWith("29.90"));
        // rebateType 1 of this goods: cash back, the amount in the first flag.
        assertEquals("5.00" + screen.getString(R.string.yuan), ((TextView) screen.findViewById(R.id.txt_num_1)).getText().toString());
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // read only once.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=6102", web.getStringExtra("url"));
        // The history row is written by a separate request after the tap, so it is polled for and
        // matched on both the goods id and the backend title.
        BackendRule.waitFor(() -> {
            List<Map<String, Object>> seen = server.backend.store.where("txd_history", "uid", TxdSteps.USER);
            return seen.stream().anyMatch(m -> "6102".equals(m.get("goods_id")) && "保温不锈钢水杯".equals(m.get("title")));
        });
    }
}
