/*
 * Shows the gold exchange history as a paged list that loads more rows on demand. initViews sets
 * up the list and adapter and asks for page 1. Each onLoadMore raises page and asks for the next
 * one. A reply for page 1 replaces the adapter's rows, and later pages are appended. A failed
 * request moves page back so the same page is asked for again. Both callbacks call resetLoading,
 * which lets LoadListView ask for the next page.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoldBalanceAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.GoldBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 金币兑换明细 Activity
 */
public class Gold_ListActivity extends BaseActivity implements LoadListView.OnLoadMoreListener {
    private GoldBalanceAdapter adapter;
    private Gold_ListActivity activity;
    private UserConfig userConfig;
    private LoadListView loadListView;
    /**
     * One-based number of the page last requested; read and changed by onLoadMore, loadGoldLog and
     * both response callbacks.
     */
    private int page = 1;
    /**
     * Fixed number of rows asked for per request; sent as the pageSize parameter.
     */
    private int pageSize = 16;

    @Override
    protected int getLayoutId() {
        activity = Gold_ListActivity.this;
        return R.layout.tx_list_lay;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        // Must be set before loadGoldLog below, which reads the token for the Authorization
        // header.
        userConfig = UserConfig.instance();
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        loadListView = getView(R.id.load_listview);
        // Registers this activity so LoadListView calls onLoadMore when it wants more rows.
        loadListView.setInterface(this);
        adapter = new GoldBalanceAdapter(activity);
        loadListView.setAdapter(adapter);
        // First request, sent while page is still 1, so its rows replace the adapter contents.
        loadGoldLog();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so from page 1 the call asks for page 2; onError lowers it
        // again if the request fails.
        page++;
        loadGoldLog();
    }

    /**
     * 加载金币兑换记录
     */
    private void loadGoldLog() {
        String url = AppConfig.baseUrl + "signin/alog";
        OkHttpUtils.post().url(url)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("signin,alog," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The floor of 1 stops a failed first load from driving page to 0.
                        if (page > 1) {
                            page--;
                        }
                        loadListView.resetLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                // The code is read through JSONObject first; only a 200 reply is
                                // mapped in full through the inherited gson into GoldBean.
                                GoldBean bean = gson.fromJson(response, GoldBean.class);
                                GoldBean.DataBeanX dataBeanX = bean.getData();
                                if (dataBeanX != null) {
                                    List<GoldBean.DataBeanX.DataBean> list = dataBeanX.getData();
                                    // A missing or empty list leaves the adapter rows unchanged,
                                    // and page keeps the value onLoadMore gave it.
                                    if (list != null && list.size() > 0) {
                                        if (adapter != null) {
                                            // Page 1 replaces the rows so the first load starts
                                            // clean; any later page adds to the existing rows.
                                            if (page == 1) {
                                                adapter.setItems(list);
                                            } else {
                                                adapter.addItems(list);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any code other than 200 only shows the server msg; the list
                                // stays as it was.
                                showToast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a non-200 code or a parse exception, so the
                        // list's loading state is always cleared.
                        loadListView.resetLoading();
                    }
                });
    }
}
