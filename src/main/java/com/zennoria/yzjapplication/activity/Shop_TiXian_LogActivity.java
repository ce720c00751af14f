/*
 * Shows the store's withdrawal history as a paged list that grows as the user scrolls. initViews
 * makes this activity the LoadListView's load-more listener and requests page 1. Each onLoadMore
 * raises page and requests the next one from traderstore/withdrawalrecord. Every response ends by
 * resetting the list's loading state and closing the loading dialog, whether it succeeded, failed
 * or threw while parsing.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopWithdrawalLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_TXLog_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Shop_TiXian_LogActivity extends BaseActivity implements LoadListView.OnLoadMoreListener {
    private Shop_TiXian_LogActivity activity;
    private UserConfig userConfig;
    private LoadListView listView;
    private ShopWithdrawalLogAdapter adapter;
    /**
     * Next page to request, counting from 1. Only onLoadMore changes it, and a value of 1 is what
     * tells the response handler to replace the list rather than append to it.
     */
    private int page = 1;
    /**
     * Sent as pagesize with every request, so each page asks for 16 rows.
     */
    private int pageSize = 16;

    @Override
    protected int getLayoutId() {
        // Set here because initViews passes it to the adapter, so it must be assigned before that
        // call.
        activity = this;
        return R.layout.shop_tx_log;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new ShopWithdrawalLogAdapter(activity);
        listView.setAdapter(adapter);

        loadWithdrawals();
    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.back_btn) {
            this.finish();
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so page always holds the page being loaded. For example, the
        // second scroll to the bottom asks for page 3.
        page ++;
        loadWithdrawals();

    }

    private void loadWithdrawals() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderstore", "withdrawalrecord", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {

                        Shop_TXLog_Bean shop_txLog_bean = gson.fromJson(response, Shop_TXLog_Bean.class);
                        Shop_TXLog_Bean.DataBeanX dataBeanXES = shop_txLog_bean.getData();
                        if (dataBeanXES != null) {
                            List<Shop_TXLog_Bean.DataBeanX.DataBean> log_list = dataBeanXES.getData();
                            // An empty or missing list leaves the adapter untouched, so the rows
                            // already shown stay as they are.
                            if (log_list != null && log_list.size() > 0) {
                                if (adapter != null) {
                                    // Page 1 replaces whatever the adapter held, and later pages
                                    // append. For example, page 2's rows follow page 1's.
                                    if (page == 1) {
                                        adapter.setData(log_list);
                                    } else {
                                        adapter.addData(log_list);
                                    }
                                }
                            }
                        }
                    } else {
                        showToast(jo.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so it also runs when parsing throws, because the catch
                // only logs.
                listView.resetLoading();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listView.resetLoading();
                dismissLoadingDialog();
            }
        });
    }
}
