/*
 * Shows a trader's score balance and lets the trader top it up through the Alipay SDK.
 * loadScoreInfo fetches the phone, score and scale when the screen opens and again after a
 * successful payment. A recharge tap checks the typed amount, recharge asks the server for an
 * order string, and startPay hands that string to PayTask on a worker thread. The payment result
 * returns to payHandler as message 1, which reloads the score on status 9000 and shows a toast for
 * other statuses. The handler also shows toasts for message codes 2 and 100 to 102.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_JF_Activity extends BaseActivity {
    private EditText amountEdit;
    private TextView scoreText;
    private SJ_JF_Activity activity;
    private UserConfig userConfig;
    /**
     * Raw "scale" text from the server; discountRate holds its parsed float form.
     */
    private String scale;
    private float discountRate;
    private String traderPhone;
    /**
     * Created with no looper argument while the activity is built, so handleMessage runs on the
     * main thread and can show toasts; payThread posts its result here.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Parses the raw string returned by PayTask.pay into fields such as the result
                    // status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        loadScoreInfo();
                    } else {
                        // 8000 is treated as pending rather than failed, so the score is not
                        // reloaded.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                // Shows msg.obj as text, prefixed with a result label.
                case 2: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The message object is shown as toast text as it is.
                case 100:
                    String respJson = (String) msg.obj;
                    Toast.makeText(activity, respJson, Toast.LENGTH_SHORT).show();
                    break;
                // Success through this path also reloads the score.
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    loadScoreInfo();
                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        activity = this;
        // Shared user settings; initViews reads its phone field.
        userConfig = UserConfig.instance();
        return R.layout.sj_jf_all_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        TextView accountText = getView(R.id.tx_account);
        scoreText = getView(R.id.tx_num);
        // The label uses the phone from the local user config, not the trader_phone from the
        // server.
        String accountInfo = "账号：" + userConfig.phone;
        accountText.setText(accountInfo);
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        TextView rechargeButton = getView(R.id.tx_recharge);
        rechargeButton.setOnClickListener(this);
        TextView logButton = getView(R.id.cz_log);
        logButton.setOnClickListener(this);
        amountEdit = getView(R.id.edit_num);
        // First load; it runs again after a payment reports 9000 or message 101 arrives.
        loadScoreInfo();
    }

    private void loadScoreInfo() {
        // The dialog is dismissed in both onSuccess and onFailure.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("traderscore", "traderinfo", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other code leaves the score text and stored values as they were.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("trader_phone")) {
                            traderPhone = dataObject.getString("trader_phone");
                        }
                        if (dataObject.has("score")) {
                            String score = dataObject.getString("score");
                            scoreText.setText(score);
                        }
                        if (dataObject.has("scale")) {
                            scale = dataObject.getString("scale");
                            // An empty scale keeps the previous discountRate, which starts at 0.
                            if (!TextUtils.isEmpty(scale)) {
                                discountRate = Float.valueOf(scale);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a JSONException too, because the catch block falls through to it.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }


    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.cz_log) {
            // Opens the recharge log with the extra "sj" set to true.
            startActivity(new Intent(activity, JF_Recharge_LogActivity.class).putExtra("sj", true));
        } else if (id == R.id.tx_recharge) {
            // 充值积分
            String input = amountEdit.getText().toString();
            if (!TextUtils.isEmpty(input)) {
                Integer amount = Integer.valueOf(input);
                // Zero and negatives are refused; "0" shows the toast, while "050" is parsed to 50
                // and sent as "50".
                if (amount > 0) {
                    toggleSoftInput(amountEdit, true);
                    recharge(String.valueOf(amount));
                } else {
                    showToast("充值金额不能小于0元");
                }
            } else {
                // 充值金额为空
                showToast("请输入充值金额");
            }
        }
    }

    private void recharge(String money) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // The parsed amount is sent as a string under the key "money".
        params.put("money", money);
        ApiClient.postWithParams("traderscore", "recharge", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The whole "data" value is taken as the order string and handed to the
                        // SDK without change.
                        String pay_info = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(pay_info)) {

                            startPay(pay_info);
                        }
                    } else {
                        // On a non-200 code the server's own "msg" text is shown.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs right after startPay starts its thread, so the dialog closes before the
                // payment screen finishes.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                e.printStackTrace();
                dismissLoadingDialog();
                // A network failure both closes the dialog and tells the user.
                showToast("充值失败，请检查网络");
            }
        });
    }

    private void startPay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);
                // pay() blocks until the payment flow returns, which is why it runs on payThread
                // rather than the main thread.
                String result = alipay.pay(orderInfo);

                Message msg = payHandler.obtainMessage();
                // The value 1 matches the branch in payHandler that reads msg.obj as the result
                // string.
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

}
