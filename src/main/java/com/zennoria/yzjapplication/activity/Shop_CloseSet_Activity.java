/*
 * Loads and edits the shop's timed-close setting, which has an on/off switch and a start and end
 * time. A single request method serves both uses, chosen by the type field: with "1" it loads the
 * current status and times into the views, and with "2" it submits them and closes the page 500 ms
 * after success. The switch icon flips isEnabled and closeStatus together. The start picker
 * records selectedStart, which becomes the earliest time the end picker offers. The end picker
 * only opens once a start time is shown.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DateUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_CloseSet_Activity extends BaseActivity {
    private Shop_CloseSet_Activity activity;
    private TimeSelector timeSelector; // 时间选择器
    private TextView startTimeView, endTimeView;
    private TextView postView;
    private ImageView setView;
    private boolean isEnabled;//是否启用定时关闭
    /**
     * As the load and toggle code map them, closeStatus is "0" when enabled and "1" when disabled.
     * selectedStart holds the last loaded or picked start.
     */
    private String startTime, endTime, selectedStart, closeStatus; // 记录定时关闭的开始和结束时间
    /**
     * The submit button switches this to "2" before it validates anything.
     */
    private String type = "1"; // 请求类型 1：获取定时关闭信息 2：提交设置新的定时打开/关闭信息

    @Override
    protected int getLayoutId() {
        activity = Shop_CloseSet_Activity.this;
        return R.layout.shop_close_set;
    }

    @Override
    protected void initViews() {
        ImageView backView = (ImageView) getView(R.id.img_back);
        backView.setOnClickListener(this);
        RelativeLayout startLayout = (RelativeLayout) getView(R.id.rel_star);
        startLayout.setOnClickListener(this);
        RelativeLayout endLayout = (RelativeLayout) getView(R.id.rel_end);
        endLayout.setOnClickListener(this);

        startTimeView = (TextView) getView(R.id.time_star);
        endTimeView = (TextView) getView(R.id.time_end);
        postView = (TextView) getView(R.id.post);
        postView.setOnClickListener(this);
        setView = (ImageView) getView(R.id.img_set);
        setView.setOnClickListener(this);

        // This call only fetches or submits the close settings.
        requestCloseStatus();
    }

    private void requestCloseStatus() {
        // 构建请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // A disabled submit sends only type and closeStatus. An enabled one also sends closeStart
        // and closeEnd, which were copied from the views just before.
        if (type.equals("2")) {
            params.put("closeStatus", closeStatus);
            if (isEnabled) {
                params.put("closeStart", startTime);
                params.put("closeEnd", endTime);
            }
        }

        ApiClient.postWithParams("trader", "closestatus", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // type is read when the response arrives, so the branch follows the type
                        // current at that moment.
                        if (!TextUtils.isEmpty(type)&&type.equals("1")){
                            final JSONObject jsonObject = object.getJSONObject("data");
                            showToast(object.getString("msg"));
                            if (jsonObject.has("closeStatus")){
                                closeStatus = jsonObject.getString("closeStatus");
                                if (!TextUtils.isEmpty(closeStatus)){
                                    // "0" turns the switch on, and any other non-empty value turns
                                    // it off. A missing or empty status leaves isEnabled and the
                                    // icon unchanged.
                                    if (closeStatus.equals("0")){
                                        isEnabled = true;
                                        setView.setSelected(isEnabled);
                                    }else {
                                        isEnabled = false;
                                        setView.setSelected(isEnabled);
                                    }
                                }
                            }
                            if (jsonObject.has("closeStart")){
                                String closeStart = jsonObject.getString("closeStart");
                                // A JSON null read through getString comes back as the text
                                // "null", so that case is skipped like an empty value and the view
                                // keeps its text.
                                if (!TextUtils.isEmpty(closeStart)&&!closeStart.equals("null")){
                                    // selectedStart is set too, so the end picker's lower bound
                                    // is the loaded start time until the user picks a new one.
                                    startTime = closeStart;
                                    selectedStart = closeStart;
                                    startTimeView.setText(startTime);
                                }
                            }
                            if (jsonObject.has("closeEnd")){
                                String closeEnd = jsonObject.getString("closeEnd");
                                if (!TextUtils.isEmpty(closeEnd)&&!closeEnd.equals("null")){
                                    endTime = closeEnd;
                                    endTimeView.setText(endTime);
                                }
                            }
                        }else {
                            // On a successful submit the server's message is in "data" rather than
                            // "msg".
                            showToast(object.getString("data"));
                            // 延迟后结束当前Activity，让用户能看清Toast
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 关闭当前页面
                                        finish();
                                    }
                                }, 500);
                            }
                        }
                    } else {
                        // A non-200 code only shows the message, for both load and submit, and the
                        // page stays open.
                        showToast(object.getString("msg"));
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
            case R.id.rel_star:
                pickStartTime(); // 选择开始时间
                break;
            case R.id.rel_end:
                if (TextUtils.isEmpty(startTimeView.getText().toString())) { // 开始时间为空时不触发选择结束时间
                    showToast(getString(R.string.sel_time_close));
                    return;
                }
                pickEndTime(); // 选择结束时间
                break;
            case R.id.img_set:
                // closeStatus is updated together with the icon so that a later submit sends the
                // state the user sees.
                if (isEnabled) {
                    // 当前已开启，改为关闭
                    setView.setSelected(false);
                    closeStatus = "1";
                } else {
                    // 当前未开启，改为开启
                    closeStatus = "0";
                    setView.setSelected(true);
                }
                // The flip comes after the branches, so they test the state before the tap.
                isEnabled = !isEnabled;
                break;
            case R.id.post:
                type = "2";
                if (isEnabled) {
                    // The pickers only write to the views and selectedStart, so the times to
                    // submit are read back from the views here.
                    startTime = startTimeView.getText().toString();
                    endTime = endTimeView.getText().toString();
                    // 开始和结束时间不为空时，发送请求 提交
                    if (TextUtils.isEmpty(startTime)) {
                        showToast("请选择开始时间");
                        return;
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        showToast("请选择结束时间");
                        return;
                    }
                    requestCloseStatus();
                }else {
                    // When disabled, no times are checked or sent.
                    requestCloseStatus();
                }
                break;
        }
    }

    public void pickStartTime() {
        // 选择开始时间
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    selectedStart = time;
                    startTimeView.setText(time);
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        // YMDHM lets the user choose year, month, day, hour and minute.
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show();
    }

    public void pickEndTime() {
        // 选择结束时间，可选范围从已选的开始时间起
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    endTimeView.setText(time);
                }
            }
        }, selectedStart, DateUtils.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show();
    }

}
