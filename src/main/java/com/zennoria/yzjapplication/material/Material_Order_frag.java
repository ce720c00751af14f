/*
 * Shows one status tab of material-shop orders as a paged list and carries out the per-order
 * actions its adapter reports. loadOrders is the only fetch path. Swipe refresh, load-more, a
 * confirmed receipt, a cancellation and a successful payment all set the shared page field and
 * call it, and page 1 replaces the adapter items. Adapter buttons are routed by pay_status and
 * order_status to confirmReceipt, cancelOrder, loadShippingState or an Alipay payment. The payment
 * result comes back on a worker thread and is posted to payHandler, which shows toasts and reloads
 * the list.
 */
package com.zennoria.yzjapplication.material;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Material_Order_Bean;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.exchange.ExpressDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :材料商城-订单-列表
 */
public class Material_Order_frag extends BaseLazyFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener, MaterialOrderAdapter.OrderActionListener {

    private Gson gson;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab filter read from the "index" argument. 0 means no "status" parameter is sent, so the
     * server's default list is requested.
     */
    private int status;
    private LoadListView loadListView;
    private MaterialOrderAdapter adapter;
    /**
     * Guards onRefresh against starting a second refresh until the 1500 ms timer clears it.
     */
    private boolean refreshing;
    /**
     * 1-based page number shared by every load path. Callers change it before calling loadOrders,
     * which reads it both when building the request and in its callbacks.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.shop_order_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        gson = new Gson();
        Bundle data = getArguments();
        if (data != null) {
            // Without arguments, or without "index", status stays 0.
            status = data.getInt("index", 0);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadListView = (LoadListView) rootView.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new MaterialOrderAdapter(getActivity());
        adapter.setListener(this);
        loadListView.setAdapter(adapter);
        // The first page is requested as soon as the views exist, with page still at 1.
        loadOrders();
    }

    /**
     * Asks the server for one page of orders. With page 1 the adapter list is replaced; any other
     * page is appended. Past page 1 an empty "data" array changes nothing, so a page past the end leaves the
     * list as it was.
     */
    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        if (status != 0) {
            params.put("status", String.valueOf(status));
        }
        ApiClient.postWithParams("servergoods", "orderlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Loading is reset before parsing, so load-more can fire again even when the
                // response is not valid JSON.
                loadListView.resetLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        JSONArray data = object.getJSONArray("data");
                        // On page 1 an empty array still enters this block, so the adapter is
                        // given an empty list and the screen is cleared. For example, page 3 with
                        // 0 rows skips it.
                        if (data.length() > 0 || page == 1) {
                            List<Material_Order_Bean.DataBean> dataList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = (JSONObject) data.get(i);
                                Material_Order_Bean.DataBean dataBean = gson.fromJson(obj.toString(), Material_Order_Bean.DataBean.class);
                                // When goods_attr is a JSON object, its text is stored on the bean
                                // with setGoods_arr. If getJSONObject throws, the exception is
                                // swallowed and the bean keeps what Gson parsed.
                                if (obj.has("goods_attr")) {
                                    try {
                                        String goods_attr = obj.getJSONObject("goods_attr").toString();
                                        dataBean.setGoods_arr(goods_attr);
                                    } catch (Exception e) {
                                    }
                                }
                                dataList.add(dataBean);
                            }
                            if (page == 1) {
                                adapter.setItems(dataList);
                            } else {
                                adapter.appendItems(dataList);
                            }
                            // setItems and appendItems only change the adapter's list, so the
                            // redraw is requested here once per response.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                loadListView.resetLoading();
                // Undoes the increment from onLoadMore. For example, load-more moves 3 to 4, the
                // request fails, page returns to 3, and the next load-more asks for 4 again. Page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // When offline, the spinner is stopped at once and the flag cleared, so a later pull
            // can try again.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadOrders();
            // The spinner stops 1500 ms after the request starts, whether or not loadOrders has
            // answered by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // page goes up here; an empty page is not rolled back, so the next load-more asks for the
        // page after it, while a failed page is stepped back in onFailure.
        page++;
        loadOrders();
    }

