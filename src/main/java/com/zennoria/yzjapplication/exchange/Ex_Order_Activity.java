/*
 * Lists the user's exchange orders page by page from usershopping/order and lets the user act on
 * each one through ExOrderAdapter callbacks. The shared pageNum drives paging: pull-to-refresh, a
 * successful cancel and a successful confirm reset it to 1 so that the adapter's items are
 * replaced, while onLoadMore raises it so that results are appended. Each order action posts the
 * order number to its own endpoint under a loading dialog, which closes on both success and
 * failure. Unpaid orders are paid through the Alipay PayTask on a worker thread, and the result
 * comes back to payHandler on the main thread.
 */
package com.zennoria.yzjapplication.exchange;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Order_Bean;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Ex_Order_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener, ExOrderAdapter.OnOrderActionListener {
    private Ex_Order_Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    private ExOrderAdapter adapter;
    /**
     * One-based page index sent as page; 1 means the response replaces the list, and any higher
     * value means it is appended.
     */
    private int pageNum = 1;
    /**
     * Sent as pagesize on every request and never changed.
     */
    private int pageSize = 20;
    /**
     * Guards onRefresh against overlapping pulls until the delayed reset clears it.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.ex_order_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        swipeRefreshLayout = getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = getView(R.id.load_listview);
        // Registers this activity for load-more events; each one raises pageNum and calls
        // loadOrders.
        listView.setInterface(this);
        adapter = new ExOrderAdapter(activity);
        adapter.setOnOrderActionListener(this);
        listView.setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        HashMap<String, String> map = new HashMap<>();
        // Both values are sent as strings; for example, after the first load and two pull-ups the
        // request carries page 3 and pagesize 20.
        map.put("page", String.valueOf(pageNum));
        map.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("usershopping", "order", map,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                Ex_Order_Bean ex_order_bean = gson.fromJson(response, Ex_Order_Bean.class);
                                Ex_Order_Bean.DataBeanX dataBeanX = ex_order_bean.getData();
                                if (dataBeanX != null) {
                                    List<Ex_Order_Bean.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                                    if (dataBeans != null && dataBeans.size() > 0) {
                                        // Page 1 replaces the adapter's items and later pages
                                        // append to them; a response with no orders leaves the
                                        // adapter as it was, whatever the page.
                                        if (pageNum == 1) {
                                            adapter.setData(dataBeans);
                                        } else {
                                            adapter.addData(dataBeans);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // resetLoading is reached after any parse outcome, including a non-200
                        // code or a JSONException, so the list view can start another load.
                        listView.resetLoading();
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        // A failed load steps pageNum back so the same page is requested again.
                        // For example, a failure while loading page 3 sets it to 2, and the next
                        // pull-up requests 3 again. Page 1 is never decremented.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        listView.resetLoading();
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
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // A refresh always restarts from page 1, so loadOrders replaces the list rather than
            // appending to it.
            pageNum = 1;
            loadOrders();

            // The spinner and the flag are cleared after a fixed 1500 ms, independent of when the
            // request answers.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 设置刷新动画结束
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // pageNum is not decremented if the request returns nothing, so the next pull asks for
        // the page after it; a failed request steps it back.
        pageNum++;      // 分页加载数据，每次上拉页数递增
        loadOrders();
    }

    @Override
    public void onStatusClick(int status, Ex_Order_Bean.DataBeanX.DataBean dataBean) {
        // A null bean or an empty order number ends the click here, before either branch can run.
        if (dataBean == null) return;

        String orderSn = dataBean.getOrder_sn();
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }

        // Only statuses 0 and 1 have an action; any other value is ignored.
        if (status == 0) {
            // 待付款逻辑
            String payContent = dataBean.getPay_content();
            // Only a non-empty pay_content string is passed to the payment step; otherwise a fixed
            // message is shown.
            if (!TextUtils.isEmpty(payContent)) {
                payOrder(payContent);
            } else {
                showToast("\u652f\u4ed8\u94fe\u63a5\u9519\u8bef");
            }
        } else if (status == 1) {
            // 已经发货
            queryLogistics(orderSn);
        }
    }

    /**
     * 取消订单
     * @param dataBean 订单数据
     */
    @Override
    public void onCancelClick(Ex_Order_Bean.DataBeanX.DataBean dataBean) {
        if (dataBean != null) {
            String orderSn = dataBean.getOrder_sn();
            if (!TextUtils.isEmpty(orderSn)) {
                cancelOrder(orderSn);
            }
        }
    }

    /**
     * 确认收货
     * @param dataBean 订单数据
     */
    @Override
    public void onConfirmClick(Ex_Order_Bean.DataBeanX.DataBean dataBean) {
        if (dataBean != null) {
            String orderSn = dataBean.getOrder_sn();
            if (!TextUtils.isEmpty(orderSn)) {
                confirmReceipt(orderSn);
            }
        }
    }

    /**
     * 联系客服
     * @param orderSn   订单号
     */
    @Override
    public void onServiceClick(String orderSn) {
        // An empty order number returns before the dialog is shown, so no dialog is left open.
        if (TextUtils.isEmpty(orderSn)) return;
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        map.put("order_sn", orderSn);
        ApiClient.postWithParams("usershopping", "service",
                map, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                // On success the data field is read as a string and shown as it
                                // is; on other codes the msg field is shown instead.
                                String str = jsonObject.getString("data");
                                showToast(str);
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog after any parse outcome, and onFailure closes it as
                        // well, so every path through the callback closes it.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 确认收货逻辑
     * @param orderSn   订单号
     */
    private void confirmReceipt(String orderSn) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        map.put("order_sn", orderSn);
        ApiClient.postWithParams("usershopping", "sure",
                map, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                String str = jsonObject.getString("data");
                                showToast(str);
                                // After the server confirms receipt, the list reloads from page 1
                                // so the order's new state is fetched.
                                pageNum = 1;
                                loadOrders();
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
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

    /**
     * 取消订单逻辑
     * @param orderSn   订单号
     */
    private void cancelOrder(String orderSn) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        map.put("order_sn", orderSn);
        ApiClient.postWithParams("usershopping", "cancel",
                map, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                String str = jsonObject.getString("data");
                                showToast(str);
                                // Uses the same reload from page 1 as confirming receipt, so the
                                // cancelled order's changed state is fetched without a manual
                                // refresh.
                                pageNum = 1;
                                loadOrders();
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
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

    /**
     * 查询物流信息逻辑
     * @param orderSn   订单号
     */
    private void queryLogistics(String orderSn) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        map.put("order_sn", orderSn);
        ApiClient.postWithParams("usershopping", "poststate",
                map, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                WuLiu_Bean wuLiu_bean = gson.fromJson(response, WuLiu_Bean.class);
                                WuLiu_Bean.DataBean dataBeans = wuLiu_bean.getData();
                                // A 200 response whose data has no shipping_state entries shows a
                                // fixed message, while a 200 response with no data shows nothing.
                                if (dataBeans != null) {
                                    List<WuLiu_Bean.DataBean.ShippingStateBean> dataBeanList = dataBeans.getShipping_state();
                                    if (dataBeanList != null && dataBeanList.size() > 0) {
                                        showLogistics(dataBeanList);
                                    } else {
                                        showToast("\u6682\u65e0\u7269\u6d41\u4fe1\u606f");
                                    }
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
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

    /**
     * 显示物流信息
     * @param data  物流数据
     */
    private void showLogistics(List<WuLiu_Bean.DataBean.ShippingStateBean> data) {
        ExpressDialog dialog = new ExpressDialog(activity, data);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 支付逻辑
     * @param payContent    支付链接
     */
    private void payOrder(String payContent) {
        // payInfo即为后台返回的订单信息拼装的字符串
        final String payInfo = payContent;
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread, and the
        // result string goes back through payHandler instead of touching views from that thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                String result = alipay.pay(payInfo);
                // 发送消息给Handler
                Message msg = payHandler.obtainMessage();
                // A what value of 1 selects the branch in payHandler that parses the payment
                // result.
                msg.what = 1; // 支付消息标识
                msg.obj = result; // 支付结果
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付接口，获取支付结果
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * its messages run on the main thread, where toasts can be shown.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult splits the raw result string, and only resultStatus decides what
                    // is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" shows nothing, "8000" shows one fixed message, and any other
                    // status, including null, shows another.
                    if (TextUtils.equals(resultStatus, "9000")) {

                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    // Shows a fixed prefix followed by msg.obj converted to text.
                    Toast.makeText(activity, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100: {
                    // msg.obj must be a String here, or the cast throws ClassCastException.
                    String obj = (String) msg.obj;
                    Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 101:
                    Toast.makeText(activity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u5546\u5bb6", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };
}
