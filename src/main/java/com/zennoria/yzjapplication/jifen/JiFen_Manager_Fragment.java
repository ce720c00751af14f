/*
 * Builds one tab per goods category inside a nested ViewPager, starting with a fixed tab whose cid
 * is empty. loadCategories posts to category/all with type "7". On a 200 response it appends the
 * returned categories to tabList and calls setupPager, which wraps tabList in a
 * JiFen_Manager_PagerAdapter on the child fragment manager.
 */
package com.zennoria.yzjapplication.jifen;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiClient.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class JiFen_Manager_Fragment extends BaseLazyFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private JiFen_Manager_PagerAdapter pagerAdapter;
    /**
     * Shared with the pager adapter by reference. Index 0 is the fixed tab added in initRootView,
     * and fetched categories follow it.
     */
    private List<TBbean.DataBean> tabList = new ArrayList<>();
    private Gson gson;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.frag_manager_lay;
    }

    @Override
    protected void initRootView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) view.findViewById(R.id.viewpage);
        TBbean.DataBean dataBean = new TBbean.DataBean();
        // An empty cid makes JiFen_M_Meua_Frag omit "cate", so this tab's page requests goods
        // without a category filter.
        dataBean.setCid("");
        dataBean.setName("全部商品");
        tabList.add(dataBean);

        loadCategories();
    }

    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "7");
        ApiClient.postWithParams("category", "all", params, new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        TBbean tBbean = gson.fromJson(body, TBbean.class);
                        List<TBbean.DataBean> dataBeans = tBbean.getData();
                        // A null data list throws here and is swallowed by the catch below, so no
                        // pager is set up for that response.
                        if (dataBeans.size() > 0) {
                            tabList.addAll(dataBeans);
                        }
                        // tabList already holds the fixed tab, so this check passes whenever the
                        // code gets this far.
                        if (tabList.size() > 0) {
                            setupPager();
                        }

                    }

                } catch (Exception e) {
                }
            }

            // Nothing is done on failure, so the pager keeps no adapter and no tabs appear.
            @Override
            public void onFailure(Call call, Exception e, int statusCode) {

            }

        });


    }

    private void setupPager() {

        if (tabList != null && tabList.size() > 0) {
            if (pagerAdapter == null) {
                // The child fragment manager is used because the pages live inside this fragment
                // rather than directly in the activity.
                pagerAdapter = new JiFen_Manager_PagerAdapter(getChildFragmentManager(), tabList);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            tabLayout.setupWithViewPager(viewPager);
        }

    }


}
