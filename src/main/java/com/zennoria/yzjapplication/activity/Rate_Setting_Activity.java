/*
 * Lets the user edit a call fee, a user fee and a call-card on/off switch. initViews wires the
 * views and attaches a watcher to the fee box that shows how far the typed fee is from
 * up_call_fee. It then loads the current settings from call/auser into the UserConfig singleton,
 * and showRate copies them into the fields. The switch only changes local state. Tapping racharge
 * sends both fees and the switch state to call/auserset, and a 200 reply reloads the settings so
 * the screen matches what the server stored.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Rate_Setting_Activity extends BaseActivity {
    private Rate_Setting_Activity mActivity;
    private UserConfig userInfo;
    private EditText rateEdit;
    private EditText userfee;
    private TextView tv_ratetip;
    private TextView tv_ratetip_pos;
    private TextView tv_rate_now;
    private TextView tv_ratetip_phone;
    private ImageView cardSwitch;
    // 通话卡开关
    private boolean isCardOpen = true;
    /**
     * Value sent as card_status on submit: 1 for open, 0 for closed. Both the click handler and
     * loadUserInfo keep it in step with isCardOpen.
     */
    private int card_status = 1;

    @Override
    protected int getLayoutId() {
        mActivity = this;
        userInfo = UserConfig.instance();
        return R.layout.rate_set;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        tv_ratetip = (TextView) getView(R.id.tx_msg);
        tv_rate_now = (TextView) getView(R.id.tx_msg_me);
        tv_rate_now.setText(String.format(getString(R.string.fee_now_), userInfo.level_name_dl_first, userInfo.level_name_dl_first));
        getView(R.id.racharge).setOnClickListener(this);
//        通话卡开关
        cardSwitch = (ImageView) getView(R.id.card_status);
        cardSwitch.setOnClickListener(this);
        rateEdit = (EditText) getView(R.id.edit);
        userfee = (EditText) getView(R.id.edit_phone);
        tv_ratetip_pos = (TextView) getView(R.id.tx_msg_pos);
        tv_ratetip_phone = (TextView) getView(R.id.tx_phone);
        rateEdit.addTextChangedListener(new TextWatcher() {

            @SuppressLint("StringFormatInvalid")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With no up_call_fee there is nothing to compare against, so the percentage hint
                // stays hidden.
                if (TextUtils.isEmpty(userInfo.up_call_fee)) {
                    tv_ratetip_pos.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(s.toString())) {
                        tv_ratetip_pos.setVisibility(View.VISIBLE);
                        float i_now;
                        // Text that is not a number, such as a lone "." or "-", hides the hint
                        // instead of throwing.
                        try {
                            i_now = Float.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            tv_ratetip_pos.setVisibility(View.GONE);
                            return;
                        }
                        float i_old = Float.valueOf(userInfo.up_call_fee);
                        // This is the relative change from the upstream fee. With upstream 0.10
                        // and typed 0.15, the result is (0.15 - 0.10) / 0.10 = 0.5, shown as 50%.
                        // A lower typed fee gives a negative percentage.
                        float f = i_now - i_old;
                        f = f / i_old;
                        // Precision zero rounds to a whole number with no decimal point. The
                        // percent sign is appended after formatting rather than placed in the
                        // format pattern.
                        String val = String.format("%.00f", f * 100);
                        String message = String.format(getString(R.string.fee_tip1_), userInfo.level_name_dl_first, val) + "%";
                        tv_ratetip_pos.setText(message);
                    } else {
                        tv_ratetip_pos.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached, so the fee text set by showRate also fires
        // onTextChanged and fills in the percentage hint.
        loadUserInfo();
    }

    /**
     * @Params 请求通话费信息
     */
    private void loadUserInfo() {
        showLoadingDialog(mActivity, getString(R.string.loading));
        ApiClient.postWithDefaults("call", "auser", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Only a 200 reply updates UserConfig. Each key is copied only if present, so
                    // missing keys keep the singleton's previous value.
                    if (code == 200) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("call_fee")) {
                            userInfo.call_fee = data.getString("call_fee");
                        }
                        // Reply keys do not match the UserConfig names: user_call_money goes to
                        // balance and shop_money goes to gold.
                        if (data.has("user_call_money")) {
                            userInfo.balance = data.getString("user_call_money");
                        }

                        if (data.has("line_money")) {
                            userInfo.line_money = data.getString("line_money");
                        }

                        if (data.has("shop_money")) {
                            userInfo.gold = data.getString("shop_money");
                        }

                        if (data.has("up_call_fee")) {
                            userInfo.up_call_fee = data.getString("up_call_fee");
                        }
                        if (data.has("user_fee")) {
                            userInfo.user_fee = data.getString("user_fee");
                        }

                        if (data.has("card_status")) {
                            userInfo.card_status = data.getInt("card_status");
                            // Any value other than 1 counts as closed. Both local flags and the
                            // switch image follow the server value, overriding any toggle the user
                            // has not yet submitted.
                            if (userInfo.card_status == 1) {
                                isCardOpen = true;
                                card_status =1;
                                cardSwitch.setImageResource(R.mipmap.ic_switch_open);
                            } else {
                                isCardOpen = false;
                                card_status = 0;
                                cardSwitch.setImageResource(R.mipmap.ic_switch_close);
                            }
                        }

                        if (data.has("call_active_time")) {
                            userInfo.balance_time = data.getString("call_active_time");
                        }
                        // The fields are refreshed only after a 200 reply. The dialog is dismissed
                        // below on both the success path and the JSON-error path.
                        showRate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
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
     * @Params 刷新页面
     */
    private void showRate() {
        if (!TextUtils.isEmpty(userInfo.up_call_fee)) {
            String message = String.format(getResources().getString(R.string.fee_tip_), userInfo.up_call_fee);
            tv_ratetip.setText(message);
            // If call_fee is present, it overwrites this value just below. The edit box therefore
            // shows call_fee and falls back to up_call_fee only when call_fee is empty.
            rateEdit.setText(userInfo.up_call_fee);
        }
        if (!TextUtils.isEmpty(userInfo.call_fee)) {
            rateEdit.setText(userInfo.call_fee);
        }
        if (!TextUtils.isEmpty(userInfo.user_fee)) {
            String phone = String.format(getResources().getString(R.string.fee_phone_), userInfo.user_fee);
            tv_ratetip_phone.setText(phone);
            // The user fee box is filled only when user_fee is non-empty; otherwise it keeps its
            // current text.
            userfee.setText(userInfo.user_fee);
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.card_status:
                // Flips only the image and card_status. Nothing is sent until racharge is tapped.
                if (isCardOpen) {
                    card_status = 0;
                    cardSwitch.setImageResource(R.mipmap.ic_switch_close);
                } else {
                    card_status = 1;
                    cardSwitch.setImageResource(R.mipmap.ic_switch_open);
                }
                isCardOpen = !isCardOpen;
                break;
            case R.id.racharge:
                String price = rateEdit.getText().toString().trim();
                String phone = userfee.getText().toString().trim();
                toggleSoftInput(rateEdit, true);
                // Both fees are sent as typed, after trimming, with no local check. Empty strings
                // are passed through as empty parameters.
                submitRate(price, phone);
                break;
        }
    }

    /**
     * @Params 提交通话费设置
     */
    private void submitRate(String call_fee, String user_fee) {
        showLoadingDialog(mActivity, getString(R.string.loading));
        // Posted through OkHttpUtils directly, so every field is added here: the two fees, the
        // switch state, fixed flags, a signature from DesEncryptor over "call,auserset" plus
        // Configure.sign_key, and the bearer token from UserConfig.
        OkHttpUtils.post().url(AppConfig.baseUrl + "call/auserset")
                .addParams("call_fee", call_fee)
                .addParams("user_fee", user_fee)
                .addParams("card_status", String.valueOf(card_status))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("call,auserset" + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userInfo.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String result, int id) {
                handleResponse(result, id);
            }

            public void handleResponse(String jsonRestul, int id) {
                try {
                    JSONObject json = new JSONObject(jsonRestul);
                    // The server's msg is shown whatever the code. Only a 200 reply triggers
                    // loadUserInfo, which refreshes the fields and the switch from the stored
                    // values.
                    String msg = json.getString("msg");
                    showToast(msg);
                    int code = json.getInt("code");
                    if (code == 200) {
                        loadUserInfo();
                    }

                } catch (Exception ex) {
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error the local edits remain in place, so the user can tap
                // racharge again.
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }
}
