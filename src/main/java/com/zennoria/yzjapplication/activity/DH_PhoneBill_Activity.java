/*
 * Lets the user trade the stored balance (userConfig.gold) for a phone-bill top-up of one of two
 * fixed sizes, 50 or 100. On start it fetches a rate from user/sysinfo and derives two figures:
 * how much top-up the balance covers (gold / rate) and how much balance the chosen size costs
 * (points * rate). The exchange button checks the chosen size against the coverage figure. It then
 * sends the user either to login or to an activity started for result. Only a RESULT_OK for
 * request 100 posts payAmount through submitExchange, and a code 200 reply then reloads the
 * account fields in loadCallUser and refreshes the shown balance and coverage.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 手机话费
 */
public class DH_PhoneBill_Activity extends BaseActivity{
    /**
     * Holds this activity, used as the Context for dialogs and intents built inside the anonymous
     * callbacks.
     */
    private DH_PhoneBill_Activity activity;
    private TextView goldText,hfText,rateText;
    private EditText numEdit;
    private RelativeLayout option1Layout,option2Layout;
    private TextView option1Text,option2Text;
    private ImageView option1Check,option2Check;
    /**
     * The chosen top-up size: 50 by default, which matches option 1 being preselected, and 100
     * after option 2 is tapped; it is compared with exchangeRatio and multiplied by rate.
     */
    private int points = 50;
    /**
     * Balance divided by rate, i.e. how much top-up the current balance covers. It stays 0 until
     * both a rate above 0 and a parseable balance have been seen, so before that the exchange
     * button refuses every size.
     */
    private float exchangeRatio;
    /**
     * The cost of the chosen size as text, sent as "shop_money" on exchange; for example rate 10
     * and points 50 give "500.0". It stays null until a rate above 0 is known.
     */
    private String payAmount;
    /**
     * Rate from the server, used as balance per top-up unit: gold / rate gives coverage and points
     * * rate gives cost. It stays 0 if the server sends none.
     */
    private float rate;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Sets the activity reference and the shared UserConfig together with returning the
        // layout, so initViews can read userConfig.gold.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.dh_phone_bill_lay;
    }
    @Override
    protected void initViews() {
        findView(R.id.img_back).setOnClickListener(this);
        goldText = (TextView) findView(R.id.bill_num);
        findView(R.id.tx_bill_log).setOnClickListener(this);
        numEdit = (EditText) findView(R.id.edit_num);
        hfText = (TextView) findView(R.id.tx_hf);
        rateText = (TextView) findView(R.id.bill_rate);
        findView(R.id.tx_dh).setOnClickListener(this);
        option1Layout = (RelativeLayout) findView(R.id.rel_dh_1);
        option1Layout.setOnClickListener(this);
        option1Text = (TextView) findView(R.id.tx_dh_1);
        option1Check = (ImageView) findView(R.id.img_dh_1);
        option2Layout = (RelativeLayout) findView(R.id.rel_dh_2);
        option2Layout.setOnClickListener(this);
        option2Text = (TextView) findView(R.id.tx_dh_2);
        option2Check = (ImageView) findView(R.id.img_dh_2);

        // Shows the cached balance at once; loadCallUser replaces it after a successful exchange.
        if (!TextUtils.isEmpty(userConfig.gold)){
            goldText.setText(userConfig.gold);
        }
        // The rate arrives asynchronously, so until it returns the option taps leave payAmount
        // unchanged.
        loadExchangeRate();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void loadExchangeRate(){
        // The dialog is closed in both callbacks; onFailure also shows a network-error toast.
        showLoadingDialog(activity,getString(R.string.loading));
        ApiClient.postPlain("user", "sysinfo", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 200 applies the rate, 401 logs the user out and closes the screen, and
                    // any other code shows the server's msg.
                    if (jsonObject.getInt("code") == 200){
                        if (jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("shop_money_to_call_com")){
                                String rate = data.getString("shop_money_to_call_com");
                                if (!TextUtils.isEmpty(rate)){
                                    rateText.setText(rate);
                                    // The qualified name is needed because the local String rate
                                    // shadows the field.
                                    DH_PhoneBill_Activity.this.rate = Float.valueOf(rate);

                                    if (!TextUtils.isEmpty(userConfig.gold)){
                                        try{
                                            // Example: gold "1000" and rate 10 give exchangeRatio
                                            // 100, shown as "100.00". Unparseable balance text is
                                            // swallowed and leaves exchangeRatio as it was.
                                            float gold = Float.valueOf(userConfig.gold);
                                            if (DH_PhoneBill_Activity.this.rate > 0){
                                                exchangeRatio = gold / DH_PhoneBill_Activity.this.rate;
                                                hfText.setText(String.format("%.2f",exchangeRatio));
                                            }
                                        }catch (Exception exception){
                                        }
                                    }

                                    // Prices the option that is already selected, so the default
                                    // of 50 points has a cost even if the user never taps an
                                    // option.
                                    if (DH_PhoneBill_Activity.this.rate > 0){
                                        payAmount = String.valueOf(points * DH_PhoneBill_Activity.this.rate);
                                    }
                                }
                            }
                        }
                    }else if (jsonObject.getInt("code") == 401){
                        logout();
                        finish();
                    }else {
                        showToast(jsonObject.getString("msg"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Skipped if parsing throws, so the loading dialog can stay up.
                dismissLoadingDialog();

            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });
    }
    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_bill_log:
                // Opens the exchange log with type "3".
                startActivity(new Intent(activity,DH_Change_LogActivity.class).putExtra("type","3"));
                break;
            // Marks option 1 as selected in the UI, sets points to 50 and reprices it; if the rate
            // has not loaded yet, payAmount keeps its previous value.
            case R.id.rel_dh_1:
                option1Layout.setBackgroundResource(R.drawable.dh_hf_1);
                option2Layout.setBackgroundResource(R.drawable.dh_hf_2);
                option1Text.setTextColor(getResources().getColor(R.color.red3));
                option2Text.setTextColor(getResources().getColor(R.color.black));
                option1Check.setVisibility(View.VISIBLE);
                option2Check.setVisibility(View.GONE);
                points = 50;

                if (rate > 0){
                    payAmount = String.valueOf(points * rate);
                }
                break;
            // Mirror of option 1 for the 100 size; the background drawables and text colours are
            // swapped the other way.
            case R.id.rel_dh_2:
                option1Layout.setBackgroundResource(R.drawable.dh_hf_2);
                option2Layout.setBackgroundResource(R.drawable.dh_hf_1);
                option1Text.setTextColor(getResources().getColor(R.color.black));
                option2Text.setTextColor(getResources().getColor(R.color.red3));
                option1Check.setVisibility(View.GONE);
                option2Check.setVisibility(View.VISIBLE);
                points = 100;

                if (rate > 0){
                    payAmount = String.valueOf(points * rate);
                }
                break;
            case R.id.tx_dh:

                // Example: gold 1000 and rate 10 give a ratio of 100, so either size passes; with
                // gold 900 the ratio is 90, so choosing 100 shows the not-enough toast.
                if (points  > exchangeRatio){
                    showToast(getString(R.string.dh_unenough));
                    return;
                }

                // Without a token the user is sent to login only; nothing is exchanged when they
                // come back.
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(activity,LoginActivity.class));
                }else {

                    // Request code 100 is what onActivityResult matches to go on with the
                    // exchange.
                    startActivityForResult(new Intent(activity,Invite_ShareActivity.class)
                            .putExtra("user_type",1).putExtra("user_dh",true),100);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses payAmount as it stands when the result arrives, i.e. the cost of the size selected
        // at that moment.
        if (requestCode == 100 && resultCode == RESULT_OK){
            submitExchange(payAmount);
        }
    }

    /**
     * Posts the amount as shop_money to extra/excall. The server's msg is shown for every
     * parseable reply, and only code 200 reloads the account data.
     */
    private void submitExchange(String amount){
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        map.put("shop_money",amount);
        ApiClient.postWithParams("extra", "excall", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200){
                        loadCallUser();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Refreshes account fields without a loading dialog. Each key is copied into userConfig only
     * if present, so absent keys keep their old values.
     */
    private void loadCallUser(){
        ApiClient.postPlain("call", "user", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("call_fee")){
                            userConfig.call_fee = data.getString("call_fee");
                        }

                        if (data.has("line_money")){
                            userConfig.line_money = data.getString("line_money");
                        }

                        if (data.has("shop_money")){
                            // The new balance recomputes exchangeRatio with the rate already
                            // loaded, so the next exchange tap checks against the balance after
                            // this exchange.
                            userConfig.gold = data.getString("shop_money");

                            goldText.setText(userConfig.gold);

                            if (!TextUtils.isEmpty(userConfig.gold)){
                                try{
                                    float gold = Float.valueOf(userConfig.gold);
                                    if (rate > 0){
                                        exchangeRatio = gold / rate;
                                        hfText.setText(String.format("%.2f",exchangeRatio));
                                    }
                                }catch (Exception exception){
                                }
                            }
                        }


                        if (data.has("up_call_fee")){
                            userConfig.up_call_fee = data.getString("up_call_fee");
                        }

                        if (data.has("user_fee")){
                            userConfig.user_fee = data.getString("user_fee");
                        }

                        // getInt throws if card_status is not numeric; the catch below then also
                        // skips call_active_time.
                        if (data.has("card_status")){
                            userConfig.card_status = data.getInt("card_status");
                        }

                        // Stored under balance_time even though the key is call_active_time.
                        if (data.has("call_active_time")){
                            userConfig.balance_time = data.getString("call_active_time");
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }
        });
    }
}
