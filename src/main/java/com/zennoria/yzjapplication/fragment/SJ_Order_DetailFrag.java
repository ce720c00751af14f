/*
 * Lists orders for an agent or trader view, sixteen per page. It posts straight to the
 * "agent/order" endpoint through OkHttpUtils rather than the shared ApiClient. The tab index from
 * the arguments is mapped to a type code, isDL chooses the user-type parameter, and each request
 * carries a signed value and the user's bearer token. Load-more raises page, an error lowers it,
 * and a reply with items replaces or appends the adapter's rows.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderListAdapter2;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class SJ_Order_DetailFrag extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private LoadListView listView;
    private OrderListAdapter2 adapter;
    private int typeCode;
    private UserConfig userConfig;
    /**
     * From the "isDL" argument; true sends "apuiser_type" 2, false sends 3.
     */
    private boolean isDl;
    private Gson gson;
    private int page = 1;

    private int pageSize = 16;
    /**
     * Defaults to "3", the same value tab 0 maps to.
     */
    private String type = "3";

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.order_detail;
    }

    @Override
    protected void initRootView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            typeCode = arguments.getInt("type_code");
            isDl = arguments.getBoolean("isDL");
        }
        listView = (LoadListView) view.findViewById(R.id.load_listview);
        adapter = new OrderListAdapter2(getActivity());
        listView.setAdapter(adapter);
        listView.setInterface(this);
        // Tab index to type: 0 gives "3", 1 gives "1", 2 gives "2", 3 gives "0"; any other index
        // keeps the default "3".
        switch (typeCode) {
            case 0:
                type = "3";
                break;
            case 1:
                type = "1";
                break;
            case 2:
                type = "2";
                break;
            case 3:
                type = "0";
                break;
        }
        loadOrders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadOrders() {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "agent/order")
                .addParams("type", type)
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", String.valueOf(pageSize))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("apuiser_type", isDl ? "2" : "3")
                .addParams("sign", DesEncryptor.encrypt("agent,order," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        // On error, the loading dialog is dismissed and page goes back to the
                        // failed page so the next load-more requests it again.
                        dismissLoadingDialog();
                        if (page > 1) {
                            page--;
                        }
                        listView.resetLoading();
                    }

                    @Override
                    public void onResponse(String results, int id) {
                        // Loading is reset before parsing, so a failed parse still lets the next
                        // load-more fire.
                        listView.resetLoading();
                        try {
                            New_OrderBean order_bean = gson.fromJson(results, New_OrderBean.class);
                            New_OrderBean.DataBeanX dataBeanX = order_bean.getData();
                            if (dataBeanX != null) {
                                List<New_OrderBean.DataBeanX.DataBean> bean = dataBeanX.getData();
                                // An empty or missing list leaves the shown rows untouched on
                                // every page, including page 1.
                                if (bean != null && bean.size() > 0) {
                                    if (page == 1) {
                                        adapter.setOrders(bean);
                                    } else {
                                        adapter.addOrders(bean);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }

    @Override
    public void onLoadMore() {
        page++;
        loadOrders();
    }

}
