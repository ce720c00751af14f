/*
 * Lets the user change their nickname, starting from the one stored in UserConfig. Finish rejects
 * an empty name, shows an uploading dialog and posts the name to account/change with a signed
 * request and the user's bearer token. On code 200 the activity returns RESULT_OK with the new
 * name in the "nickname" extra and closes 600 ms later. UserConfig itself is not updated here, so
 * the new name reaches the caller only through the result.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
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

public class SelectNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEdit;
    private ImageView backButton;
    private TextView finishButton;
    private UserConfig userConfig;

    @Override
    protected void initViews() {
        this.userConfig = UserConfig.instance();

        this.finishButton = (TextView)this.findViewById(R.id.finish);
        this.finishButton.setOnClickListener(this);
        this.backButton = (ImageView)this.findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(this);

        this.nicknameEdit = (EditText)this.findViewById(R.id.ed_tx);

        // Only a non-empty stored nickname is copied into the box.
        if(!TextUtils.isEmpty(this.userConfig.nickname)){
            this.nicknameEdit.setText(this.userConfig.nickname);
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.finish:
                final String nickname = this.nicknameEdit.getText().toString();
                // An empty name shows a toast and returns before the dialog, so no request is
                // sent.
                if(TextUtils.isEmpty(nickname)){
                    Toast.makeText(SelectNameActivity.this,"请输入昵称",Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingDialog(SelectNameActivity.this,"上传中...");
                updateNickname(nickname);
                break;
            default:
                break;
        }
    }

    /**
     * Besides the nickname, the request sends fixed "exchange_gold" and "mobile_globle_model"
     * values and a sign built by DesEncryptor from a fixed string and Configure.sign_key.
     */
    private void updateNickname(final String nickname) {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"account/change")
                .addParams("sign", DesEncryptor.encrypt("account,change,"+ Configure.sign_key))
                .addParams("nickname",nickname)
                .addParams("exchange_gold","true")
                .addParams("mobile_globle_model","android")
                .addHeader("Authorization", "Bearer "+this.userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the dialog closes and a retry toast appears; the screen stays
                // open.
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onResponse(String o, int id) {
                handleResponse(o,id);
            }

            public void handleResponse(String data, int id) {
                try{
                    JSONObject jo = new JSONObject(data);
                    // The server's msg is shown whatever the code, so a failed change is reported
                    // in the server's own words.
                    showToast(jo.getString("msg"));
                    if(jo.getInt("code")==200){
                        final Intent intent = new Intent();
                        intent.putExtra("nickname",nickname);
                        // The result is set at once, but finish is delayed by 600 ms.
                        setResult(RESULT_OK,intent);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },600);
                    }
                }catch (Exception e){
                    // A reply that is not JSON, or that lacks "msg" or "code", ends here with the
                    // generic network toast.
                    showToast("网络异常，请检查重试...");
                }
                // Runs after every response, including non-200 codes and the caught failure path.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nickname;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
