package com.zennoria.yzjapplication.taoxiaodian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The mini shop's category list (as a category chip opens it) and its keyword search. */
@RunWith(RobolectricTestRunner.class)
public class TXD_MeuaList_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private TXD_MeuaList_Activity open(Intent intent) {
        TxdSteps.loggedIn(server);
        return Robolectric.buildActivity(TXD_MeuaList_Activity.class, intent).setup().get();
    }

    /** Goods cards, without the header and footer of the list. */
    private static int cards(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    private static void layout(RecyclerView list) {
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
    }

    @Test
    public void aCategoryListsItsGoodsAndACardOpensTheDetail() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class)
                .putExtra("cid", "301").putExtra("title", "上衣"));
        assertEquals("上衣", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> cards(list) == 3);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_root).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TXD_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6101", ((Txd_Goods_Detail.DataBean) detail.getSerializableExtra("goodsBean")).getGoods_id());
    }

    @Test
    public void theHotZoneListsBestSellersFirstWithoutSortTabs() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class)
                .putExtra("title", "热销专区"));
        assertEquals(View.GONE, screen.findViewById(R.id.head).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> cards(list) == 8);
        layout(list);
        String best = "";
        double most = -1;
        for (Map<String, Object> row : server.backend.store.table("txd_goods")) {
            double sales = Double.parseDouble(String.valueOf(row.get("salenum")));
            if (sales > most) {
                most = sales;
                best = String.valueOf(row.get("title"));
            }
        }
        assertEquals(best, ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tx_title)).getText().toString().trim());
    }

    @Test
    public void aSearchWithoutKeywordAsksForOneAndLoadsNothing() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class));
        screen.findViewById(R.id.img_search).performClick();
        assertEquals(screen.getString(R.string.emty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards(screen.findViewById(R.id.recycleview)));
    }

    @Test
    public void aKeywordSearchShowsOnlyMatchingGoods() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class));
        RecyclerView list = screen.findViewById(R.id.recycleview);
        ((EditText) screen.findViewById(R.id.edit_search)).setText("耳机");
        screen.findViewById(R.id.img_search).performClick();
        BackendRule.waitFor(() -> cards(list) == 1);
    }
}
