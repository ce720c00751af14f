/*
 * Lets the user set a six-character password that is entered twice. The commit click checks both
 * fields before submitPassword posts the value to the "face" "pwd" endpoint. The server's message
 * is always toasted, and on code 200 the screen closes half a second later.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_PWD_Activity extends BaseActivity {

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView commitView;
    private SJ_PWD_Activity activity;


    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_pwd_lay;
    }

    @Override
    protected void initViews() {
        ImageView backView = (ImageView) getView(R.id.back);
        backView.setOnClickListener(this);
        // The view ids don't match their roles: edit_phone holds the new password and
        // edit_password holds the confirmation.
        newPasswordEdit = (EditText) getView(R.id.edit_phone);
        confirmPasswordEdit = (EditText)getView(R.id.edit_password);
        commitView = (TextView)getView(R.id.login_commit);
        commitView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.back:
                finish();
                break;
            case R.id.login_commit:
                String pws = newPasswordEdit.getText().toString();
                String again_pws = confirmPasswordEdit.getText().toString();
                // Checks run in a fixed order: new password present, confirmation present, each
                // exactly 6 characters, then equal. For example, "12345" typed in both fields
                // stops at the length check.
                if (TextUtils.isEmpty(pws)) {
                    showToast(getString(R.string.pwd_no));
                    return;
                }
                if (TextUtils.isEmpty(again_pws)) {
                    showToast(getString(R.string.pwd_sure));
                    return;
                }
                if (pws.length() !=6) {
                    showToast(getString(R.string.pwd_length));
                    return;
                }
                if (again_pws.length() !=6) {
                    showToast(getString(R.string.pwd_length));
                    return;
                }
                // A mismatch reuses the confirmation prompt rather than a separate message.
                if (!pws.equals(again_pws)) {
                    showToast(getString(R.string.pwd_sure));
                    return;
                }
                submitPassword(pws);
                break;
        }
    }

    private void submitPassword(String pws) {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("password", pws);
        // Both fields were checked equal, so the same value is sent for password and surePassword.
        params.put("surePassword", pws);
        ApiClient.postWithParams("face", "pwd", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "msg" text is shown before the code is read, so success and error
                    // replies both reach the user.
                    showToast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The handler is inherited; when it is null a successful change leaves the
                        // screen open.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try block, so the dialog also closes when the response isn't valid
                // JSON.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int errorCode) {
                dismissLoadingDialog();
            }
        });

    }
}
