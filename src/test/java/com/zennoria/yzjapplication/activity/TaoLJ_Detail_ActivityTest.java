/*
 * Opens the gift-money goods detail for user 1001 with a GoodsId extra, checks what it shows, and
 * checks where a claim leads. The expected figures come from the backend store: all_num of the
 * tlj_goods row, and the number of exchange_claims rows under the goods_id the screen counts. In
 * the first test a claim tap starts WebActivity at once. The second test sets rs_status and the
 * buy notice fields, and there the tap brings up a dialog whose confirm records a claim. The last
 * test checks that opening a recommendation does not change which goods the collect button saves.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaoLJ_Detail_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheGiftMoneyGoodsAndClaimOpensItsPage() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // The GoodsId extra picks tlj_goods row 7000.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoLJ_Detail_Activity.class).putExtra("GoodsId", "7000");
        TaoLJ_Detail_Activity detail = Robolectric.buildActivity(TaoLJ_Detail_Activity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("女装夏季新款碎花雪纺连衣裙"));
        assertEquals(server.backend.store.find("tlj_goods", "id", "7000").get("all_num"), ((TextView) detail.findViewById(R.id.tx_tlj_all)).getText().toString());
        // Claims are counted under goods_id 600000000097, not 7000, so the taken figure follows
        // the exchange_claims rows of that id.
        assertEquals(String.valueOf(server.backend.store.where("exchange_claims", "goods_id", "600000000097").size()),
                ((TextView) detail.findViewById(R.id.tx_tlj_get)).getText().toString());

        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The exact url handed to WebActivity in the url extra.
        assertEquals("https://uland.example/tlj?id=7000", web.getStringExtra("url"));
    }

    /** Confirming the buy notice claims the gift money through the server, which counts the claim. */
    @Test
    public void confirmedClaimIsCounted() throws Exception {
        // rs_status is set on the map loggedIn returns, before the screen is built.
        AccountSteps.loggedIn(server, "1001").put("rs_status", "1");
        Map<String, Object> goods = server.backend.store.find("tlj_goods", "id", "7001");
        // Filled on row 7001 before the screen opens, so the detail reply carries a buy notice.
        goods.put("buy_info", "领取后下单立减");
        goods.put("buy_tips", "每人限领一次");
        // The count before the claim, for the +1 check at the end.
        int claims = server.backend.store.where("exchange_claims", "goods_id", "600000000194").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoLJ_Detail_Activity.class).putExtra("GoodsId", "7001");
        TaoLJ_Detail_Activity detail = Robolectric.buildActivity(TaoLJ_Detail_Activity.class, intent).setup().get();
        TextView got = detail.findViewById(R.id.tx_tlj_get);
        // Waiting for the current count means the detail has loaded before claim is tapped.
        BackendRule.waitFor(() -> got.getText().toString().equals(String.valueOf(claims)));

        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        // Confirms in the notice dialog, which opened on the claim tap.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tx_ok));
        // A started activity shows that the claim reply has come back, so the store is counted
        // only after it.
        BackendRule.waitFor(() -> shadowOf(detail).getNextStartedActivity() != null);
        assertEquals(claims + 1, server.backend.store.where("exchange_claims", "goods_id", "600000000194").size());
    }

    /** A recommendation opened in its own screen leaves this goods as the one that is collected. */
    @Test
    public void collectAfterOpeningARecommendationCollectsTheShownGoods() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoLJ_Detail_Activity.class).putExtra("GoodsId", "7001");
        TaoLJ_Detail_Activity detail = Robolectric.buildActivity(TaoLJ_Detail_Activity.class, intent).setup().get();
        GridView grid = detail.findViewById(R.id.gridview);
        // Waits until the recommendation grid has a child to click.
        BackendRule.waitForLater(() -> grid.getChildCount() > 0);
        // Clicks the first recommendation at position 0, which opens Goods_DetailActivity.
        grid.performItemClick(Tap.shown(grid.getChildAt(0)), 0, 0);
        assertEquals(Goods_DetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Tapped after the recommendation opened; the saved collect must still fall on
        // 600000000194, the goods_id this detail's claims use.
        Tap.tap(detail.findViewById(R.id.img_collect));
        // Exactly one collect row for this goods.
        BackendRule.waitFor(() -> server.backend.store.where("collects", "goods_id", "600000000194").size() == 1);
    }
}
