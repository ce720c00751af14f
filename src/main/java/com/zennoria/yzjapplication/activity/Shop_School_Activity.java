/*
 * Lists college entries fetched with a plain POST to college/list. The response is parsed into
 * Shop_School_Bean and shown through ShopSchoolAdapter together with the screen density. The first
 * load runs from initViews behind a loading dialog, and pull-to-refresh repeats the same request.
 * isRefresh blocks overlapping refreshes, and the refresh spinner is stopped by a fixed timer, not
 * by the response.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopSchoolAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院列表页：请求列表数据并显示，支持下拉刷新。
 */
public class Shop_School_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Shop_School_Activity context;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a refresh cycle is running. It is cleared after the timer fires, or at once when
     * there is no network.
     */
    private boolean isRefresh = false;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        context = this;
        return R.layout.shop_school_lay;
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) this.getView(R.id.listview);
        listView.setFocusable(false);
        ((ImageView) this.getView(R.id.img_back)).setOnClickListener(this);

        showLoadingDialog(context, getString(R.string.loading));  //加载对话框
        loadCollegeList();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Each path through the callback dismisses the loading dialog. An empty or missing list leaves
     * the current adapter in place, so a refresh that returns nothing keeps the old rows on
     * screen.
     */
    private void loadCollegeList() {
        ApiClient.postPlain("college", "list", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        dismissLoadingDialog();
                        Shop_School_Bean bean = gson.fromJson(response, Shop_School_Bean.class);
                        List<Shop_School_Bean.DataBean> dataBeanList = bean.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            final DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Density is read from the default display's metrics and passed to the
                            // adapter's constructor.
                            final float density = dm.density;  //屏幕密度
                            ShopSchoolAdapter adapter = new ShopSchoolAdapter(context, dataBeanList, density);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {  //下拉刷新，1.5秒后结束刷新状态
        // A second pull during the 1500 ms window is ignored. With no network, the spinner stops
        // at once and no request is made. Otherwise the spinner stops after 1500 ms whether or not
        // the response has arrived.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetworkUtils.isNetworkAvailable(context)) {  //检查网络
                swipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            loadCollegeList();
            // onRefresh runs on the UI thread, so this Handler posts the reset back to that
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1500);
        }
    }
}
