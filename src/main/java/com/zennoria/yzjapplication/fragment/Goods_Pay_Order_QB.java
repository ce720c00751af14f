/*
 * Shows the buyer's orders of one type in a paged, pull-to-refresh list and runs the actions
 * offered on each row: confirming receipt, paying through the Alipay SDK and opening the comment
 * screen. loadOrders is the only method that fills the list, and it reads the shared page field,
 * so each action that changes an order first sets page to 1 and then calls it again. Scrolling to
 * the end advances page, a pull resets it and a failed load steps it back. Payment runs on a
 * worker thread and hands its result to payHandler, which reloads the first page.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.activity.SJ_Order_Detail_Activity;
import com.zennoria.yzjapplication.activity.SjGoods_Comment_Activity;
import com.zennoria.yzjapplication.adapter.BuyerOrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Tread_OrderBean;
import com.zennoria.yzjapplication.custom.CouponDialog;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Goods_Pay_Order_QB extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BuyerOrderAdapter.OrderActionListener, LoadListView.OnLoadMoreListener {

    private FragmentActivity activity;
    private Gson gson;
    private String orderType;
    /**
     * 1-based page number sent with each list request; page 1 replaces the shown rows and any
     * higher page appends to them.
     */
    private int page = 1;
    /**
     * Sent unchanged as the pagesize parameter of every list request.
     */
    private int pageSize = 18;
    private BuyerOrderAdapter adapter;
    private LoadListView listView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Rows currently listed; click positions and the positions the adapter reports both index into
     * this list.
     */
    private List<Tread_OrderBean.DataBeanX.DataBean> orders = new ArrayList<>();
    /**
     * True while a pull refresh is running; further pulls are ignored until the 1500 ms timer in
     * onRefresh clears it.
     */
    private boolean refreshing;

    @Override
    protected int getLayoutId() {
        // activity and gson are captured here; gson is used by loadOrders, and activity by the
        // Alipay task, the toasts and the comment intent.
        activity = getActivity();
        gson = new Gson();
        return R.layout.order_qb;
    }

    @Override
    protected void initRootView(View rootView) {
        // The order type comes from the "code" argument and falls back to "0"; it is sent as the
        // type parameter of every list request.
        orderType = getArguments().getString("code", "0");
        listView = rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        adapter = new BuyerOrderAdapter(getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's bean is passed whole to the detail screen, together with is_User set
                // to true.
                startActivity(new Intent(getActivity(), SJ_Order_Detail_Activity.class)
                        .putExtra("order_de", (Serializable) orders.get(position))
                        .putExtra("is_User",true));
            }
        });
        // The first page is requested as soon as the views are bound.
        loadOrders();
    }

    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("type", orderType);
        ApiClient.postWithParams("trader", "order", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");

                    if (code == 200) {
                        // The body is parsed twice: first as a JSONObject only to read the code,
                        // then with Gson into the order bean.
                        Tread_OrderBean orderBean = gson.fromJson(response, Tread_OrderBean.class);
                        List<Tread_OrderBean.DataBeanX.DataBean> orders2 = orderBean.getData().getData();

                        if (orders2 != null && orders2.size() > 0) {
                            // On page 1 the list field is swapped for the new list and handed to
                            // the adapter; on later pages the rows are appended. For example, a
                            // refresh that returns 18 rows followed by a page 2 of 5 rows leaves
                            // 23 entries in orders.
                            if (page == 1) {
                                orders = orders2;
                                adapter.setData(orders);
                            } else {
                                orders.addAll(orders2);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty result clears the rows only on page 1; an empty later page
                            // leaves both the rows and the advanced page number as they were.
                            if (page == 1) {
                                orders.clear();
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for any parsed response, whatever its code, so the load-more footer is
                // released. onFailure releases it too.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call request, Exception e, int id) {
                listView.resetLoading();
                // For example, a failed page 3 goes back to 2, while a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails, so
        // the next scroll asks for the same page again.
        page++;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;

            // Without a network the spinner is stopped at once, the guard is cleared and no
            // request is made.
            boolean isAvailable = NetworkUtils.isNetworkAvailable(getActivity());

            if (!isAvailable) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            page = 1;
            loadOrders();
            // The spinner stops after a fixed 1500 ms, whether or not the request has answered by
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    //确认订单
    @Override
    public void onConfirm(int position) {
        // Rows are looked up by adapter position; nothing happens while the list is empty.
        if (orders.size() > 0) {
            Tread_OrderBean.DataBeanX.DataBean order = orders.get(position);

            if (order != null) {
                String orderSn = order.getOrder_sn();
                String couponText = order.getCoupon();

                // A row with a coupon text shows the coupon dialog instead of being confirmed;
                // only a row with no coupon text and a non-empty order number is sent to
                // confirmOrder.
                if (!TextUtils.isEmpty(couponText)) {
                    showCouponDialog(couponText);
                } else {
                    if (!TextUtils.isEmpty(orderSn)) {
                        confirmOrder(orderSn);
                    }
                }
            }
        }

    }

    private void showCouponDialog(String couponText) {
        CouponDialog dialog = new CouponDialog(getActivity(), couponText);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Marks the order as received on the server, then reloads page 1 when the code is 200. The
     * loading dialog is dismissed after a parsed response and after a network failure.
     */
    private void confirmOrder(String orderSn) {
        showLoadingDialog(getActivity(), getString(R.string.loading));

        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);

        ApiClient.postWithParams("trader", "sure", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");

                    // The toast text comes from the data field on success and from msg otherwise.
                    // A missing field throws JSONException, which skips the toast but still
                    // reaches dismissLoadingDialog.
                    if (code == 200) {
                        showToast(obj.getString("data"));
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onPayClick(int position, boolean isPay) {
        // isPay chooses the action: true pays the row's pay_content through Alipay, and false
        // opens the comment screen for the row's trader and order number.
        if (isPay) {

            if (orders.size() > 0) {
                Tread_OrderBean.DataBeanX.DataBean order = orders.get(position);

                if (order != null) {
                    String payContent = order.getPay_content();

                    // A row whose pay content is empty does nothing.
                    if (!TextUtils.isEmpty(payContent)) {
                        payByAlipay(payContent);
                    }
                }
            }

        } else {

            if (orders.size() > 0) {
                Tread_OrderBean.DataBeanX.DataBean order = orders.get(position);
                // Request code 1 links this screen to onActivityResult, which reloads page 1 only
                // when the screen returns result code 2.
                startActivityForResult(new Intent(activity, SjGoods_Comment_Activity.class)
                        .putExtra("sj_name", order.getTrader_nickname())
                        .putExtra("order_sn", order.getOrder_sn()), 1);
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 2) {
                page = 1;
                loadOrders();
            }
        }
    }

    //支付宝支付
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // what 1 carries the raw result string from payByAlipay. Status 9000 reloads page 1
            // silently, while 8000 and every other status show their own toast and then reload
            // page 1 as well, so any payment outcome ends with a fresh list. The other cases only
            // show toasts, except 101, which also reloads page 1.
            switch (msg.what) {
                case 1: {

                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.parse();

                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        page = 1;
                        loadOrders();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }

                        page = 1;
                        loadOrders();
                    }
                }
                break;
                case 2: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
                case 100: {
                    String info = (String) msg.obj;

                    Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                }

                break;

                case 101: {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    page = 1;
                    loadOrders();
                }
                break;

                case 102: {
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    private void payByAlipay(final String payContent) {
        // PayTask.pay runs on a new thread, and its result goes back through payHandler, which was
        // created on the thread that built the fragment, so the toast and the reload run there.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);

                // 调用支付接口，获取支付结果
                String result = alipay.pay(payContent);
                // obtainMessage returns a pooled Message whose target is already payHandler.
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
