/*
 * Lists the user's shop orders by type with pull-to-refresh and load-more, and turns adapter
 * button taps into order actions. loadOrders fetches one page and replaces or extends the orders
 * field, which item clicks also index into to open the detail screen. Cancel, refund and
 * confirm-receipt each post the order number behind a loading dialog and reload page 1 on success.
 * Payment runs the Alipay PayTask on a worker thread and hands its result back through
 * paymentHandler. An OK result from the detail screen (request 1) or the comment screen (request
 * 2) also reloads page 1.
 */
package com.zennoria.yzjapplication.self_show.show_frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.exchange.ExpressDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_activity.Order_Detail_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShop_Goods_Comment_Activity;
import com.zennoria.yzjapplication.self_show.show_adapter.OrderAdapter;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Order_frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener, OrderAdapter.OrderClickListener {
    private Gson gson;
    /**
     * page is 1-based and pageSize is 20. orderType comes from the "index" argument (default 0)
     * and is sent unchanged as "type".
     */
    private int page = 1, pageSize = 20, orderType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView loadListView;
    private boolean refreshing;
    private OrderAdapter adapter;
    /**
     * Kept so onItemClick can map a row position to an order. Page 1 replaces it with the fetched
     * list, and later pages append to it.
     */
    private List<Shop_Order_Bean.DataBeanX.DataBean> orders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.shop_order_frag;
    }

    @Override
    protected void initRootView(View view) {
        gson = new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("index", 0);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        loadListView = (LoadListView) view.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new OrderAdapter(getActivity());
        adapter.setOnOrderClickListener(this);
        loadListView.setAdapter(adapter);
        loadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the lookup, such as a position past the end of orders, is
                // swallowed, so the click does nothing.
                try {
                    Shop_Order_Bean.DataBeanX.DataBean dataBean = orders.get(position);
                    if (dataBean != null) {
                        startActivityForResult(new Intent(getActivity(), Order_Detail_Activity.class).putExtra("dataBean", dataBean), 1);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        loadOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes act the same: on RESULT_OK the list restarts from page 1, and other
        // results leave it untouched.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                loadOrders();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                loadOrders();
            }
        }
    }

    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("type", String.valueOf(orderType));
        ApiClient.postWithParams("mallshopping", "order", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // resetLoading runs first, on success and failure alike, before any parsing that
                // could fail.
                loadListView.resetLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        Shop_Order_Bean allTicket = gson.fromJson(result, Shop_Order_Bean.class);
                        Shop_Order_Bean.DataBeanX data = allTicket.getData();
                        if (data != null) {
                            List<Shop_Order_Bean.DataBeanX.DataBean> mlist = data.getData();
                            if (mlist != null && mlist.size() > 0) {
                                // Page 1 swaps in the new list and hands it to the adapter. Later
                                // pages are appended in place, then notifyDataSetChanged redraws.
                                if (page == 1) {
                                    orders = mlist;
                                    adapter.setOrders(orders);
                                } else {
                                    orders.addAll(mlist);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page 1 clears the adapter. An empty later page leaves
                                // the shown list as it is.
                                if (page == 1) {
                                    adapter.clearOrders();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call arg0, Exception arg1, int arg2) {
                loadListView.resetLoading();
                // Rolls back the increment from onLoadMore so the same page is retried. A failure
                // at page 4 returns page to 3, and the next load-more asks for 4 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // refreshing drops overlapping pulls. Offline, the spinner stops and no request is sent.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadOrders();
            // The spinner and refreshing flag are cleared after a fixed 1500 ms, whenever the
            // reply actually arrives.
            new Handler().postDelayed(new Runnable() {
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
        // Raised before loadOrders, so both the request and the reply handler see the new page.
        page++;
        loadOrders();
    }

    @Override
    public void onOrderDoClick(int action, Shop_Order_Bean.DataBeanX.DataBean dataBean) {
        // Action 1 cancels and 2 shows shipping. Other actions are ignored, as is an order with an
        // empty order_sn.
        if (action == 1) {
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn)) return;
            cancelOrder(order_sn);
        } else if (action == 2) {
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn)) return;
            showShippingInfo(order_sn);
        }
    }

    @Override
    public void onOrderStatusClick(int action, Shop_Order_Bean.DataBeanX.DataBean dataBean) {
        // Action 1 pays with the order's pay_content, 2 requests a refund, 3 confirms receipt and
        // 4 opens the comment screen with request code 2. Other values are ignored.
        if (action == 1) {
            String pay_content = dataBean.getPay_content();
            if (TextUtils.isEmpty(pay_content)) return;
            payOrder(pay_content);
        } else if (action == 2) {
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn)) return;
            refundOrder(order_sn);
        } else if (action == 3) {
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn)) return;
            confirmReceipt(order_sn);
        } else if (action == 4) {
            startActivityForResult(new Intent(getActivity(), SelfShop_Goods_Comment_Activity.class).putExtra("dataBean", dataBean), 2);
        }
    }

    private void showShippingInfo(String order_sn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        ApiClient.postWithParams("mallshopping", "shipping", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The server's msg is shown for every parseable reply, success or not. The
                    // tracking dialog follows only for code 200 with at least one shipping state.
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        WuLiu_Bean wuLiu_bean = gson.fromJson(result, WuLiu_Bean.class);
                        WuLiu_Bean.DataBean data = wuLiu_bean.getData();
                        if (data != null) {
                            List<WuLiu_Bean.DataBean.ShippingStateBean> shipping_state = data.getShipping_state();
                            if (shipping_state != null && shipping_state.size() > 0) {
                                ExpressDialog expressDialog = new ExpressDialog(getActivity(), shipping_state);
                                expressDialog.setCanceledOnTouchOutside(false);
                                expressDialog.show();
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // A network failure here shows nothing to the user.
            @Override
            public void onFailure(Call arg0, Exception arg1, int arg2) {

            }
        });
    }

    private void confirmReceipt(String order_sn) {
        // The loading dialog opens before the post and is dismissed in both callbacks.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        ApiClient.postWithParams("mallshopping", "sure", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        // On code 200 the "data" field holds the text to show, and otherwise "msg"
                        // does. After success the list restarts from page 1 so the changed order
                        // is refetched.
                        showToast(object.getString("data"));
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Sits after the try block, so a malformed reply still closes the dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call arg0, Exception arg1, int arg2) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Same flow as confirmReceipt, posted to the "refund" action.
     */
    private void refundOrder(String order_sn) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        ApiClient.postWithParams("mallshopping", "refund", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        showToast(object.getString("data"));
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call arg0, Exception arg1, int arg2) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Same flow as confirmReceipt, posted to the "cancel" action.
     */
    private void cancelOrder(String order_sn) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        ApiClient.postWithParams("mallshopping", "cancel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        showToast(object.getString("data"));
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call arg0, Exception arg1, int arg2) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread. The raw result
     * string comes back in a message with what set to SDK_PAY_FLAG.
     */
    private void payOrder(final String payContent) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payContent);
                Message msg = paymentHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                paymentHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment.
     * handleMessage runs there, so toasts and reloads happen on that thread rather than on the pay
     * thread.
     */
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" reloads from page 1 without a toast. "8000" shows a
                    // result-being-confirmed toast, and any other status shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        page = 1;
                        loadOrders();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                // Shows msg.obj after a check-result prefix.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Code 100 shows msg.obj as a toast. 101 shows a success toast and reloads page 1,
                // and 102 shows a failure toast asking the user to contact the merchant.
                case 100:
                    String messaget = (String) msg.obj;
                    Toast.makeText(getActivity(), messaget, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    page = 1;
                    loadOrders();
                    break;
                case 102:
                    Toast.makeText(getActivity(), "支付失败，请联系商家", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    };
}
