/*
 * Shows a paged list of exchange orders, filtered by the "index" argument, with pull-to-refresh
 * and load-more, and runs the actions each order row offers. Row callbacks from ExOrderAdapter
 * become POSTs to the "usershopping" endpoints: pay, logistics, cancel, confirm receipt and
 * after-sales service. Cancel and confirm reload the list from page 1 when they succeed. The page
 * counter is shared state, changed by refresh, load-more, failure rollback and those reloads.
 * Payment runs Alipay's PayTask on a worker thread and sends the raw result back to payHandler,
 * which picks a toast from the result status.
 */
package com.zennoria.yzjapplication.fragment;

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
import com.zennoria.yzjapplication.bean.Ex_Order_Bean;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.exchange.ExOrderAdapter;
import com.zennoria.yzjapplication.exchange.ExpressDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own refresh listener, load-more listener and order-action listener, so every list
 * and row event comes back into this class.
 */
public class DH_Order_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener, ExOrderAdapter.OnOrderActionListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    private ExOrderAdapter orderAdapter;
    private Gson gson;

    /**
     * Page number, starting at 1, sent as "page"; loadOrders uses it to decide between replacing
     * and appending rows.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Blocks a second refresh while one is running; the delayed runnable in onRefresh clears it,
     * not the network response.
     */
    private boolean refreshing = false;
    /**
     * "0" means no "order" parameter is sent; any other value is sent as the filter.
     */
    private String orderType = "0";

    @Override
    protected int getLayoutId() {
        // Gson is created here rather than in initRootView; the parsers in loadOrders and
        // loadLogistics both use it.
        gson = new Gson();
        return R.layout.dh_order_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The int argument is sent as text, so index 2 becomes "2"; with no "index" key the
            // default 0 turns into "0", meaning no filter.
            orderType = String.valueOf(bundle.getInt("index", 0));
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        orderAdapter = new ExOrderAdapter(getActivity());
        orderAdapter.setOnOrderActionListener(this);
        listView.setAdapter(orderAdapter);

        // First load, with page still at its initial 1, so it fills the adapter instead of
        // appending.
        loadOrders();
    }

    /**
     * Fetches the current page. Page 1 replaces the adapter contents and later pages append. An
     * empty or null list on page 1 clears the adapter; on a later page it leaves the adapter
     * untouched.
     */
    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // For example, orderType "3" sends page=1, pagesize=20 and order=3, while "0" sends only
        // page and pagesize.
        if (!orderType.equals("0")) {
            params.put("order", orderType);
        }

        ApiClient.postWithParams("usershopping", "order", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 touches the list and 401 goes to the login screen; any other
                    // code is dropped without a message, though the load-more state is still reset
                    // below.
                    if (jsonObject.getInt("code") == 200) {
                        // The body is read twice: once as a JSONObject for the code, then through
                        // Gson into the typed bean.
                        Ex_Order_Bean bean = gson.fromJson(response, Ex_Order_Bean.class);
                        Ex_Order_Bean.DataBeanX beanX = bean.getData();
                        if (beanX != null) {
                            List<Ex_Order_Bean.DataBeanX.DataBean> dataBeans = beanX.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                if (page == 1) {
                                    orderAdapter.setData(dataBeans);
                                } else {
                                    orderAdapter.addData(dataBeans);
                                }
                                orderAdapter.notifyDataSetChanged();
                            } else if (page == 1) {
                                orderAdapter.setData(new ArrayList<Ex_Order_Bean.DataBeanX.DataBean>());
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        navigateToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The load-more state is cleared after both success and parse failure; onFailure
                // clears it too.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                // Undoes the increment from onLoadMore, so a failed request for page 3 leaves page
                // at 2 and the next load-more asks for 3 again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }

        refreshing = true;

        // Without a network the spinner stops at once and page is left unchanged, so no request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }

        // Resetting to page 1 makes loadOrders replace the adapter contents instead of appending.
        page = 1;
        loadOrders();

        // The spinner stops after a fixed 1500 ms whatever the request is doing, so a new refresh
        // can start while the last one is still pending.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        // Page advances before the request. A failed load rolls it back; an empty one does not,
        // so the next load-more skips ahead.
        page++;
        loadOrders();
    }

    @Override
    public void onStatusClick(int status, Ex_Order_Bean.DataBeanX.DataBean order) {
        if (order == null) {
            return;
        }

        String orderSn = order.getOrder_sn();
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }

        // Status 0 starts payment with the order's pay content and status 1 shows logistics; any
        // other status does nothing.
        if (status == 0) {
            String payContent = order.getPay_content();
            if (!TextUtils.isEmpty(payContent)) {
                startPayment(payContent);
            } else {
                showToast("支付链接错误");
            }
        } else if (status == 1) {
            loadLogistics(orderSn);
        }
    }

    @Override
    public void onCancelClick(Ex_Order_Bean.DataBeanX.DataBean order) {
        if (order == null) {
            return;
        }

        String orderSn = order.getOrder_sn();
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }

        cancelOrder(orderSn);
    }

    @Override
    public void onConfirmClick(Ex_Order_Bean.DataBeanX.DataBean order) {
        if (order == null) {
            return;
        }

        String orderSn = order.getOrder_sn();
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }

        confirmReceipt(orderSn);
    }

    @Override
    public void onServiceClick(String orderSn) {
        // Unlike cancel and confirm, this request only shows the server's "data" or "msg" text and
        // does not reload the list.
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }

        // The loading dialog is closed in both callbacks; a JSON error is caught before the
        // dismiss call, so it still runs.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);

        ApiClient.postWithParams("usershopping", "service", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        showToast(jsonObject.getString("data"));
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                dismissLoadingDialog();
            }
        });
    }

    private void confirmReceipt(String orderSn) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);

        ApiClient.postWithParams("usershopping", "sure", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        showToast(jsonObject.getString("data"));
                        // Reloads from page 1 so the confirmed order's new state replaces whatever
                        // pages were already loaded.
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                dismissLoadingDialog();
            }
        });
    }

    private void cancelOrder(String orderSn) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);

        ApiClient.postWithParams("usershopping", "cancel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        showToast(jsonObject.getString("data"));
                        // Same reload from page 1 as after confirming receipt, so the cancelled
                        // order shows its new state.
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                dismissLoadingDialog();
            }
        });
    }

    private void loadLogistics(String orderSn) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);

        ApiClient.postWithParams("usershopping", "poststate", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // A 200 reply with no "data" object shows no toast at all; only the dialog
                        // is dismissed.
                        WuLiu_Bean wuLiu_bean = gson.fromJson(response, WuLiu_Bean.class);
                        WuLiu_Bean.DataBean dataBean = wuLiu_bean.getData();
                        if (dataBean != null) {
                            List<WuLiu_Bean.DataBean.ShippingStateBean> states = dataBean.getShipping_state();
                            // An empty or missing shipping-state list gives a "no logistics info"
                            // toast instead of opening the dialog.
                            if (states != null && states.size() > 0) {
                                showLogistics(states);
                            } else {
                                showToast("暂无物流信息");
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                dismissLoadingDialog();
            }
        });
    }

    private void showLogistics(List<WuLiu_Bean.DataBean.ShippingStateBean> states) {
        ExpressDialog dialog = new ExpressDialog(getActivity(), states);
        // Touching outside does not close the dialog; it closes through its own controls or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 支付宝SDK支付
     */
    private void startPayment(final String orderInfo) {
        // PayTask.pay blocks, so it runs on a new thread and hands the raw result string back
        // through payHandler with what = 1.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // Runs on payThread and blocks until the Alipay flow returns its result string.
                String result = alipay.pay(orderInfo);
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * This Handler is created when the fragment is constructed and uses that thread's Looper, so
     * handleMessage runs there and not on payThread.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String payResult = (String) msg.obj;
                    Toast.makeText(getActivity(), payResult, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(getActivity(), "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                case 1: {
                    // PayResult splits the raw string from PayTask.pay into its parts; only the
                    // result status decides the toast.
                    PayResult payResult2 = new PayResult((String) msg.obj);
                    String payInf = payResult2.getResult();

                    String resultStatus = payResult2.getResultStatus();
                    // "9000" shows nothing and "8000" shows a "result being confirmed" toast; any
                    // other status, including null, shows a payment-failed toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功时不提示
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
