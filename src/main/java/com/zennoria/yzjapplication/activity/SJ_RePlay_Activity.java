/*
 * Lets the trader reply to one customer comment. The comment's id and text arrive as intent
 * extras, and the text is shown above an input field. The reply is posted with the id to the
 * trader "replycomment" endpoint. On code 200 the screen toasts the server's text, then after 600
 * ms sets result code 2 and closes.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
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

public class SJ_RePlay_Activity extends BaseActivity {

    private SJ_RePlay_Activity activity;
    private EditText replyEdit;
    /**
     * Comment id sent as "id"; it defaults to 1 when the extra is absent.
     */
    private int commentId;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.rel_play_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        commentId = intent.getIntExtra("id", 1);
        String comment = intent.getStringExtra("comment");
        ImageView backView = (ImageView) getView(R.id.img_back);
        backView.setOnClickListener(this);
        replyEdit = (EditText) getView(R.id.edit);
        TextView postView = (TextView) getView(R.id.tx_post);
        postView.setOnClickListener(this);
        TextView userCom = (TextView) getView(R.id.user_com);
        // A missing "comment" extra is shown as "用户：null" through string concatenation.
        userCom.setText("用户："+comment);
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
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_post:
                String relay_msg = replyEdit.getText().toString();
                // An empty reply shows a prompt and no request is made.
                if (TextUtils.isEmpty(relay_msg)) {
                    showToast("请输入回复内容");
                    return;
                }
                toggleSoftInput(replyEdit,true);
                //提交
                submitReply(relay_msg);
                break;
        }
    }

    private void submitReply(String replyStr) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(commentId));
        params.put("reply", replyStr);
        ApiClient.postWithParams("trader", "replycomment", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 200 schedules the close; other codes show the server's "msg" and
                    // keep the screen open for another try.
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 2 tells the opening screen that a reply was saved.
                                setResult(2);
                                finish();
                            }
                        }, 600);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch and after a parse error, so the dialog always closes
                // once a response arrives.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int errorCode) {
                dismissLoadingDialog();
                // Network failures keep the typed reply so it can be sent again.
                showToast("网络异常，请稍后重试");
            }
        });
    }
}
