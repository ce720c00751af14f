/*
 * Lets a store owner withdraw the store balance to a bound payout account. On start it asks
 * bindtbpay/check for the bound real name and account, and trader/account for the balance, and
 * writes both into TextViews. The confirm button reads those same TextViews back, so a withdrawal
 * can only be sent after the binding request has filled them and an amount has been typed. A
 * successful withdrawal reloads the balance. Returning OK from the edit-account screen runs the
 * binding check again.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_TiXian_MoneyActivity extends BaseActivity {
    private Shop_TiXian_MoneyActivity activity;
    private UserConfig userConfig;
    /**
     * nameView and accountView also act as state: viewClick treats their text as the current
     * binding, and empty text means no binding has been filled in.
     */
    private TextView nameView, accountView, moneyView;
    private EditText moneyInput;
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.tixian_money_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        ((ImageView) getView(R.id.img_editmsg)).setOnClickListener(this);
        ((TextView) getView(R.id.tx_ok)).setOnClickListener(this);
        ((TextView) getView(R.id.tx_history)).setOnClickListener(this);
        nameView = (TextView)getView(R.id.tx_name);
        accountView = (TextView)getView(R.id.tx_account);
        moneyView = (TextView)getView(R.id.tx_tq_num);
        moneyInput = (EditText)getView(R.id.edit_num);
        // The two requests are independent, and each fills only its own views.
        checkAlipayBinding();
        loadTraderAccount();
    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initData() {
    }

    private void checkAlipayBinding() {
        HashMap<String, String> params = new HashMap<>();
        // Sends uid and phone from UserConfig. The other requests in this file add no user fields
        // of their own.
        params.put("user_id", userConfig.uid);
        params.put("phone", userConfig.phone);
        ApiClient.postWithParams("bindtbpay", "check", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        JSONObject jsonObject = jo.getJSONObject("data");
                        if (jsonObject != null) {
                            nameView.setText(jsonObject.getString("real_name"));
                            accountView.setText(jsonObject.getString("pay_account"));
                        }
                    } else if (jo.getInt("code") == 401) {
                        logout();
                        finish();
                    }else {
                        showToast(jo.getString("msg"));
                    }
                } catch (Exception ignored) {
                }
            }

            // A network failure does nothing, so name and account stay empty and the confirm
            // button keeps asking for a binding.
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        }else if (id == R.id.img_editmsg){
            // Request code 1 is matched in onActivityResult, which refreshes the binding after
            // editing.
            startActivityForResult( new Intent(activity,Edit_Account_Activity.class),1);
        }else if (id == R.id.tx_history){
            startActivity(new Intent(activity,Shop_TiXian_LogActivity.class));
        }else if (id == R.id.tx_ok){
            String nameValue = nameView.getText().toString();
            String accountValue = accountView.getText().toString();
            // Empty name or account means the binding check has not filled them, so nothing is
            // sent.
            if (TextUtils.isEmpty(nameValue) || TextUtils.isEmpty(accountValue)){
                showToast(getString(R.string.band_zfb_account));
                return;
            }
            String inputMoney = moneyInput.getText().toString();
            // Only emptiness is checked here. The amount string is sent as typed, and when the
            // response code is not 200 its msg is shown.
            if (TextUtils.isEmpty(inputMoney)){
                showToast(getString(R.string.tiqu_msg_m));
                return;
            }
            toggleSoftInput(moneyInput,true);
            withdraw(inputMoney);

        }
    }
    private void withdraw(String money){
        HashMap<String, String> params = new HashMap<>();
        params.put("money", money);
        ApiClient.postWithParams("traderstore", "withdrawal", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        // On code 200 the data field holds the text shown to the user. The balance
                        // is then reloaded so the shown amount follows the withdrawal.
                        showToast(jo.getString("data"));
                        loadTraderAccount();
                    } else{
                        showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }
    private void loadTraderAccount(){
        ApiClient.postWithDefaults("trader", "account", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        JSONObject jsonObject = jo.getJSONObject("data");
                        // A response without store_money leaves the last shown balance in place.
                        if (jsonObject.has("store_money")){
                            moneyView.setText(jsonObject.getString("store_money"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 triggers a reload, so cancelling the edit keeps the
        // current name and account.
        if (requestCode == 1 && resultCode == RESULT_OK){
            checkAlipayBinding();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
