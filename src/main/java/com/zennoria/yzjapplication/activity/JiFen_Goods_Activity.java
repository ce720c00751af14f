/*
 * Builds the points mall screen as tabs. A local entry with cid "-1" always comes first, and
 * loadCategories appends the categories that discover/tradercate returns for the phone and order
 * passed in the intent. setupPager hands the whole list, plus phone and order, to
 * JiFen_PagerAdapter and links the tabs to the pager. Without a phone number no request is made
 * and no pager is set up. The exchange list button opens Ex_Order_Activity.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.JiFen_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.JF_Cate_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城主页面
 */
public class JiFen_Goods_Activity extends BaseActivity {
    private JiFen_Goods_Activity activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UserConfig userConfig;
    private JiFen_PagerAdapter pagerAdapter;
    /**
     * Both come from intent extras and stay null when the intent lacks them.
     */
    private String phone, order;
    private List<JF_Cate_Bean.DataBean> categories = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.jf_goods_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("sj_phone");
            order = intent.getStringExtra("sj_order");
        }

        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.viewpage);

        ImageView backImg = (ImageView) getView(R.id.img_back);
        backImg.setOnClickListener(this);

        TextView myExchange = (TextView) getView(R.id.dh_list);
        myExchange.setOnClickListener(this);

        // Added before any request so the first tab exists even when the server returns no
        // categories.
        JF_Cate_Bean.DataBean bean = new JF_Cate_Bean.DataBean();
        bean.setCid("-1");
        bean.setName("精选");
        categories.add(bean);

        if (!TextUtils.isEmpty(phone)) {
            loadCategories();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    // 获取后台的积分商品分类列表
    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // A missing order is sent as an empty string so the key is always present.
        if (!TextUtils.isEmpty(order)) params.put("order", order);
        else params.put("order", "");

        ApiClient.postWithParams("discover", "tradercate", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        JF_Cate_Bean bean = gson.fromJson(result, JF_Cate_Bean.class);
                        List<JF_Cate_Bean.DataBean> datas = bean.getData();
                        if (datas != null && datas.size() > 0) {
                            categories.addAll(datas);
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    }

                    // Always true because of the fixed first entry. Any parseable response,
                    // including 401 and other codes, therefore sets up the pager with at least
                    // that one tab.
                    if (categories.size() > 0) {
                        setupPager();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    // 将获取的分类数据交给Adapter处理
    private void setupPager() {
        if (categories != null && categories.size() > 0) {
            // The adapter is made once and a repeat call only refreshes it. The tabs are relinked
            // after either path.
            if (pagerAdapter == null) {
                pagerAdapter = new JiFen_PagerAdapter(getSupportFragmentManager(), categories, phone, order);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {

            case R.id.img_back:
                finish();
                break;

            case R.id.dh_list:
                navigateTo(Ex_Order_Activity.class);
                break;

            default:
                break;

        }
    }

}
