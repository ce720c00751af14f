/*
 * Shows a tabbed category browser for one of two catalogs, chosen by the "the_code" extra, where
 * "jd" picks one catalog and any other value picks the other. initViews reads the extras, seeds a
 * fixed first tab and starts loadCategories. loadCategories posts for the category list and
 * appends the returned categories after that first tab. On success the raw response is saved in
 * preferences; on failure or a non-200 code the last saved response is used instead. All paths end
 * in showTabs, which builds the pager once and then preselects a tab by category id or name.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Get_JDPDD_PagerAdapter;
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

public class Commody_JDPDD_ListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Shared by both request callbacks and by the pager adapter. The adapter keeps this same list,
     * so later appends only need notifyDataSetChanged.
     */
    private List<TBbean.DataBean> tabs = new ArrayList<>();
    private Get_JDPDD_PagerAdapter pagerAdapter;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * code selects the catalog, the request type and the cache key. indexCode is matched against
     * tab cids and categoryName against tab names to choose the starting tab.
     */
    private String code, indexCode, categoryName;
    private Commody_JDPDD_ListActivity activity;

    @Override
    protected void initViews() {
        activity = this;
        userConfig = UserConfig.instance();
        gson = new Gson();
        ImageView backBtn = (ImageView) getView(R.id.back_btn);
        backBtn.setOnClickListener(this);
        RelativeLayout searchBtn = (RelativeLayout) getView(R.id.rel_search);
        searchBtn.setOnClickListener(this);

        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.jdpdd_viewpage);

        code = getIntent().getStringExtra("the_code");
        indexCode = getIntent().getStringExtra("index_code");
        categoryName = getIntent().getStringExtra("cname");

        // With no "the_code" extra nothing is requested and the pager stays without an adapter.
        if (!TextUtils.isEmpty(code)) {
            addFeaturedTab();
            loadCategories();
        }
    }

    /**
     * Builds the fixed first tab with id and cid "-1". It is added only while the list is empty,
     * so it always stays at index 0 and never appears twice.
     */
    private void addFeaturedTab() {
        TBbean.DataBean dataBeanS = new TBbean.DataBean();
        dataBeanS.setName("精选");
        dataBeanS.setId("-1");
        dataBeanS.setCid("-1");
        if (tabs.size() > 0) {
            return;
        }
        tabs.add(dataBeanS);
    }

    private void loadCategories() {
        // Only the exact value "jd" sends type "3". Every other code, including "pdd", sends "4".
        String type = "4";
        if (code.equals("jd")) {
            type = "3";
        }
        // pdd 4; jd 3
        OkHttpUtils.post().url(AppConfig.baseUrl + "category/all")
                .addParams("type", type)
                .addParams("sign", DesEncryptor.encrypt("category,all," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // fall back to the cached category list
                String meuaData;
                // The cache key follows the same split as the request type: "JD_MEUA" for "jd" and
                // "PDD_MEUA" for everything else.
                if (code.equals("jd")) {
                    meuaData = (String) PreferenceUtils.getPreference(activity, "JD_MEUA", "");
                } else {
                    meuaData = (String) PreferenceUtils.getPreference(activity, "PDD_MEUA", "");
                }
                if (!TextUtils.isEmpty(meuaData)) {
                    TBbean meuaDataFromCache = gson.fromJson(meuaData, TBbean.class);
                    List<TBbean.DataBean> cacheData = meuaDataFromCache.getData();
                    if (cacheData.size() > 0) {
                        tabs.addAll(cacheData);
                    }
                    if (tabs.size() > 0) {
                        showTabs();
                    }
                } else {
                    // With no cached list the pager is still built, showing only the fixed first
                    // tab, and a toast reports the network error.
                    showTabs();
                    showToast("网络异常，请检查重试...");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            // Any JSON or Gson exception thrown here is caught below, so the tabs stay as they
            // were and nothing new is shown.
            public void parseResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 200) {
                        if (code.equals("jd")) {
                            // The whole raw response is stored before parsing, so a later failed
                            // request can rebuild the same tabs from it through onError or the
                            // non-200 branch.
                            PreferenceUtils.putPreference(activity, "JD_MEUA", response);
                        } else {
                            PreferenceUtils.putPreference(activity, "PDD_MEUA", response);
                        }
                        TBbean dataBean = gson.fromJson(response, TBbean.class);
                        List<TBbean.DataBean> tdata = dataBean.getData();
                        if (tdata.size() > 0) {
                            tabs.addAll(tdata);
                        }
                        if (tabs.size() > 0) {
                            showTabs();
                        }
                    } else {
                        // A non-200 code falls back to the cache the same way onError does. When
                        // the cache is empty, however, no tabs are shown and no toast appears.
                        String meuaData = "";
                        if (code.equals("jd")) {
                            meuaData = (String) PreferenceUtils.getPreference(activity, "JD_MEUA", "");
                        } else {
                            meuaData = (String) PreferenceUtils.getPreference(activity, "PDD_MEUA", "");
                        }
                        if (!TextUtils.isEmpty(meuaData)) {
                            TBbean meuaDataFromCache = gson.fromJson(meuaData, TBbean.class);
                            List<TBbean.DataBean> cacheData = meuaDataFromCache.getData();
                            if (cacheData.size() > 0) {
                                tabs.addAll(cacheData);
                            }
                            if (tabs.size() > 0) {
                                showTabs();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The adapter is created only on the first call. Later calls reuse it with
     * notifyDataSetChanged, and setupWithViewPager then rebuilds the tab strip from the adapter
     * each time.
     */
    private void showTabs() {
        if (tabs != null && tabs.size() > 0) {
            if (pagerAdapter == null) {
                pagerAdapter = new Get_JDPDD_PagerAdapter(getSupportFragmentManager(), tabs, code);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(0);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            tabLayout.setupWithViewPager(viewPager);
            // The first tab whose cid equals indexCode is selected. For example, with tabs
            // [first(cid "-1"), A(cid "12")] and indexCode "12", position 1 is selected.
            if (!TextUtils.isEmpty(indexCode)) {
                for (TBbean.DataBean item : tabs) {
                    String currentCode = item.getCid();
                    if (!TextUtils.isEmpty(currentCode) && currentCode.equals(indexCode)) {
                        int position = tabs.indexOf(item);
                        selectTab(position);
                        break;
                    }
                }
            }

            // The name match runs after the cid match. When both extras match different tabs, the
            // tab with the matching name ends up selected.
            if (!TextUtils.isEmpty(categoryName)) {
                for (TBbean.DataBean item : tabs) {
                    String currentCode = item.getName();
                    if (!TextUtils.isEmpty(currentCode) && currentCode.equals(categoryName)) {
                        int position = tabs.indexOf(item);
                        selectTab(position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * getTabAt returns null for an out-of-range position, and that case is ignored.
     */
    public void selectTab(int position) {
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null)
                tab.select();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rel_search:
                // The null-safe comparison sends a missing code to the "pdd" search.
                if ("jd".equals(code)) {
                    startActivity(new Intent(activity, JDPDD_SearchActivity.class).putExtra("the_code", "jd"));
                } else {
                    startActivity(new Intent(activity, JDPDD_SearchActivity.class).putExtra("the_code", "pdd"));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpdd_list_lay;
    }
}
