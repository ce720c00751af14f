/*
 * Shows the user's lottery records page by page and lets them claim a prize by choosing a delivery
 * address and placing an order. Records from the lottery/record endpoint collect in logList, which
 * pageNum, loadRecords and refreshRecords share: pull-to-refresh goes back to page 1, and
 * scrolling to the end asks for the next page. Clicking a record stores its goods id and order sn
 * and opens the address picker, and the picker's result makes submitOrder post the order.
 * Depending on the reply, the order page opens, Alipay runs on a worker thread and reports back
 * through handler, or a recharge dialog is shown.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.LotteryLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Lottery_Log_Bean;
import com.zennoria.yzjapplication.bean.Lottery_Sj_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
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

public class Lottery_Log_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , LotteryLogAdapter.OnLotteryClickListener,LoadListView.OnLoadMoreListener {

    private Lottery_Log_Activity activity;
    private UserConfig userConfig;
    private LoadListView listView;
    /**
     * Keeps onRefresh from running again while a refresh and its 1.5 s spinner delay are still in
     * progress.
     */
    private boolean refreshing;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LotteryLogAdapter logAdapter;
    /**
     * 1-based page that loadRecords requests; onLoadMore raises it before the call, and onFailure
     * lowers it again so the same page is retried.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Holds the records of every page loaded so far; refreshRecords clears it before page 1 is
     * fetched again.
     */
    private List<Lottery_Log_Bean> logList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // activity is assigned here, and it must be set before initViews passes it to the adapter
        // and the loading dialog.
        activity = this;
        return R.layout.lottery_log_lay;
    }

    @Override
    protected void initViews() {

        userConfig = UserConfig.instance();
        getView(R.id.back_btn).setOnClickListener(this);
        listView = (LoadListView) getView(R.id.listview);
        listView.setInterface(this);
        logAdapter = new LotteryLogAdapter(activity);
        logAdapter.setListener(this);
        listView.setAdapter(logAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);//设置刷新监听事件

        // First load shows the loading dialog; onSuccess or onFailure dismisses it.
        showLoadingDialog(activity, getString(R.string.loading));
        loadRecords();
    }

    /**
     * Requests page pageNum of records for the user's stored position, taking lat and lng from
     * userConfig.lat and userConfig.lnt.
     */
    private void loadRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("lat", String.valueOf(userConfig.lat));
        params.put("lng", String.valueOf(userConfig.lnt));

        ApiClient.postWithParams("lottery", "record", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Both callbacks dismiss the dialog and call resetLoading before any parsing, so
                // these steps run even when the body is not valid JSON.
                listView.resetLoading();
                try {
                    JSONObject resultsObj = new JSONObject(result);
                    // A code other than 200, a missing data key or an empty array changes nothing,
                    // and pageNum stays at the page just requested.
                    if (resultsObj.getInt("code") == 200 && resultsObj.has("data")) {
                        JSONArray jsonArray = resultsObj.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Lottery_Log_Bean logBean = gson.fromJson(jsonObject.toString(), Lottery_Log_Bean.class);
                                // trader_info is parsed on its own into the seller bean; if that
                                // fails, the record is still added, only without a seller.
                                if (jsonObject.has("trader_info")){
                                    try {
                                        JSONObject objects = jsonObject.getJSONObject("trader_info");
                                        logBean.setSj_bean(gson.fromJson(objects.toString(), Lottery_Sj_Bean.class));
                                    }catch (Exception e){

                                    }
                                }
                                logList.add(logBean);
                            }

                            if (logList.size() > 0){
                                // Only page 1 hands logList to the adapter; later pages append to
                                // the same list and only notify.
                                if (pageNum == 1){
                                    logAdapter.setItems(logList);
                                }
                                logAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                listView.resetLoading();
                // Undoes the increment from onLoadMore so the next scroll asks for the same page,
                // e.g. a failed page 3 sets pageNum to 2 and the retry requests 3 again; page 1 is
                // never lowered.
                if (pageNum > 1) pageNum -= 1;
                showToast("网络异常，请稍后重试");
            }
        });

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onLoadMore() {
        pageNum+=1;
        loadRecords();
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // With no network the spinner stops at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            refreshRecords();// 刷新记录列表
            // The spinner stops after a fixed 1500 ms, whenever the request itself completes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);

        }
    }

    /**
     * Set by onLotteryClick and read by submitOrder after the address picker returns, so they hold
     * the values of the last record clicked.
     */
    private String goodsId,orderSn;
    @Override
    public void onLotteryClick(Lottery_Log_Bean logBean) {
        if (logBean == null) return;
        goodsId = logBean.getGoodsid();
        orderSn = logBean.getOrder_sn();
        // A record without a goods id does nothing; an empty order sn is allowed, and submitOrder
        // then leaves it out.
        if (!TextUtils.isEmpty(goodsId)) {
            startActivityForResult(new Intent(activity, Ex_Locat_ListActivity.class).putExtra("isSel", true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch in onLotteryClick, and only result code 2 from the
        // picker carries a chosen address.
        if (requestCode == 1 && resultCode == 2) {
            Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
            if (dataBean == null) {
                showToast("请先选择地址");
                return;
            }
            String address = dataBean.getShipping_address();
            String sourName = dataBean.getShipping_name();
            String phone = dataBean.getShipping_phone();
            String lat = dataBean.getShipping_lat();
            String lng = dataBean.getShipping_lng();
            // Name and address are required; phone and coordinates are optional, and submitOrder
            // drops them when they are empty.
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(sourName)) {
                showToast("请先选择地址");
                return;
            }
            submitOrder(sourName, address, phone, lat, lng);
        }
    }

    private void submitOrder(String sourName, String address, String phone, String lat, String lng) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        if (!TextUtils.isEmpty(phone)) params.put("phone", phone);
        if (!TextUtils.isEmpty(orderSn)) params.put("lottery_order_sn", orderSn);
        params.put("name", sourName);
        params.put("address", address);
        if (!TextUtils.isEmpty(lng)) params.put("lng", lng);
        if (!TextUtils.isEmpty(lat)) params.put("lat", lat);

        // Code 200 places the order, 265 opens a recharge dialog built from the returned data, 250
        // shows msg and opens the order page, and any other code only shows msg.
        ApiClient.postWithPath("zgnmt", "usershopping", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj != null) {
                                if (dataObj.has("msg")) {
                                    String msg = dataObj.getString("msg");
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                                if (dataObj.has("pay_content")) {//不为空则调用第三方支付
                                    // A pay_content of account, or an empty or missing one, goes
                                    // straight to the order page; any other value is passed to
                                    // Alipay as order info.
                                    String payInfo = dataObj.getString("pay_content");
                                    if (!TextUtils.isEmpty(payInfo)) {
                                        if (payInfo.equals("account")) {
                                            openExchangeOrders();
                                        } else {
                                            payByAlipay(payInfo);
                                        }
                                    }else{
                                        openExchangeOrders();
                                    }
                                }else{
                                    openExchangeOrders();
                                }

                                // The records reload from page 1 after every code-200 reply,
                                // whichever payment path was taken.
                                refreshRecords();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 265) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj != null) {
                                RechargeDialog rechargeDialog = new RechargeDialog(activity, dataObj);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    } else {
                        Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                        if (jsonObject.getInt("code") == 250) {
                            openExchangeOrders();// 跳转到订单页面
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the dialog is also dismissed when the reply is
                // not valid JSON.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("下单失败，请稍后重试");
            }
        });
    }

    /**
     * Each path that ends an order or a payment comes here; the order screen starts 400 ms later
     * through handler.
     */
    private void openExchangeOrders() {
        if (handler == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activity, Ex_Order_Activity.class));
            }
        }, 400);
    }

    private void refreshRecords() {
        // logAdapter is null before initViews, so a call that early does nothing.
        if (logAdapter ==null) return;
        // Clearing and notifying first empties the visible list at once; pageNum 1 then makes
        // loadRecords hand the refilled list to setItems.
        logList.clear();
        logAdapter.notifyDataSetChanged();
        pageNum = 1;
        loadRecords();
    }

    /**
     * PayTask.pay returns only once the payment result is known, so it runs on a new thread, and
     * the raw result string goes back to handler with what 1.
     */
    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built during construction with the no-argument constructor, so it is bound to the looper of
     * the thread that creates the activity, and handleMessage runs there, not on the pay thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        openExchangeOrders();
                    } else {
                        // 8000 only shows that the result is being confirmed and stays on this
                        // screen; any other status shows a failure and still opens the order page.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            openExchangeOrders();
                        }
                    }
                    break;
                case 2:

                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String message = (String) msg.obj;
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    break;
                case 101:

                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    openExchangeOrders();
                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    
}
