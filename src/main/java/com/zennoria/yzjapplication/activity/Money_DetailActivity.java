/*
 * Shows the user's commission figures (total, balance, withdrawn and withdrawable) from the
 * "call"/"mycom" API, fetched again each time the activity resumes. viewClick closes the screen
 * from img_back and opens TiXian_MoneyActivity with isLine=true from tx_go.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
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

public class Money_DetailActivity extends BaseActivity {
    private Money_DetailActivity context;
    private TextView balanceText;
    private UserConfig userConfig;
    private TextView totalMoneyText;//总共佣金
    private TextView hasCashMoneyText;//已经提现
    private TextView cashMoneyText;//可提现

    @Override
    protected int getLayoutId() {
        this.context = this;
        userConfig = UserConfig.instance();
        return R.layout.money_all_lay;
    }

    @Override
    protected void initViews() {
        totalMoneyText = (TextView) getView(R.id.tx_line_1);
        balanceText = (TextView) getView(R.id.tx_line_2);
        hasCashMoneyText = (TextView) getView(R.id.tx_line_3);
        cashMoneyText = (TextView) getView(R.id.tx_line_4);

        ((TextView) getView(R.id.tx_go)).setOnClickListener(this);
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCommission();
    }

    /**
     * A loading dialog stays up until the request fails or its reply has been handled. With a
     * non-200 code or a JSON error, every TextView keeps its previous text.
     */
    private void loadCommission() {
        showLoadingDialog(context, getString(R.string.loading));
        ApiClient.postWithDefaults("call", "mycom", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                e.printStackTrace();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        jsonObject = jsonObject.getJSONObject("data");
                        // Each figure is written only when its key is present, so a missing key
                        // leaves the old value on screen. "money" is also stored in the shared
                        // UserConfig as line_money_tx.
                        if (jsonObject.has("money")) {
                            userConfig.line_money_tx = jsonObject.getString("money");
                            balanceText.setText(jsonObject.getString("money"));
                        }
                        if (jsonObject.has("has_cash_money")) {
                            hasCashMoneyText.setText(jsonObject.getString("has_cash_money"));
                        }
                        if (jsonObject.has("total_money")) {
                            totalMoneyText.setText(jsonObject.getString("total_money"));
                        }
                        if (jsonObject.has("cash_money")) {
                            cashMoneyText.setText(jsonObject.getString("cash_money"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_go:
                startActivity(new Intent(context, TiXian_MoneyActivity.class).putExtra("isLine",
                        true));
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
