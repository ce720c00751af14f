/*
 * Lets a trader view and change a commission rate through the agent/traderate endpoint. On open,
 * loadTradeRate posts type "show" and writes data.trader_commission into rateEdit. Tapping
 * racharge checks that the entered text parses as a non-negative float, then submitRate posts it
 * with type "set". submitRate toasts the server's "data" message and reloads the stored rate when
 * the code is 200. Both requests send the same encrypted sign, the "exchange_gold" and
 * "mobile_globle_model" fields and a bearer token taken from UserConfig.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商家配钱佣金设置界面
 */

public class SJ_YJ_SetActivity extends BaseActivity {

    private SJ_YJ_SetActivity activity;
    private UserConfig userConfig;

    private TextView messageView;
    private EditText rateEdit;
    /**
     * Holds the last text submitted, exactly as typed, not the parsed number.
     */
    private String rate = "";


    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.yj_set_lay;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initViews() {
        ImageView img=((ImageView) getView(R.id.img_back));
        img.setOnClickListener(this);
        messageView = (TextView) getView(R.id.tx_msg_me);
        rateEdit = (EditText) getView(R.id.edit);
        TextView spanable= (TextView) getView(R.id.racharge);
        spanable.setOnClickListener(this);

        TextView dl_msg= (TextView) getView(R.id.tx_dl_msg);
        // The yj_msg format gets level_name_dl for both of its arguments; the percent sign and
        // full stop are appended after formatting.
        String str= String.format(getString(R.string.yj_msg), userConfig.level_name_dl, userConfig.level_name_dl)+"%。";
        dl_msg.setText(str);
        // Fetches the current rate right away, so the edit field shows the stored value when the
        // screen opens.
        loadTradeRate();
    }

    private void loadTradeRate() {
        // The sign is a DesEncryptor result of a fixed prefix joined with Configure.sign_key;
        // submitRate builds the same one.
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "agent/traderate")
                .addParams("sign", DesEncryptor.encrypt("agent,traderate," + Configure.sign_key))
                .addParams("type", "show")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    // Network failures are ignored, and the edit field keeps whatever it already
                    // holds.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        handleLoadResponse(response, id);
                    }

                    public void handleLoadResponse(String response,int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Only a code of 200 reads "data"; a parse error or a missing field is
                            // swallowed, and the field stays unchanged.
                            if (jsonObject.getInt("code")==200){
                                JSONObject dataObj=jsonObject.getJSONObject("data");
                                if (dataObj!=null){
                                    String str="";
                                    if (dataObj.has("trader_commission")){
                                        str=dataObj.getString("trader_commission");
                                        // Overwrites whatever the user may already have typed with
                                        // the value the server stored.
                                        rateEdit.setText(str);
                                    }
                                }
                            }
                        }catch (Exception e){

                        }

                    }

                });

    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.racharge:
                // The checks run in this order. Empty text shows sj_yj_set3. Text that does not
                // parse, such as "abc", shows sj_yj_set4. A negative value such as "-1" also shows
                // sj_yj_set4. Values such as "0" or "2.5" pass.
                rate = rateEdit.getText().toString();
                if (TextUtils.isEmpty(rate)) {
                    showToast(getResources().getString(R.string.sj_yj_set3));
                    return;
                }
                float val;
                try {
                    val = Float.valueOf(rate);
                } catch (NumberFormatException e) {
                    showToast(getResources().getString(R.string.sj_yj_set4));
                    return;
                }
                if (val < 0) {
                    showToast(getResources().getString(R.string.sj_yj_set4));
                    return;
                }
                toggleSoftInput(rateEdit,true);
                // Sends the original text, not the parsed float, so "2.50" reaches the server as
                // "2.50".
                submitRate(rate);
                break;


        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void submitRate(String rate) {
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "agent/traderate")
                .addParams("sign", DesEncryptor.encrypt("agent,traderate," + Configure.sign_key))
                .addParams("rate", rate)
                .addParams("type", "set")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        handleSubmitResponse(response, id);
                    }

                    public void handleSubmitResponse(String response,int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The server's "data" string is toasted whatever the code. Only a code
                            // of 200 triggers a reload, which puts the saved value back into
                            // rateEdit.
                            Toast.makeText(activity, jsonObject.getString("data") , Toast.LENGTH_SHORT).show();
                            if (jsonObject.getInt("code")==200){
                                loadTradeRate();
                            }
                        }catch (Exception e){

                        }

                    }

                });

    }


}
