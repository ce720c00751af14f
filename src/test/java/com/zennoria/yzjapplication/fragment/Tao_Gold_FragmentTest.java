/*
 * Hosts the gift money page, waits for its ten list rows, taps the sales sort, then keeps opening
 * list row 1 until the started detail screen carries goods id 7005, which the test takes as proof
 * the sort changed the order.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.TaoLJ_Detail_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tao_Gold_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void giftMoneyPageListsAndOpensTheGiftDetail() throws Exception {
        Tao_Gold_Fragment page = GoodsListsTestSupport.host(new Tao_Gold_Fragment());
        RecyclerView goods = page.getView().findViewById(R.id.recycleview);
        // Ten is the adapter count, with any non-goods rows included.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 10);
        Tap.tap(page.getView().findViewById(R.id.sales));
        // The tap is retried inside the poll because the sorted reply can land later; the class
        // assertion inside the loop fails at once if a wrong screen opens.
        BackendRule.waitFor(() -> {
            GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
            Intent detail = shadowOf(page.getActivity()).getNextStartedActivity();
            assertEquals(TaoLJ_Detail_Activity.class.getName(), detail.getComponent().getClassName());
            return "7005".equals(detail.getStringExtra("GoodsId"));
        });
    }
}
