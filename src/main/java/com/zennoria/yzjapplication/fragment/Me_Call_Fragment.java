/*
 * Runs the phone top-up card screen. It shows the stored balance and validity date, prefills the
 * phone number, and submits a phone number, card number and card password to the card/arecharge
 * endpoint. The two card fields can be typed in or filled from a QR code. The scan icon opens a
 * dialog that launches CaptureActivity by camera or from a picture. onActivityResult takes the
 * scanned text, and decryptCard sends it to the server, which returns the two values for the
 * fields. Both requests read the UserConfig singleton, and a 401 reply leads to navigateToLogin.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.HintDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Me_Call_Fragment extends BaseLazyFragment implements View.OnClickListener{

    private TextView dateText;
    private Context context;
    private EditText pwdEdit,numEdit,cardPwdEdit;
    /**
     * Shared singleton; its balance, balance_time, phone, uid and token feed the views and the
     * recharge request.
     */
    private UserConfig userConfig;
    @Override
    protected int getLayoutId() {
        // initRootView reads userConfig and context, so it relies on this method having run first.
        context = getActivity();
        userConfig = UserConfig.instance();
        return R.layout.me_call;
    }

    @Override
    protected void initRootView(View view) {
        TextView balanceText = (TextView) view.findViewById(R.id.tx_phone_money);
        // The balance is shown with the currency-unit string appended to it.
        balanceText.setText(userConfig.balance+getString(R.string.yuan));

        //可用时间
        dateText = (TextView) view.findViewById(R.id.tx_date);
        dateText.setText(getString(R.string.date)+userConfig.balance_time);

        // This field's text is sent as card_pwd, and decryptCard fills it with the second scanned
        // value.
        cardPwdEdit = (EditText) view.findViewById(R.id.edit_num_pwd_1);
        //扫描
        ImageView scanImg = (ImageView) view.findViewById(R.id.img_sm);
        scanImg.setOnClickListener(this);
        //数字
        numEdit = (EditText) view.findViewById(R.id.edit_num);
        // Prefilled with the stored phone number, which the user may overwrite before submitting.
        numEdit.setText(userConfig.phone);
        // This field's text is sent as card_num, and decryptCard fills it with the first scanned
        // value.
        pwdEdit = (EditText) view.findViewById(R.id.edit_num_pwd);
        TextView rechargeText = (TextView) view.findViewById(R.id.tx_recharge);
        rechargeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_recharge:
                String num = numEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                String pwd_card = cardPwdEdit.getText().toString();
                //提交
                if (TextUtils.isEmpty(num)){
                    showToast(getString(R.string.search_phone));
                    return;
                }
                if (TextUtils.isEmpty(pwd)){
                    showToast(getString(R.string.recharge_pwd));
                    return;
                }
                if (TextUtils.isEmpty(pwd_card)){
                    showToast(getString(R.string.recharge_pwd_1));
                    return;
                }
                submitRecharge(num,pwd,pwd_card);
                break;
            case R.id.img_sm:
                showScanDialog();
                break;
        }
    }

    //显示扫描的dialog
    private void showScanDialog() {
        // Cancelling needs the cancel button, because touching outside is disabled on the next
        // line.
        final HintDialog dialog = new HintDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.setText1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // Request code 1 is the one onActivityResult checks for, so both dialog options
                // end up in the same handler.
                startActivityForResult(new Intent(context,CaptureActivity.class),1);
            }
        });
        // The second option launches the same activity with the Is_Pic flag, so the code is read
        // from a picture instead of the camera.
        dialog.setText2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                //从图片识别二维码
                startActivityForResult(new Intent(context,CaptureActivity.class).putExtra("Is_Pic",true),1);
            }
        });
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_CODE_QR_SCAN is treated as a scan result; any other result
        // is ignored silently.
        if (requestCode == 1 && resultCode == CaptureActivity.RESULT_CODE_QR_SCAN){
            // data is assumed non-null when the result code is RESULT_CODE_QR_SCAN.
            Bundle bundle = data.getExtras();
            // The scanned text arrives under the key qr_scan_result; an empty value shows the
            // failure toast and no request is sent.
            String result = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(result)){
                showToast(getString(R.string.sm_suc));
                //调用联网解密
                decryptCard(result);
            }else{
                showToast(getString(R.string.sm_err));
            }

        }
    }

    //扫描解密卡号和密码
    private void decryptCard(String result) {
        // The loading dialog is closed in both callbacks, on failure and after any reply.
        showLoadingDialog(context,getString(R.string.loading));
        HashMap<String ,String> map = new HashMap<>();
        // The raw scanned text is sent unchanged under the key pwd.
        map.put("pwd",result);

        ApiClient.postWithParams("sys", "decryptcard", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200){
                        String data = jsonObject.getString("data");
                        // The data is split on commas: for "123,456" the first field gets "123"
                        // and the second "456". Values after the second are ignored. With no
                        // comma, or with "123," (where split drops the trailing empty part and
                        // leaves one element), both fields are left as they were.
                        if (!TextUtils.isEmpty(data) && data.contains(",")){
                            String[] ds = data.split(",");
                            if (ds.length > 1){
                                pwdEdit.setText(ds[0]);
                                cardPwdEdit.setText(ds[1]);
                            }
                        }

                    }else if (jsonObject.getInt("code") == 401){
                        navigateToLogin();
                    }else{
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the stack trace, and the fields
                    // stay unchanged.
                    e.printStackTrace();
                }
                // Placed after the try block so the dialog also closes when parsing fails.
                dismissLoadingDialog();
            }
        });
    }

    //提交手机号、卡号和卡密进行充值
    private void submitRecharge(String num , String pwd, String pwd_card){
        // The sign parameter is the encrypted path segments joined with Configure.sign_key, and
        // the same pattern is used by the other requests on these screens.
        showLoadingDialog(context,getString(R.string.loading));
        // 手机充值
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"card/arecharge")
                .addParams("phone",num)
                .addParams("card_num",pwd)
                .addParams("card_pwd",pwd_card)
                .addParams("exchange_gold","true")
                .addParams("user_id",userConfig.uid)
                .addParams("sign",DesEncryptor.encrypt("card,arecharge,"+ Configure.sign_key))
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any code other than 401, success included, shows the server's msg
                            // text; a reply without code or msg shows nothing.
                            if (json.getInt("code") == 401){
                                navigateToLogin();
                            }else{
                                showToast(json.getString("msg"));
                            }
                        } catch (Exception e) {

                        }
                        // Runs after the try block, so the dialog closes even when the reply
                        // cannot be parsed.
                        dismissLoadingDialog();
                    }
                });
    }

}
