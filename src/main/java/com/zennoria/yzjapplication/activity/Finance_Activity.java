/*
 * Shows the user's balances: total money plus this month's and last month's settled amounts. They
 * are fetched once from the "call" / "my" request, which starts at the end of initViews. A value
 * is written to its TextView only when the response code is 200 and its key is present, so a
 * missing key leaves the layout's text unchanged. The other two buttons open Money_DetailActivity
 * and Finance_DetailActivity through viewClick.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Finance_Activity extends BaseActivity {

    private Finance_Activity thisActivity;
    private TextView moneyText, lastMonthBalanceText, thisMonthBalanceText;

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        return R.layout.finance_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        moneyText = (TextView) getView(R.id.tx_money);
        lastMonthBalanceText = (TextView) getView(R.id.tx_lastmonth_balance);
        thisMonthBalanceText = (TextView) getView(R.id.tx_themonth_balance);
        TextView txTx = (TextView) getView(R.id.tx_tx);
        TextView detailText = (TextView) getView(R.id.tx_detail);

        txTx.setOnClickListener(this);
        detailText.setOnClickListener(this);
        // Fired only after all three TextViews are assigned, because onSuccess writes into them
        // directly.
        loadMyAccount();
    }

    private void loadMyAccount() {
        ApiClient.postWithDefaults("call", "my", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any other code is ignored silently. A body that is not JSON or lacks code or
                    // data lands in the catch, which only prints the stack trace.
                    if (code == 200) {
                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                        if (dataJSON.has("money")) {
                            String userName = dataJSON.getString("money");
                            moneyText.setText(userName);
                        }

                        // reckon_money goes to the current-month view; pre_reckon_money below goes
                        // to the previous-month view.
                        if (dataJSON.has("reckon_money")) {
                            String userName = dataJSON.getString("reckon_money");
                            thisMonthBalanceText.setText(userName);
                        }

                        if (dataJSON.has("pre_reckon_money")) {
                            String userName = dataJSON.getString("pre_reckon_money");
                            lastMonthBalanceText.setText(userName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the screen keeps whatever text the layout started with.
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_tx:
                navigateTo(Money_DetailActivity.class);
                break;
            case R.id.tx_detail:
                navigateTo(Finance_DetailActivity.class);
                break;
        }
    }

}
