package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
public class Main_MeuaActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void marketChannelListsItsGoods() throws Exception {
        // As RouteUtils opens the Tmall supermarket channel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_MeuaActivity.class)
                .putExtra("isMarket", true)
                .putExtra("title_name", "天猫超市")
                .putExtra("Market_code", "tmcs");
        Main_MeuaActivity activity = Robolectric.buildActivity(Main_MeuaActivity.class, intent).setup().get();
        assertEquals("天猫超市", ((TextView) activity.findViewById(R.id.tx_search)).getText().toString());

        // the channel's Taobao and Tmall goods (ctype 1 and 2)
        long expected = server.backend.store.table("tb_goods").stream()
                .filter(row -> String.valueOf(row.get("_special")).contains("tmcs")
                        && Double.parseDouble(String.valueOf(row.get("ctype"))) <= 2).count();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // header and footer around the goods of the channel's first page (16 a page)
        int shown = (int) Math.min(expected, 16);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == shown + 2);
    }
}
