/*
 * Drives the mini-shop goods list in the three modes its launch intent selects: a category (cid
 * plus title), the hot zone (title only) and search (no extras). Tests that count cards open the
 * list through openSlowly, so the repeated page-1 request and the page-2 request a short list
 * makes are all answered before counting, which shows each goods appears once. Expected first
 * titles are computed from the backend's own tables, so the tests follow the seed data instead of
 * fixed strings.
 */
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
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The mini shop's category list (as a category chip opens it) and its keyword search. */
@RunWith(RobolectricTestRunner.class)
public class TXD_MeuaList_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Logs in, then runs the whole lifecycle at once; replies come later, so callers wait or
     * settle themselves.
     */
    private TXD_MeuaList_Activity open(Intent intent) {
        TxdSteps.loggedIn(server);
        return Robolectric.buildActivity(TXD_MeuaList_Activity.class, intent).setup().get();
    }

    /** Opens the list as a slow network meets it (TxdSteps.loadSlowly), once every reply is handled. */
    private TXD_MeuaList_Activity openSlowly(Intent intent) throws Exception {
        TxdSteps.loggedIn(server);
        // Stops after create, so the list exists but nothing is laid out yet; loadSlowly then lays
        // out and handles replies before start and resume run.
        ActivityController<TXD_MeuaList_Activity> controller = Robolectric.buildActivity(TXD_MeuaList_Activity.class, intent).create();
        TxdSteps.loadSlowly(controller.get().getWindow().getDecorView(), controller.get().findViewById(R.id.recycleview));
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Goods cards, without the header and footer of the list. */
    private static int cards(RecyclerView list) {
        // A list without an adapter counts as zero cards; otherwise the first and last items are
        // header and footer, so an adapter of 5 items holds 3 cards.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /** The title of the first card, once the list shows it. */
    private static String firstTitle(RecyclerView list) throws Exception {
        // Position 1 is the first card because position 0 is the header; its view holder exists
        // only after layout, hence the wait.
        BackendRule.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tx_title)).getText().toString().trim();
    }

    @Test
    public void aCategoryListsEachOfItsGoodsOnceAndACardOpensTheDetail() throws Exception {
        TXD_MeuaList_Activity screen = openSlowly(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class)
                .putExtra("cid", "301").putExtra("title", "上衣"));
        assertEquals("上衣", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Category 301 holds three goods; a higher count would mean a page was appended twice.
        assertEquals(3, cards(list));
        BackendRule.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Tap.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_root));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TXD_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6101", ((Txd_Goods_Detail.DataBean) detail.getSerializableExtra("goodsBean")).getGoods_id());
    }

    @Test
    public void theHotZoneListsEachGoodOnceBestSellersFirstWithoutSortTabs() throws Exception {
        TXD_MeuaList_Activity screen = openSlowly(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class)
                .putExtra("title", "热销专区"));
        // The hot zone hides the sort header that the category mode shows.
        assertEquals(View.GONE, screen.findViewById(R.id.head).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals(8, cards(list));
        String best = "";
        double most = -1;
        // Finds the title with the highest salenum across all goods; the strict greater-than keeps
        // the first row on a tie, e.g. sales 40, 90, 90 picks the first 90.
        for (Map<String, Object> row : server.backend.store.table("txd_goods")) {
            double sales = Double.parseDouble(String.valueOf(row.get("salenum")));
            if (sales > most) {
                most = sales;
                best = String.valueOf(row.get("title"));
            }
        }
        assertEquals(best, firstTitle(list));
    }

    /** The price tab sorts a category from its dearest goods down. */
    @Test
    public void thePriceTabSortsACategoryDearestFirst() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class)
                .putExtra("cid", "301").putExtra("title", "上衣"));
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Lets the first, unsorted page arrive before the tab is tapped, so the sorted reply
        // replaces it instead of racing it.
        BackendRule.settle();
        Tap.tap(screen.findViewById(R.id.rel_price));
        String dearest = "";
        double most = -1;
        // The same maximum search as above, but over price and only within cid 301, the category
        // opened here.
        for (Map<String, Object> row : server.backend.store.where("txd_goods", "cid", "301")) {
            double price = Double.parseDouble(String.valueOf(row.get("price")));
            if (price > most) {
                most = price;
                dearest = String.valueOf(row.get("title"));
            }
        }
        // Copied into an effectively final local because the lambda can't capture dearest, which
        // the loop reassigns.
        String want = dearest;
        // Polled because sorting sends a new request; firstTitle also waits for the first card's
        // holder.
        BackendRule.waitFor(() -> want.equals(firstTitle(list)));
    }

    @Test
    public void aSearchWithoutKeywordAsksForOneAndLoadsNothing() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class));
        Tap.tap(screen.findViewById(R.id.img_search));
        // An empty keyword is refused on the client with a toast and no request, so the card count
        // stays at zero.
        assertEquals(screen.getString(R.string.emty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards(screen.findViewById(R.id.recycleview)));
    }

    @Test
    public void aKeywordSearchShowsOnlyMatchingGoods() throws Exception {
        TXD_MeuaList_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), TXD_MeuaList_Activity.class));
        RecyclerView list = screen.findViewById(R.id.recycleview);
        ((EditText) screen.findViewById(R.id.edit_search)).setText("耳机");
        Tap.tap(screen.findViewById(R.id.img_search));
        // Waits on the count because the search reply is asynchronous.
        BackendRule.waitFor(() -> cards(list) == 1);
        // A new search that matches nothing clears the earlier results.
        ((EditText) screen.findViewById(R.id.edit_search)).setText("没有这个商品");
        Tap.tap(screen.findViewById(R.id.img_search));
        // The no_data toast marks the empty reply; the earlier single card must be gone
        // afterwards, not kept.
        BackendRule.waitFor(() -> screen.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cards(list));
    }
}
