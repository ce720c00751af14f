/*
 * Lets the user withdraw a balance to a bound payout account, in one of two modes chosen by the
 * "isLine" intent extra. initViews picks the mode, shows the matching cached balance from
 * UserConfig and calls checkAlipayBinding, whose reply fills the name and account labels. A submit
 * needs both labels and an amount filled, then calls cashOut with module "call" or "account"; a
 * 200 reply triggers loadCommission or loadAccount, which write the new balance to both UserConfig
 * and the screen. Coming back with RESULT_OK from the account editor (request code 1) repeats the
 * binding lookup.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXian_MoneyActivity extends BaseActivity {
    private TiXian_MoneyActivity activity;
    private UserConfig userConfig;
    private TextView nameView, accountView, moneyView;
    private EditText numEdit;
    /**
     * Read from the "isLine" extra (false when absent); it selects the shown balance, hides the
     * history link, and picks the module for both the cash request and the balance refresh.
     */
    private boolean lineMode;

    @Override
    protected int getLayoutId() {
        // These fields are set as a side effect of supplying the layout id; initViews reads
        // userConfig, so it depends on this having run first.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.tixian_money_lay;
    }

    @Override
    protected void initViews() {
        lineMode=getIntent().getBooleanExtra("isLine",false);
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        ((ImageView) getView(R.id.img_editmsg)).setOnClickListener(this);
        ((TextView) getView(R.id.tx_ok)).setOnClickListener(this);
        TextView txHis=(TextView) getView(R.id.tx_history);
        txHis.setOnClickListener(this);
        if (lineMode){
            txHis.setVisibility(View.GONE);
        }else {
            txHis.setVisibility(View.VISIBLE);
        }
        nameView = (TextView) getView(R.id.tx_name);
        accountView = (TextView) getView(R.id.tx_account);
        moneyView = (TextView) getView(R.id.tx_tq_num);
        // Line mode shows the cached commission balance, otherwise the account balance; both are
        // refreshed after a successful withdrawal.
        if (lineMode){
            moneyView.setText(userConfig.line_money_tx);
        }else {
            moneyView.setText(userConfig.new_money);
        }

        numEdit = (EditText) getView(R.id.edit_num);
        // The labels stay as laid out until this lookup answers; if it fails they remain empty and
        // submission is refused.
        checkAlipayBinding();
    }

    private void checkAlipayBinding() {
        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put("user_id",userConfig.uid);
        hashMap.put("phone",userConfig.phone);
        ApiClient.postWithParams("bindtbpay", "check",hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Code 200 fills the labels from "real_name" and "pay_account", 401 logs out
                    // and closes this screen, and any other code shows the server's "msg".
                    if (jsonObject.getInt("code")==200){
                        JSONObject dataObj=jsonObject.getJSONObject("data");
                        if (dataObj!=null){
                            nameView.setText(dataObj.getString("real_name"));
                            accountView.setText(dataObj.getString("pay_account"));
                        }
                    }else if (jsonObject.getInt("code")==401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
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
            case R.id.back_btn:
                finish();
                break;
                case R.id.img_editmsg:
                    // Request code 1 is matched in onActivityResult to reload the binding after
                    // editing.
                    startActivityForResult(new Intent(activity,Edit_Account_Activity.class),1);
                    break;
            case R.id.tx_history:
                navigateTo(TiXian_ListActivity.class);
                break;
            case R.id.tx_ok://提现
                String name = nameView.getText().toString();
                String account=accountView.getText().toString();
                // Empty name or account text means no binding has been loaded, so the user is
                // asked to bind one first.
                if (TextUtils.isEmpty(name)||TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.band_zfb_account));
                    return;
                }
                String num = numEdit.getText().toString();
                // Only emptiness is checked; the amount goes to the server as typed, so format and
                // limits are judged by its reply.
                if (TextUtils.isEmpty(num)) {
                    showToast(getString(R.string.tiqu_msg_m));
                    return;
                }
                toggleSoftInput(numEdit, true);
                if (lineMode){
                    // Module "call" in line mode, "account" otherwise; the action is "cash" in
                    // both.
                    cashOut(num,"call");
                }else {
                    cashOut(num,"account");
                        }
                break;
        }
    }

    private void cashOut(String money,String ppp) {
        HashMap<String, String> hashMap=new HashMap<String, String>();
        hashMap.put("money", money);
        ApiClient.postWithParams(ppp, "cash", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // The server message is shown for every reply code, so failures are reported
                    // to the user too.
                    TiXian_MoneyActivity.this.showToast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    // Only a 200 reply refreshes the balance, from the same mode's source.
                    if (code == 200) {
                        if (lineMode) {
                            loadCommission();
                        }else{
                            loadAccount();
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

    private void loadCommission() {
        ApiClient.postWithDefaults("call", "mycom", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        // When "money" is absent the cached and shown commission stay unchanged.
                        if (dataObj.has("money")){
                            userConfig.line_money_tx=dataObj.getString("money");
                            moneyView.setText(dataObj.getString("money"));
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

    private void loadAccount() {
        ApiClient.postPlain("account", "my", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is parsed with gson into My_Bean; a parse error leaves the old
                    // balance in place.
                    My_Bean my_bean = gson.fromJson(result, My_Bean.class);
                    if (my_bean.getCode() == 200) {
                        My_Bean.DataBean data = my_bean.getData();
                        userConfig.new_money = data.getMoney();
                        moneyView.setText(data.getMoney());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit, or any other request code, keeps the current labels.
        if (requestCode==1&&resultCode== Activity.RESULT_OK){
            checkAlipayBinding();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
