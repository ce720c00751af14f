/*
 * Follows a search result into its detail. As user 1001, the search for "T恤" fills the grid.
 * Clicking the first item starts the detail with a goodsBean extra, and the test builds the detail
 * from that intent. The title must match the bean, and the coupon button must start WebActivity
 * with a url built from the goods id.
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
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperSearch_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aSearchResultShowsItsDetailAndTheCouponOpensInTheWebScreenWithoutTheTaobaoApp() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SuperSearch_MeuaActivity.class).putExtra("meua_id", "T恤");
        SuperSearch_MeuaActivity results = Robolectric.buildActivity(SuperSearch_MeuaActivity.class, search).setup().get();
        GridView goods = results.findViewById(R.id.commody_grid);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() > 0);
        // The adapter makes a real item view, so the click handler gets a view rather than null.
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        Intent intent = shadowOf(results).getNextStartedActivity();
        SuperSearch_Bean.DataBean bean = (SuperSearch_Bean.DataBean) intent.getSerializableExtra("goodsBean");

        SuperSearch_GoodsDetailActivity detail = Robolectric.buildActivity(SuperSearch_GoodsDetailActivity.class, intent).setup().get();
        assertEquals(bean.getD_title(), ((TextView) detail.findViewById(R.id.tx_goods_name)).getText().toString());
        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        // The start is asynchronous; peek waits without removing the intent, so the next line can
        // still take it.
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url ends with gid set to the bean's goods id.
        assertEquals("https://uland.example/coupon?gid=" + bean.getGoodsid(), web.getStringExtra("url"));
    }
}
