/*
 * Shows the gold balance held in UserConfig and posts a typed gold amount to signin/aexchange. It
 * keeps a loading dialog up until the reply arrives, and the list button opens Gold_ListActivity.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gold withdrawal from the purse: applies to exchange the typed gold (signin/aexchange); the
 * application then shows under review in the gold list and as gold being withdrawn in the purse.
 */
public class TiXian_Activity extends BaseActivity {
    private TextView allNumView;
    private EditText goldInput;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // initViews reads userConfig, so it is assigned here, where it is set before initViews
        // runs.
        userConfig = UserConfig.instance();
        return R.layout.tixian_gold_lay;
    }

    @Override
    protected void initViews() {
        getView(R.id.back_btn).setOnClickListener(this);
        getView(R.id.tx_list).setOnClickListener(this);
        getView(R.id.tx_post).setOnClickListener(this);
        allNumView = getView(R.id.all_num);
        // Shows the balance as the singleton holds it; nothing here fetches it again.
        allNumView.setText(userConfig.new_gold);
        goldInput = getView(R.id.ed_num);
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
                // Neither trimmed nor parsed: any non-empty text, such as "50", is sent as it is,
                // and the server judges it.
                String gold = goldInput.getText().toString();
                if (TextUtils.isEmpty(gold)) {
                    showToast(getString(R.string.gold_dh));
                    return;
                }
                applyCash(gold);
                break;
        }
    }

    private void applyCash(String gold) {
        // Dismissed in both callbacks, so the dialog does not outlive the request.
        showLoadingDialog(this, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("gold", gold);
        ApiClient.postWithParams("signin", "aexchange", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    showToast(object.getString("msg"));
                    // Code 200 closes the screen and code 401 logs the user out; any other code
                    // only shows msg.
                    if (object.getInt("code") == 200) {
                        finish();
                    } else if (object.getInt("code") == 401) {
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so a reply that fails to parse still closes the dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }
}
