/*
 * Builds a recharge dialog whose layout and wired buttons depend on profit_type read from a JSON
 * object, then runs one of two server flows. One flow posts a card number and password to
 * card/arecharge. The other asks card/profitpay for an order string and hands it to the Alipay
 * PayTask on a worker thread, whose result comes back through the handler as message 1 and becomes
 * a toast. One LoadingDialog, created on first use, is shown before each request and hidden in its
 * callbacks. The JSON is parsed before inflating because profitType picks both the layout and
 * which views get listeners.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private String price;
    /**
     * Stays "1" when the JSON has no profit_type. A value other than "1", "2" or "3" matches no
     * branch in the constructor, so only the cancel image gets a listener.
     */
    private String profitType = "1";//1  直接填写卡密 2 支付后填写卡密  3 支付后启用
    private String content;

    private EditText accountEdit;
    private EditText passwordEdit;

    private LoadingDialog loadingDialog;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the dialog. Within this class only what 1, sent from the pay thread, is posted
     * here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult alipay = new PayResult((String) msg.obj);
                    // 获取交易的具体信息
                    alipay.getResult();
                    String s = alipay.getResultStatus();

                    // TextUtils.equals tolerates a null status. "9000" shows nothing, "8000" shows
                    // the confirming toast, and any other status, null included, shows the failure
                    // toast.
                    if (TextUtils.equals(s, "9000")) {
                        // 支付成功
                    } else if (TextUtils.equals(s, "8000")) {
                        // 正在确认支付结果
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 支付失败
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 2:
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String msg_100 = (String) msg.obj;
                    Toast.makeText(context, msg_100, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(context, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    private UserConfig userConfig = UserConfig.instance();

    public RechargeDialog(Context context, JSONObject object) {
        super(context, R.style.mdialog);
        this.context = context;
        // qy_dialog serves types 1 and 2 and any unknown type; only "3" switches to qy_dialog_new.
        int resId = R.layout.qy_dialog;
        try {
            if (object.has("profit_type")) {
                profitType = object.getString("profit_type");
                // This nested test holds only when profitType is exactly "3".
                if (!TextUtils.isEmpty(profitType) && !profitType.equals("1") && !profitType.equals("2")) {
                    if (profitType.equals("3")) {
                        resId = R.layout.qy_dialog_new;
                    }
                }
            }

            if (object.has("content")) {
                content = object.getString("content");
            }

            if (object.has("price")) {
                price = object.getString("price");
            }

        } catch (JSONException e) {
            // A JSONException stops parsing at the failing key, so fields read earlier keep their
            // new values and later ones keep their defaults.
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(resId, null);
        // Types 1 and 2 share one layout and one confirm image; its icon and the visible section
        // differ by type.
        if (profitType.equals("1") || profitType.equals("2")) {
            LinearLayout lin_edit = (LinearLayout) view.findViewById(R.id.lin_edit);
            accountEdit = (EditText) view.findViewById(R.id.edit_account);
            passwordEdit = (EditText) view.findViewById(R.id.edit_pwd);
            TextView tx_msg = (TextView) view.findViewById(R.id.tx_msg);
            ImageView button_ok = (ImageView) view.findViewById(R.id.button_ok);
            button_ok.setOnClickListener(this);
            // Type 1 shows the account and password fields and the activate image; type 2 hides
            // them and shows content with the pay image.
            if (profitType.equals("1")) {
                lin_edit.setVisibility(View.VISIBLE);
                tx_msg.setVisibility(View.GONE);
                button_ok.setImageResource(R.mipmap.qy_alive);
            } else {
                lin_edit.setVisibility(View.GONE);
                tx_msg.setVisibility(View.VISIBLE);
                tx_msg.setText(content);
                button_ok.setImageResource(R.mipmap.qy_pay);
            }
        } else if (profitType.equals("3")) {
            accountEdit = (EditText) view.findViewById(R.id.edit_account);
            passwordEdit = (EditText) view.findViewById(R.id.edit_pwd);
            ImageView img_alive = (ImageView) view.findViewById(R.id.img_alive);
            ImageView img_pay = (ImageView) view.findViewById(R.id.img_pay);

            img_alive.setOnClickListener(this);
            img_pay.setOnClickListener(this);
        }
        // Looked up for every type, so every layout must contain img_cancle.
        ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The button_ok branch picks the flow again from profitType: "1" submits a card and "2"
        // starts payment.
        switch (v.getId()) {
            case R.id.button_ok:
                if (TextUtils.isEmpty(profitType)) {
                    return;
                }
                if (profitType.equals("1")) {
                    submitCard();
                } else if (profitType.equals("2")) {
                    requestProfitPay();
                }
                break;
            case R.id.img_pay:
                if (!TextUtils.isEmpty(profitType) && profitType.equals("3")) {
                    requestProfitPay();
                }
                break;
            case R.id.img_alive:
                if (!TextUtils.isEmpty(profitType) && profitType.equals("3")) {
                    submitCard();
                }
                break;
            case R.id.img_cancle:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * A failure only hides the loading dialog and shows no message. Payment starts only on code
     * 200 with a non-empty data field. Any other code or a JSON error leaves the dialog open
     * without feedback.
     */
    private void requestProfitPay() {
        showLoading(context, context.getString(R.string.loading));
        ApiClient.postWithDefaults("card", "profitpay", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int statusCode) {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");
                    if (code == 200 && responseObject.has("data")) {
                        String data = responseObject.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            startAlipay(data);
                            // The dialog closes as soon as the pay thread starts. The later result
                            // toast still goes through this object's handler and context.
                            dismiss();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The account is checked before the password; each empty field shows its own toast and stops
     * before any request.
     */
    private void submitCard() {
        String accountStr = accountEdit.getText().toString();
        String passwordStr = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            Toast.makeText(context, context.getString(R.string.recharge_pwd), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            Toast.makeText(context, context.getString(R.string.recharge_pwd_1), Toast.LENGTH_SHORT).show();
            return;
        }
        requestCardRecharge(accountStr, passwordStr);
    }

    private void requestCardRecharge(final String cardNum, String cardPwd) {
        showLoading(context, context.getString(R.string.loading));
        HashMap<String, String> param = new HashMap<String, String>();
        // The phone parameter is sent only when the stored phone is non-empty.
        if (!TextUtils.isEmpty(userConfig.phone)) {
            param.put("phone", userConfig.phone);
        }
        param.put("card_num", cardNum);
        param.put("card_pwd", cardPwd);
        ApiClient.postWithParams("card", "arecharge", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int statusCode) {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                // The server's msg is toasted whatever the code, and only code 200 closes the
                // dialog. A missing msg or code is swallowed by the catch.
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String message = responseObject.getString("msg");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    int code = responseObject.getInt("code");
                    if (code == 200) {
                        dismiss();
                    }
                } catch (Exception ex) {
                }
                // Placed after the try, so the loading dialog hides even when parsing fails.
                hideLoading();
            }
        });
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread. The context is cast to Activity there, so
     * this dialog must be built with an Activity context.
     */
    private void startAlipay(final String payInfo) {
        // 构造PayTask 对象
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // The result is passed as message 1 so the toast runs on the handler's thread
                // rather than the pay thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void showLoading(Context context, String msg) {
        // The first call creates the dialog; later calls reuse it, so their context and msg
        // arguments are ignored.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, msg);
        }
        loadingDialog.show();
    }

    public Boolean hideLoading() {
        // Returns false when there is nothing to hide, true after dismissing.
        if (loadingDialog == null || !loadingDialog.isShowing()) return false;
        loadingDialog.dismiss();
        return true;
    }

}
