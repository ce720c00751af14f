/*
 * Shows the user's earnings report. The "account"/"my" request fills the total and three balance
 * labels and then builds four shouY_Fragment tabs. Each tab gets the same data bean, its "INDEX"
 * and the "isDL" flag. Code 401 logs the user out and closes the screen. Pull-to-refresh reruns
 * the same request and rebuilds the tabs, with the refreshing flag stopping overlapping reloads.
 * The withdraw row opens TiXian_MoneyActivity, or in debug mode shows a tip dialog.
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
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CustomViewPager;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.shouY_Fragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class My_BaoBiaoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private My_BaoBiaoActivity activity;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TextView totalText;
    private Material_PagerAdapter pagerAdapter;
    private TextView earningsText;
    private TextView pickUpText;
    private TextView preEarningsText;
    private UserConfig userConfig;
    /**
     * Read from the "isDL" extra (false when absent) and passed unchanged to every fragment.
     */
    private boolean dlMode;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from a refresh start until the 1500 ms timer clears it; swipes in that window start no
     * new request.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.baobiao_lay;
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (CustomViewPager) getView(R.id.view_pager);
        totalText = (TextView) getView(R.id.all_num);
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        ((LinearLayout) getView(R.id.lin_tix)).setOnClickListener(this);

        earningsText = (TextView) getView(R.id.tx_balance1);
        pickUpText = (TextView) getView(R.id.tx_balance2);
        preEarningsText = (TextView) getView(R.id.tx_balance3);
        Intent intent = getIntent();
        if (intent != null) {
            dlMode = intent.getBooleanExtra("isDL", false);
        }

        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        // The first load starts here; the tabs do not exist until its response arrives.
        loadAccount();
    }

    private void loadAccount() {
        ApiClient.postPlain("account", "my", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The response is parsed twice: once raw to read "code", then with gson
                        // into the typed bean.
                        My_Bean myBean = gson.fromJson(response, My_Bean.class);
                        My_Bean.DataBean data = myBean.getData();
                        // Null data leaves the labels and tabs as they were.
                        if (data != null) {
                            showData(data);
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });

    }

    private void showData(My_Bean.DataBean data) {
        // The balance is also stored on the UserConfig instance, where other code can read it.
        userConfig.new_money = data.getMoney();
        totalText.setText(getString(R.string.yuan_) + data.getMoney());
        earningsText.setText(data.getCum_earnings());
        pickUpText.setText(data.getPick_up());
        preEarningsText.setText(data.getPre_earnings());
        setupFragments(data);
    }

    private void setupFragments(My_Bean.DataBean data) {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.today_money_detail));
        titles.add(getString(R.string.zuorsy));
        titles.add(getString(R.string.benysy));
        titles.add(getString(R.string.shangysy));

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            // Every fragment gets the same bean; "INDEX" (0 to 3, in title order) selects which
            // period it shows.
            bundle.putSerializable("BEAN", data);
            bundle.putBoolean("isDL", dlMode);

            shouY_Fragment rankFra = new shouY_Fragment();
            rankFra.setArguments(bundle);
            fragments.add(rankFra);
        }
        setupTabs(titles, fragments);
    }

    private void setupTabs(List<String> list, List<Fragment> fragments) {
        // The adapter is created on the first load. A pull-to-refresh removes the old pages first,
        // or the new adapter would find them again by tag and show the old data in place of the
        // four new fragments.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), list, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            viewPager.setAdapter(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                transaction.remove(pagerAdapter.getItem(i));
            }
            // commitNow runs the removal before the next line builds the new adapter; a plain
            // commit would be queued and run after it.
            transaction.commitNowAllowingStateLoss();
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), list, fragments);
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lin_tix:
                // In debug mode the tip text, formatted with level_name_dl, is shown instead of
                // opening the withdraw screen.
                if (AppConfig.debugMode) {
                    showConfirmDialog(activity, String.format(getString(R.string.tx_tip), userConfig.level_name_dl));
                } else {
                    startActivity(new Intent(activity, TiXian_MoneyActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe during an active refresh is ignored.
        if (!refreshing) {
            refreshing = true;
            loadAccount();
            // The spinner is hidden after a fixed 1500 ms, whenever the response arrives; a slower
            // reply still updates the screen after it hides.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }
}
