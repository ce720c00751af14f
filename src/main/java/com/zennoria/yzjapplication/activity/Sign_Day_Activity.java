/*
 * Daily sign-in screen. It shows the consecutive sign-in count, a 12-day calendar window with
 * today's status, reward tips and two task lists, all built from one signin/show response.
 * initData starts that load and, separately, the account load, which fetches app info once an
 * invite code is known. Signing in and claiming a task each call loadSignInfo again on success, so
 * the whole screen is redrawn from the server rather than patched locally. Task buttons reach this
 * activity through the TaskButtonCallback methods onGoFinishClicked and onClaimClicked.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SignDayAdapter;
import com.zennoria.yzjapplication.adapter.SignTaskAdapter;
import com.zennoria.yzjapplication.adapter.DailyTaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.SignDataBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.TaskButtonDispatcher;
import com.zennoria.yzjapplication.callback.TaskButtonCallback;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign_Day_Activity extends BaseActivity implements TaskButtonCallback {
    private Sign_Day_Activity activity;
    private UserConfig userConfig;
    /**
     * hundredsView, tensView and onesView show the consecutive count one digit per view.
     * signButton is also restyled by showSignGrid to reflect today's state.
     */
    private TextView hundredsView, tensView, onesView, allDaysView, goldNumView, goldView, signButton;
    private MyGridview signGridView;
    /**
     * signListView shows the day entries from task_list, and newListView shows its task entries.
     */
    private MyList signListView,newListView;
    private SignDayAdapter signGridAdapter;
    private DailyTaskAdapter dayAdapter;
    private SignTaskAdapter taskAdapter;
    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.red_new);
        activity = this;
        userConfig = UserConfig.instance();
        // Hands this activity to TaskButtonDispatcher. onGoFinishClicked and onClaimClicked are
        // the TaskButtonCallback methods it offers.
        TaskButtonDispatcher.setup(this);
        return R.layout.sign_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        signButton = (TextView) getView(R.id.tx_go_sign);
        signButton.setOnClickListener(this);
        hundredsView = (TextView) getView(R.id.tx_day_num1);
        tensView = (TextView) getView(R.id.tx_day_num2);
        onesView = (TextView) getView(R.id.tx_day_num3);
        allDaysView = (TextView) getView(R.id.tx_allday);
        goldNumView = (TextView) getView(R.id.tx_gold_num);
        goldView = (TextView) getView(R.id.tx_gold);
        ((TextView) getView(R.id.tx_sign_msg)).setOnClickListener(this);
        signGridView = (MyGridview) getView(R.id.sign_gridview);
        signGridAdapter = new SignDayAdapter(activity);
        signGridView.setAdapter(signGridAdapter);
        signGridView.setFocusable(false);
        signListView = (MyList)getView(R.id.sign_listview);
        dayAdapter = new DailyTaskAdapter(activity);
        signListView.setAdapter(dayAdapter);
        signListView.setFocusable(false);
        newListView = (MyList)getView(R.id.sign_new_listview);
        taskAdapter = new SignTaskAdapter(activity);
        newListView.setAdapter(taskAdapter);
        newListView.setFocusable(false);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // The two loads are independent. Only loadSignInfo shows the loading dialog, and
        // loadAccount runs without one.
        loadSignInfo();
        loadAccount();
    }


    private void loadAccount() {

        ApiClient.postPlain("account", "my", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    My_Bean myBean = gson.fromJson(response, My_Bean.class);
                    if (myBean.getCode() == 200) {
                        My_Bean.DataBean dataBean = myBean.getData();
                        // encode_uid and invite_code both take the invite code. App info is
                        // fetched only once that code is non-empty, because loadAppInfo sends it
                        // as the invite parameter.
                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getInviteCode())) {
                            userConfig.encode_uid = dataBean.getInviteCode();
                            userConfig.invite_code = dataBean.getInviteCode();
                            if (!TextUtils.isEmpty(userConfig.invite_code)) {
                                loadAppInfo();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }

        });

    }


    private void loadAppInfo(){
        // The sign parameter is this comma-joined controller, action and sign key, encrypted by
        // DesEncryptor and sent alongside the plain sign key.
        String params = "user,appinfo," + Configure.sign_key;
        // Built directly with OkHttpUtils instead of ApiClient, so the Bearer token and every
        // parameter are set here by hand.
        OkHttpUtils.post().url(AppConfig.baseUrl + "user/appinfo")
                .addParams("sign", DesEncryptor.encrypt(params))
                .addParams("signkey",  Configure.sign_key)
                .addParams("invite", userConfig.invite_code)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                parseAppInfo(response,id);

            }
            // Updates UserConfig only. app_id is stored only when non-empty, so a blank value
            // never overwrites a stored one. share_text is copied whenever present, even if it is
            // empty.
            public void parseAppInfo(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        JSONObject jsonObject = jo.getJSONObject("data");
                        if (jsonObject.has("app_id")) {
                            String app_id = jsonObject.getString("app_id");
                            if (!TextUtils.isEmpty(app_id)) {
                                userConfig.app_id = app_id;
                            }
                        }

                        if (jsonObject.has("share_text")) {
                            userConfig.share_text = jsonObject.getString("share_text");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void loadSignInfo() {
        // Closed in both callbacks, including after a parse error that the catch swallows.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("signin", "show", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        // The code is read with JSONObject first, and the full body is mapped by
                        // Gson only when it is 200.
                        SignDataBean signDataBean = gson.fromJson(response, SignDataBean.class);
                        SignDataBean.DataBean dataBean = signDataBean.getData();
                        if (dataBean != null) {
                            List<SignDataBean.DataBean.ListBean> signList = dataBean.getList();
                            if (signList != null && signList.size() > 0) {
                                showSignGrid(signList);
                            }
                            // sign_con is the consecutive count split into digits by showSignDays.
                            // shop_money is formatted into sign_day_num_1.
                            int sign_con = dataBean.getSign_con();
                            showSignDays(sign_con);
                            String shop_money = dataBean.getShop_money();
                            goldNumView.setText(String.format(getResources().getString(R.string.sign_day_num_1), shop_money));

                            SignDataBean.DataBean.ConTipsBean conTipsBeanES = dataBean.getCon_tips();
                            if (conTipsBeanES != null) {
                                int day = conTipsBeanES.getDay();
                                // The tip's shop_money is cast to int, which drops any fraction:
                                // 2.9 is shown as 2.
                                int money = (int) conTipsBeanES.getShop_money();
                                goldView.setText(String.format(getResources().getString(R.string.sign_day_money),day, money));
                            }
                            SignDataBean.DataBean.TaskListBean task = dataBean.getTask_list();
                            showTasks(task);
                        }
                    } else if (jo.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (Exception ignored) {
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

        });

    }


    private void showTasks(SignDataBean.DataBean.TaskListBean task) {
        if (task != null) {
            // Each list is pushed only when non-empty, so an empty list from the server leaves the
            // previously shown rows in place.
            List<SignDataBean.DataBean.TaskListBean.DayBean> dayBeanES = task.getDay();
            if (dayBeanES != null) {
                if (dayBeanES.size() > 0) {
                    if (dayAdapter != null) {
                        dayAdapter.setData(dayBeanES);
                        dayAdapter.notifyDataSetChanged();
                    }
                }
            }
            List<SignDataBean.DataBean.TaskListBean.TaskBean> taskBeanES = task.getTask();
            if (taskBeanES != null && taskBeanES.size() > 0) {
                if (taskAdapter != null) {
                    taskAdapter.setTasks(taskBeanES);
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void showSignDays(int sign_con) {
        // The count is split into digit strings by length: 7 gives 0, 0, 7; 45 gives 0, 4, 5; 123
        // gives 1, 2, 3. Other lengths leave the three views unchanged, but the total line below
        // still shows the full number.
        String signNum = String.valueOf(sign_con);
        int length = signNum.length();
        if (length == 1) {
            hundredsView.setText("0");
            tensView.setText("0");
            onesView.setText(signNum);
        } else if (length == 2) {
            String tens = signNum.substring(0, 1);
            String ones = signNum.substring(1, length);
            hundredsView.setText("0");
            tensView.setText(tens);
            onesView.setText(ones);
        } else if (length == 3) {
            String hundreds = signNum.substring(0, 1);
            String tens = signNum.substring(1, 2);
            String ones = signNum.substring(2, length);
            hundredsView.setText(hundreds);
            tensView.setText(tens);
            onesView.setText(ones);
        }
        allDaysView.setText(String.format(getResources().getString(R.string.sign_day_all),signNum));
    }


    private void showSignGrid(List<SignDataBean.DataBean.ListBean> signList) {

        // show a window of 12 days around today
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        List<SignDataBean.DataBean.ListBean> signListTemp;
        // Days 1 to 12 show the first 12 entries. For example, day 5 shows indices 0 to 11, with
        // today at index 4.
        if (day <= 12) {
            signListTemp = signList.subList(0, 12);
        } else if (day + 4 >= signList.size()) {
            signListTemp = signList.subList(signList.size() - 12, signList.size());
        } else {
            // Otherwise the window runs from 8 days before today to 3 days after. For example, day
            // 20 gives indices 11 to 22, which are days 12 to 23.
            signListTemp = signList.subList(day - 9, day + 3);
        }
        signGridAdapter.setItems(signListTemp);
        signGridAdapter.notifyDataSetChanged();

        // Guards get(day - 1). With 28 entries on day 30, the button is left as it was.
        if (signList.size() >= day) {
            SignDataBean.DataBean.ListBean listBean = signList.get(day - 1);
            if (listBean != null) {
                // A sign value of 0 enables the button with task_bg and sign_today. Any other
                // value disables it with task_bg_sel and signed_today, so a second tap cannot send
                // another request.
                if (listBean.getSign() == 0) {
                    signButton.setEnabled(true);
                    signButton.setBackgroundResource(R.drawable.task_bg);
                    signButton.setText(getString(R.string.sign_today));
                } else {
                    signButton.setEnabled(false);
                    signButton.setBackgroundResource(R.drawable.task_bg_sel);
                    signButton.setText(getString(R.string.signed_today));
                }
            }
        }
    }


    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tx_go_sign) {
            signIn();
        } else if (id == R.id.tx_sign_msg) {
            showDialog(activity);
        }
    }

    /**
     * The dialog's one action is the confirm button, which closes it. Touching outside does not
     * dismiss it.
     */
    public void showDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    private void signIn() {

        ApiClient.postWithDefaults("signin", "do", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // The msg is shown whatever the code. Only code 200 reloads the screen, so the
                    // button, count and grid reflect the new sign-in.
                    showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        loadSignInfo();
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
    public void onGoFinishClicked(String content) {
        // content is a code from the task buttons. 1 and 4 show more_goods and close this screen;
        // 2 and 3 open Invite_ShareActivity; the two route strings go to RouteUtils; any other
        // value does nothing.
        switch (content) {
            case "1":
                showToast(getString(R.string.more_goods));
                finish();
                break;
            case "2":
                navigateTo(Invite_ShareActivity.class);
                break;
            case "3":
                navigateTo(Invite_ShareActivity.class);
                break;
            case "4":
                showToast(getString(R.string.more_goods));
                finish();
                break;
            case "user/wxbind":
            case "user/tbbind":
                // The content string itself is the route passed to RouteUtils, with an empty third
                // argument.
                RouteUtils.routeTo(activity,content,"");
                break;

        }
    }
    @Override
    public void onClaimClicked(String value) {
        // An empty value is ignored, so no finish request is sent without a task id.
        if (!TextUtils.isEmpty(value)){
            finishTask(value);
        }
    }
    private void finishTask(String taskId){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", taskId);
        // On code 200 the whole screen reloads, which refreshes the task lists and the balance
        // after the claim.
        ApiClient.postWithParams("signin","finish",params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        loadSignInfo();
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
