/*
 * Shows the shop's account totals and a four-tab income pager, and reloads both on start and on
 * each pull-to-refresh. loadTraderAccount posts the trader account request and writes up to four
 * figures from the response's data object into text views. It then passes that same data object to
 * initTabs, which builds four fragments. setupPager installs those fragments on the pager and
 * rebuilds it on later loads. The back button closes the page, and the withdrawal row opens the
 * withdrawal screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.custom.CustomViewPager;
import com.zennoria.yzjapplication.fragment.shop_SY_Fragment;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_BaoBiaoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Shop_BaoBiaoActivity activity;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private TextView allNumView;
    private List<String> titles;
    private TextView balance1View, balance2View, balance3View;
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefreshing = false; // 避免重复触发刷新

    @Override
    protected int getLayoutId() {
        // activity is set here so the network callbacks and the Intent in viewClick have this
        // activity as their context.
        activity = Shop_BaoBiaoActivity.this;
        titles = new ArrayList<>();
        return R.layout.shop_bb_lay;
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (CustomViewPager) getView(R.id.view_pager);
        allNumView = (TextView) getView(R.id.all_num);
        ImageView img_back = (ImageView) getView(R.id.back_btn);
        // Both click targets are dispatched by view id in viewClick.
        img_back.setOnClickListener(this);
        LinearLayout lin_tixian = (LinearLayout) getView(R.id.lin_tix);
        lin_tixian.setOnClickListener(this);
        balance1View = (TextView) getView(R.id.tx_balance1);
        balance2View = (TextView) getView(R.id.tx_balance2);
        balance3View = (TextView) getView(R.id.tx_balance3);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // This is the first load; onRefresh calls the same method again.
        loadTraderAccount();
    }

    private void loadTraderAccount() {
        // The dialog is dismissed at the end of onSuccess and in onFailure.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "account",  new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Any other code leaves the figures and tabs as they were, and the dialog is
                    // still dismissed below.
                    if (code == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // Each key is checked with has, so a missing key keeps that view's
                        // previous text; for example a store_money of 12.50 shows as the yuan_
                        // prefix followed by 12.50.
                        if (jsonObject.has("store_money")) {
                            String store_money = jsonObject.getString("store_money");
                            allNumView.setText(getString(R.string.yuan_) + store_money);
                        }
                        if (jsonObject.has("store_total")) {
                            String store_total = jsonObject.getString("store_total");
                            balance1View.setText(store_total);
                        }
                        if (jsonObject.has("store_money_withdrawal")) {
                            String store_money_withdrawal = jsonObject.getString("store_money_withdrawal");
                            balance2View.setText(store_money_withdrawal);
                        }
                        if (jsonObject.has("store_unuse")) {
                            String store_unuse = jsonObject.getString("store_unuse");
                            balance3View.setText(store_unuse);
                        }
                        // Only the data object is passed on, not the whole response.
                        initTabs(jsonObject);
                    }
                } catch (JSONException e) {
                    // A parse error skips the remaining fields and initTabs, but the dismiss after
                    // the catch still runs.
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    private void initTabs(JSONObject object) {
        // This local list shadows the field; its four titles line up with the fragment indexes 0
        // to 3 built below.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.today_money_detail));
        titles.add(getString(R.string.zuorsy));
        titles.add(getString(R.string.benysy));
        titles.add(getString(R.string.shangysy));
        List<Fragment> fragments = new ArrayList<>();
        // The count of 4 must match the four titles. Each fragment gets its own Bundle with its
        // tab index and the same data serialized as a string.
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            bundle.putString("BEAN", object.toString());
            shop_SY_Fragment f = new shop_SY_Fragment();
            f.setArguments(bundle);
            fragments.add(f);
        }
        setupPager(titles, fragments);
    }

    /**
     * The adapter is created on the first load. On refresh the old pages are removed first, or the
     * new adapter would find them again by tag and show the old data in place of the new ones.
     */
    private void setupPager(List<String> titles, List<Fragment> fragments) {
        if (null == pagerAdapter) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            viewPager.setAdapter(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                transaction.remove(pagerAdapter.getItem(i));
            }
            // The removal commits synchronously, so it is finished before the new adapter is set
            // on the pager. AllowingStateLoss lets it run even when the response arrives after the
            // activity's state has been saved.
            transaction.commitNowAllowingStateLoss();
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Called after each rebuild so the tabs are recreated from the current adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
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
            case R.id.lin_tix:
                startActivity(new Intent(activity, Shop_TiXian_MoneyActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A second pull while the first is still pending is ignored.
        if (isRefreshing) return;
        isRefreshing = true;
        loadTraderAccount();
        // The spinner is cleared after a fixed 1.5 s whether or not the request has returned; the
        // loading dialog covers the actual wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }, 1500);
    }
}
