/*
 * Shows a paged order list that grows as the user scrolls. initRootView sets up an empty adapter
 * and requests page 1. Each onLoadMore call increments page and requests the next page, and the
 * rows returned are appended to the adapter. When a later page fails or comes back empty, page is
 * stepped back so the next scroll asks for the same page again. listView.resetLoading runs after
 * every response so another load-more can fire.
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

public class All_OrderList_Fragment extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private LoadListView listView;
    private OrderListAdapter adapter;
    private UserConfig userConfig;
    /**
     * page is 1-based and is sent with pageSize (as pagesize) on every request.
     */
    private int page = 1;
    private int pageSize = 14;
    private TextView emptyView;
    private Gson gson;

    @Override
    protected void initRootView(View view) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        listView = (LoadListView) view.findViewById(R.id.load_view);
        listView.setInterface(this);
        adapter = new OrderListAdapter(getActivity());
        listView.setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.tx_none);
        loadOrders();
    }

    /**
     * 获取订单列表
     */
    private void loadOrders() {
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/order")
                .addParams("sign", DesEncryptor.encrypt("account,order," + Configure.sign_key))
                .addParams("type", "3")
                .addParams("page", page + "")
                .addParams("pagesize", pageSize + "")
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment from onLoadMore so the failed page is requested again next
                // time; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    OrderListBean bean = gson.fromJson(response, OrderListBean.class);
                    if (bean.getCode() == 200) {
                        // A non-empty page is appended to the rows already shown and hides the
                        // empty view.
                        List<OrderListBean.DataBeanX.DataBean> list = bean.getData().getData();
                        if (list != null && list.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.addOrders(list);
                            adapter.notifyDataSetChanged();
                        } else if (page > 1) {
                            page--;
                        } else {
                            // An empty first page shows the empty view.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    // A parse failure also shows the empty view, even when earlier pages are
                    // already listed.
                    emptyView.setVisibility(View.VISIBLE);
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, and the error and empty-page branches above
        // undo it.
        page++;
        loadOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_list_frag;
    }
}
