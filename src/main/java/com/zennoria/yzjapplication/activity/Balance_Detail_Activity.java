/*
 * Shows the user's recharge orders in a list that loads more pages as it is scrolled. initViews
 * sets up the list and requests page 1; onLoadMore advances currentPage and requests again, and
 * the response either replaces the adapter data (page 1) or appends to it. On a network error the
 * page counter is stepped back so the same page is requested next time, and the list's loading
 * state is reset in every outcome.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.RechargeLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Recharge_Log;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Balance_Detail_Activity extends BaseActivity implements LoadListView.OnLoadMoreListener{
    private Balance_Detail_Activity activity;
    private UserConfig userConfig;

    private LoadListView loadListView;
    private RechargeLogAdapter rechargeAdapter;
    /**
     * 1-based number of the last page requested.
     */
    private int currentPage = 1;
    /**
     * Rows per page sent with each request.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.balance_detail;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        loadListView = (LoadListView) getView(R.id.load_listview);
        loadListView.setInterface(this);
        rechargeAdapter = new RechargeLogAdapter(activity);
        loadListView.setAdapter(rechargeAdapter);
        loadPayOrders();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    //充值记录
    private void loadPayOrders() {
        showLoadingDialog(activity, getString(R.string.loading));
        // Posts page and pageSize with a sign made by DesEncryptor from the route and
        // Configure.sign_key, and the stored token as a bearer header.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "call/apayorder")
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize",String.valueOf(pageSize))
                .addParams("sign", DesEncryptor.encrypt("call,apayorder," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String o, int id) {
                parseResponse(o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(String.valueOf(e.getMessage()));
                // Undoes the increment from onLoadMore so a retry asks for the same page; page 1
                // is never decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
                loadListView.resetLoading();
                dismissLoadingDialog();
            }

            //解析返回内容
            public void parseResponse(String response, int id) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    if (code == 200) {
                        Recharge_Log recharge_log = gson.fromJson(response, Recharge_Log.class);
                        List<Recharge_Log.DataBean> data = recharge_log.getData();
                        // An empty or missing page leaves the current rows as they are.
                        if (data != null && data.size() > 0) {
                            if (currentPage == 1) {
                                rechargeAdapter.setData(data);
                            }else {
                                rechargeAdapter.addData(data);
                            }
                            rechargeAdapter.notifyDataSetChanged();
                        }
                    }else {
                        showToast(jsonObj.getString("msg"));
                    }
                }catch (Exception e){

                }

                // Runs even after a parse failure, since the catch swallows it, so the list can
                // request more again.
                loadListView.resetLoading();
                dismissLoadingDialog();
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
    public void onLoadMore() {
        currentPage++;
        loadPayOrders();
    }
}
