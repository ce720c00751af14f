/*
 * Robolectric test of the merchant's points manager: its third tab lists the catalogue by
 * category, and a good opens the screen that adds it as a points good. The test logs merchant 1004
 * into UserConfig, opens tab 2, and finds JiFen_Manager_Fragment. That fragment's child pages each
 * hold one category, keyed by their "TBCate" argument. Each page's list is compared with the
 * store's exchange_goods rows. The test then checks the intents for picking a good and for the
 * dh_list entry.
 */
package com.zennoria.yzjapplication.jifen;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_JF_Activity;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The merchant's points manager (Marketing_Activity's row): its third tab, the catalogue to pick points goods from. */
@RunWith(RobolectricTestRunner.class)
public class JiFen_ManagerActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static Fragment page(Fragment parent, String cid) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // A page counts only once its view exists. Until then the method returns null and the
            // callers keep waiting.
            if (f.getArguments() != null && cid.equals(f.getArguments().getString("TBCate")) && f.getView() != null) return f;
        }
        return null;
    }

    /** The catalogue's goods, without its header. */
    private static int goods(Fragment page) {
        // -1 stands for a page not yet found, so an empty table (0 goods) cannot end a wait too
        // soon. Subtracting 1 leaves out the header row.
        return page == null ? -1 : ((RecyclerView) page.getView().findViewById(R.id.recycleview)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void theCatalogueByCategoryOpensAGoodToAdd() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1004");
        UserConfig.instance().uid = "1004";
        UserConfig.instance().token = server.backend.store.login(user);
        UserConfig.instance().isLogin = true;
        JiFen_ManagerActivity screen = Robolectric.setupActivity(JiFen_ManagerActivity.class);
        // Index 2 is the third tab, the catalogue.
        com.zennoria.yzjapplication.activity.SJ_GoodsSteps.openTab(screen.findViewById(R.id.tabs_lay), screen.findViewById(R.id.viewpage), 2);
        JiFen_Manager_Fragment catalogue = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JiFen_Manager_Fragment) catalogue = (JiFen_Manager_Fragment) f;
        }
        TabLayout tabs = catalogue.getView().findViewById(R.id.tabs_lay);
        // The category tabs come from the backend, so the test waits until all 4 exist.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("全部商品", tabs.getTabAt(0).getText().toString());
        assertEquals("家电", tabs.getTabAt(1).getText().toString());
        Fragment parent = catalogue;
        // The empty cid is the all-goods page, so it must hold every exchange_goods row. The "1"
        // page holds only rows with cat_id 1.
        BackendRule.waitFor(() -> goods(page(parent, "")) == server.backend.store.table("exchange_goods").size());
        BackendRule.waitFor(() -> goods(page(parent, "1")) == server.backend.store.where("exchange_goods", "cat_id", "1").size());

        RecyclerView list = page(catalogue, "").getView().findViewById(R.id.recycleview);
        // Position 1 is the first good after the header.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) first.findViewById(R.id.tx_title)).getText().toString();
        Tap.tap(first.findViewById(R.id.lin_root));
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(JIFen_Sel_GoodsActivity.class.getName(), sent.getComponent().getClassName());
        // The title shown on the row must match the short title of the bean that is sent.
        assertEquals(title, ((Exchange_Goods_Bean.DataBeanX.DataBean) sent.getSerializableExtra("goodsBean")).getShort_title());

        // dh_list opens SJ_JF_Activity.
        Tap.tap(screen.findViewById(R.id.dh_list));
        assertEquals(SJ_JF_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
