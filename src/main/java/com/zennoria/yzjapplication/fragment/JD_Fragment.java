/*
 * Hosts the category tabs for one platform code taken from the "key_code" argument. A fixed first
 * category "精选" with id and cid "-1" always comes first, and the categories fetched from
 * "category/all" are appended after it. Each child page receives the same platform code. A
 * successful response is cached raw under "JD_MEUA" or "PDD_MEUA", chosen by platform. A network
 * error or a non-200 code falls back to that cache. The search bar opens JDPDD_SearchActivity with
 * the platform code.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.JDPDD_SearchActivity;
import com.zennoria.yzjapplication.adapter.Get_JDPDD_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class JD_Fragment extends BaseLazyFragment implements View.OnClickListener {

    private Get_JDPDD_PagerAdapter pagerAdapter;
    private UserConfig userConfig;
    private Gson gson;
    private String platformCode;//平台码
    private List<TBbean.DataBean> categories = new ArrayList<>();//分类
    private ViewPager viewPager;
    private Context context;
    private TabLayout tabLayout;


    @Override
    protected int getLayoutId() {
        context = getActivity();
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.jd_fragment;
    }

    @Override
    protected void initRootView(View view) {
        //设置状态栏高度
        View view_top = view.findViewById(R.id.view_top);
        // The spacer is sized to the status bar height so that the content begins below the bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(getActivity()));
        view_top.setLayoutParams(layoutParams);

        Bundle bundle = getArguments();
        if (bundle != null) {
            platformCode = bundle.getString("key_code");
        }
        ((RelativeLayout) view.findViewById(R.id.rel_search)).setOnClickListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) view.findViewById(R.id.jdpdd_viewpage);
        // Without a platform code no categories are loaded and the pager keeps no adapter.
        if (!TextUtils.isEmpty(platformCode)) {
            addDefaultCategory();
            loadCategories();
        }
    }

    /**
     * The check comes after the bean is built, so a second call adds nothing and the default entry
     * stays at index 0.
     */
    private void addDefaultCategory() {
        TBbean.DataBean mInTheEvening = new TBbean.DataBean();
        mInTheEvening.setName("精选");
        mInTheEvening.setId("-1");
        mInTheEvening.setCid("-1");
        if (categories.size() > 0) {
            return;
        }
        categories.add(mInTheEvening);
    }

    private void loadCategories() {
        // "jd" asks for category type "3", anything else "4". The sign is the DesEncryptor output
        // of "category,all," joined with the sign key.
        String type = platformCode.equals("jd") ? "3" : "4";
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "category/all")
                .addParams("type", type)
                .addParams("sign", DesEncryptor.encrypt("category,all," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the cached list for this platform is used. With no
                        // cache, the pager is still built from the default category alone and a
                        // toast is shown.
                        String local_meuca;
                        if (platformCode.equals("jd")) {
                            local_meuca = (String) PreferenceUtils.getPreference(context, "JD_MEUA", "");
                        } else {
                            local_meuca = (String) PreferenceUtils.getPreference(context, "PDD_MEUA", "");
                        }
                        if (!TextUtils.isEmpty(local_meuca)) {
                            List<TBbean.DataBean> dataBeans = gson.fromJson(local_meuca, TBbean.class).getData();
                            if (dataBeans.size() > 0) {
                                categories.addAll(dataBeans);
                            }
                            if (categories.size() > 0) {
                                setupViewPager();
                            }
                        } else {
                            setupViewPager();
                            showToast("网络异常，请检查重试...");
                        }

                    }

                    // Only code 200 updates the cache. Any other code reuses the cache silently,
                    // without a toast and without a pager when no cache exists.
                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                if (platformCode.equals("jd")) {
                                    PreferenceUtils.putPreference(context, "JD_MEUA", response);
                                } else {
                                    PreferenceUtils.putPreference(context, "PDD_MEUA", response);
                                }
                                List<TBbean.DataBean> dataBeans = gson.fromJson(response, TBbean.class).getData();
                                if (dataBeans.size() > 0) {
                                    categories.addAll(dataBeans);
                                }
                                // The default entry is already present, so this holds even when
                                // the server returns no categories.
                                if (categories.size() > 0) {
                                    setupViewPager();
                                }
                            } else {
                                String local_meuca;
                                if (platformCode.equals("jd")) {
                                    local_meuca = (String) PreferenceUtils.getPreference(context, "JD_MEUA", "");
                                } else {
                                    local_meuca = (String) PreferenceUtils.getPreference(context, "PDD_MEUA", "");
                                }
                                if (!TextUtils.isEmpty(local_meuca)) {
                                    List<TBbean.DataBean> dataBeans = gson.fromJson(local_meuca, TBbean.class).getData();
                                    if (dataBeans.size() > 0) {
                                        categories.addAll(dataBeans);
                                    }
                                    if (categories.size() > 0) {
                                        setupViewPager();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private void setupViewPager() {
        // An empty list would leave the pager and tabs with nothing to show, so setup is skipped.
        if (categories == null || categories.size() <= 0) return;
        // The first call creates and attaches the adapter; later calls only refresh it over the
        // same categories list.
        if (pagerAdapter == null) {
            pagerAdapter = new Get_JDPDD_PagerAdapter(getChildFragmentManager(), categories, platformCode);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Rebuilds the tabs from the adapter's pages after each setup or refresh.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rel_search) {
            // Any code other than "jd" is passed to search as "pdd".
            if (platformCode.equals("jd")) {
                startActivity(new Intent(context, JDPDD_SearchActivity.class).putExtra("the_code", "jd"));
            } else {
                startActivity(new Intent(context, JDPDD_SearchActivity.class).putExtra("the_code", "pdd"));
            }
        }
    }

}
