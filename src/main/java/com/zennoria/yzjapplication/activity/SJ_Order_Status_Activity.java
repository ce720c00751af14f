/*
 * Shows the trader's orders as a paged list and lets the trader change an order's status.
 * loadOrders posts the current page to the trader "ordering" endpoint. Pull-to-refresh resets the
 * list to page 1, and load-more raises the page number so each later page is appended. Tapping an
 * order's status stores its id and opens a picker with the moves allowed from its current status.
 * The chosen label becomes a status code, which updateOrderStatus posts to "orderingset" before
 * reloading from page 1.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderStatusAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.SJ_Order_StatusBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Order_Status_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OrderStatusAdapter.OnStatusClickListener, LoadListView.OnLoadMoreListener {

    private SJ_Order_Status_Activity activity;
    private LoadListView listView;
    private OrderStatusAdapter adapter;
    /**
     * One-based page index read by loadOrders: page 1 replaces the adapter's rows and any higher
     * page appends to them.
     */
    private int page = 1;
    private int pageSize = 20;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stops a second pull from starting another load while the spinner is up; it is cleared on a
     * fixed timer, not when the request finishes.
     */
    private boolean refreshing;
    /**
     * Id of the order whose status was last tapped; updateOrderStatus sends it as "id" and leaves
     * it out when empty.
     */
    private String orderId;
    /**
     * Status code chosen in the picker, one of "1", "2" or "3", sent as "status"; it keeps its
     * last value between picks.
     */
    private String orderStatus;


    @Override
    protected int getLayoutId() {
        // Keeps a reference to this instance for the anonymous listeners and callbacks, which use
        // it as their Context.
        activity = this;
        return R.layout.sj_order_status;
    }

    @Override
    protected void initViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen density, passed to the adapter for sizing its rows.
        float value = metrics.density;
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new OrderStatusAdapter(activity, value);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // First load at page 1.
        loadOrders();
    }

    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("trader", "ordering", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Reset on every response, whatever its code, so the list can ask for more again.
                listView.resetLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        SJ_Order_StatusBean customerBean = gson.fromJson(response,
                                SJ_Order_StatusBean.class);
                        List<SJ_Order_StatusBean.DataBean> adDataBeans = customerBean.getData();
                        // A missing or empty data list leaves the current rows as they are,
                        // including after a refresh to page 1.
                        if (adDataBeans != null && adDataBeans.size() > 0) {
                            // Page 1 replaces the rows; later pages are added after the ones
                            // already shown.
                            if (page == 1) {
                                adapter.setData(adDataBeans);
                            } else {
                                adapter.addData(adDataBeans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int errorCode) {
                listView.resetLoading();
                // Undoes the increment from onLoadMore so the same page is asked for again. For
                // example, page 3 fails, page goes back to 2, and the next load-more requests 3
                // again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignores pulls that arrive while a refresh is still marked as running.
        if (!refreshing) {
            refreshing = true;
            // Without a network the spinner is dropped at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // Back to page 1 so loadOrders replaces the list instead of appending.
            page = 1;
            //刷新数据
            loadOrders();
            //停止刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1500 ms after the pull, whether or not the request has returned.
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onStatusClick(SJ_Order_StatusBean.DataBean bean) {
        // Remembered here because the picker callback sends it later in updateOrderStatus.
        orderId = bean.getId();
        List<String> items = new ArrayList<>();
        String order_status = bean.getOrder_status();
        if (!TextUtils.isEmpty(order_status)) {
            // Status "0" offers 下单 and 取消订单, status "1" offers 取消订单 and 完成订单; any other or empty
            // status leaves the list empty and the picker opens with no entries.
            switch (order_status) {
                case "0":
                    items.add("下单");
                    items.add("取消订单");
                    break;
                case "1":
                    items.add("取消订单");
                    items.add("完成订单");
                    break;
            }
        }
        //设置弹出框
        showStatusPicker(items);
    }

    private void showStatusPicker(List<String> items) {
        // Final copy so the anonymous select listener can read the labels.
        final List<String> units = new ArrayList<>();
        units.addAll(items);
        OptionsPickerView mContentPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards against a selection index outside the list, as with an empty picker.
                if (options1 < 0 || options1 >= units.size()) {
                    return;
                }
                String status = units.get(options1);
                if (!TextUtils.isEmpty(status)) {
                    // Maps the label back to a status code: 下单 gives "1", 取消订单 gives "2", 完成订单
                    // gives "3". For example, an order in status "1" picking 完成订单 sends "3".
                    if (status.equals("下单")) {
                        orderStatus = "1";
                    } else {
                        if (status.equals("取消订单")) {
                            orderStatus = "2";
                        } else {
                            if (status.equals("完成订单")) {
                                orderStatus = "3";
                            }
                        }
                    }
                    updateOrderStatus();
                }
            }
        }).setTitleText(getString(R.string.order_meua)).a(Color.WHITE).e(Color.BLACK).f(Color.BLACK).d(20).b(16)
                .c(16).a(false).build();
        // The picker shows one column made of the labels built in onStatusClick.
        mContentPickerView.setPicker(units);
        mContentPickerView.show();
    }

    private void updateOrderStatus() {
        HashMap<String, String> params = new HashMap<>();
        // Empty values are left out of the request rather than sent as blanks.
        if (!TextUtils.isEmpty(orderId)) {
            params.put("id", orderId);
        }
        if (!TextUtils.isEmpty(orderStatus)) {
            params.put("status", orderStatus);
        }
        // Dismissed in onFailure, or after a response has been parsed.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithParams("trader", "orderingset", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // On success the server's "data" text is toasted and the list reloads from
                        // page 1 to show the new status.
                        showToast(jsonObject.getString("data"));
                        page = 1;
                        loadOrders();
                    } else {
                        // Any other code shows the server's "msg" text and leaves the list
                        // unchanged.
                        showToast(jsonObject.getString("msg"));
                    }
                    dismissLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int errorCode) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; a failed request steps it back, an empty
        // page leaves it raised.
        page++;
        loadOrders();
    }
}
