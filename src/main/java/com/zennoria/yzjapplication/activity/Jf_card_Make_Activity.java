/*
 * Collects a card number, a score and a date, then posts them to the traderscore/cardmake endpoint
 * with the user's bearer token and a signed marker. viewClick checks the three inputs in order and
 * disables the submit button before makeCards runs, and both request callbacks re-enable it. The
 * date comes only from the TimeSelector, whose result handler stores the day part in selectedDate.
 * The screen closes on its own 800 ms after a request is sent.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DateUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONObject;

/**
 * 集分券制作
 */
public class Jf_card_Make_Activity extends BaseActivity {
    private Jf_card_Make_Activity activity;
    /**
     * Despite the label, the second field's text is sent as score.
     */
    private EditText startCardEdit, endCardEdit;// 起始卡号,截止卡号
    private UserConfig userConfig;
    private TextView dateText, queryButton;
    private TimeSelector timeSelector;
    /**
     * selectedDate stays null until a picked value contains a space, and submission is blocked
     * while it is empty.
     */
    private String startCardNum, score, selectedDate;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.card_make;
    }

    @Override
    protected void initViews() {
        ImageView backImg = (ImageView) getView(R.id.img_back);
        backImg.setOnClickListener(this);

        // 起始卡号，截止卡号
        startCardEdit = (EditText) getView(R.id.edit_start_cardnum);
        endCardEdit = (EditText) getView(R.id.edit_end_cardnum);
        dateText = (TextView) getView(R.id.txt_date_time);
        queryButton = (TextView) getView(R.id.tx_chaxun);

        dateText.setOnClickListener(this);
        queryButton.setOnClickListener(this);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {

            case R.id.img_back: {
                finish();
                break;
            }

            case R.id.txt_date_time: {
                showTimeSelector();
                break;
            }

            case R.id.tx_chaxun: {
                startCardNum = startCardEdit.getText().toString().trim();
                score = endCardEdit.getText().toString().trim();

                // Checks run card number, then score, then date. The first empty one shows its
                // hint and returns, leaving the button enabled.
                if (TextUtils.isEmpty(startCardNum)) {
                    showToast(getString(R.string.card_number));
                    return;
                }
                if (TextUtils.isEmpty(score)) {
                    showToast(getString(R.string.phone_number_jf));
                    return;
                }
                if (TextUtils.isEmpty(selectedDate)) {
                    showToast(getString(R.string.card_day_jf));
                    return;
                }
                // Disabled so repeated taps cannot send a second request before a callback
                // re-enables it.
                queryButton.setEnabled(false);
                toggleSoftInput(startCardEdit, true);
                makeCards();
                break;
            }

            default:
                break;

        }
    }

    // 集分券制作相关网络请求
    private void makeCards() {
        showLoadingDialog(activity, getString(R.string.makeing));
        Map<String, String> params = new HashMap<>();
        params.put("card_num", startCardNum);
        params.put("score", score);
        params.put("limit_time", selectedDate);

        params.put("exchange_gold", "true");

        params.put("mobile_globle_model", "android");

        // The sign is the endpoint path pair joined with Configure.sign_key and passed through
        // DesEncryptor.
        params.put("sign", DesEncryptor.encrypt("traderscore,cardmake," + Configure.sign_key));

        ((PostFormBuilder) OkHttpUtils.post().url(AppConfig.baseUrl + "traderscore/cardmake")).params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                queryButton.setEnabled(true);
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 200 shows the server's data text, and any other code shows msg. A body
                    // that is not JSON, or that lacks these keys, is swallowed and only re-enables
                    // the button.
                    if (jsonObject.getInt("code") == 200) {
                        showToast(jsonObject.getString("data"));
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                    queryButton.setEnabled(true);
                } catch (Exception e) {
                    queryButton.setEnabled(true);
                }
                // The dialog is dismissed here after parsing, and also by the delayed task below,
                // whichever runs first.
                dismissLoadingDialog();
            }
        });

        // Posted right after the request is queued, this closes the dialog and the activity 800 ms
        // later whether or not a response has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                activity.finish();
            }
        }, 800L);
    }

    public void showTimeSelector() {
        // 时间选择器
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String date) {
                // Only the text before the first space is kept. A result with no space is ignored,
                // so the date shown and sent keeps its previous value.
                if (!TextUtils.isEmpty(date) && date.contains(" ")) {
                    selectedDate = date.split(" ")[0];
                    dateText.setText(selectedDate);
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        // YMD mode lets the user pick only year, month and day.
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

}
