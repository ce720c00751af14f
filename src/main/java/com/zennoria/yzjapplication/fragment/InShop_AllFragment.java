/*
 * Builds a tab bar over a pager of shop categories: a local "精选" entry with cid "-1" is added
 * first, and the categories fetched from the traderstoring/cate endpoint are appended after it.
 * When a code-200 response arrives, setupTabs creates Shop_PagerAdapter from the category list, or
 * only notifies the adapter if one already exists, and then links the tabs to the pager.
 */
package com.zennoria.yzjapplication.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Shop_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.ShopCate;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class InShop_AllFragment extends BaseLazyFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Shop_PagerAdapter pagerAdapter;
    private UserConfig userConfig;
    private Gson gson;
    private List<ShopCate.DataBean> categories = new ArrayList<>();

    @Override
    protected void initRootView(View rootView) {
        gson = new Gson();
        userConfig = UserConfig.instance();
        tabLayout = rootView.findViewById(R.id.tabs_lay);
        viewPager = rootView.findViewById(R.id.viewpage);

        // The fixed entry is added before the request, so it stays first and the list is never
        // empty.
        ShopCate.DataBean dataBean = new ShopCate.DataBean();
        dataBean.setCid("-1");
        dataBean.setName("精选");
        categories.add(dataBean);

        loadCategories();
    }

    private void loadCategories() {

        ApiClient.postWithDefaults("traderstoring", "cate", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {

                        ShopCate shopCate = gson.fromJson(response, ShopCate.class);
                        List<ShopCate.DataBean> dataBeans = shopCate.getData();

                        // A null data list throws here; like any parse error or a failed request,
                        // it is swallowed, leaving the tabs unset.
                        if (dataBeans.size() > 0) {
                            categories.addAll(dataBeans);
                        }

                        // categories always holds at least the fixed entry here, so tabs are set
                        // up after any code-200 response.
                        if (categories.size() > 0) {
                            setupTabs();
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onFailure(Call request, Exception e, int id) {}
        });

    }

    private void setupTabs() {

        if (categories != null && categories.size() > 0) {

            if (pagerAdapter == null) {
                pagerAdapter = new Shop_PagerAdapter(getChildFragmentManager(), categories);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }

            // The tab bar creates one tab for each page of the pager's adapter.
            tabLayout.setupWithViewPager(viewPager);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.inshop;
    }





}
