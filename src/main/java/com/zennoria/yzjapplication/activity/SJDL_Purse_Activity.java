/*
 * Shows the user's gold balance and a gold-rate tip, and opens Gold_DH_Activity from the ok
 * button. initViews requests user/sysinfo once to fill the tip. onResume requests signin/wallet
 * each time the screen comes to the front, so the balance is refreshed after returning from the
 * exchange screen. The wallet reply's gold and money are also stored on the shared UserConfig.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJDL_Purse_Activity extends BaseActivity {

    private SJDL_Purse_Activity activity;
    private TextView goldNumText;
    private TextView okButton;
    private UserConfig userConfig;
    private TextView tipText;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.new_purse_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        goldNumText = getView(R.id.tx_gold_num);
        okButton = getView(R.id.tx_ok);
        okButton.setOnClickListener(this);
        tipText = getView(R.id.tx_tip);
        loadGoldRate();
    }

    /**
     * Does not check the response code; it reads data.goldRate directly. A missing data object
     * throws a JSONException that is caught. A missing or empty rate leaves the tip text from the
     * layout.
     */
    private void loadGoldRate() {
        ApiClient.postWithDefaults("user", "sysinfo", new ApiClient.ApiCallback() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.has("goldRate")) {
                        String goldRate = data.getString("goldRate");
                        if (!TextUtils.isEmpty(goldRate)) {
                            // The rate string is put into the m_page1 format string; the lint
                            // warning about its format arguments is suppressed on onSuccess.
                            tipText.setText(String.format(SJDL_Purse_Activity.this.getString(R.string.m_page1), goldRate));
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

    /**
     * Reloads on every resume, including the first, so the balance is fetched right after
     * initViews.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWallet();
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
            case R.id.tx_ok:
                navigateTo(Gold_DH_Activity.class);
                break;

        }
    }

    /**
     * Acts only on code 200. gold and money are handled separately, so a reply with one key
     * updates just that value. gold is shown as the raw string the server returns.
     */
    private void loadWallet() {
        ApiClient.postWithDefaults("signin", "wallet", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("gold")) {
                            String gold = data.getString("gold");
                            // Written to the UserConfig singleton, so the value outlives this
                            // screen.
                            userConfig.new_gold = gold;
                            goldNumText.setText(gold);
                        }
                        if (data.has("money")) {
                            String money = data.getString("money");
                            userConfig.new_money = money;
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
