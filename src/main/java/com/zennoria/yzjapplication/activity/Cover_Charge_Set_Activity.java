/*
 * Reads and edits a table-tip setting through ApiClient's "trader"/"tabletip" endpoint. On open,
 * an "info" request fills the toggle and the text field. The OK button sends a "set" request with
 * the current values and then closes the screen. The tipEnabled field and the toggle image's
 * selected state are kept in step, and saveTip reads tipEnabled to pick the flag it sends.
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

public class Cover_Charge_Set_Activity extends BaseActivity {

    private Cover_Charge_Set_Activity activity;
    private ImageView toggleView;
    private EditText tipEdit;
    /**
     * Mirrors toggleView.isSelected(). Every place that changes one of them also changes the
     * other.
     */
    private boolean tipEnabled = false;

    @Override
    protected int getLayoutId() {
        // The activity reference is assigned here, not in initViews, so it is ready before
        // loadCoverCharge passes it to showLoadingDialog.
        activity = this;
        return R.layout.cover_charge_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack = (ImageView) getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        toggleView = (ImageView) getView(R.id.img_pick);
        tipEdit = (EditText) getView(R.id.edit_times);
        TextView tx_ok = (TextView) getView(R.id.tx_ok);
        toggleView.setOnClickListener(this);
        tx_ok.setOnClickListener(this);

        loadCoverCharge();
    }

    private void loadCoverCharge() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "info");
        ApiClient.postWithParams("trader", "tabletip", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // If "is_table_tip" is absent, the toggle keeps its default of off. If it
                        // is present, only the exact string "0" turns it off; any other value,
                        // including an empty string, turns it on.
                        if (data.has("is_table_tip")) {
                            String status = data.getString("is_table_tip");
                            if (!TextUtils.isEmpty(status) && status.equals("0")) {
                                tipEnabled = false;
                                toggleView.setSelected(false);
                            } else {
                                tipEnabled = true;
                                toggleView.setSelected(true);
                            }
                        }

                        if (data.has("table_tip")) {
                            String tip = data.getString("table_tip");
                            tipEdit.setText(tip);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the loading dialog also closes after a non-200
                // code or a JSON error.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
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
            case R.id.img_back:
                finish();
                break;
            case R.id.img_pick:
                if (tipEnabled) {
                    toggleView.setSelected(false);
                } else {
                    toggleView.setSelected(true);
                }
                tipEnabled = !tipEnabled;
                break;
            case R.id.tx_ok:
                // An empty tip is rejected only while the toggle is on. When it is off, whatever
                // text is in the field is sent unchecked.
                String tipContent = tipEdit.getText().toString();
                if (tipEnabled) {
                    if (TextUtils.isEmpty(tipContent)) {
                        showToast(getString(R.string.cover_charge));
                        return;
                    } else {
                        saveTip(tipContent);
                    }
                } else {
                    saveTip(tipContent);
                }
                break;
        }
    }

    private void saveTip(String tipContent) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "set");
        // Both branches send table_tip. Only the flag differs, "1" for on and "0" for off.
        if (tipEnabled) {
            params.put("is_table_tip", "1");
            params.put("table_tip", tipContent);
        } else {
            params.put("is_table_tip", "0");
            params.put("table_tip", tipContent);
        }
        ApiClient.postWithParams("trader", "tabletip", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        showToast(jsonObject.getString("data"));
                        // After a 200 response the toast shows the "data" string, and the screen
                        // closes 500 ms later. Any other code shows "msg", and the screen stays
                        // open.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }
}
