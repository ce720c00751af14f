/*
 * Shows a form dialog for creating or editing a merchant coupon. The constructor inflates the form
 * and, when given a Sj_QuanBean.DataBean, fills it in and records the coupon id and status.
 * onClick sends taps to the date pickers, the status toggle or the confirm button. Confirm checks
 * the five fields and posts them to trader/cpup when there is no coupon id, or to trader/cpedit
 * when there is one. Both requests share one lazily created LoadingDialog that every callback path
 * hides, and the form closes itself only on a success code.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Sj_QuanBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DateUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONObject;

public class CouponEditDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TimeSelector timeSelector;
    /**
     * Holds the full string (date and time) returned by the start picker and is set nowhere else.
     * An edited coupon with a filled start date therefore still has this null until the start is
     * picked again. It is also the earliest date the end picker offers.
     */
    private String selectedStartTime;
    private ImageView cancelButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText countEdit;
    private EditText faceValueEdit;
    private EditText titleEdit;
    private ImageView statusToggle;
    private TextView okButton;
    private Sj_QuanBean.DataBean couponData;
    /**
     * Null for a new coupon and copied from couponData when editing. Whether it is empty decides
     * in onClick if confirm creates or updates.
     */
    private String couponId;
    //是否可用
    private boolean available;
    //上/下架标示
    private String status = "2";
    /**
     * Created on the first showLoading and reused by both requests, so the message passed the
     * first time is the one it keeps.
     */
    private LoadingDialog loadingDialog;
    /**
     * Supplies the token sent as "Bearer <token>" in the Authorization header of both requests.
     */
    private final UserConfig userConfig = UserConfig.instance();

    /**
     * The toggle starts selected with status "2", which is the state of a new coupon. Filling in
     * from the data changes this only for a status of exactly 2 or 4. Any other value leaves
     * available false, the toggle selected and status "2".
     */
    public CouponEditDialog(Context context, Sj_QuanBean.DataBean couponData) {
        super(context, R.style.mdialog);
        this.couponData = couponData;
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_dialog, null);
        // The close icon gets no listener here; the owner attaches one through setCancelListener.
        cancelButton = (ImageView) view.findViewById(R.id.img_cancle);
        startTimeText = view.findViewById(R.id.tx_start_time);
        endTimeText = view.findViewById(R.id.tx_end_time);
        countEdit = view.findViewById(R.id.edit_zhang_num);
        faceValueEdit = view.findViewById(R.id.edit_money_num);
        titleEdit = view.findViewById(R.id.edit_q_title);
        statusToggle = view.findViewById(R.id.edit_q_status);
        statusToggle.setSelected(true);
        okButton = view.findViewById(R.id.tx_ok);

        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        statusToggle.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Null data means create mode: the fields stay empty and couponId stays null.
        if (this.couponData != null) {
            couponId = this.couponData.getId();
            startTimeText.setText(this.couponData.getStart());
            endTimeText.setText(this.couponData.getEnd());
            // Joining with "" turns the getter's value into text for the EditText.
            countEdit.setText("" + this.couponData.getTotle());
            faceValueEdit.setText("" + this.couponData.getPrice());
            titleEdit.setText(this.couponData.getTitle());
            int statusValue = this.couponData.getStatus();
            if (statusValue == 2) {
                available = true;
                status = "2";
                statusToggle.setSelected(true);
            } else if (statusValue == 4) {
                available = false;
                status = "4";
                statusToggle.setSelected(false);
            }

        }

        setContentView(view);
    }

    /**
     * The close icon does nothing until this is called, because the constructor attaches no
     * listener to it.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_start_time:
                showStartTimePicker();
                break;
            case R.id.tx_end_time:
                // The end picker uses selectedStartTime as its lower bound. It therefore refuses
                // to open until a start has been picked in this dialog, even when the start text
                // was filled in from existing data.
                if (TextUtils.isEmpty(selectedStartTime)) {
                    Toast.makeText(context, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showEndTimePicker();
                break;
            // Switches between selected with status "2" and unselected with status "4". Only
            // updateCoupon sends this status; createCoupon leaves it out.
            case R.id.edit_q_status:
                if (available) {
                    statusToggle.setSelected(false);
                    status = "4";
                } else {
                    statusToggle.setSelected(true);
                    status = "2";
                }
                available = !available;
                break;
            // Checks start, end, count, face value and title in that order and stops with a toast
            // at the first empty one. Count and face value are sent as typed, with no number
            // parsing.
            case R.id.tx_ok:
                String startTimeStr = startTimeText.getText().toString();
                String endTimeStr = endTimeText.getText().toString();
                String countStr = countEdit.getText().toString();
                String faceValueStr = faceValueEdit.getText().toString();
                String titleStr = titleEdit.getText().toString();
                if (TextUtils.isEmpty(startTimeStr)) {
                    Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(endTimeStr)) {
                    Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(countStr)) {
                    Toast.makeText(context, "请输入优惠券数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(faceValueStr)) {
                    Toast.makeText(context, "请输入优惠券面值", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(titleStr)) {
                    Toast.makeText(context, "请输入优惠券标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(couponId)) {
                    //新建
                    createCoupon(startTimeStr, endTimeStr, countStr, faceValueStr, titleStr);
                } else {
                    //更新
                    updateCoupon(startTimeStr, endTimeStr, countStr, faceValueStr, titleStr);
                }
                break;
        }
    }

    /**
     * Sends the form, couponid and status to trader/cpedit. The sign parameter is
     * DesEncryptor.encrypt applied to "trader,cpedit," joined with Configure.sign_key, so the
     * action named in the sign is the same as the path.
     */
    private void updateCoupon(String startTime, String endTime, String count, String faceValue, String title) {
        showLoading(context, context.getString(R.string.loading));
        String enStr = DesEncryptor.encrypt("trader,cpedit," + Configure.sign_key);
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "trader/cpedit")
                .addParams("sign", enStr)
                .addParams("couponid", couponId)
                .addParams("start", startTime)
                .addParams("end", endTime)
                .addParams("total", count)
                .addParams("price", faceValue)
                .addParams("title", title)
                .addParams("status", status)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String responeString, int id) {
                        parseUpdateResponse(responeString, id);
                    }

                    // Only hides the loading dialog. No toast is shown and the form stays open, so
                    // the user can tap confirm again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                    }

                    // Reads the message from the top-level "data" field and toasts it for any
                    // code; only code 200 closes the form. A body that is not JSON, or that lacks
                    // a key, ends in the empty catch after the loading dialog is already hidden.
                    public void parseUpdateResponse(String responeString, int id) {
                        try {
                            dismissLoading();
                            JSONObject responeObject = new JSONObject(responeString);
                            String message = responeObject.getString("data");
                            int code = responeObject.getInt("code");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            if (code == 200) {
                                dismiss();
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Works like updateCoupon but targets trader/cpup, builds the sign from "trader,cpup,", and
     * sends neither couponid nor status.
     */
    private void createCoupon(String startTime, String endTime, String count, String faceValue, String title) {
        showLoading(context, context.getString(R.string.loading));
        String enStr = DesEncryptor.encrypt("trader,cpup," + Configure.sign_key);
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "trader/cpup")
                .addParams("sign", enStr)
                .addParams("start", startTime)
                .addParams("end", endTime)
                .addParams("total", count)
                .addParams("price", faceValue)
                .addParams("title", title)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String responeString, int id) {
                        parseCreateResponse(responeString, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                    }

                    // This reply is nested, unlike the update reply. On an outer code of 200, the
                    // message and a second code come from the "data" object, and only an inner 200
                    // closes the form. Any other outer code toasts the top-level "msg". For
                    // example, {code:200,data:{code:500,msg:...}} shows the message and keeps the
                    // form open.
                    public void parseCreateResponse(String responeString, int id) {
                        try {
                            dismissLoading();
                            JSONObject responeObject = new JSONObject(responeString);
                            int code = responeObject.getInt("code");
                            if (code == 200) {
                                JSONObject dataObject = responeObject.getJSONObject("data");
                                if (dataObject != null) {
                                    String message = dataObject.getString("msg");
                                    int resultCode = dataObject.getInt("code");
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    if (resultCode == 200) {
                                        dismiss();
                                    }
                                }
                            } else {
                                String msg = responeObject.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Opens a year-month-day picker bounded by DateUtils.getStartDate and DateUtils.getEndDate.
     * The part of the result before the first space goes into the start text, and the full result
     * is kept for the end picker. A result with no space is ignored.
     */
    public void showStartTimePicker() {
        timeSelector = new TimeSelector(context, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        String yearStr = time.split(" ")[0];
                        startTimeText.setText(yearStr);
                        selectedStartTime = time;
                    }
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * Works like the start picker, but its lower bound is selectedStartTime, so the end cannot
     * come before the chosen start. It fills only the end text.
     */
    public void showEndTimePicker() {
        timeSelector = new TimeSelector(context, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        String yearStr = time.split(" ")[0];
                        endTimeText.setText(yearStr);
                    }
                }
            }
        }, selectedStartTime, DateUtils.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * The message argument is used only when the LoadingDialog is first created; later calls just
     * show the existing one again.
     */
    public void showLoading(Context context, String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, message);
        }
        loadingDialog.show();
    }

    /**
     * Returns true only when a visible loading dialog was actually hidden; the callbacks ignore
     * the result.
     */
    public Boolean dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            return true;
        }
        return false;
    }
}
