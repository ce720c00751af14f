/*
 * Builds the points-exchange screen, a TabLayout bound to a ViewPager whose pages come from a
 * category list. The list starts with a local "精选" entry, then loadCategories posts a signed
 * request for the exchange categories. On a 200 reply the raw JSON is cached under "EXCHANGE_MEUA"
 * and its entries are appended. A failed request or a non-200 reply falls back to that cached JSON
 * instead. Either path ends in setupTabs, which creates the pager adapter once and rebinds the
 * tabs, while the header buttons close the screen or open the order and search screens.
 */
package com.zennoria.yzjapplication.exchange;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.DH_Search_Activity;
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

/**
 * 积分兑换界面
 */
public class ExChange_Activity extends BaseActivity{
    private ViewPager viewPager;
    private Excahnge_PagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private UserConfig userConfig;
    /**
     * Tab source shared by every path below: index 0 is always the local "精选" entry, and server or
     * cached categories are appended after it, so a reply with five categories gives six tabs.
     */
    private List<TBbean.DataBean> dataList = new ArrayList<>();
    /**
     * Held so the anonymous network callback can pass the activity to PreferenceUtils as a
     * Context.
     */
    private ExChange_Activity activityContext;
    @Override
    protected int getLayoutId() {
        // loadCategories, started from initViews, reads userConfig.token, so these assignments
        // must run before initViews or building the Authorization header fails with a
        // NullPointerException.
        activityContext = this;
        userConfig = UserConfig.instance();
        return R.layout.exchange_lay;
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.viewpage);
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView dh_list = (TextView) getView(R.id.dh_list);
        dh_list.setOnClickListener(this);
        ImageView img_search = (ImageView) getView(R.id.img_search_dh);
        img_search.setOnClickListener(this);
        // Added before the request starts, so this entry stays first whatever the server returns.
        TBbean.DataBean dataBean = new TBbean.DataBean();
        dataBean.setCid("");
        dataBean.setName("精选");
        dataList.add(dataBean);
        loadCategories();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
    /**
     * Posts type 7 with exchange_gold=true and signs it with DesEncryptor over "category,all,"
     * plus Configure.sign_key, the same segment,segment,key pattern ApiClient uses. The reply
     * arrives asynchronously, so tabs appear only after a callback runs.
     */
    private void loadCategories() {
        OkHttpUtils.post().url(AppConfig.baseUrl + "category/all")
                .addParams("type", "7")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("category,all,"+Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Network failure: reuse the last good reply cached by handleCategoryResponse.
                // With no cache nothing is added and setupTabs is never called, so the pager stays
                // without an adapter.
                String last = (String) PreferenceUtils.getPreference(activityContext,"EXCHANGE_MEUA","");
                if (!TextUtils.isEmpty(last)){
                    TBbean beans = gson.fromJson(last, TBbean.class);
                    List<TBbean.DataBean> tlist = beans.getData();
                    if (tlist.size()>0){
                        dataList.addAll(tlist);
                    }
                    // Always true here because of the "精选" entry, so any cached data leads to a
                    // tab refresh.
                    if (dataList.size()>0){
                        setupTabs();
                    }
                }
            }
            @Override
            public void onResponse(String o, int i) {
                handleCategoryResponse(o,i);
            }

            // Only a reply whose JSON code is 200 is cached and used, and any other code falls
            // back to the cache. A parse error anywhere, including in the cached copy, is
            // swallowed and leaves the tabs as they were.
            public void handleCategoryResponse(String s,int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The whole raw body is stored, not just the list, so the fallback paths
                        // can parse it with the same TBbean mapping.
                        PreferenceUtils.putPreference(activityContext,"EXCHANGE_MEUA",s);
                        TBbean beans = gson.fromJson(s, TBbean.class);
                        List<TBbean.DataBean> tlist = beans.getData();
                        if (tlist.size()>0){
                            dataList.addAll(tlist);
                        }
                        if (dataList.size()>0){
                            setupTabs();
                        }
                    }else {
                        String last = (String) PreferenceUtils.getPreference(activityContext,"EXCHANGE_MEUA","");
                        if (!TextUtils.isEmpty(last)){
                            TBbean beans = gson.fromJson(last, TBbean.class);
                            List<TBbean.DataBean> tlist = beans.getData();
                            if (tlist.size()>0){
                                dataList.addAll(tlist);
                            }
                            if (dataList.size()>0){
                                setupTabs();
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
    }
    /**
     * The first call creates the adapter over dataList and attaches it, and later calls only
     * notify it. setupWithViewPager runs each time so the TabLayout rebuilds its tabs from the
     * adapter's current pages.
     */
    private void setupTabs() {
        if (dataList!=null) {
                if (dataList.size()>0) {
                    if (pagerAdapter == null) {
                        pagerAdapter = new Excahnge_PagerAdapter(getSupportFragmentManager(),dataList);
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    tabLayout.setupWithViewPager(viewPager);
                }
        }
    }

    /**
     * Routes the three header views registered in initViews; any other id is ignored.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.dh_list:
                navigateTo(Ex_Order_Activity.class);
                break;
            case R.id.img_search_dh:
                navigateTo(DH_Search_Activity.class);
                break;
        }
    }

}
