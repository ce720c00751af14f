/*
 * Shows a customer service WeChat ID fetched from extra/userinfo and lets the user copy it.
 * initViews binds the text and copy button, and initListeners starts the request, so the text
 * fills in asynchronously. Copying before the response arrives copies whatever the layout shows,
 * or shows a toast when that is empty.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服小助手
 */
public class KeFu_Activity extends BaseActivity {
    private TextView kefuText;


    @Override
    protected void initViews() {
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);

        kefuText = (TextView) getView(R.id.tx_kefu);//客服微信
        TextView copyText = (TextView) getView(R.id.tx_copy);
        copyText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Started here, after the views are bound, because the callback writes into kefuText.
        loadCustomerService();
    }

    // 获取客服微信
    private void loadCustomerService() {
        ApiClient.postWithDefaults("extra", "userinfo", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a non-empty wx_num under data replaces the text. Code 401 logs out
                    // without closing the screen, and other codes show msg.
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            if (json.has("wx_num")) {
                                String customer = json.getString("wx_num");//客服微信
                                if (!TextUtils.isEmpty(customer)) {
                                    kefuText.setText(customer);
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tx_copy) {
            // Copies the text currently shown, so the check covers both a missing response and an
            // empty layout default.
            String kefu = kefuText.getText().toString();
            if (!TextUtils.isEmpty(kefu)) {
                copyToClipboard(kefu);
            } else {
                showToast("暂无客服微信...");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kefu_lay;
    }


    @Override
    protected void initData() {

    }

}
