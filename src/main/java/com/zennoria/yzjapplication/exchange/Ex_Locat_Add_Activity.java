/*
 * Provides a form for creating a shipping address from a name, a phone number, a region chosen on
 * a map screen, street details and a default-address toggle. Tapping the region opens
 * Tengxun_MapActivity with request code 101, and its result supplies the coordinates and the
 * region text. Submitting checks that all four fields are filled in, then posts them to
 * "usershopping"/"addressadd". On a code-200 reply the screen sets result 2 and finishes after a
 * 600 ms delay.
 */
package com.zennoria.yzjapplication.exchange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Tengxun_MapActivity;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Ex_Locat_Add_Activity extends BaseActivity {

    private Ex_Locat_Add_Activity activity;
    private EditText nameEdit, phoneEdit, addressEdit;
    private TextView regionText;
    /**
     * Coordinates come from the map screen. They stay 0 until a location is picked, and are then
     * sent as "0.0".
     */
    private float latitude, longitude;
    private ImageView defaultCheckBox;
    /**
     * isDefault and defaultFlag change together: true pairs with "1" and false with "0", and each
     * tap on the toggle flips both.
     */
    private boolean isDefault;
    private String defaultFlag = "1";

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.ex_locat_add_lay;
    }

    @Override
    protected void initViews() {

        getView(R.id.back_btn).setOnClickListener(this);

        nameEdit = getView(R.id.edit_name);
        phoneEdit = getView(R.id.edit_phone);

        regionText = getView(R.id.tx_locat_1);
        regionText.setOnClickListener(this);
        addressEdit = getView(R.id.edit_locat_2);
        defaultCheckBox = getView(R.id.img_type_sel);
        // A new address starts out marked as the default.
        defaultCheckBox.setSelected(true);
        defaultCheckBox.setOnClickListener(this);
        isDefault = true;
        defaultFlag = "1";

        TextView addText = getView(R.id.tx_add);
        addText.setOnClickListener(this);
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
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_locat_1:
                toggleSoftInput(nameEdit, true);
                Intent addessIntent = new Intent(activity, Tengxun_MapActivity.class);
                // 101 is the request code that onActivityResult matches to read the map result.
                startActivityForResult(addessIntent, 101);
                break;
            case R.id.img_type_sel:
                if (isDefault) {
                    defaultFlag = "0";
                    defaultCheckBox.setSelected(false);
                } else {
                    defaultFlag = "1";
                    defaultCheckBox.setSelected(true);
                }
                isDefault = !isDefault;
                break;
            case R.id.tx_add://提交保存
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // The region is read from the label that onActivityResult fills, not from an
                // editable field.
                String region = regionText.getText().toString();
                String street = addressEdit.getText().toString();

                // The checks run in form order and stop at the first empty field, so each tap
                // shows at most one message.
                if (TextUtils.isEmpty(name)) {
                    showToast("请填写收货人姓名");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showToast("请填写收货人手机号码");
                    return;
                }

                if (TextUtils.isEmpty(region)) {
                    showToast("请选择收货人地址");
                    return;
                }

                if (TextUtils.isEmpty(street)) {
                    showToast("请输入街道、门牌号等");
                    return;
                }

                submitNewAddress(name, phone, region, street);
                break;
        }
    }

    //保存地址
    private void submitNewAddress(String name, String phone, String region, String street) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("shipping_name", name);
        // Region and street are joined with a single space; the edit screen later splits the
        // stored text at its first space to recover the two parts.
        params.put("shipping_address", region + " " + street);
        if (!TextUtils.isEmpty(phone)) {
            params.put("shipping_phone", phone);
        }
        params.put("is_default", defaultFlag);
        params.put("shipping_lat", String.valueOf(latitude));
        params.put("shipping_lng", String.valueOf(longitude));
        ApiClient.postWithParams("usershopping", "addressadd", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // The "data" text is shown whatever the code is. A missing key or a malformed
                    // body throws JSONException, which is caught below with no toast, after the
                    // loading dialog is already gone.
                    String tipText = jsonObject.getString("data");
                    showToast(tipText);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Finishing waits 600 ms after the toast; result code 2 is what the
                        // calling screen receives on success.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(2);
                                finish();
                            }
                        }, 600L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                // A network failure keeps the form open with its entered values, so the user can
                // submit again.
                showToast(getString(R.string.net_error));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled map result is ignored, so the earlier coordinates and region text are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {//匹配请求码，处理业务逻辑
                case 101://从地图选址界面返回的数据
                    // Missing extras give 0. The region label reads province-city-district joined
                    // with "-", for example "P-C-D".
                    latitude = data.getFloatExtra("lat", 0);
                    longitude = data.getFloatExtra("lnt", 0);
                    String sheng = data.getStringExtra("sheng");
                    String shi = data.getStringExtra("shi");
                    String xian = data.getStringExtra("xian");
                    String addr = data.getStringExtra("addr");
                    regionText.setText(sheng + "-" + shi + "-" + xian);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
