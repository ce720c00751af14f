/*
 * Robolectric test of the merchant supplies shop, opened the way the merchant menu opens it, with
 * merchant 1004 logged in through UserConfig. The test waits for six goods, sorts by price, waits
 * until the first row shows 88.00, then taps it. It checks that the detail screen is started with
 * that good's id.
 */
package com.zennoria.yzjapplication.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The merchant supplies shop, as the merchant menu opens it: list, sort, and a goods' detail. */
@RunWith(RobolectricTestRunner.class)
public class Material_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theSuppliesListSortsByPriceAndOpensADetail() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1004");
        UserConfig config = UserConfig.instance();
        config.uid = "1004";
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        Material_Activity screen = Robolectric.buildActivity(Material_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Material_Activity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The adapter count includes a header and a footer, so 2 is subtracted to leave the 6
        // goods.
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() - 2 == 6);
        Tap.tap(screen.findViewById(R.id.rel_price));
        // The sort reloads the list, so the test polls until the first good's row exists and shows
        // 88.00.
        BackendRule.waitFor(() -> {
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
            return first != null && "88.00".equals(((android.widget.TextView) first.itemView.findViewById(R.id.tx_money)).getText().toString());
        });
        Tap.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_root));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Material_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The good listed first after the price sort has goods_id "7206", passed to the detail
        // screen as a string extra.
        assertEquals("7206", detail.getStringExtra("goods_id"));
    }
}
