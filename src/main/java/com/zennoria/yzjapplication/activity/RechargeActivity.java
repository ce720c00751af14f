/*
 * Shows either the phone bill balance or the exchange voucher balance, chosen by the boolean extra
 * "hf", and lets the user top up the phone balance with a card number and password. The card
 * fields are typed by hand or filled from a scanned code: showScanChoice opens CaptureActivity,
 * onActivityResult passes the scan text to decryptCard, and the server's reply is split into the
 * two fields. recharge posts the phone, card number and password, and on success loadUserInfo
 * refreshes the shared UserConfig singleton and the balance label. The mode flag isStr is set
 * before the views are bound and picks which balance every later refresh shows.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.HintDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//交费界面
public class RechargeActivity extends BaseActivity {
    /**
     * Held so anonymous listeners and callbacks can pass the activity as a Context.
     */
    private RechargeActivity rechargeActivity;
    private  TextView balanceText;
    /**
     * Shared UserConfig singleton; loadUserInfo writes into it, so the new balances outlive this
     * screen.
     */
    private UserConfig conf;
    // true: phone bill balance, false: exchange voucher balance
    private boolean isStr
            ;
    private  EditText phoneInput, cardNumInput, cardPwdInput;
    private TextView titleText;
    private  TextView dateText;

    /**
     * Besides returning the layout, this sets the activity reference, the config and the mode, all
     * of which initViews reads, so it must have run first. The extra "hf" defaults to true, so a
     * caller that omits it gets phone bill mode; with no intent at all, isStr keeps its field
     * default of false.
     */
    @Override
    protected int getLayoutId() {
        rechargeActivity = this;
        conf = UserConfig.instance();
        Intent intent = getIntent();
        if (intent != null) {
            isStr = intent.getBooleanExtra("hf", true);
        }
        return R.layout.recharge_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        balanceText = (TextView) getView(R.id.tx_phone_money);
        LinearLayout lin_dh_quan = (LinearLayout) getView(R.id.lin_dh_quan);
        dateText = (TextView) getView(R.id.tx_date);
        // The date label is filled in both modes but is only made visible in phone bill mode
        // below.
        dateText.setText(getString(R.string.date) + conf.balance_time);
        ((ImageView) getView(R.id.img_sm)).setOnClickListener(this);
        phoneInput = (EditText) getView(R.id.edit_num);
        // Pre-filled with the account's own number; the user may change it before recharging.
        phoneInput.setText(conf.phone);
        cardNumInput = (EditText) getView(R.id.edit_num_pwd);
        cardPwdInput = (EditText) getView(R.id.edit_num_pwd_1);
        ((TextView) getView(R.id.tx_recharge)).setOnClickListener(this);
        ((TextView) getView(R.id.tx_recharge_log)).setOnClickListener(this);
        titleText = (TextView) getView(R.id.tx_title);
        ((TextView) getView(R.id.tx_dh_quan)).setOnClickListener(this);
        TextView tx_dh_hf = (TextView) getView(R.id.tx_dh_hf);
        tx_dh_hf.setOnClickListener(this);
        // Phone bill mode shows the balance with the currency suffix and the date, and hides the
        // voucher row; voucher mode shows gold as is, hides the date and shows the voucher row.
        if (isStr) {
            titleText.setText("剩余话费");
            balanceText.setText(conf.balance + getString(R.string.yuan));
            dateText.setVisibility(View.VISIBLE);
            lin_dh_quan.setVisibility(View.GONE);
        } else {
            titleText.setText("剩余兑换券");
            balanceText.setText(conf.gold);
            dateText.setVisibility(View.GONE);
            lin_dh_quan.setVisibility(View.VISIBLE);
            // The link to exchange vouchers for phone bill appears only when AppConfig.option4 is
            // exactly "1".
            if (AppConfig.option4.equals("1")) {
                tx_dh_hf.setVisibility(View.VISIBLE);
            } else {
                tx_dh_hf.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Redraws the balance from UserConfig each time the screen returns, so values changed
     * elsewhere while it was hidden show up; the null check skips this when the views are not
     * bound yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (balanceText != null) {
            if (isStr) {
                balanceText.setText(conf.balance + getString(R.string.yuan));
            } else {
                balanceText.setText(conf.gold);
            }
        }
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.img_sm:
                showScanChoice();
                break;
            case R.id.tx_dh_hf:
                navigateTo(DH_PhoneBill_Activity.class);
                break;
            case R.id.tx_dh_quan:
                startActivity(new Intent(rechargeActivity, DH_Change_LogActivity.class).putExtra("type", "1"));
                break;
            // Fields are checked in the order phone, card number, password; the first empty one
            // gets its own toast and no request is sent. TextUtils.isEmpty does not trim, so a
            // field holding only spaces passes the check.
            case R.id.tx_recharge:
                String phone = phoneInput.getText().toString();
                String cardNum = cardNumInput.getText().toString();
                String cardPwd = cardPwdInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.search_phone));
                    return;
                }
                if (TextUtils.isEmpty(cardNum)) {
                    showToast(getString(R.string.recharge_pwd));
                    return;
                }
                if (TextUtils.isEmpty(cardPwd)) {
                    showToast(getString(R.string.recharge_pwd_1));
                    return;
                }
                recharge(phone, cardNum, cardPwd);
                break;
            case R.id.tx_recharge_log:
                navigateTo(Recharge_LogActivity.class);
                break;
        }
    }

    // Lets the user scan a card QR code with the camera or from a picture
    private void showScanChoice() {
        // Both choices start CaptureActivity with request code 1, which onActivityResult matches;
        // the second also passes "Is_Pic" true. Touching outside does not close the dialog, so the
        // user must pick an option or cancel.
        final HintDialog hintDialog = new HintDialog(rechargeActivity);
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
            }
        });
        hintDialog.setText1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
                Intent intent = new Intent(rechargeActivity, CaptureActivity.class);
                startActivityForResult(intent, 1);

            }
        });
        hintDialog.setText2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
                Intent intent = new Intent(rechargeActivity, CaptureActivity.class).putExtra("Is_Pic", true);
                startActivityForResult(intent, 1);
            }
        });
        hintDialog.show();
    }

    /**
     * Acts only on request code 1 with result code 161; any other result, such as leaving the
     * scanner, is ignored. A non-empty scan string goes to decryptCard, and an empty one shows the
     * scan error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 161) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(scanResult)) {
                showToast(getString(R.string.sm_suc));
                decryptCard(scanResult);
            } else {
                showToast(getString(R.string.sm_err));
            }
        }
    }


    // Server returns "cardNumber,cardPassword" for the scanned code
    private void decryptCard(String pwd) {
        // The scanned text is sent as "pwd"; it is never put into the card fields directly.
        showLoadingDialog(rechargeActivity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("pwd", pwd);
        ApiClient.postWithParams("sys", "decryptcard", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        String data = jsonObject.getString("data");
                        // Only the first two parts are used: "123,456" fills the number with 123
                        // and the password with 456. A reply such as "123," contains a comma, but
                        // String.split drops the trailing empty part and leaves one element, so
                        // neither field changes.
                        if (!TextUtils.isEmpty(data) && data.contains(",")) {
                            String[] card = data.split(",");
                            if (card.length > 1) {
                                cardNumInput.setText(card[0]);
                                cardPwdInput.setText(card[1]);
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a JSON parse error as well, so the loading dialog closes once any
                // reply arrives.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("网络异常");
            }
        });
    }

    private void recharge(String phone, String cardNum, String cardPwd) {
        showLoadingDialog(rechargeActivity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("card_num", cardNum);
        map.put("card_pwd", cardPwd);
        ApiClient.postWithParams("card", "arecharge", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // 401 logs out without a message; every other code shows the server's msg, and
                    // only 200 also reloads the balances.
                    if (jsonObject.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(jsonObject.getString("msg"));
                        if (jsonObject.getInt("code") == 200) {
                            loadUserInfo();
                        }
                    }
                } catch (Exception e) {
                }
                // Any exception while reading the reply is swallowed above, so this line still
                // closes the loading dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("网络异常");
            }
        });
    }

    // Reloads the user's balances after a successful recharge
    private void loadUserInfo() {
        // Each key is copied only when present, so a reply that lacks a key keeps the earlier
        // value in UserConfig. Parse errors and network failures leave both the config and the
        // label unchanged.
        ApiClient.postWithDefaults("call", "auser", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject resp = new JSONObject(json);
                    if (resp.getInt("code") == 200) {
                        JSONObject data = resp.getJSONObject("data");
                        if (data.has("call_fee")) {
                            conf.call_fee = data.getString("call_fee");
                        }
                        if (data.has("user_call_money")) {
                            conf.balance = data.getString("user_call_money");
                        }
                        if (data.has("line_money")) {
                            conf.line_money = data.getString("line_money");
                        }
                        if (data.has("shop_money")) {
                            conf.gold = data.getString("shop_money");
                        }
                        if (data.has("up_call_fee")) {
                            conf.up_call_fee = data.getString("up_call_fee");
                        }
                        if (data.has("user_fee")) {
                            conf.user_fee = data.getString("user_fee");
                        }
                        if (data.has("card_status")) {
                            conf.card_status = data.getInt("card_status");
                        }
                        if (data.has("call_active_time")) {
                            conf.balance_time = data.getString("call_active_time");
                        }
                        if (data.has("level_name")) {
                            conf.level_name_dl = data.getString("level_name");
                        }
                        // Follows the mode chosen at start: phone bill shows the balance with the
                        // currency suffix, and voucher mode shows gold.
                        if (isStr) {
                            balanceText.setText(conf.balance + getString(R.string.yuan));
                        } else {
                            balanceText.setText(conf.gold);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }
        });
    }
}
