/*
 * Lets the user redeem a recharge card for points. The phone field is filled from UserConfig, and
 * the card number and password are typed in or filled from a scanned code. Scanning goes through a
 * HintDialog that starts CaptureActivity with request code 1. The scanned text is sent to the
 * decryptcard endpoint, and the two values it returns fill the card fields. The recharge button
 * checks the three fields and posts them with the user id; on success it shows the server's data
 * text and closes the screen half a second later.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.HintDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class My_JF_Activity extends BaseActivity {
    private My_JF_Activity activity;
    private UserConfig userConfig;

    private EditText phoneEdit;
    private EditText cardNumEdit;
    private EditText cardPwdEdit;
    private TextView jfMoneyText;

    @Override
    protected int getLayoutId() {
        activity = this;
        // The shared UserConfig supplies the phone, points balance, uid and token used below.
        userConfig = UserConfig.instance();
        return R.layout.my_jf_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        phoneEdit = getView(R.id.edit_num);
        phoneEdit.setText(userConfig.phone);

        cardNumEdit = getView(R.id.edit_num_pwd);
        cardPwdEdit = getView(R.id.edit_num_pwd_1);

        ImageView img_sm = getView(R.id.img_sm);
        img_sm.setOnClickListener(this);

        TextView tx_recharge = getView(R.id.tx_recharge);
        tx_recharge.setOnClickListener(this);


        TextView tx_recharge_log = getView(R.id.tx_recharge_log);
        tx_recharge_log.setOnClickListener(this);


        jfMoneyText = getView(R.id.tx_phone_money);
        // The balance is written only when it is non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(userConfig.user_jf)) {
            jfMoneyText.setText(userConfig.user_jf);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_sm:
                showScanChoice();
                break;
            // Checks phone, then card number, then password; the first empty one shows its toast
            // and stops. Values are sent untrimmed, so a field holding only spaces passes the
            // check.
            case R.id.tx_recharge:
                String phone_num = phoneEdit.getText().toString();
                String card_Num = cardNumEdit.getText().toString();
                String card_pwd = cardPwdEdit.getText().toString();
                if (TextUtils.isEmpty(phone_num)) {
                    showToast(getString(R.string.search_phone));
                    return;
                }

                if (TextUtils.isEmpty(card_Num)) {
                    showToast(getString(R.string.recharge_pwd));
                    return;
                }

                if (TextUtils.isEmpty(card_pwd)) {
                    showToast(getString(R.string.recharge_pwd_1));
                    return;
                }

                recharge(phone_num, card_Num, card_pwd);
                break;
            case R.id.tx_recharge_log:
                navigateTo(JF_Recharge_LogActivity.class);
                break;

        }
    }

    /**
     * Both choices dismiss the dialog and start CaptureActivity with request code 1; the second
     * also sets Is_Pic to true. Both are handled alike in onActivityResult. Touching outside does
     * not close the dialog; only cancel does.
     */
    private void showScanChoice() {
        final HintDialog dialog = new HintDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setText1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent intent = new Intent(activity, CaptureActivity.class);
                startActivityForResult(intent, 1);

            }
        });
        dialog.setText2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent intent = new Intent(activity, CaptureActivity.class).putExtra("Is_Pic", true);
                startActivityForResult(intent, 1);

            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 161 为扫码页返回的结果码
        if (requestCode == 1 && resultCode == 161) {
            Bundle bundle = data.getExtras();
            // The scanned text arrives under "qr_scan_result"; an empty value shows the error
            // toast and no request is made.
            String result = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(result)) {
                showToast(getString(R.string.sm_suc));
                decryptCard(result);
            } else {
                showToast(getString(R.string.sm_err));
            }

        }
    }

    /**
     * Sends the scanned text as pwd. On 200, data is split on commas and the first two pieces fill
     * the card number and password fields; for example, "A1,B2,C3" gives "A1" and "B2". Data
     * without a comma leaves both fields as they were.
     */
    private void decryptCard(String pwd) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("pwd", pwd);
        ApiClient.postWithParams("sys", "decryptcard", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        String cardData = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(cardData)) {
                            if (cardData.contains(",")) {
                                String[] datas = cardData.split(",");
                                if (datas.length > 1) {
                                    cardNumEdit.setText(datas[0]);
                                    cardPwdEdit.setText(datas[1]);
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        // Unlike the list screens, a 401 here logs out but does not close this
                        // screen.
                        logout();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here, and the loading dialog is dismissed after
                    // the try in either case.
                    e.printStackTrace();
                }

                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A network failure closes the loading dialog and shows a retry message.
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });

    }


    /**
     * Posts phone, card number, card password and uid, with the sign built from
     * "traderscore,userrecharge," and the shared key, and the bearer token.
     */
    private void recharge(String phone, String card_Num, String card_pwd) {
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "traderscore/userrecharge")
                .addParams("phone", phone)
                .addParams("card_num", card_Num)
                .addParams("card_pwd", card_pwd)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addParams("sign", DesEncryptor.encrypt("traderscore,userrecharge," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 401) {
                                logout();
                            } else if (jsonObject.getInt("code") == 200) {
                                // On success the toast text comes from data, not from msg.
                                showToast(jsonObject.getString("data"));
                                // The screen closes 500 ms later through the handler; if the
                                // handler is null, the screen stays open.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }

                        } catch (Exception e) {
                        }

                        // Placed after the try so the loading dialog closes even when the reply
                        // cannot be parsed.
                        dismissLoadingDialog();
                    }
                });
    }

}
