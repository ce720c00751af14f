/*
 * Builds an equity activation page from a JSON string passed in the launching Intent under
 * "JSONObject". It shows page_pic and content, and under type_arr the profit, pay and card entries
 * each turn one recharge button on or grey it out by whether status is "1". The first two buttons
 * also control their own card number and password fields. Those two buttons validate their fields
 * and post them to card/arecharge, and a 200 reply closes the page after 500 ms. The third button
 * fetches pay data from card/profitpay and passes it to startAlipay. startAlipay runs the Alipay
 * PayTask on a new thread and sends the result back to payHandler as message 1, which turns it
 * into a toast on the thread that owns the handler.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.pay.PayResult;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//权益激活页
public class Equity_Active_Activity extends BaseActivity {
    private Equity_Active_Activity activity;
    private UserConfig userConfig ;
    private RelativeLayout firstLayout,secondLayout,thirdLayout;
    private EditText account1Input,pwd1Input,account2Input,pwd2Input;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the activity. Message 1 carries a raw pay result string parsed by PayResult: "9000"
     * shows nothing, "8000" shows a confirming toast and any other status shows a failure toast.
     * Message 2 and message 100 toast msg.obj, and 101 and 102 show fixed messages.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                    } else {
                        // "8000"表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100:
                    String loginMsg = (String) msg.obj;
                    Toast.makeText(activity, loginMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();

                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected int getLayoutId() {
        // initViews passes activity to ImageLoader and rechargeCard reads userConfig, so both are
        // set here first.
        activity = Equity_Active_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.equity_active_lay;
    }

    @Override
    protected void initViews() {
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);

        ImageView equityImg =(ImageView)getView(R.id.img);
        TextView  equityContent = (TextView)getView(R.id.content);

        firstLayout = (RelativeLayout)getView(R.id.rel_1);
        secondLayout = (RelativeLayout)getView(R.id.rel_2);
        thirdLayout = (RelativeLayout)getView(R.id.rel_3);

        account1Input = (EditText)getView(R.id.edit_account_1);
        pwd1Input = (EditText)getView(R.id.edit_pwd_1);
        account2Input = (EditText)getView(R.id.edit_account_2);
        pwd2Input = (EditText)getView(R.id.edit_pwd_2);

        TextView    btnRecharge1 = (TextView)getView(R.id.tx_recharge_1);
        TextView    btnRecharge2 = (TextView)getView(R.id.tx_recharge_2);
        TextView    btnRecharge3 = (TextView)getView(R.id.tx_recharge_3);
        btnRecharge1.setOnClickListener(this);
        btnRecharge2.setOnClickListener(this);
        btnRecharge3.setOnClickListener(this);
        // Any key missing from the JSON leaves that view as the layout defines it, and a
        // JSONException stops the parsing at that point.
        Intent intent =getIntent();
        if(intent != null){
            String jsonobject =intent.getStringExtra("JSONObject");
            if(!TextUtils.isEmpty(jsonobject)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonobject);
                    // has() is checked before each read, so an absent key is skipped instead of
                    // throwing.
                    if(jsonObject.has("page_pic")){
                        String  img = jsonObject.getString("page_pic");
                        ImageLoader.loadImage(activity,img,equityImg);
                    }
                    if(jsonObject.has("content")){

                        equityContent.setText(jsonObject.getString("content"));
                    }
                    if(jsonObject.has("type_arr")){
                        JSONObject typeObject=  jsonObject.getJSONObject("type_arr");
                        if(typeObject.has("profit")){
                            JSONObject profitObject = typeObject.getJSONObject("profit");
                            // If status is absent, the button and inputs keep their layout state,
                            // neither enabled nor greyed out by this code.
                            if(profitObject.has("status")){
                                String status =profitObject.getString("status");
                                // Only the exact string "1" enables the entry, while values such
                                // as "0" or "" take the greyed branch and disable the button and
                                // both inputs.
                                if(!TextUtils.isEmpty(status)&& status.equals("1")){
                                    btnRecharge1.setBackgroundResource(R.drawable.equity_bg_1);
                                    btnRecharge1.setEnabled(true);
                                    account1Input.setEnabled(true);
                                    pwd1Input.setEnabled(true);
                                }else{
                                    btnRecharge1.setBackgroundResource(R.drawable.equity_bg_4);
                                    btnRecharge1.setTextColor(getResources().getColor(R.color.equity_color));
                                    btnRecharge1.setEnabled(false);
                                    account1Input.setEnabled(false);
                                    pwd1Input.setEnabled(false);
                                }
                            }
                        }
                        if(typeObject.has("pay")){
                            JSONObject payObject = typeObject.getJSONObject("pay");
                            if(payObject.has("status")){
                                String status =payObject.getString("status");
                                if(!TextUtils.isEmpty(status)&& status.equals("1")){
                                    btnRecharge2.setBackgroundResource(R.drawable.equity_bg_2);
                                    btnRecharge2.setEnabled(true);
                                    account2Input.setEnabled(true);
                                    pwd2Input.setEnabled(true);
                                }else{
                                    btnRecharge2.setBackgroundResource(R.drawable.equity_bg_4);
                                    btnRecharge2.setTextColor(getResources().getColor(R.color.equity_color));
                                    btnRecharge2.setEnabled(false);
                                    account2Input.setEnabled(false);
                                    pwd2Input.setEnabled(false);
                                }
                            }

                        }
                        // The card entry controls only the third button, which has no input
                        // fields.
                        if(typeObject.has("card")){
                            JSONObject cardObject = typeObject.getJSONObject("card");
                            if(cardObject.has("status")){
                                String status =cardObject.getString("status");
                                if(!TextUtils.isEmpty(status)&&status.equals("1")){
                                    btnRecharge3.setBackgroundResource(R.drawable.equity_bg_3);
                                    btnRecharge3.setEnabled(true);
                                }else{

                                    btnRecharge3.setBackgroundResource(R.drawable.equity_bg_4);
                                    btnRecharge3.setTextColor(getResources().getColor(R.color.equity_color));
                                    btnRecharge3.setEnabled(false);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_recharge_1:
                // The card number and password are passed in that order as card_num and card_pwd.
                String cardNumber1 =account1Input.getText().toString();
                String cardPassword1 = pwd1Input.getText().toString();
                if(TextUtils.isEmpty(cardNumber1)){
                    showToast(getString(R.string.recharge_pwd));
                }else if(TextUtils.isEmpty(cardPassword1)){
                    showToast(getString(R.string.recharge_pwd_1));
                }else{
                    rechargeCard(cardNumber1,cardPassword1);
                }
                break;
            case R.id.tx_recharge_2:

                // The second panel follows the same checks and calls the same rechargeCard as the
                // first, using its own pair of fields.
                String cardNumber2 =account2Input.getText().toString();
                String cardPassword2 =pwd2Input.getText().toString();
                if(TextUtils.isEmpty(cardNumber2)){
                    showToast(getString(R.string.recharge_pwd));
                }else if(TextUtils.isEmpty(cardPassword2)){
                    showToast(getString(R.string.recharge_pwd_1));
                }else{
                    rechargeCard(cardNumber2,cardPassword2);
                }

                break;
            case R.id.tx_recharge_3:
                // The third button sends no user input; the server builds the pay data.
                requestProfitPay();
                break;

        }
    }

    private void requestProfitPay() {
        // The loading dialog is shown here and dismissed in both callbacks before any parsing.
        showLoadingDialog(activity,getString(R.string.loading));
        ApiClient.postWithDefaults("card", "profitpay", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();

            }

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject =new JSONObject(response);
                    // A non-200 code, a missing data key or an empty data string ends silently
                    // with the dialog already closed.
                    if(jsonObject.getInt("code") == 200){
                        if(jsonObject.has("data")){
                            String payInfo = jsonObject.getString("data");
                            if(!TextUtils.isEmpty(payInfo)){
                                startAlipay(payInfo);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to card/arecharge and toasts the server's msg whatever the code is.
     */
    private void rechargeCard(String card,String pwd) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> rparam = new HashMap<>();
        // The phone parameter is left out entirely when no phone is stored, rather than being sent
        // empty.
        if(!TextUtils.isEmpty(userConfig.phone)){
            rparam.put("phone",userConfig.phone);
        }
        rparam.put("card_num",card);
        rparam.put("card_pwd",pwd);
        ApiClient.postWithParams("card", "arecharge", rparam, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject =new JSONObject(response);
                    showToast(jsonObject.getString("msg"));
                    if(jsonObject.getInt("code") == 200){
                        // handler is inherited from the base class and null-checked before use; on
                        // success the page closes 500 ms later.
                        if(handler != null){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }

                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }
        });

    }
    // 在子线程中调起支付宝支付，结果通过 Handler 回传
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // what = 1 routes the result to the PayResult branch of payHandler, and
                // sendMessage moves it off this worker thread.
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);

            }
        };
        // A new thread is started for each call.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
