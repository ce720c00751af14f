/*
 * Shows the user's gold wallet: the total, the amount being withdrawn, the amount still available
 * and a conversion-rate hint. initViews wires the back, withdraw and history buttons and fetches
 * the rate from user/sysinfo once. onResume refetches signin/wallet each time the screen becomes
 * visible, so the figures update after the user returns from the withdrawal or history screens.
 * The available gold is also copied into the new_gold field of the UserConfig singleton.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Purse_Activity extends BaseActivity {
    private Purse_Activity mActivity;

    private TextView tvGoldNum, tvTxIng, tvTxNo, tvTxOk, tvTx;
    /**
     * UserConfig singleton taken in getLayoutId; loadWallet writes the available gold into it.
     */
    private UserConfig userInfo;

    @Override
    protected int getLayoutId() {
        mActivity = this;
        userInfo = UserConfig.instance();
        return R.layout.purse_lay;
    }

    @Override
    protected void initViews() {
        getView(R.id.back_btn).setOnClickListener(this);
        tvGoldNum = (TextView) getView(R.id.tx_gold_num);
        tvTxIng = (TextView) getView(R.id.tx_tx_ing);
        tvTxNo = (TextView) getView(R.id.tx_tx_no);
        tvTxOk = (TextView) getView(R.id.tx_ok);
        tvTxOk.setOnClickListener(this);
        tvTx = (TextView) getView(R.id.tx_tip);
        getView(R.id.tx_list).setOnClickListener(this);
        loadGoldRate();
    }

    /**
     * @Params 请求系统信息（金币比例）
     */
    private void loadGoldRate() {
        ApiClient.postWithDefaults("user", "sysinfo", new ApiClient.ApiCallback() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // A missing or empty goldRate leaves tvTx with whatever text the layout
                        // gave it.
                        if (dataObj.has("goldRate")) {
                            String goldRate = dataObj.getString("goldRate");
                            if (!TextUtils.isEmpty(goldRate)) {
                                tvTx.setText(String.format(getString(R.string.goldrate), goldRate));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure here leaves the rate hint unchanged, with no message to the user.
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initViews refreshes the balances on every return to this
        // screen, including after a withdrawal is submitted.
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
                // Opens the withdrawal screen. The new balances come from the loadWallet call in
                // onResume when the user comes back.
                navigateTo(TiXian_Activity.class);
                break;
            case R.id.tx_list:
                navigateTo(Gold_ListActivity.class);
                break;
        }
    }

    /**
     * @Params 请求钱包信息
     */
    private void loadWallet() {
        ApiClient.postWithDefaults("signin", "wallet", new ApiClient.ApiCallback() {
            // These are fields of this callback instance, so each loadWallet call starts them at
            // 0. A key missing from the reply therefore adds 0 to the total.
            private int gold;
            private int malePrice;

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Non-200 replies are ignored, so the previous figures stay on screen.
                    if (code == 200) {
                        JSONObject dat = json.getJSONObject("data");

                        if (dat.has("gold")) {
                            gold = dat.getInt("gold");
                            tvTxNo.setText(String.valueOf(gold));
                            // Stored as a string in the shared singleton, not as the int shown
                            // here.
                            userInfo.new_gold = String.valueOf(gold);
                        }

                        if (dat.has("apply_gold")) {
                            malePrice = dat.getInt("apply_gold");
                            tvTxIng.setText(String.valueOf(malePrice));
                        }

                        // The total is available plus pending: gold 120 and apply_gold 30 display
                        // 150. The sum is an int, so values whose sum exceeds Integer.MAX_VALUE
                        // would wrap to a negative number.
                        tvGoldNum.setText(String.valueOf(gold + malePrice));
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
