/*
 * Shows VIP goods in tabs, one per category. A fixed "精选" tab is added first. Categories are then
 * fetched with a signed POST to category/all and appended to the same list. A successful response
 * is cached in preferences under "VIP_MEUA". On a network error or a non-200 code, that cached
 * copy is used instead. setupTabs then builds the pager and binds the tabs to it. If an
 * "index_code" extra matches a category's cid, that tab is selected. The back button closes the
 * screen, and the search area opens the search screen.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class VipShow_Activity extends BaseActivity {
    private VipShow_Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Gson gson;
    /**
     * Tab order is the order of this list: the featured tab first, then categories in server
     * order.
     */
    private List<TBbean.DataBean> tabBeans = new ArrayList<>();
    private VIP_PagerAdapter pagerAdapter;
    private UserConfig userConfig;
    private String indexCode;
    /**
     * Filled in step with tabBeans, so a cid's index here is its tab position.
     */
    private List<String> cateCodes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.vip_show;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        activity = this;
        userConfig = UserConfig.instance();
        gson = new Gson();
        Intent intent = getIntent();
        if (intent != null) {
            // Optional cid of the tab to open first; when absent, the first tab stays selected.
            indexCode = intent.getStringExtra("index_code");
        }
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        ((RelativeLayout) getView(R.id.rel_search)).setOnClickListener(this);

        this.tabLayout = (TabLayout) getView(R.id.tabs_lay);
        this.viewPager = (ViewPager) getView(R.id.jdpdd_viewpage);
        // Must run before loadCategories so the featured tab sits at index 0, ahead of the fetched
        // categories.
        addFeaturedTab();

        loadCategories();

    }

    /**
     * The guard adds the featured tab only when the list is still empty. Its cid "-1" lets an
     * index_code of "-1" select tab 0.
     */
    private void addFeaturedTab() {
        TBbean.DataBean tbBean = new TBbean.DataBean();
        tbBean.setName("精选");
        tbBean.setId("-1");
        tbBean.setCid("-1");
        if (tabBeans.size() > 0) {
            return;
        }
        tabBeans.add(tbBean);

    }

    /**
     * 唯品会tab的分类
     */
    private void loadCategories() {
        // The request is signed by encrypting "category,all," plus the configured key, and
        // authorized with the user's bearer token.
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "category/all")
                .addParams("type", "6")
                .addParams("sign", DesEncryptor.encrypt("category,all," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Falls back to the last cached category response. With no cache, only the
                        // featured tab is shown and a network error toast appears.
                        String jsonVips = (String) PreferenceUtils.getPreference(activity, "VIP_MEUA", "");
                        if (!TextUtils.isEmpty(jsonVips)) {
                            List<TBbean.DataBean> data = gson.fromJson(jsonVips, TBbean.class).getData();
                            if (data.size() > 0) {
                                tabBeans.addAll(data);
                            }
                            if (tabBeans.size() > 0) {
                                setupTabs();
                            }

                        } else {
                            setupTabs();
                            showToast("网络异常，请检查重试...");
                        }
                    }

                    // On code 200 the raw response is cached before parsing, so the next failed
                    // request can reuse it. Other codes fall back to the cache, and with no cache
                    // no tabs are built. Parse errors are caught here.
                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                PreferenceUtils.putPreference(activity, "VIP_MEUA", response);
                                List<TBbean.DataBean> data = gson.fromJson(response, TBbean.class).getData();
                                if (data.size() > 0) {
                                    tabBeans.addAll(data);
                                }
                                if (tabBeans.size() > 0) {
                                    setupTabs();
                                }
                            } else {

                                String s = (String) PreferenceUtils.getPreference(activity, "VIP_MEUA", "");
                                if (!TextUtils.isEmpty(s)) {
                                    List<TBbean.DataBean> data = gson.fromJson(s, TBbean.class).getData();
                                    if (data.size() > 0) {
                                        tabBeans.addAll(data);
                                    }
                                    if (tabBeans.size() > 0) {
                                        setupTabs();
                                    }
                                }

                            }

                        } catch (Exception e) {
                        }

                    }
                });
    }

    /**
     * Builds the pager on the first call and only refreshes it on later calls. Tab selection is
     * done last, because tabs exist only after setupWithViewPager.
     */
    private void setupTabs() {
        if (tabBeans.size() > 0) {
            for (TBbean.DataBean dataBean : tabBeans) {
                cateCodes.add(dataBean.getCid());

            }
        }


        if (tabBeans != null && tabBeans.size() > 0) {

            if (pagerAdapter == null) {
                pagerAdapter = new VIP_PagerAdapter(getSupportFragmentManager(), tabBeans);
                viewPager.setAdapter(pagerAdapter);
                // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
                viewPager.setOffscreenPageLimit(0);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }


            // Creates the tabs from the pager adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);
        }
        if (!TextUtils.isEmpty(indexCode) && cateCodes.size() > 0) {
            // For example, with cateCodes ["-1", "5", "12"] and indexCode "12", tab 2 is selected.
            // An unknown code gives -1, and the default tab stays.
            int tabIndex = cateCodes.indexOf(indexCode);

            if (tabIndex >= 0) {
                selectTab(tabIndex);
            }
        }

    }

    public void selectTab(int position) {
        if (tabLayout != null) {
            // getTabAt returns null for an out-of-range position, so a bad index is ignored.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rel_search:
                // Opens search with "the_code" set to "VIP".
                startActivity(new Intent(activity, VIP_SearchActivity.class).putExtra("the_code", "VIP"));
                break;
        }
    }

    @Override
    protected void initListeners() {

    }
}
