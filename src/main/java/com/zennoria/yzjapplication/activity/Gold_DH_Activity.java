/*
 * Lets the user exchange gold and shows the result. The screen first shows the balance cached in
 * UserConfig. Submitting a non-empty amount posts it to signin/aexchange with a sign built from
 * the path segments and Configure.sign_key. When the reply carries code 200, loadWallet fetches
 * the wallet and writes the new gold and money back into UserConfig and onto the screen. The
 * activity and userConfig fields are set in getLayoutId, and initViews and the request code read
 * them, so getLayoutId must run before either.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币兑换 Activity
 */
public class Gold_DH_Activity extends BaseActivity {
    /**
     * Balance label, filled from the cached value in initViews and replaced by loadWallet after a
     * successful exchange.
     */
    private TextView allNumView;
    private EditText goldInput;
    private Gold_DH_Activity activity;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Set here and not in initViews because initViews reads userConfig right away and
        // exchangeGold passes activity to the loading dialog.
        activity = Gold_DH_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.gold_dh_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((TextView) getView(R.id.tx_list)).setOnClickListener(this);
        allNumView = getView(R.id.all_num);
        // Shows the cached balance, which can be out of date until a successful exchange triggers
        // loadWallet.
        allNumView.setText(userConfig.new_gold);
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        goldInput = getView(R.id.ed_num);
        ((TextView) getView(R.id.tx_post)).setOnClickListener(this);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_list:
                navigateTo(Gold_ListActivity.class);
                break;
            case R.id.tx_post:
                String num = goldInput.getText().toString();
                // Only empty text is rejected with a toast; any other text, for example "50", is
                // sent unchanged as the gold parameter.
                if (TextUtils.isEmpty(num)) {
                    showToast(getString(R.string.gold_dh));
                    return;
                }
                toggleSoftInput(goldInput, true);
                exchangeGold(num);
                break;
        }
    }

    /**
     * 金币兑换
     */
    private void exchangeGold(String gold) {
        String url = AppConfig.baseUrl + "signin/aexchange";
        // The dialog opens before the request; onError and handleResponse both close it, so each
        // path must keep its dismiss call.
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils.post().url(url)
                .addParams("sign", DesEncryptor.encrypt("signin,aexchange," + Configure.sign_key))
                .addParams("gold", gold)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server msg is shown for every parsed reply, success or not; only
                            // code 200 goes on to refresh the wallet.
                            showToast(object.getString("msg"));
                            int code = object.getInt("code");
                            if (code == 200) {
                                loadWallet();
                            }
                        } catch (Exception e) {
                        }
                        // Runs after the try block whether parsing worked or threw, so a malformed
                        // reply still closes the dialog.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 刷新金币余额
     */
    private void loadWallet() {
        // Refreshes both balances from the signin/wallet endpoint through ApiClient's default
        // parameters, without a loading dialog.
        ApiClient.postWithDefaults("signin", "wallet", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = object.getJSONObject("data");
                        // Each key is checked on its own, so a reply that lacks gold leaves the
                        // cached gold and the label unchanged while money can still update.
                        if (dataObj.has("gold")) {
                            String gold = dataObj.getString("gold");
                            userConfig.new_gold = gold;
                            allNumView.setText(gold);
                        }
                        if (dataObj.has("money")) {
                            userConfig.new_money = dataObj.getString("money");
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
}
