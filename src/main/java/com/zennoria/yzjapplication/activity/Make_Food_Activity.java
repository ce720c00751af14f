/*
 * Shows a menu screen whose entries lead to the order status screen, the Cover_Charge_Set_Activity
 * screen, or a dialog for typing a code. A confirmed code is posted to the "trader"/"tablenum"
 * endpoint. A 200 response with a non-empty "data" string opens SQR_Show_Activity with that string
 * as the "data" extra. Which of the two panels is visible depends on whether AppConfig.showFlag
 * equals "1". Clicks on the wired views arrive in viewClick, which routes them by view id.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Make_Food_Activity extends BaseActivity {

    /**
     * Self-reference assigned in getLayoutId and used as the Context for the inflater, dialog
     * builder, toasts and Intents, including inside the anonymous listeners and callbacks.
     */
    private Make_Food_Activity activity;
    /**
     * Holds the most recently built code dialog. Each showCodeDialog call replaces it, and both
     * button listeners dismiss whatever dialog the field holds when they are tapped.
     */
    private AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.marketing_food_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        RelativeLayout rel_msg_push = getView(R.id.rel_msg_push);
        RelativeLayout rel_order = getView(R.id.rel_order);
        LinearLayout lin_show = getView(R.id.lin_show);
        LinearLayout lin_show_1 = getView(R.id.lin_show_1);
        RelativeLayout rel_vip_tg_1 = getView(R.id.rel_vip_tg_1);


        RelativeLayout rel_vip_tg = getView(R.id.rel_vip_tg);
        // rel_vip_tg_1 and rel_vip_tg share one case in viewClick, so both open
        // Cover_Charge_Set_Activity.
        rel_vip_tg_1.setOnClickListener(this);



        rel_vip_tg.setOnClickListener(this);
        img_back.setOnClickListener(this);
        rel_msg_push.setOnClickListener(this);
        rel_order.setOnClickListener(this);

        // A null or empty flag is handled like any value other than "1": lin_show is hidden and
        // lin_show_1 is shown.
        if(!TextUtils.isEmpty(AppConfig.showFlag)){

            if(AppConfig.showFlag.equals("1")){
                lin_show.setVisibility(View.VISIBLE);
                lin_show_1.setVisibility(View.GONE);
            }
            else {
                lin_show.setVisibility(View.GONE);
                lin_show_1.setVisibility(View.VISIBLE);
            }
        }
        else {
            lin_show.setVisibility(View.GONE);
            lin_show_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_msg_push:
                showCodeDialog();
                break;
            case R.id.rel_order:
                navigateTo(SJ_Order_Status_Activity.class);
                break;
            case R.id.rel_vip_tg:
            case R.id.rel_vip_tg_1:
                navigateTo(Cover_Charge_Set_Activity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Builds and shows the code-entry dialog; on confirmation it hands the trimmed code to
     * requestTableInfo.
     */
    private void showCodeDialog() {
        RelativeLayout dialog_layout = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.order_status_sel_dialog, null);
        dialog = new AlertDialog.Builder(activity).create();
        EditText editText = new EditText(activity);
        // A placeholder EditText is set as the view before show(), and the window content is then
        // replaced by the inflated layout. setContentView on the window comes after show() so it
        // replaces what show() built.
        dialog.setView(editText);
        dialog.show();
        // Touches outside the dialog do not close it; it closes through the buttons or after a
        // successful confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(dialog_layout);
        final EditText phoneEdit = (EditText) dialog_layout.findViewById(R.id.edit_phone);
        final TextView okButton = (TextView) dialog_layout.findViewById(R.id.shangjia_ok);
        TextView cancleButton = (TextView) dialog_layout.findViewById(R.id.shangjia_cancle);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed, so whitespace-only text counts as empty: a toast is shown
                // and the dialog stays open.
                String code = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, getString(R.string.edit_code),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                // The dialog is already dismissed and a new one is built on every showCodeDialog, so
                // disabling this button only guards against a second tap before dismissal
                // completes.
                okButton.setEnabled(false);
                requestTableInfo(code);
            }
        });

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 获取扫码信息
     *
     */
    private void requestTableInfo(String m_num) {
        // The loading dialog is dismissed in both onSuccess and onFailure, so every outcome of the
        // request clears it.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("number", m_num);
        ApiClient.postWithParams("trader", "tablenum",
                map, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server's "msg" is shown for every parseable response, including
                            // ones whose code is not 200.
                            showToast(object.getString("msg"));
                            // Navigation needs all three conditions: code 200, a "data" key, and a
                            // non-empty data string. Otherwise the user stays here after the
                            // toast.
                            if (object.getInt("code") == 200) {
                                if (object.has("data")) {
                                    String data = object.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        startActivity(new Intent(activity, SQR_Show_Activity.class).putExtra("data", data));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only prints the trace; the dismiss below the
                            // try/catch still runs.
                            e.printStackTrace();
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int i) {
                        // A network failure only removes the loading dialog; no message is shown
                        // to the user.
                        dismissLoadingDialog();
                    }
                });
    }
}