    @Override
    public void onStatusClick(Material_Order_Bean.DataBean dataBean) {
        if (dataBean != null) {
            String pay_content = dataBean.getPay_content();
            String id = dataBean.getId();
            String pay_status = dataBean.getPay_status();
            String order_status = dataBean.getOrder_status();
            if (!TextUtils.isEmpty(pay_status)) {
                if (pay_status.equals("1")) {
                    if (!TextUtils.isEmpty(order_status)) {
                        if (order_status.equals("2") || order_status.equals("3")) {
                            if (!TextUtils.isEmpty(id)) {
                                confirmReceipt(id);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(pay_content)) {
                        startAlipayPay(pay_content);
                    }
                }
            }

        }
    }

    private void confirmReceipt(String id) {
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", id);
        ApiClient.postWithParams("servergoods", "sure", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The server's msg is shown whatever the code is. Only code 200 reloads the
                    // list from page 1.
                    showToast(object.getString("msg"));

                    if (object.getInt("code") == 200) {
                        page = 1;
                        loadOrders();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the dialog closes even when the response cannot be
                // parsed.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onPrimaryAction(Material_Order_Bean.DataBean dataBean) {
        if (dataBean != null) {
            String id = dataBean.getId();
            String pay_status = dataBean.getPay_status();
            String order_status = dataBean.getOrder_status();
            if (!TextUtils.isEmpty(pay_status)) {
                if (pay_status.equals("1")) {
                    if (!TextUtils.isEmpty(order_status)) {
                        if (order_status.equals("1")) {
                            if (!TextUtils.isEmpty(id)) {
                                cancelOrder(id);
                            }
                        } else if (order_status.equals("2") || order_status.equals("3")) {
                            if (!TextUtils.isEmpty(id)) {
                                loadShippingState(id);
                            }
                        } else if (order_status.equals("4")) {
                            if (!TextUtils.isEmpty(id)) {
                                loadShippingState(id);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(id)) {
                        cancelOrder(id);
                    }
                }
            }
        }
    }

    /**
     * Shows no loading dialog, and failures are ignored. The express dialog opens only when code
     * is 200 and shipping_state has at least one entry.
     */
    private void loadShippingState(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", id);
        ApiClient.postWithParams("servergoods", "poststate", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        // The whole response is parsed a second time, with Gson, into WuLiu_Bean.
                        WuLiu_Bean wuLiu_bean = gson.fromJson(result, WuLiu_Bean.class);
                        WuLiu_Bean.DataBean data = wuLiu_bean.getData();
                        if (data != null) {
                            List<WuLiu_Bean.DataBean.ShippingStateBean> shipping_state = data.getShipping_state();
                            if (shipping_state != null && shipping_state.size() > 0) {
                                ExpressDialog mDialog = new ExpressDialog(getActivity(), shipping_state);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Same shape as confirmReceipt, but posts to "exitorder". A 200 response reloads page 1.
     */
    private void cancelOrder(String id) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", id);
        ApiClient.postWithParams("servergoods", "exitorder", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("msg"));

                    if (object.getInt("code") == 200) {
                        page = 1;
                        loadOrders();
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
     * PayTask.pay blocks until the payment flow returns, so it runs on a new thread. Its result
     * string is handed back to payHandler as a message with what = 1.
     */
    private void startAlipayPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // obtainMessage binds the message to payHandler, so handleMessage runs on the
                // thread that created the handler.
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Case 1 parses the payment result. Status "9000" reloads page 1, "8000" shows a pending
     * toast, and anything else shows a failure toast. Cases 2, 100 and 102 only show toasts, and
     * 101 shows a toast and reloads page 1.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultInfo = payResult.getResultStatus();
                    String resultStatus = resultInfo;
                    // resultStatus 为9000时刷新订单列表
                    if (TextUtils.equals(resultStatus, "9000")) {
                        page = 1;
                        loadOrders();
                    } else {
                        // "8000" 表示支付结果确认中，其他值提示支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100: {
                    String content = (String) msg.obj;
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 101: {
                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    page = 1;
                    loadOrders();
                    break;
                }
                case 102: {
                    Toast.makeText(getActivity(), "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
