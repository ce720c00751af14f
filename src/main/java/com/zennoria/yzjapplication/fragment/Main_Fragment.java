/*
 * Builds the home screen's tab bar and pager: a fixed "精选" tab with cid "-1" comes first, followed
 * by the categories fetched from category/all. A successful response is cached under MAIN_MEUA and
 * used again when the request fails or returns a non-200 code. If there is no cache, the pager is
 * built with only the fixed tab. cids mirrors the tab order so a "page_sel" broadcast can turn a
 * category code into a tab index. As AppBarColorCallback, the fragment also receives colour pairs
 * that recolour the app bar and are forwarded to StatusBarColorDispatcher.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.adapter.GetRecordsPagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.AppBarColorCallback;
import com.zennoria.yzjapplication.callback.StatusBarColorDispatcher;
import com.zennoria.yzjapplication.callback.AppBarColorDispatcher;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Main_Fragment extends BaseLazyFragment implements View.OnClickListener, AppBarColorCallback {


    private AppBarLayout appBar;
    private ViewPager viewPager;
    private GetRecordsPagerAdapter recordsAdapter;
    private TabLayout tabLayout;
    private RelativeLayout searchLayout;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * tabBeans is the full tab list, including the fixed first tab. dataBeans holds only the
     * server categories, which are what the search screen receives.
     */
    private List<TBbean.DataBean> tabBeans = new ArrayList<>();
    private List<TBbean.DataBean> dataBeans = new ArrayList<>();
    private int toColor = 0;
    /**
     * Category ids in the same order as tabBeans, so an id's index is its tab position.
     */
    private List<String> cids = new ArrayList<>();
    private MyBrocast myBrocast;

    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        viewPager = (ViewPager) rootView.findViewById(R.id.all_found_page);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_lay);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rel_search);
        searchLayout.setOnClickListener(this);
        this.appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        ImageView img_sign = (ImageView) rootView.findViewById(R.id.img_sign);
        ImageView img_service = (ImageView) rootView.findViewById(R.id.img_service);
        img_sign.setOnClickListener(this);
        img_service.setOnClickListener(this);
        // Registers this fragment as the receiver of the (fromColor, toColor) pairs handled in accept.
        AppBarColorDispatcher.setCallback(this);
        //添加精选为第一个tab
        addJingXuanTab();
        //加载分类
        loadCategories();
        //注册广播
        registerBroadcast();
    }



    /**
     * 创建广播接收器
     */
    public class MyBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)){
                if (action.equals("page_sel")){
                    String code = intent.getStringExtra("index_code");
                    // A code missing from cids gives index -1, for which getTabAt returns null, so
                    // no tab is selected.
                    if (!TextUtils.isEmpty(code)&& cids.size()>0){
                        int pageIndex = cids.indexOf(code);
                        selectTab(pageIndex);
                    }
                }
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("page_sel");//页面选择
        myBrocast = new MyBrocast();
        // The receiver instance is kept in a field so it can be unregistered in onDestroy.
        getActivity().registerReceiver(myBrocast, intentFilter);
    }

    /**
     * tab选中方法
     */
    public void selectTab(int code) {
        // Does nothing before the view is built or when the index has no tab.
        if (tabLayout!=null){
            TabLayout.Tab tab = tabLayout.getTabAt(code);
            if (tab!=null) tab.select();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when the receiver exists and the fragment still has an activity to
        // unregister from.
        if (myBrocast != null && getActivity() != null) {
            getActivity().unregisterReceiver(myBrocast);
        }
        myBrocast = null;
        super.onDestroy();
    }

    /**
     * Builds the fixed first tab; the early return keeps it from being added twice if tabs are
     * already present.
     */
    private void addJingXuanTab() {
        TBbean.DataBean dataBean  = new TBbean.DataBean();
        dataBean.setName("精选");
        dataBean.setId("-1");
        dataBean.setCid("-1");
        if (tabBeans.size() > 0)return;
        tabBeans.add(dataBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.img_sign:
                // Sign-in and customer-service screens need a token; with none, the login screen
                // opens instead.
                if (TextUtils.isEmpty(userConfig.token))startActivity(new Intent(getActivity(), LoginActivity.class));
                else startActivity(new Intent(getActivity(), Sign_Day_Activity.class));
                break;
            case R.id.img_service:
                if (TextUtils.isEmpty(userConfig.token))startActivity(new Intent(getActivity(), LoginActivity.class));
                else startActivity(new Intent(getActivity(), KeFu_Activity.class));
                break;
            case R.id.rel_search:
                try {
                    // dataBeans is passed through the Serializable cast, and any exception from
                    // building or starting the intent is swallowed.
                    getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("dataBeanList", (Serializable) dataBeans));
                } catch (Exception e) {

                }
                break;

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.main_frag_lay;
    }

    /**
     * 获取分类
     */
    private void loadCategories() {
        // The sign parameter is the DES encryption of "category,all," plus the configured key. The
        // request also carries the user's token as a Bearer Authorization header.
        OkHttpUtils.post().url(AppConfig.baseUrl+"category/all")
                .addParams("type", "1" )
                .addParams("num", "2")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("category,all," + Configure.sign_key))
                .addHeader("Authorization", "Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the cached category JSON is used if present; otherwise only
                // the fixed tab is shown, along with a toast.
                String main_meua = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_MEUA", "");
                if (!TextUtils.isEmpty(main_meua)){
                    TBbean tBbean = gson.fromJson(main_meua, TBbean.class);
                    if (tBbean!=null){
                        onCategoriesLoaded(tBbean);
                    }
                }else {
                    setupPager();//无缓存
                    showToast("网络异常，请检查重试...");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The raw response is cached before parsing so it can be used as the
                        // fallback later.
                        PreferenceUtils.putPreference(getActivity(),"MAIN_MEUA",response);
                        TBbean tBbean = gson.fromJson(response,TBbean.class);
                        if (tBbean!=null) onCategoriesLoaded(tBbean);
                    }else {
                        //缓存
                        String preference = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_MEUA", "");
                        if (!TextUtils.isEmpty(preference)){
                            TBbean tBbean = gson.fromJson(preference, TBbean.class);
                            if (tBbean!=null)onCategoriesLoaded(tBbean);
                        }else {
                            setupPager();//无缓存
                        }
                    }
                } catch (Exception e) {
                    // Any parse or setup error falls back to a pager built from the tabs already
                    // held.
                    setupPager();
                }
            }
        });
    }

    public void onCategoriesLoaded(TBbean tBbean) {
        dataBeans = tBbean.getData();
        // A null data list would throw here, and the network callback catches that exception and
        // sets up the pager with the fixed tab.
        if (dataBeans.size() > 0)tabBeans.addAll(dataBeans);
        // Tab ids are added to cids only after the pager is set up, keeping them in the same order
        // as tabBeans.
        if (tabBeans.size() > 0) {
            setupPager();
            for (TBbean.DataBean dataBean:tabBeans) {
                cids.add(dataBean.getCid());
            }
        }
    }

    //首页的pager设置
    private void setupPager() {
        if (tabBeans != null && tabBeans.size() > 0) {
            // The adapter is created once; later calls only notify it of changed tab data.
            if (recordsAdapter == null) {
                recordsAdapter = new GetRecordsPagerAdapter(getChildFragmentManager(), tabBeans);
                viewPager.setAdapter(recordsAdapter);
                // ViewPager treats limits below 1 as 1, so one page on each side is still kept.
                viewPager.setOffscreenPageLimit(0);
            }else {
                recordsAdapter.notifyDataSetChanged();
            }
            // Rebuilds the tab bar from the pager adapter's pages so the tabs follow the current
            // tab list.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void accept(int fromColor, int toColor) {
        // toColor is kept in the field of that name. A toColor of 0 resets the bar to solid
        // red_new and forwards that colour as both values.
        this.toColor = toColor;
        if (toColor!=0){
            animateBackgroundColor(appBar,fromColor, toColor);
            StatusBarColorDispatcher.dispatch(fromColor, toColor);
        }else {
            appBar.setBackgroundColor(getResources().getColor(R.color.red_new));
            StatusBarColorDispatcher.dispatch(getResources().getColor(R.color.red_new), getResources().getColor(R.color.red_new));
        }
    }

    /**
     * Selects the fixed "精选" tab at index 0 once the tabs exist.
     */
    public void selectFirstTab() {
        if (tabLayout!=null){
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab!=null) tab.select();
        }
    }
}
