/*
 * Loads a paged order list from "account/order" through OkHttpUtils, signing each request and
 * sending the user's token as a bearer header. initData binds the LoadListView and the empty-state
 * text, then loadOrders fetches page 1, and onLoadMore advances page and loads again. Each
 * non-empty page is appended through the adapter. The empty text is shown when a response has a
 * code other than 200, fails to parse or has no rows.
 */
package com.zennoria.yzjapplication.fragment;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.OrderListBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 订单列表
 */
public class Part_OrderList_Fragment extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private UserConfig userConfig;
    private LoadListView loadListView;
    private OrderListAdapter adapter;
    private TextView emptyView;
    private int page = 1;
    /**
     * Fourteen rows per request, sent as "pagesize".
     */
    private int pageSize =14;
    private Gson gson;
    @Override
    protected void initData(View contentView) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        loadListView = contentView.findViewById(R.id.load_view);
        loadListView.setInterface(this);
        adapter = new OrderListAdapter(getActivity());
        loadListView.setAdapter(adapter);
        emptyView = contentView.findViewById(R.id.tx_none);
        loadOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_list_frag;
    }

    private void loadOrders() {
        // The sign parameter is the DES-encrypted string "account,order," followed by the shared
        // sign key; type, exchange_gold and the platform value are the same on every call.
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/order")
                .addParams("sign", DesEncryptor.encrypt("account,order," + Configure.sign_key))
                .addParams("type", "1")
                .addParams("page", page + "")
                .addParams("pagesize", pageSize + "")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadListView.resetLoading();
                        // Steps back the page advanced by onLoadMore, so a retry asks for the same
                        // page; page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any exception here, including a null data object when reading
                            // getData().getData(), is caught below and shows the empty text.
                            OrderListBean orderListBean = gson.fromJson(response, OrderListBean.class);
                            if (orderListBean.getCode() == 200) {
                                List<OrderListBean.DataBeanX.DataBean> datas = orderListBean.getData().getData();
                                if (datas != null && datas.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    // Rows are always appended, never replaced; this fragment has
                                    // no refresh path, so page 1 loads only once, from initData.
                                    adapter.addOrders(datas);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // This also runs for an empty page after the first, so the
                                    // empty text appears while earlier rows remain listed.
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Released after every response, parsed or not, so the next scroll can
                        // start another load.
                        loadListView.resetLoading();
                    }
                });
    }

    // 实现滑动到底部时自动获取更多的数据
    @Override
    public void onLoadMore() {
        // Page goes up before the request; a failed load steps it back, so the next scroll asks
        // for that page again.
        page++;
        loadOrders();
    }
}
