/*
 * Edits an existing shipping address passed in as the "dataBean" extra. fillForm copies the
 * address's id, contact fields, coordinates and default flag, and splits the stored address at its
 * first space into region and street. The map selection, the default toggle and the field checks
 * match the add form, with one extra check that an id was loaded. Saving posts to "addressedit",
 * and deleting, after a confirm dialog, posts to "addressdel"; both set result 2 and finish 600 ms
 * after a code-200 reply.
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
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Ex_Locat_Edit_Activity extends BaseActivity {

    private Ex_Locat_Edit_Activity activity;
    private EditText nameEdit, phoneEdit, addressEdit;
    private TextView regionText;
    private float latitude, longitude;
    private ImageView defaultCheckBox;
    private boolean isDefault;
    /**
     * addressId stays null when no bean arrives with the Intent, and both delete and save refuse
     * to run in that case.
     */
    private String defaultFlag = "1", addressId;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.ex_locat_edit_lay;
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
        defaultCheckBox.setOnClickListener(this);
        TextView deleteText = getView(R.id.tx_del);
        deleteText.setOnClickListener(this);
        TextView addText = getView(R.id.tx_add);
        addText.setOnClickListener(this);

        Intent intent = getIntent();
        Ex_Locat_List_Bean.DataBean bean = (Ex_Locat_List_Bean.DataBean) intent.getSerializableExtra("dataBean");
        if (bean != null) {
            // Without a bean the form stays empty, and only the field checks and the missing-id
            // toasts apply.
            fillForm(bean);
        }
    }

    private void fillForm(Ex_Locat_List_Bean.DataBean bean) {
        //id
        addressId = bean.getId();

        //收货人姓名
        nameEdit.setText(bean.getShipping_name());
        //电话
        phoneEdit.setText(bean.getShipping_phone());
        //经纬度
        if (!TextUtils.isEmpty(bean.getShipping_lat()) && !TextUtils.isEmpty(bean.getShipping_lng())) {
            // Coordinates are parsed only when both strings are present; otherwise they keep 0. A
            // non-numeric string makes Float.valueOf throw NumberFormatException.
            latitude = Float.valueOf(bean.getShipping_lat());
            longitude = Float.valueOf(bean.getShipping_lng());
        }
        //默认地址
        defaultFlag = bean.getIs_default();
        // A null or empty flag leaves the checkbox unselected and isDefault false, while
        // defaultFlag keeps that empty value for the next save unless the toggle is tapped.
        if (!TextUtils.isEmpty(defaultFlag)) {
            if (defaultFlag.equals("1")) {
                defaultCheckBox.setSelected(true);
                isDefault = true;
            } else {
                defaultCheckBox.setSelected(false);
                isDefault = false;
            }
        }
        //分割地址与街道
        String shippingAddress = bean.getShipping_address();
        if (!TextUtils.isEmpty(shippingAddress)) {
            if (shippingAddress.contains(" ")) {
                // Example: "P-C-D Room 5" gives region "P-C-D" and street "Room 5". Only the first
                // space splits the text, so any later spaces stay in the street.
                int spaceIndex = shippingAddress.indexOf(" ", 0);
                try {
                    String region = shippingAddress.substring(0, spaceIndex);
                    String street = shippingAddress.substring(spaceIndex + 1);
                    regionText.setText(region);
                    addressEdit.setText(street);
                } catch (Exception e) {
                    // If splitting fails, the whole text goes into the street field and the region
                    // label is left as it was.
                    addressEdit.setText(shippingAddress);
                }
            } else {
                // Without a space the whole text is treated as street and the region stays empty,
                // so saving asks the user to pick a region first.
                addressEdit.setText(shippingAddress);
            }
        }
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
            case R.id.tx_del:
                // Delete is blocked when no id was loaded. Otherwise a confirm dialog opens, and
                // the request itself is sent from onDialogOk.
                if (TextUtils.isEmpty(addressId)) {
                    showToast("删除错误，请重试...");
                    return;
                }
                showConfirmDialog(activity, "确认删除此地址？");
                break;
            case R.id.tx_add://提交保存
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String region = regionText.getText().toString();
                String street = addressEdit.getText().toString();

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

                // The id check runs after the field checks, so a missing field is reported before
                // a missing id.
                if (TextUtils.isEmpty(addressId)) {
                    showToast("编辑错误，请重试...");
                    return;
                }

                updateAddress(name, phone, region, street);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {//匹配请求码，处理业务逻辑
                case 101://从地图选址界面返回的数据
                    // If no new map location is chosen, latitude and longitude keep the address's
                    // own coordinates (set in fillForm) and are sent that way on save.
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

    @Override
    public void onDialogOk() {
        // The base class handling runs first, and the delete then uses the id that fillForm
        // loaded.
        super.onDialogOk();
        //删除地址
        deleteAddress(addressId);
    }

    //删除地址
    private void deleteAddress(String addressId) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // Only the id is sent; it alone selects the address to remove.
        params.put("id", addressId);
        ApiClient.postWithParams("usershopping", "addressdel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // The server text is shown for any code. A parse error leaves the screen open
                    // with no further toast.
                    String tipText = jsonObject.getString("data");
                    showToast(tipText);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Deleting ends with the same result code 2 as saving, so the
                                // caller receives the same code for both outcomes.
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
                showToast(getString(R.string.net_error));
            }
        });
    }

    //更新地址
    private void updateAddress(String name, String phone, String region, String street) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // The id selects the record to overwrite. The other fields match those sent by the add
        // form.
        params.put("id", addressId);
        params.put("shipping_name", name);
        // Re-joining with one space keeps the format that fillForm splits the next time this
        // address is edited.
        params.put("shipping_address", region + " " + street);
        if (!TextUtils.isEmpty(phone)) {
            params.put("shipping_phone", phone);
        }
        params.put("is_default", defaultFlag);
        params.put("shipping_lat", String.valueOf(latitude));
        params.put("shipping_lng", String.valueOf(longitude));
        ApiClient.postWithParams("usershopping", "addressedit", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String tipText = jsonObject.getString("data");
                    showToast(tipText);
                    int code = jsonObject.getInt("code");
                    // Only code 200 closes the screen; any other code leaves the form open with
                    // the server's message shown.
                    if (code == 200) {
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
                // A network failure keeps the form and its entered values so the user can save
                // again.
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }
}
