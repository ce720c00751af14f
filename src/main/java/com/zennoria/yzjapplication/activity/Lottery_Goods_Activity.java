/*
 * Lets a user create or edit one prize of a lottery activity by posting form fields to the
 * server's lotteryset endpoints. A goods id in the intent means edit mode: the delete button shows
 * and goodsinfo fills the form. Without it the form starts empty, or with a prefilled position,
 * and goodssave creates a new prize under the act id. Every reply is JSON with a "code", and only
 * code 200 from a save or delete ends the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the prize of one lottery slot ("act_id", "goods_id" when the slot holds one, "position").
 * Saving answers RESULT_OK so Luck_Draw_Activity reloads; deleting answers -2 with "position_del".
 */
public class Lottery_Goods_Activity extends BaseActivity {
    /**
     * Either may be null when the caller did not pass it; goodsId being empty is what marks a new
     * prize.
     */
    private String actId, goodsId;
    private EditText nameEdit, positionEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.lottery_goods_lay;
    }

    @Override
    protected void initViews() {
        actId = getIntent().getStringExtra("act_id");
        goodsId = getIntent().getStringExtra("goods_id");
        // 0 means no slot was passed, so the position field stays empty for the user to fill.
        int position = getIntent().getIntExtra("position", 0);
        getView(R.id.img_back).setOnClickListener(this);
        getView(R.id.tx_ok).setOnClickListener(this);
        View delete = getView(R.id.tx_del);
        delete.setOnClickListener(this);
        // Deleting only applies to an existing prize, so the button is hidden when no goods id
        // came in.
        delete.setVisibility(TextUtils.isEmpty(goodsId) ? View.GONE : View.VISIBLE);
        nameEdit = getView(R.id.edit_name);
        positionEdit = getView(R.id.edit_position);
        if (position > 0) {
            positionEdit.setText(String.valueOf(position));
        }
        if (!TextUtils.isEmpty(goodsId)) {
            // Once the reply arrives, the stored name and position replace any prefilled position.
            loadPrize();
        }
    }

    private void loadPrize() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        ApiClient.postWithParams("lotteryset", "goodsinfo", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws JSONException if "code" is missing, and the catch only logs
                    // it; on any other code the form keeps what it shows.
                    if (object.getInt("code") == 200) {
                        JSONObject data = object.getJSONObject("data");
                        nameEdit.setText(data.optString("name"));
                        positionEdit.setText(data.optString("position"));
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

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_ok:
                // Both fields are trimmed, so a name of only spaces counts as empty and is refused
                // before any request is sent.
                String name = nameEdit.getText().toString().trim();
                String position = positionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入奖品名称");
                    return;
                }
                if (TextUtils.isEmpty(position)) {
                    showToast("请输入奖品位置");
                    return;
                }
                savePrize(name, position);
                break;
            case R.id.tx_del:
                deletePrize();
                break;
        }
    }

    private void savePrize(String name, String position) {
        HashMap<String, String> params = new HashMap<>();
        // act_id and id are added only when non-empty, so a new prize sends no id and an edited
        // one carries it.
        if (!TextUtils.isEmpty(actId)) params.put("act_id", actId);
        if (!TextUtils.isEmpty(goodsId)) params.put("id", goodsId);
        params.put("name", name);
        params.put("position", position);
        ApiClient.postWithParams("lotteryset", "goodssave", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's message is shown whatever the code, before success is checked.
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        setResult(RESULT_OK);
                        finish();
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

    private void deletePrize() {
        HashMap<String, String> params = new HashMap<>();
        // This is reached only through the delete button, which is visible only when goodsId is
        // non-empty.
        params.put("id", goodsId);
        ApiClient.postWithParams("lotteryset", "goodsdel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        setResult(-2, new Intent().putExtra("position_del",
                                getIntent().getIntExtra("position", 0)));
                        finish();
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
