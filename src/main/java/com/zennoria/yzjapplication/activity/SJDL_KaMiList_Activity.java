/*
 * Collects the fields for a new card key and posts them to card/amakecard. On start, two requests
 * fill parallel title/value lists: one for every card type and one for the types the user may
 * pick. The type popup maps the chosen title to its value. It rejects values missing from the
 * limit list by showing the server's tips, and otherwise shows the input rows that type uses. The
 * submit click validates the fields for that type, disables the button and calls submitCard.
 * submitCard re-enables the button when a response arrives and closes the screen 800 ms after code
 * 200.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MenuSelectAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Card_Type_Bean;
import com.zennoria.yzjapplication.bean.Card_Type_Limit_Bean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DateUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class SJDL_KaMiList_Activity extends BaseActivity {

    private PopupWindow popupWindow;
    private SJDL_KaMiList_Activity activity;
    private UserConfig userConfig;
    private TextView selTypeText;
    /**
     * Parallel to typeValues: the value for a title sits at the same index. Both are appended by
     * loadCardTypes and read by the type popup.
     */
    private List<String> typeTitles = new ArrayList<>();
    private List<String> typeValues = new ArrayList<>();
    private EditText startCardNumEdit;
    private EditText endCardNumEdit;
    private String startCardNum = "";
    /**
     * Empty until a permitted type is picked, and reset to empty when a rejected one is picked.
     * The submit click refuses to proceed while it is empty.
     */
    private String selectedType = "";
    private String endCardNum = "";
    private EditText cashEdit;
    private String shopNumber;
    private EditText timeLongEdit;
    private String callDay = "";
    private EditText msgEdit;
    private String memo = "";
    /**
     * Text from the typelimit response, shown in the dialog when a picked type is rejected. It
     * stays null if that request has not succeeded.
     */
    private String tips;
    private TextView dateText;
    private TextView queryButton;
    /**
     * Only the date part of the selector result, set by pickLimitDate. Submitting is blocked while
     * it is empty.
     */
    private String limitTime;
    private TimeSelector timeSelector;
    /**
     * Values of the types the user may pick. While this list is empty, every pick in the popup is
     * rejected.
     */
    private List<String> limitTitles = new ArrayList<>();
    private List<String> limitValues = new ArrayList<>();
    private LinearLayout mianzhiLayout;
    private LinearLayout cashLayout;
    private LinearLayout sjSelLayout;
    private LinearLayout quanyiLayout;
    private EditText quanyiEdit;
    /**
     * Required on submit only when AppConfig.levelFilter is "1", but sent whenever it is
     * non-empty.
     */
    private String profitDay = "";

    /**
     * Besides returning the layout, caches this instance and the UserConfig singleton, whose token
     * submitCard sends.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.kami_list;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        selTypeText = findViewById(R.id.sel_type);
        selTypeText.setOnClickListener(this);
        queryButton = findViewById(R.id.tx_chaxun);
        queryButton.setOnClickListener(this);
        startCardNumEdit = findViewById(R.id.edit_start_cardnum);
        endCardNumEdit = findViewById(R.id.edit_end_cardnum);
        dateText = findViewById(R.id.txt_date_time);
        dateText.setOnClickListener(this);
        mianzhiLayout = findViewById(R.id.lin_cart_mianzhi);
        cashLayout = findViewById(R.id.lin_cart_cash);
        cashEdit = findViewById(R.id.edit_cash);
        timeLongEdit = findViewById(R.id.txt_time_long);
        msgEdit = findViewById(R.id.edit_msg);
        sjSelLayout = getView(R.id.lin_sj_sel);
        quanyiLayout = getView(R.id.lin_quanyi);
        quanyiEdit = getView(R.id.txt_time_quanyi);

        // 判断levelFilter来决定是否显示利润天数布局
        if (!TextUtils.isEmpty(AppConfig.levelFilter)) {
            if (AppConfig.levelFilter.equals("1")) {
                quanyiLayout.setVisibility(View.VISIBLE);
            } else {
                quanyiLayout.setVisibility(View.GONE);
            }
        } else {
            quanyiLayout.setVisibility(View.GONE);
        }
        // Both requests start without waiting for each other. A popup opened before they return
        // shows a short or empty list, and until typelimit returns every pick is rejected.
        loadCardTypes();
        loadTypeLimit();
    }

    /**
     * On code 200, parses the response with Gson, keeps tips and appends each title/val pair to
     * limitTitles and limitValues. Other codes, JSON errors and failed requests leave everything
     * unchanged. The lists are appended, not cleared, and initViews is the one caller here.
     */
    private void loadTypeLimit() {
        /**
         * 卡密限制
         */
        ApiClient.postWithDefaults("card", "typelimit", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Card_Type_Limit_Bean card_type_limit_bean = gson.fromJson(response, Card_Type_Limit_Bean.class);
                        Card_Type_Limit_Bean.DataBean data = card_type_limit_bean.getData();
                        if (data != null) {
                            tips = data.getTips();
                            List<Card_Type_Limit_Bean.DataBean.CardTypeBean> card_type = data.getCard_type();
                            if (card_type != null && card_type.size() > 0) {
                                for (Card_Type_Limit_Bean.DataBean.CardTypeBean cardTypeBean : card_type) {
                                    limitTitles.add(cardTypeBean.getTitle());
                                    limitValues.add(cardTypeBean.getVal());
                                }
                            }
                        }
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

    /**
     * On code 200, appends each returned title/val pair to typeTitles and typeValues, keeping both
     * lists aligned by index. Any other outcome leaves them as they were.
     */
    private void loadCardTypes() {
        ApiClient.postWithDefaults("card", "cardtype", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Card_Type_Bean card_type_bean = gson.fromJson(response, Card_Type_Bean.class);
                        List<Card_Type_Bean.DataBean> data = card_type_bean.getData();
                        if (data != null && data.size() > 0) {
                            for (Card_Type_Bean.DataBean dataBean : data) {
                                typeTitles.add(dataBean.getTitle());
                                typeValues.add(dataBean.getVal());
                            }
                        }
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
            case R.id.sel_type:
                // The popup is given the width of the type label, so the drop-down lines up under
                // it.
                showTypePopup(selTypeText.getWidth(), typeTitles, selTypeText);
                break;
            case R.id.tx_chaxun:
                //生成卡密
                startCardNum = startCardNumEdit.getText().toString().trim();
                endCardNum = endCardNumEdit.getText().toString().trim();
                shopNumber = cashEdit.getText().toString().trim();
                callDay = timeLongEdit.getText().toString().trim();
                memo = msgEdit.getText().toString().trim();
                profitDay = quanyiEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast: type, start card
                // number, the type's own fields, limit date, then profit day. For example, type
                // "2" needs shopNumber but not endCardNum, while type "5" needs neither.
                if (TextUtils.isEmpty(selectedType)) {
                    showToast(getString(R.string.card_type));
                    return;
                }
                if (TextUtils.isEmpty(startCardNum)) {
                    showToast(getString(R.string.card_number));
                    return;
                }
                // Type "1" needs endCardNum, whose toast uses the phone_number string. Type "3"
                // needs both endCardNum and shopNumber.
                if (selectedType.equals("1")) {
                    if (TextUtils.isEmpty(endCardNum)) {
                        showToast(getString(R.string.phone_number));
                        return;
                    }
                } else if (selectedType.equals("2")) {
                    if (TextUtils.isEmpty(shopNumber)) {
                        showToast(getString(R.string.shop_number));
                        return;
                    }
                } else if (selectedType.equals("3")) {
                    if (TextUtils.isEmpty(endCardNum)) {
                        showToast(getString(R.string.phone_number));
                        return;
                    }
                    if (TextUtils.isEmpty(shopNumber)) {
                        showToast(getString(R.string.shop_number));
                        return;
                    }
                }
                if (TextUtils.isEmpty(limitTime)) {
                    showToast(getString(R.string.card_day));
                    return;
                }
                if (TextUtils.isEmpty(callDay)) {
                    callDay = "";
                }
                if (!TextUtils.isEmpty(AppConfig.levelFilter) && AppConfig.levelFilter.equals("1")) {
                    if (TextUtils.isEmpty(profitDay)) {
                        showToast(getString(R.string.card_qy_day));
                        return;
                    }
                }
                // Disabling the button blocks a second submit until submitCard's callback turns it
                // back on.
                queryButton.setEnabled(false);
                toggleSoftInput(msgEdit, true);
                submitCard();
                break;
            case R.id.txt_date_time:
                pickLimitDate();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new year-month-day selector bounded by DateUtils' start and end dates on each
     * click. The handler keeps only the text before the first space. A result with no space, or an
     * empty one, leaves limitTime and the label unchanged.
     */
    public void pickLimitDate() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        String[] split = time.split(" ");
                        limitTime = split[0];
                        dateText.setText(limitTime);
                    }
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate()); // 传入开始时间和结束时间
        timeSelector.setMode(TimeSelector.MODE.YMD); // 设置显示年月日模式
        timeSelector.show(); // 显示选择器对话框
    }

    /**
     * Builds the form from fields that viewClick has already validated. Type "1" adds call_money
     * (from endCardNum) and call_day, "2" adds shop_money, "3" adds all three, and any other type
     * adds none of them. The request goes straight through OkHttpUtils with the user's Bearer
     * token instead of ApiClient.
     */
    private void submitCard() {
        showLoadingDialog(activity, getString(R.string.makeing));
        Map<String, String> formmap = new HashMap<>();
        formmap.put("card_num", startCardNum);
        formmap.put("type", selectedType);
        // profit_day is sent only when filled, so users whose levelFilter row is hidden send no
        // such key.
        if (!TextUtils.isEmpty(profitDay)) {
            formmap.put("profit_day", profitDay);
        }
        if (selectedType.equals("1")) {
            formmap.put("call_money", endCardNum);
            formmap.put("call_day", callDay);
        } else if (selectedType.equals("2")) {
            formmap.put("shop_money", shopNumber);
        } else if (selectedType.equals("3")) {
            formmap.put("call_money", endCardNum);
            formmap.put("shop_money", shopNumber);
            formmap.put("call_day", callDay);
        }
        formmap.put("limit_time", limitTime);
        formmap.put("memo", memo);
        formmap.put("exchange_gold", "true");
        formmap.put("mobile_globle_model", "android");
        // The sign is DesEncryptor's output for the module and action names, which match the URL
        // path, joined with Configure.sign_key.
        String md5Sign = DesEncryptor.encrypt("card,amakecard," + Configure.sign_key);
        formmap.put("sign", md5Sign);
        OkHttpUtils.post().url(AppConfig.baseUrl + "card/amakecard").params(formmap).addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {

            // On a network error only the dialog and button are restored; no message is shown.
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                queryButton.setEnabled(true);
            }

            // The dialog is closed and the button re-enabled before parsing, so both happen for
            // any reply. The server's msg is toasted for any code. If the body is not JSON, or
            // lacks code or msg, the catch shows nothing; on code 200 the delayed finish is
            // already queued by then.
            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                queryButton.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The screen closes only on code 200; other results keep the input.
                        // 延迟返回
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                activity.finish();
                            }
                        }, 800); // 0.8秒后关闭
                    }
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    queryButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Returns early while a popup is already open, so repeated taps don't stack windows. The click
     * handler looks up the title in the passed list and then finds its index in the field list.
     * The one caller passes the field itself, so both are the same list.
     */
    private void showTypePopup(int width, List<String> typeTitles, View anchorView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return; // 避免重开
        }

        // 加载布局
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.card_sel, null);
        ListView listView = dialogView.findViewById(R.id.meua_list);
        MenuSelectAdapter menuSelectAdapter = new MenuSelectAdapter(activity);
        menuSelectAdapter.setItems(typeTitles);
        listView.setAdapter(menuSelectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedTitle = typeTitles.get(position);
                // An empty title leaves selectedType at its previous value, and the limit check
                // below then runs on that value.
                if (!TextUtils.isEmpty(selectedTitle)) {
                    if (SJDL_KaMiList_Activity.this.typeTitles.contains(selectedTitle)) {
                        int i = SJDL_KaMiList_Activity.this.typeTitles.indexOf(selectedTitle);
                        SJDL_KaMiList_Activity.this.selectedType = typeValues.get(i); // 更新 selectedType 为对应的值
                    }
                }
                // For example, if limitValues is ["1","2"], picking the type whose value is "3"
                // clears the selection, restores the placeholder label and shows tips. The layouts
                // keep their previous visibility.
                if (limitValues.size() <= 0 || !limitValues.contains(selectedType)) {
                    SJDL_KaMiList_Activity.this.selectedType = "";
                    SJDL_KaMiList_Activity.this.selTypeText.setText(getString(R.string.sel_type));
                    showDialogWithTitle(activity, getString(R.string.tip_li), tips);
                    popupWindow.dismiss();
                    return;
                }
                SJDL_KaMiList_Activity.this.selTypeText.setText(selectedTitle); // 更新 TextView 显示
                // 处理选中后的显示布局
                if (!TextUtils.isEmpty(selectedType)) {
                    switch (selectedType) {
                        case "1":
                            SJDL_KaMiList_Activity.this.mianzhiLayout.setVisibility(View.VISIBLE);
                            SJDL_KaMiList_Activity.this.cashLayout.setVisibility(View.GONE);
                            SJDL_KaMiList_Activity.this.sjSelLayout.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            SJDL_KaMiList_Activity.this.mianzhiLayout.setVisibility(View.GONE);
                            SJDL_KaMiList_Activity.this.cashLayout.setVisibility(View.VISIBLE);
                            SJDL_KaMiList_Activity.this.sjSelLayout.setVisibility(View.GONE);
                            break;
                        case "3":
                            SJDL_KaMiList_Activity.this.mianzhiLayout.setVisibility(View.VISIBLE);
                            SJDL_KaMiList_Activity.this.cashLayout.setVisibility(View.VISIBLE);
                            SJDL_KaMiList_Activity.this.sjSelLayout.setVisibility(View.VISIBLE);
                            break;
                        case "5":
                            SJDL_KaMiList_Activity.this.mianzhiLayout.setVisibility(View.GONE);
                            SJDL_KaMiList_Activity.this.cashLayout.setVisibility(View.GONE);
                            SJDL_KaMiList_Activity.this.sjSelLayout.setVisibility(View.GONE);
                            break;
                    }
                }
                popupWindow.dismiss();
            }
        });

        // 创建并显示 PopupWindow，宽度与 TextView 一致，高度自适应
        popupWindow = new PopupWindow(dialogView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 在 TextView 下显示
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.showAsDropDown(anchorView); // 显示在 TextView 下方
    }
}
