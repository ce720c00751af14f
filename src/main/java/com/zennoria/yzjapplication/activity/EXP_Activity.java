/*
 * Loads the user's experience summary and daily tasks from signin/exp, shows them, and lets the
 * user claim finished tasks. A 200 response is parsed by gson into EXP_Bean. fillExpInfo then sets
 * the texts, level logo and task list, and moves the progress bar and its marker after a delay.
 * Claiming a task posts signin/finish and, on success, reloads everything through loadExp; the
 * other task taps close the screen or open Invite_ShareActivity.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ExpTaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.EXP_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.TaskButtonDispatcher;
import com.zennoria.yzjapplication.callback.TaskButtonCallback;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's experience and level progress along with the daily task list. The adapter
 * reports task taps back through TaskButtonCallback.
 */
public class EXP_Activity extends BaseActivity implements TaskButtonCallback {
    private EXP_Activity activity;
    private UserConfig userConfig;
    private CircleImageView headIcon;
    private ImageView levelIcon;
    private TextView allExpText;
    private ProgressBar expProgress;
    private TextView expMarker;
    private TextView expText;
    private TextView levelExpText;
    private ListView taskListView;
    private EXP_Bean expBean;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        //状态栏变颜色；
        setStatusBarColorResource(R.color.red2);
        // Passes this activity to TaskButtonDispatcher before the layout id is returned; task taps
        // arrive in onGoFinishClicked and onClaimClicked.
        TaskButtonDispatcher.init(this);
        return R.layout.exp_lay;
    }

    @Override
    protected void initViews() {
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);

        headIcon = (CircleImageView) getView(R.id.cir_img);
        // The head icon comes from the cached UserConfig, not from the exp response.
        ImageLoader.loadImageWithError(activity, userConfig.icon, headIcon);
        taskListView = (ListView) getView(R.id.listview);
        levelIcon = (ImageView) getView(R.id.lv_img);
        allExpText = (TextView) getView(R.id.txt_all);
        expProgress = (ProgressBar) getView(R.id.exp_progress);
        expMarker = (TextView) getView(R.id.tx_exp);
        expText = (TextView) getView(R.id.txt_1);
        levelExpText = (TextView) getView(R.id.txt_2);
        loadExp();
    }

    private void loadExp() {
        showLoadingDialog(activity, getString(R.string.loading));
        com.zennoria.yzjapplication.net.ApiClient.postWithDefaults("signin", "exp", new com.zennoria.yzjapplication.net.ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 200 fills the screen, 401 logs the user out, and any other code shows
                    // nothing; the loading dialog is dismissed after each of these and after a
                    // JSONException.
                    if (code == 200) {
                        expBean = gson.fromJson(response, EXP_Bean.class);
                        fillExpInfo(expBean);
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    private void fillExpInfo(EXP_Bean expBean) {
        EXP_Bean.DataBean data = expBean.getData();
        if (data != null) {
            ImageLoader.loadImage(activity, data.getLevel_logo(), levelIcon);

            final String exp = data.getExp();
            final String levelExp = data.getLevel_exp();
            expText.setText(exp);
            levelExpText.setText(levelExp);
            allExpText.setText("经验值："+exp+"/"+levelExp);
            // Progress is drawn only when both values are present; they are parsed as floats.
            if (TextUtils.isEmpty(exp) == false && TextUtils.isEmpty(levelExp) == false) {
                final float startProgress = Float.valueOf(exp);
                final float endProgress = Float.valueOf(levelExp);
                // updateProgress reads the bar's measured width, which is zero before layout, so
                // it runs 600 ms later; without a handler the bar is not updated.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(startProgress, endProgress);
                        }
                    }, 600);
                }
            }
            EXP_Bean.DataBean.TaskListBean task_list = data.getTask_list();
            if (task_list != null) {
                List<EXP_Bean.DataBean.TaskListBean.DayBean> day = task_list.getDay();
                // An empty or missing day list leaves any earlier adapter in place.
                if (day != null && day.size() > 0) {
                    ExpTaskAdapter adapter = new ExpTaskAdapter(activity, day);
                    taskListView.setAdapter(adapter);
                }
            }
        }
    }

    private void updateProgress(float v, float v1) {
        // Guards the division below: a target of zero or less draws nothing.
        if (v1 <= 0)
            return;
        // Example: exp 30 and level_exp 120 give (int)(0.25 * 100) = 25; on a 400 px bar the
        // marker then sits 100 px past the bar's left edge.
        int progress = (int) (v / v1 * 100);//占比
        expMarker.setText(String.valueOf((int) v));
        expProgress.setProgress(progress);
        //进度条的宽
        int i = expProgress.getWidth();

        // 提示文字跟随进度移动：左边距 = 进度条左侧位置 + 进度对应的宽度
        int left = (progress * i) / 100;
        int leftMargin = left + expProgress.getLeft();
        // The marker's parent must be a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams sb = (RelativeLayout.LayoutParams) expMarker.getLayoutParams();
        sb.leftMargin = leftMargin;
        expMarker.setLayoutParams(sb);
        expMarker.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /*
    点击任务的4个状态
     */
    @Override
    public void onGoFinishClicked(String url) {
        // Codes 1 and 4 close this screen with a toast, 2 and 3 open Invite_ShareActivity, and any
        // other value is ignored; despite its name, the parameter carries one of these codes.
        switch (url) {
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
        }
    }

    /**
     * 解析任务id ，点击完成
     */
    @Override
    public void onClaimClicked(String taskId) {
        // An empty task id is dropped without a request.
        if (TextUtils.isEmpty(taskId) == false) {
            finishTask(taskId);
        }
    }

    /*
    点击完成；
     */
    private void finishTask(String taskId) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        /*
        任务id；
         */
        params.put("id", taskId);
        ApiClient.postWithParams("signin", "finish", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    showToast(msg);
                    // On 200 the whole screen is reloaded, so progress and task states come from
                    // the server again; loadExp shows its own loading dialog.
                    if (code == 200) {
                        //成功重新刷新
                        loadExp();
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

}
