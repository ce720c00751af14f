/*
 * Lets the user create a new action or edit an existing one, then posts the form to the "trader"
 * endpoint. initViews builds the form. When the intent carries a bean under "sj_action", initViews
 * switches the request mode to "editact", fills the fields and ticks one of four reward options.
 * viewClick checks the fields that the ticked option needs and passes them to submitAction, which
 * sends one reward parameter and finishes with result 2 on a 200 reply. An end date can only be
 * picked after a start date is set, because the start bounds the end picker.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Sj_Sction_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Action_edit_Activity extends BaseActivity {

    private SJ_Action_edit_Activity activity;
    private TimeSelector timeSelector;
    private EditText amountInput;
    private EditText discountInput;
    private TextView typeText;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText couponInput; // 赠送兑换券
    private EditText pointsInput;//赠送积分
    private ImageView sel1Icon;
    private ImageView sel2Icon;
    private ImageView sel3Icon;
    private ImageView sel4Icon;
    private EditText priceCutInput;
    private String actionId;
    /**
     * Request action passed to ApiClient. It stays "addact" unless a bean arrives through the
     * intent, in which case it becomes "editact".
     */
    private String actionMode = "addact";
    /**
     * Full start date-time string, with a date and a time part. It is the lower bound of the
     * end-date picker, and while it is empty the end picker will not open.
     */
    private String startDateTime;
    private String selectedType = "";
    /**
     * Scope code sent as "type": "1" for the "全平台" label and "0" otherwise. It is recomputed from
     * the label text on every submit.
     */
    private String typeCode = "1";
    /**
     * Which of the four reward icons is ticked, from 1 to 4. It decides both which input is
     * required and which parameter is sent.
     */
    private int selectedOption = 1;
    private List<String> typeList = new ArrayList<>();
    /**
     * Set only while prefilling from an existing action, to choose which option to tick. None of
     * these four fields is read on submit.
     */
    private float price;
    private float point;
    private float presentValue;
    /**
     * True when the stored price string began with "-", which marks a full-cut action (option 4)
     * rather than a discount (option 1).
     */
    private boolean negativePrice;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_action_edit;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The picker reports a row position, and showTypePicker maps it back to a label by index,
        // so this order is the order shown.
        typeList.add("全平台");
        typeList.add("会员");

        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);

        amountInput = getView(R.id.ed_need);
        discountInput = getView(R.id.ed_dik);
        typeText = getView(R.id.tx_type_sel);
        startTimeText = getView(R.id.tx_start_time);
        endTimeText = getView(R.id.tx_end_time);
        couponInput = getView(R.id.quan);
        pointsInput = getView(R.id.jifen);
        TextView postButton = getView(R.id.tx_post);
        postButton.setOnClickListener(this);

        typeText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        sel1Icon = getView(R.id.img_sel_1);
        sel2Icon = getView(R.id.img_sel_2);
        sel3Icon = getView(R.id.img_sel_3);
        sel4Icon = getView(R.id.img_sel_4);

        sel1Icon.setOnClickListener(this);
        sel2Icon.setOnClickListener(this);
        sel3Icon.setOnClickListener(this);
        sel4Icon.setOnClickListener(this);

        priceCutInput = getView(R.id.price_cut);

        // Non-null only when an existing action is passed in. Null leaves actionMode at "addact"
        // and the form empty.
        Sj_Sction_Bean.DataBeanX.DataBean actionData = (Sj_Sction_Bean.DataBeanX.DataBean) getIntent().getSerializableExtra("sj_action");

        if (actionData != null) {
            actionMode = "editact";
            actionId = actionData.getId();
            amountInput.setText(actionData.getDiscount());

            String typeValue = actionData.getType();
            if (!TextUtils.isEmpty(typeValue)) {
                // Only "0" maps to the "会员" label. Any other non-empty value falls back to "全平台"
                // and code "1".
                if (typeValue.equals("0")) {
                    typeText.setText("会员");
                    typeCode = "0";
                } else {
                    typeText.setText("全平台");
                    typeCode = "1";
                }
            }

            String displayStart = actionData.getStart();
            startTimeText.setText(displayStart);
            if (!TextUtils.isEmpty(displayStart)) {
                // The bean gives only a day, so a midnight time is appended to build a full
                // date-time bound for the end picker: a stored day D becomes "D 00:00:00".
                startDateTime = displayStart + " 00:00:00";
            }

            String displayEnd = actionData.getEnd();
            endTimeText.setText(displayEnd);

            String presentStr = actionData.getPresent();
            String priceStr = actionData.getPrice();
            String pointStr = actionData.getPoint();

            if (!TextUtils.isEmpty(presentStr)) {
                presentValue = Float.valueOf(presentStr);
            }

            if (!TextUtils.isEmpty(priceStr)) {
                // A leading minus marks a full-cut amount. Stripping it leaves price as the
                // magnitude, so "-20" gives price 20 and negativePrice true.
                if (priceStr.startsWith("-")) {
                    negativePrice = true;
                    priceStr = priceStr.replace("-", "");
                    if (!TextUtils.isEmpty(priceStr)) {
                        price = Float.valueOf(priceStr);
                    }
                } else {
                    negativePrice = false;
                    price = Float.valueOf(priceStr);
                }
            }

            if (!TextUtils.isEmpty(pointStr)) {
                point = Float.valueOf(pointStr);
            }

            // Options are chosen in priority order: a positive present gives option 2, then a
            // positive price gives option 4 or 1 depending on the sign, then a positive point
            // gives option 3. If none is positive, selectedOption stays 1 and no icon is redrawn
            // here.
            if (presentValue > 0) {
                selectedOption = 2;
                sel1Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel2Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                sel3Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel4Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                couponInput.setText(actionData.getPresent());
            } else if (price > 0) {
                if (negativePrice) {
                    selectedOption = 4;
                    sel1Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                    sel2Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                    sel3Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                    sel4Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                    // String.valueOf on a float adds a decimal part, so a stored "-20" shows as
                    // "20.0" without its sign. submitAction adds the sign back when sending.
                    String fullCut = String.valueOf(price);
                    priceCutInput.setText(fullCut);
                } else {
                    selectedOption = 1;
                    sel1Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                    sel2Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                    sel3Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                    sel4Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                    // Shows the raw stored price string, unlike the full-cut branch, which shows
                    // the parsed float.
                    discountInput.setText(actionData.getPrice());
                }
            } else if (point > 0) {
                selectedOption = 3;
                sel1Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel2Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel3Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                sel4Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                pointsInput.setText(actionData.getPoint());
            }

        } else {
            actionMode = "addact";
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tx_end_time:
                toggleSoftInput(amountInput, true);
                // The end picker uses startDateTime as its lower bound, so it opens only after a
                // start has been picked or prefilled.
                if (TextUtils.isEmpty(startDateTime)) {
                    showToast("请先选择开始时间");
                } else {
                    pickEndTime();
                }
                break;

            case R.id.tx_start_time:
                toggleSoftInput(amountInput, true);
                pickStartTime();
                break;

            case R.id.tx_post:
                // Values are read from the views at submit time, so edits made after prefilling
                // are what gets sent.
                String amount = amountInput.getText().toString();
                String discount = discountInput.getText().toString();
                String typeValue = typeText.getText().toString();
                String startDate = startTimeText.getText().toString();
                String endDate = endTimeText.getText().toString();
                String coupon = couponInput.getText().toString();
                String points = pointsInput.getText().toString();
                String fullCut = priceCutInput.getText().toString();

                // The amount field is required whatever option is ticked. After that, only the
                // input of the ticked option is checked, and the other option inputs may stay
                // empty.
                if (TextUtils.isEmpty(amount)) {
                    showToast("请输入金额");
                    return;
                }

                if (selectedOption == 1) {
                    if (TextUtils.isEmpty(discount)) {
                        showToast("请输入享受折扣数");
                        return;
                    }
                } else if (selectedOption == 2) {
                    if (TextUtils.isEmpty(coupon)) {
                        showToast("请输入赠送兑换券数");
                        return;
                    }
                } else if (selectedOption == 3) {
                    if (TextUtils.isEmpty(points)) {
                        showToast("请输入赠送积分数");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(fullCut)) {
                        showToast("请输入满减金额");
                        return;
                    }
                }

                if (TextUtils.isEmpty(typeValue)) {
                    showToast("请选择使用范围");
                    return;
                }

                // The scope code comes from the label text rather than from selectedType, so a
                // prefilled label is enough without opening the picker.
                if (typeValue.equals("全平台")) {
                    typeCode = "1";
                } else {
                    typeCode = "0";
                }

                // The start and end checks test the displayed date text, which is either prefilled
                // or set by the pickers.
                if (TextUtils.isEmpty(startDate)) {
                    showToast("请选择开始时间");
                    return;
                }

                if (TextUtils.isEmpty(endDate)) {
                    showToast("请选择结束时间");
                    return;
                }

                toggleSoftInput(couponInput, true);
                submitAction(amount, discount, typeCode, startDate, endDate, coupon, points, fullCut);
                break;

            case R.id.tx_type_sel:
                showTypePicker(typeList);
                break;

            case R.id.img_sel_1:
                // The four icons act as one radio group: each sets selectedOption and redraws all
                // four, so exactly one shows ic_check_sel.
                selectedOption = 1;
                sel1Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                sel2Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel3Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel4Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                break;

            case R.id.img_sel_2:
                selectedOption = 2;
                sel1Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel2Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                sel3Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel4Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                break;

            case R.id.img_sel_3:
                selectedOption = 3;
                sel1Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel2Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel3Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                sel4Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                break;

            case R.id.img_sel_4:
                selectedOption = 4;
                sel1Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel2Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel3Icon.setBackgroundResource(R.mipmap.ic_uncheck_normal);
                sel4Icon.setBackgroundResource(R.mipmap.ic_check_sel);
                break;
        }
    }

    /**
     * Puts the amount field under "discount" and the option 1 discount under "price". It adds "id"
     * only when an action id came from the intent, and posts with actionMode as the action.
     */
    private void submitAction(String amount, String discount, String typeCode, String startDate, String endDate, String coupon, String points, String fullCut) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("discount", amount);
        params.put("type", typeCode);
        params.put("start", startDate);
        params.put("end", endDate);
        if (!TextUtils.isEmpty(actionId)) {
            params.put("id", actionId);
        }

        // Exactly one reward key is sent per request. Options 1 and 4 share the "price" key and
        // differ only by sign.
        if (selectedOption == 1) {
            params.put("price", discount);
        } else if (selectedOption == 2) {
            params.put("present", coupon);
        } else if (selectedOption == 3) {
            params.put("point", points);
        } else {
            // a full-cut amount is sent as a negative price
            String fullCutValue = fullCut;
            // The sign is added only if it is missing, so both "15" and "-15" go out as "-15".
            if (!fullCutValue.startsWith("-")) {
                fullCutValue = "-" + fullCutValue;
            }
            params.put("price", fullCutValue);
        }

        ApiClient.postWithParams("trader", actionMode, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server message is shown whatever the code, but only code 200 closes the
                    // screen.
                    showToast(json.getString("msg"));
                    if (json.getInt("code") == 200) {
                        // Finishes 600 ms later with result code 2, which lets the caller tell a
                        // saved action from a back press, which finishes without a result.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(2);
                                finish();
                            }
                        }, 600);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so that a reply failing JSON parsing still hides the
                // loading dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络请求失败");
            }
        });
    }

    /**
     * Copies the labels into a final list so that the listener can map the chosen row index back
     * to its text. Only the first wheel's position is used.
     */
    private void showTypePicker(List<String> options) {
        final List<String> pickerItems = new ArrayList<>();
        pickerItems.addAll(options);
        OptionsPickerView pickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position, int option2, int option3, View v) {
                // Updates only the label. The type code is derived from this text when the form is
                // submitted.
                selectedType = pickerItems.get(position);
                typeText.setText(selectedType);
            }
        })
                .setTitleText(getString(R.string.sel_meua))
                .a(Color.WHITE)
                .e(Color.BLACK)
                .f(Color.BLACK)
                .d(20)
                .b(16)
                .c(16)
                .a(false)
                .build();

        pickerView.setPicker(pickerItems);
        pickerView.show();
    }

    public void pickStartTime() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // Expects "date time". The label shows only the date part, while startDateTime
                // keeps the full string as the end picker's bound.
                if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                    String[] dateParts = time.split(" ");
                    startTimeText.setText(dateParts[0]);
                    startDateTime = time;
                    // Clears the end date, which was chosen against the old start bound, so that
                    // it has to be picked again.
                    endTimeText.setText("");
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());

        // YMD mode limits the picker to year, month and day, matching the date-only labels.
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    public void pickEndTime() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                    // Only the date part before the space is shown. The end value is kept nowhere
                    // except this label, which the submit step reads.
                    endTimeText.setText(time.split(" ")[0]);
                }
            }
        }, startDateTime, DateUtils.getEndDate());

        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }
}
