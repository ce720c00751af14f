/*
 * Screen for buying vouchers and transferring them to traders, with two tabs; isRecharge records
 * which tab is open. On start it fetches the exchange rate (loadSysInfo) and the trader list
 * (loadTraders), and typing an amount shows the matching voucher count. The recharge tab asks the
 * server for an order string, runs it through the Alipay PayTask on a worker thread and hands the
 * result to payHandler on the main thread, which refreshes the balance on success. The transfer
 * tab maps the picked trader label back to an ID, posts the amount and refreshes the balance when
 * the server answers with code 200.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.UsersBean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值兑换券
 */
public class Recharge_DHQ_Activity extends BaseActivity {
    private TextView quanBalance;//抵用券余额
    private EditText amountInput;//充值金额
    private TextView quanCount;//兑换券数量
    /**
     * Multiplier from an entered amount to a voucher count. It stays 0 until loadSysInfo succeeds,
     * so any count computed before then shows 0.
     */
    private float rate;//兑换比率,显示汇率
    private LinearLayout rechargeLayout, hbLayout;//充值、划拨布局
    /**
     * True while the recharge tab is shown. It decides which log screen tx_log opens.
     */
    private boolean isRecharge = true;//充值
    private EditText hbInput;//划拨金额
    /**
     * Self reference used as the Context inside anonymous callbacks and the pay thread.
     */
    private Recharge_DHQ_Activity activity;
    private TextView rechargeTab, transferTab;//充值、划拨 选项卡
    private TextView logTitle;//充值记录、划拨记录 标题
    private UserConfig userConfig;
    private TextView traderSelected;//选中的商家
    private String traderId;
    /**
     * Parallel lists: the label at index i in traderNames belongs to the ID at the same index in
     * traderIds. Once addTraderItems has run, index 0 is the "未选择" placeholder with an empty ID.
     */
    private List<String> traderNames = new ArrayList<>();
    private List<String> traderIds = new ArrayList<>();
    private TextView cancelButton, okButton;
    /**
     * Picker dialog created by showTraderPicker. Clicks on tx_ok and tx_cancle reach viewClick,
     * which dismisses it.
     */
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        // Both fields are read by initViews and by the callbacks, so they are set here along with
        // returning the layout.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.recharge_dhq_lay;
    }

    @Override
    protected void initViews() {
        ImageView backArrow = (ImageView) getView(R.id.back_btn);//返回按钮
        backArrow.setOnClickListener(this);

        quanBalance = (TextView) getView(R.id.tx_quan);
        // Shows the cached balance from the shared UserConfig. refreshBalance overwrites it after
        // a payment or a transfer.
        quanBalance.setText(userConfig.agent_shop_money);

        TextView accountText = (TextView) getView(R.id.tx_account);
        accountText.setText("账号：" + userConfig.phone);

        logTitle = (TextView) getView(R.id.tx_log);
        logTitle.setOnClickListener(this);

        TextView payButton = (TextView) getView(R.id.tx_recharge);
        payButton.setOnClickListener(this);

        quanCount = (TextView) getView(R.id.quan_num);

        amountInput = (EditText) getView(R.id.edit_num);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charS = s.toString();
                if (!TextUtils.isEmpty(charS)) {
                    // Recomputes the count on every edit. For example, with rate 1.5, typing 7
                    // gives Math.round(10.5) = 11, and clearing the field shows 0.
                    int quan = Math.round(Float.valueOf(charS) * rate);
                    quanCount.setText(String.valueOf(quan));
                } else {
                    quanCount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rechargeTab = (TextView) getView(R.id.tx_sel_1);
        // The recharge tab starts selected, which matches the initial isRecharge = true.
        rechargeTab.setSelected(true);
        rechargeTab.setOnClickListener(this);

        transferTab = (TextView) getView(R.id.tx_sel_2);
        transferTab.setSelected(false);
        transferTab.setOnClickListener(this);

        rechargeLayout = (LinearLayout) getView(R.id.lin_recharge);
        hbLayout = (LinearLayout) getView(R.id.lin_hb);
        hbInput = (EditText) getView(R.id.edit_hb);

        LinearLayout selLayout = (LinearLayout) getView(R.id.rel_sj_sel);
        selLayout.setOnClickListener(this);
        traderSelected = (TextView) getView(R.id.tx_sj_sel);
        TextView tx_hb = (TextView) getView(R.id.tx_hb);
        tx_hb.setOnClickListener(this);
        // Both requests start together. The loading dialog tracks only the rate request, while the
        // trader list fills in the background.
        loadSysInfo();
        loadTraders();
    }

    //商家列表
    private void loadTraders() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "trader");
        // Posts type=trader to agent/traderall. On code 200 with a non-empty list, the traders are
        // added to the picker lists. On any other outcome the lists stay empty, and a tap on the
        // selector shows the vip_no_yys toast.
        ApiClient.postWithParams("agent", "traderall", maps, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        UsersBean usersBean = gson.fromJson(result, UsersBean.class);
                        List<UsersBean.DataBean> data = usersBean.getData();
                        if (data.size() > 0) {
                            addTraderItems(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {
            }
        });
    }

    /**
     * Adds the placeholder first, then one label per trader in the form "商家:<mobile>; ID:<id>",
     * with its ID at the same index in traderIds.
     */
    private void addTraderItems(List<UsersBean.DataBean> data) {
        traderNames.add("未选择");
        traderIds.add("");
        for (int i = 0; i < data.size(); i++) {
            UsersBean.DataBean dataBean = data.get(i);
            traderIds.add(dataBean.getId());
            traderNames.add("商家:" + dataBean.getMobile() + "; ID:" + dataBean.getId());
        }
    }

    /**
     * 获取兑换比率
     */
    private void loadSysInfo() {
        showLoadingDialog(activity, getString(R.string.loading));
        // Reads data.pre_shop_money_com as the rate and shows the count for an amount of 100. For
        // example, rate 0.8 gives Math.round(80.0) = 80. A missing or empty value leaves rate at
        // 0.
        ApiClient.postWithDefaults("user", "sysinfo", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        if (object.has("data")) {
                            JSONObject data = object.getJSONObject("data");
                            if (data.has("pre_shop_money_com")) {
                                String rateValue = data.getString("pre_shop_money_com");
                                if (!TextUtils.isEmpty(rateValue)) {
                                    rate = Float.valueOf(rateValue);
                                    int quan = Math.round(rate * 100F);
                                    quanCount.setText(String.valueOf(quan));
                                }
                            }
                        }
                    } else {
                        // A non-200 code shows the server's msg, and the dialog is still dismissed
                        // below.
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The loading dialog is dismissed here on a reply, and in onFailure when the
                // request fails.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {
                dismissLoadingDialog();
                showToast("网络请求失败");
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        // Single dispatcher for this screen's views and for the picker dialog's buttons, which
        // register this activity as their listener.
        switch (id) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_log:
                toggleSoftInput(amountInput, true);
                if (isRecharge) {
                    // The recharge history receives isRecharge as an extra, while the transfer
                    // history is opened through navigateTo with no extra.
                    startActivity(new Intent(activity, DL_Quan_Log_Activity.class).putExtra("isRecharge", isRecharge));
                } else {
                    navigateTo(DL_QuanHB_Log_Activity.class);
                }
                break;
            case R.id.tx_recharge: {
                String amount = amountInput.getText().toString();
                if (!TextUtils.isEmpty(amount)) {
                    Integer value;
                    try {
                        // The amount must parse as a whole number. Decimals or other characters
                        // hit the catch, which shows a toast and breaks out of the switch.
                        value = Integer.valueOf(amount);
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的充值金额");
                        break;
                    }
                    if (value > 0) {
                        toggleSoftInput(amountInput, true);
                        // Sends the parsed value, so a typed "007" is posted as "7".
                        requestRechargeOrder(String.valueOf(value));
                    } else {
                        // Reached for 0, since only values above zero go on to the order request.
                        showToast("充值金额不能小于0元");
                    }
                } else {
                    showToast("请输入充值金额");
                }
                break;
            }
            case R.id.tx_sel_1:
                // Switching tabs only swaps the visible layout, the selected tab and the log
                // title. Text already typed in either field is kept.
                rechargeTab.setSelected(true);
                transferTab.setSelected(false);
                logTitle.setText("充值记录");
                rechargeLayout.setVisibility(View.VISIBLE);
                hbLayout.setVisibility(View.GONE);
                isRecharge = true;
                break;
            case R.id.tx_sel_2:
                toggleSoftInput(amountInput, true);
                rechargeTab.setSelected(false);
                transferTab.setSelected(true);
                logTitle.setText("划拨记录");
                rechargeLayout.setVisibility(View.GONE);
                hbLayout.setVisibility(View.VISIBLE);
                isRecharge = false;
                break;
            case R.id.rel_sj_sel:
                // traderNames is empty until loadTraders succeeds with at least one trader. After
                // that it holds the placeholder plus every trader.
                if (traderNames.size() > 0) {
                    showTraderPicker(traderNames);
                } else {
                    Toast.makeText(activity, getString(R.string.vip_no_yys), Toast.LENGTH_SHORT).show();
                }
                break;
            // OK and Cancel both only close the dialog. The picker's onSelect has already written
            // the choice into traderSelected.
            case R.id.tx_ok:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.tx_cancle:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            case R.id.tx_hb: {//划拨
                String hbAmount = hbInput.getText().toString();
                // The trader is resolved before the amount is checked, so a missing trader is
                // reported first. Choosing the placeholder maps to its empty ID and also ends
                // here.
                resolveTraderId();
                if (TextUtils.isEmpty(traderId)) {
                    showToast(getString(R.string.vip_sel));
                    return;
                }
                if (!TextUtils.isEmpty(hbAmount)) {
                    Integer value;
                    try {
                        value = Integer.valueOf(hbAmount);
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的金额");
                        break;
                    }
                    if (value > 0) {
                        toggleSoftInput(amountInput, true);
                        transferBalance(hbAmount, traderId);
                    } else {
                        showToast("充值金额不能小于0元");
                    }
                } else {
                    showToast("请输入充值金额");
                }
                break;
            }
        }
    }

    /**
     * Posts trader_id and shop_money to agent/transfer. It shows the reply's msg before checking
     * the code, and on 200 it reloads the balance through refreshBalance.
     */
    private void transferBalance(String amount, String traderId) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("trader_id", traderId);
        params.put("shop_money", amount);
        ApiClient.postWithParams("agent", "transfer", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        refreshBalance();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {
                dismissLoadingDialog();
                showToast("网络请求失败");
            }
        });
    }

    // 根据选中的商家文字查找对应的商家ID
    private void resolveTraderId() {

        // Compares the trimmed text shown in traderSelected with each label. On a match, indexOf
        // gives the position used to read traderIds.
        String trim = traderSelected.getText().toString().trim();
        for (String item : traderNames) {
            if (trim.equals(item)) {
                int index = traderNames.indexOf(item);
                traderId = traderIds.get(index);
            }
        }
    }


    /**
     * Posts price to call/apaypre. On code 200 the reply's data string is an order string, which
     * is passed unchanged to startAlipayPay. An empty data string ends the flow with no message.
     */
    private void requestRechargeOrder(String amount) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("price", amount);
        ApiClient.postWithParams("call", "apaypre", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        String orderInfo = object.getString("data");
                        if (!TextUtils.isEmpty(orderInfo)) {
                            startAlipayPay(orderInfo);
                        }
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {
                dismissLoadingDialog();
                showToast("网络请求失败");
            }
        });
    }

    private void startAlipayPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow returns, which is why it runs on a new
                // thread. The raw result string is posted to payHandler to be read on the main
                // thread.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);
                Message msg = payHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fetches call/auser and copies line_money, money (stored as new_money) and agent_shop_money
     * into the shared UserConfig. Only agent_shop_money is shown on this screen. On failure the
     * old values stay.
     */
    private void refreshBalance() {
        ApiClient.postWithDefaults("call", "auser", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.has("line_money")) {
                            userConfig.line_money = data.getString("line_money");
                        }
                        if (data.has("money")) {
                            userConfig.new_money = data.getString("money");
                        }

                        if (data.has("agent_shop_money")) {
                            userConfig.agent_shop_money = data.getString("agent_shop_money");
                            quanBalance.setText(userConfig.agent_shop_money);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {

            }
        });
    }

    /**
     * Message codes for payHandler. Within this class, only SDK_PAY_FLAG is ever sent, by
     * startAlipayPay.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int PAY_SUCCESS = 101;
    private static final int PAY_FAILED = 102;
    private static final int SUCCESS_MSG = 100;
    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * show toasts and update views.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string into a status and info. Status 9000
                    // reloads the balance without a toast, 8000 shows that the result is still
                    // being confirmed, and any other status shows a failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        refreshBalance();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case SUCCESS_MSG:
                    String msgValue = (String) msg.obj;
                    Toast.makeText(activity, msgValue, Toast.LENGTH_SHORT).show();
                    break;

                case PAY_SUCCESS:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    refreshBalance();
                    break;

                case PAY_FAILED:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;

            }
        }
    };
    /**
     * Declared after payHandler, but as a compile-time constant it can still be used as a case
     * label above.
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Copies the labels into a new list for the PickerView, shows the dialog at the bottom of the
     * screen and writes each selection into traderSelected. When the list holds more than the
     * placeholder, it preselects index 1, the first real trader.
     */
    private void showTraderPicker(List<String> data) {
        List<String> lists = new ArrayList<>();
        lists.addAll(data);

        RelativeLayout alertLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.act_dialog_sel_num,
                null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(alertLayout);

        cancelButton = (TextView) alertLayout.findViewById(R.id.tx_cancle);
        okButton = (TextView) alertLayout.findViewById(R.id.tx_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        PickerView pv = (PickerView) alertLayout.findViewById(R.id.picker);
        pv.setData(lists);
        pv.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                traderSelected.setText(text);
            }
        });
        if (lists.size() > 1) {
            pv.setSelected(1);
        } else {
            pv.setSelected(0);
        }

        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        // With gravity set to BOTTOM, this y offset lifts the sheet 40 px above the bottom edge.
        lp.y = 40;
        w.setAttributes(lp);
        w.setWindowAnimations(R.style.DataSheetAnimation);
    }
}
