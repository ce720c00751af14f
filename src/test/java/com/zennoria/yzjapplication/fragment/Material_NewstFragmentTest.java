package com.zennoria.yzjapplication.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The marketing materials: a page of single-goods materials, then the promotion cards tab. */
@RunWith(RobolectricTestRunner.class)
public class Material_NewstFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theTabsListTheirMaterialsPageByPage() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig config = UserConfig.instance();
        config.uid = "1001";
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Material_NewstFragment materials = new Material_NewstFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, materials).commitNow();
        // A pager host shows it as its current page: the first load starts there.
        materials.setUserVisibleHint(true);
        ListView list = materials.getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        materials.getView().findViewById(R.id.tx_top3).performClick();
        BackendRule.waitFor(() -> rows(list) == 3 && list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof com.zennoria.yzjapplication.bean.MaterialBean_3.DataBeanX.DataBean);
    }
}
