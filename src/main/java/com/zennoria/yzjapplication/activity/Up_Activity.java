/*
 * Shows the agent upgrade screen: loadLevelIndex posts agent/levelindex and turns the reply into
 * Up_Bean.DataBean items, with per-item province and city lists, for a ProgressTaskAdapter list
 * and a completion bar. List rows call back through UpgradeDispatcher. onUpgradeClicked stores
 * levelId and then opens DL_Up_Activity, opens the region dialog (whose onSubmit sends levelapply
 * with identity fields) or calls applyLevel directly. onTaskClicked either routes to a link or
 * starts payment: levelpay returns an order string, startAliPay pays on a worker thread, and
 * payHandler receives message 1 and reloads the levels on status 9000. A successful apply sets
 * RESULT_OK and finishes after 600 ms.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.ProgressTaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.UpgradeDispatcher;
import com.zennoria.yzjapplication.callback.UpgradeListener;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.RealNameDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级（升级代理）
 */
public class Up_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, UpgradeListener, RealNameDialog.OnSubmitListener {

    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context.
     */
    private Up_Activity activity;
    private TextView tipTextView;
    private TextView txtTextView;
    private MyList listView;
    private TextView allTextView;
    private TextView expTextView;
    private UserConfig userConfig;
    private boolean pending = false;
    /**
     * Set in onUpgradeClicked; when null or empty, applyLevel and onSubmit send levelapply without
     * a level_id parameter.
     */
    private String levelId;
    /**
     * Replaced on every successful load, and cleared when levelindex returns a code other than 200
     * or 401.
     */
    private ProgressTaskAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Blocks a second pull-to-refresh until the 1200 ms reset in onRefresh, or the immediate reset
     * when offline.
     */
    private boolean refreshing;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        // Status bar colour, the activity reference, the user singleton and the row callback are
        // all set here, before initViews runs, because initViews and loadLevelIndex read them.
        setStatusBarColorResource(R.color.red_new1);
        activity = this;
        userConfig = UserConfig.instance();
        // Registers this activity as the one global receiver of list-item events; onUpgradeClicked and
        // onTaskClicked arrive through this callback.
        UpgradeDispatcher.setCallback(this);
        return R.layout.up_lay;
    }

    @Override
    protected void initViews() {
        tipTextView = (TextView) getView(R.id.tx_tip);

        ImageView finishImg = (ImageView) getView(R.id.back_btn);
        finishImg.setOnClickListener(this);

        txtTextView = (TextView) getView(R.id.tx_txt);

        TextView record = (TextView) getView(R.id.tx_finish);
        record.setOnClickListener(this);

        //刷新
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        listView = (MyList) getView(R.id.mylist_new);

        CircleImageView circleImageView = (CircleImageView) getView(R.id.cir_img);
        // userConfig.icon is the avatar URL; the loader falls back to its error image when loading
        // fails.
        ImageLoader.loadImageWithError(activity, userConfig.icon, circleImageView);

        allTextView = (TextView) getView(R.id.txt_all);

        progressBar = (ProgressBar) getView(R.id.exp_progress);

        expTextView = (TextView) getView(R.id.tx_exp);

        ImageView imgTop = (ImageView) getView(R.id.img_top);

        LinearLayout linTop = (LinearLayout) getView(R.id.lin_top);

        // With sortMode "one", only user_type "2" gets the lin_top header and everyone else gets
        // the single img_top image; any other sortMode always shows lin_top.
        if (!TextUtils.isEmpty(AppConfig.sortMode) && AppConfig.sortMode.equals("one")) {

            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {

                linTop.setVisibility(View.VISIBLE);
                imgTop.setVisibility(View.GONE);
            } else {

                linTop.setVisibility(View.GONE);
                imgTop.setVisibility(View.VISIBLE);
            }

        } else {

            linTop.setVisibility(View.VISIBLE);
            imgTop.setVisibility(View.GONE);
        }

        // Called last, so every view the response handler writes to (listView, progressBar, the
        // two labels) is already bound.
        loadLevelIndex();
    }

    /**
     * 获取等级信息
     */
    private void loadLevelIndex() {

        // The dialog is closed at the end of onSuccess or in onFailure.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();

        // show_all "0" makes the server return one data object, parsed in the first branch below;
        // "1" returns a data array, parsed in the else branch.
        if (!TextUtils.isEmpty(AppConfig.sortMode) && AppConfig.sortMode.equals("one")) {

            params.put("show_all", "0");
        } else {

            params.put("show_all", "1");
        }

        ApiClient.postWithParams("agent", "levelindex", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {

                        List<Up_Bean.DataBean> upLists = new ArrayList<>();

                        // Single-level mode: the whole reply is parsed by Gson, and only the
                        // region array is read with org.json.
                        if (!TextUtils.isEmpty(AppConfig.sortMode) && AppConfig.sortMode.equals("one")) {

                            Up_Bean up_bean = gson.fromJson(result, Up_Bean.class);
                            Up_Bean.DataBean upBean = up_bean.getData();

                            // 地代
                            if (upBean != null) {

                                String agentarea = upBean.getAgentarea();
                                // Region lists are built only when agentarea is "1"; for any other
                                // value the bean keeps whatever Gson gave it.
                                if (!TextUtils.isEmpty(agentarea) && agentarea.equals("1")) {

                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    if (dataObj.has("region")) {

                                        JSONArray regionArray = dataObj.getJSONArray("region");
                                        if (regionArray.length() > 0) {

                                            // provinceLists gets one name per region object that
                                            // has "name"; cityLists gets one list per region
                                            // object, empty when "sub" is absent. For example,
                                            // [{name:A, sub:[a1,a2]}, {name:B}] gives [A, B] and
                                            // [[a1, a2], []].
                                            ArrayList<String> provinceLists = new ArrayList<>();
                                            ArrayList<List<String>> cityLists = new ArrayList<>();
                                            for (int i = 0; i < regionArray.length(); i++) {

                                                // An element that is not a JSON object, or a "sub"
                                                // entry that is not a string, throws here; the outer
                                                // catch swallows it and no list is shown for this
                                                // load.
                                                JSONObject object = (JSONObject) regionArray.get(i);
                                                if (object != null) {

                                                    if (object.has("name")) {

                                                        String proname = object.getString("name");
                                                        provinceLists.add(proname);
                                                    }

                                                    ArrayList<String> citylist = new ArrayList<>();
                                                    if (object.has("sub")) {

                                                        JSONArray cityArray = object.getJSONArray("sub");
                                                        if (cityArray.length() > 0) {
                                                            for (int j = 0; j < cityArray.length(); j++) {
                                                                String city = (String) cityArray.get(j);
                                                                citylist.add(city);
                                                            }
                                                        }
                                                    }

                                                    cityLists.add(citylist);
                                                }
                                            }

                                            // The lists are attached only if at least one region
                                            // object was read.
                                            if (provinceLists.size() > 0 && cityLists.size() > 0) {
                                                upBean.setProvinceList(provinceLists);
                                                upBean.setCityList(cityLists);
                                            }
                                        }
                                    }
                                }

                                upLists.add(upBean);

                                if (upLists.size() > 0) {

                                    adapter = new ProgressTaskAdapter(activity, upLists);
                                    listView.setAdapter(adapter);

                                    // 设置进度条
                                    showProgress(upLists.get(0));
                                }
                            }

                        } else {

                            if (jsonObject.has("data")) {

                                // getJSONArray throws when data is not an array, so the reply ends
                                // in the outer catch.
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                if (dataArray.length() > 0) {

                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject object = dataArray.getJSONObject(i);
                                        // Each element is serialized again so Gson can build the
                                        // bean, while the raw object is kept for reading its
                                        // region array.
                                        String json = object.toString();

                                        Up_Bean.DataBean dataBean = gson.fromJson(json, Up_Bean.DataBean.class);
                                        if (dataBean != null) {

                                            String agentarea = dataBean.getAgentarea();

                                            if (!TextUtils.isEmpty(agentarea) && agentarea.equals("1")) {

                                                if (object.has("region")) {

                                                    JSONArray regionArray = object.getJSONArray("region");
                                                    if (regionArray.length() > 0) {

                                                        ArrayList<String> provinceLists = new ArrayList<>();
                                                        ArrayList<List<String>> cityLists = new ArrayList<>();
                                                        for (int j = 0; j < regionArray.length(); j++) {

                                                            JSONObject childObject = (JSONObject) regionArray.get(j);
                                                            if (childObject != null) {

                                                                if (childObject.has("name")) {

                                                                    String proname = childObject.getString("name");
                                                                    provinceLists.add(proname);
                                                                }

                                                                ArrayList<String> citylist = new ArrayList<>();
                                                                if (childObject.has("sub")) {

                                                                    JSONArray cityArray = childObject.getJSONArray("sub");
                                                                    if (cityArray.length() > 0) {
                                                                        for (int k = 0; k < cityArray.length(); k++) {
                                                                            String city = (String) cityArray.get(k);
                                                                            citylist.add(city);
                                                                        }
                                                                    }
                                                                }

                                                                cityLists.add(citylist);
                                                            }
                                                        }

                                                        if (provinceLists.size() > 0 && cityLists.size() > 0) {
                                                            dataBean.setProvinceList(provinceLists);
                                                            dataBean.setCityList(cityLists);
                                                        }
                                                    }
                                                }
                                            }

                                            // Beans are added whether or not region lists were
                                            // attached; the order matches the server array, which
                                            // showLevels relies on.
                                            upLists.add(dataBean);
                                        }
                                    }
                                }
                            }

                            // When the array is empty, showLevels is skipped and the previous
                            // adapter, if any, stays on screen.
                            if (upLists.size() > 0) {

                                // 设置数据
                                showLevels(upLists);
                            }
                        }

                    } else {

                        // 401处理
                        if (code == 401) {
                            // Code 401 logs the user out and closes this screen without a toast.
                            logout();
                            finish();
                        } else {

                            // Any other error code empties the current list before showing the
                            // server's msg.
                            if (adapter != null) {
                                adapter.clear();
                            }

                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                        }
                    }

                } catch (Exception e) {

                }

                // Reached after success and after any caught exception, so the loading dialog
                // closes on both paths.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

        });
    }

    //设置数据
    private void showLevels(List<Up_Bean.DataBean> upLists) {

        // When the user has a current level (level_id_dl), only that level and the levels after it
        // in server order are shown.
        if (!TextUtils.isEmpty(userConfig.level_id_dl)) {

            List<Up_Bean.DataBean> dataBeanList = new ArrayList<>();

            // Starts past the end so no item before the match can pass the j > index test.
            // Example: levels [1,2,3,4] with level_id_dl "2": j=0 is skipped, j=1 matches and sets
            // the index to 1, and j=2 and j=3 are added, giving [2,3,4].
            int level_id_dl_index = upLists.size();

            for (int j = 0; j < upLists.size(); j++) {

                Up_Bean.DataBean dataBean = upLists.get(j);

                if (userConfig.level_id_dl.equals(dataBean.getLevel_id())) {

                    dataBeanList.add(upLists.get(j));

                    // 保存dl集合下标
                    level_id_dl_index = j;
                } else {

                    if (j > level_id_dl_index) {
                        dataBeanList.add(upLists.get(j));
                    }
                }
            }

            // If level_id_dl matches no level, dataBeanList stays empty and the adapter and bar
            // are left as they were.
            if (dataBeanList.size() > 0) {

                // This constructor also gets the current level id, unlike the two-argument form
                // used elsewhere.
                adapter = new ProgressTaskAdapter(activity, dataBeanList, userConfig.level_id_dl);
                listView.setAdapter(adapter);

                // Position 0 is the current level, so the bar shows the next level (position 1)
                // when there is one.
                if (dataBeanList.size() > 1) {
                    // 设置进度条
                    showProgress(dataBeanList.get(1));
                } else {
                    // 设置进度条
                    showProgress(dataBeanList.get(0));
                }
            }

        } else {

            adapter = new ProgressTaskAdapter(activity, upLists);
            listView.setAdapter(adapter);

            // 设置进度条
            showProgress(upLists.get(0));
        }
    }

    /**
     * 设置进度条
     *
     * @param dataBeanList
     */
    private void showProgress(Up_Bean.DataBean dataBeanList) {

        // Expected to be a number such as "37.8". Empty leaves the bar and labels untouched, and
        // non-numeric text throws a NumberFormatException that is caught.
        final String total_progress = dataBeanList.getTotal_progress();

        expTextView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(total_progress)) {

            try {

                final float progress = Float.valueOf(total_progress);

                // The value is truncated for display: 37.8 shows as 37 followed by the per string.
                allTextView.setText("完成度：" + (int) progress + getString(R.string.per));
                expTextView.setText((int) progress + getString(R.string.per));
                progressBar.setProgress((int) progress);

                if (handler != null) {
                    // getWidth returns 0 before the bar has been laid out. Deferring by 600 ms
                    // lets the label be placed against a measured width.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressBar(progress, 100);
                        }
                    }, 600);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * 更新进度条的位置
     */
    private void updateProgressBar(float progress, float limitValue) {

        // With limitValue 100, as passed by showProgress, progressPer is just the truncated
        // progress: 37.8 gives 37.
        int progressPer = (int) (progress / limitValue * 100);
        progressBar.setProgress(progressPer);

        // 计算进度条进度的位置
        int progressWidth = progressBar.getWidth();
        // Pixel offset of the fill's end. A 600 px bar at 37 gives 600 * 37 / 100 = 222; integer
        // division truncates.
        int deviation = progressWidth * progressPer / 100;

        int progressLeft = progressBar.getLeft();

        // 获取TextView的布局参数，设置leftMargin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expTextView.getLayoutParams();

        // 设置TextView的位置
        layoutParams.leftMargin = progressLeft + deviation;
        expTextView.setLayoutParams(layoutParams);
        expTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void viewClick(View v) {
        // Only the back button is handled here.
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    /**
     * 地址选择dialog
     */
    private void showCityPicker(ArrayList<String> provinceLists, ArrayList<List<String>> cityLists) {

        // The dialog reports the chosen province, city, name and ID number through onSubmit.
        RealNameDialog realNameDialog = new RealNameDialog(activity, provinceLists, cityLists);
        realNameDialog.setSubmitListener(this);
        // Touching outside does not dismiss the dialog; it closes only through its own controls.
        realNameDialog.setCanceledOnTouchOutside(false);
        realNameDialog.show();
    }

    /**
     * 直接升级
     */
    private void applyLevel() {

        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(levelId)) {
            params.put("level_id", levelId);
        }

        // Sends only level_id. The region-picker path sends the same action from onSubmit with
        // extra fields.
        ApiClient.postWithParams("agent", "levelapply", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    //申请成功
                    if (code == 200) {

                        String msg = jsonObject.getString("msg");
                        showToast(msg);

                        // 延迟600ms
                        payHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 600);

                    } else {

                        // 需要充值
                        if (code == 265) {
                            //需要充值
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    RechargeDialog rechargeDialog = new RechargeDialog(activity, data);
                                    rechargeDialog.setCanceledOnTouchOutside(false);
                                    rechargeDialog.show();
                                }
                            }
                        } else {

                            // For other failure codes the toast text comes from data, not msg.
                            String msg = jsonObject.getString("data");
                            showToast(msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success and after a JSONException, but not if a non-JSON exception
                // escapes above.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * 获取支付订单并发起支付
     */
    private void startPay(String level_id1) {

        showLoadingDialog(activity, getString(R.string.go_pay));
        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(level_id1)) {
            // A null or empty id sends levelpay with no level_id.
            params.put("level_id", level_id1);
        }

        ApiClient.postWithParams("agent", "levelpay", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    // The dialog is dismissed only when data is non-empty. Code 200 with empty
                    // data or a JSON error leaves it showing.
                    if (code == 200) {

                        String data = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(data)) {

                            // data is the signed order string handed to the Alipay SDK unchanged.
                            startAliPay(data);
                            dismissLoadingDialog();
                        }

                    } else {

                        String msg = jsonObject.getString("msg");
                        showToast(msg);

                        dismissLoadingDialog();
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

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * The thread is started without further checks, so a second tap before the first payment
     * returns starts another payment thread.
     */
    private void startAliPay(final String orderInfo) {

        // 在子线程中调用支付
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment UI returns, which is why it runs on a new
                // thread. The raw result comes back to the main thread as message 1.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);

                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the main thread, so handleMessage and the delayed finish runnables run there. It
     * receives startAliPay's message 1 and the post-apply delays.
     */
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 100:
                    String orderId = (String) msg.obj;
                    Toast.makeText(activity, orderId, Toast.LENGTH_SHORT).show();
                    break;

                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    //获取等级
                    loadLevelIndex();
                    break;

                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;

                //支付宝
                case 1:

                    // PayResult parses the raw SDK result string. Only resultStatus drives the
                    // branches below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // On success the levels are reloaded, so the list and bar reflect the new
                    // level instead of showing a toast.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        //支付成功
                        loadLevelIndex();
                    } else {

                        // "8000"：支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:

                    // Message 2 shows its obj as text after the check-result label.
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Called from the region dialog. It submits the same levelapply request as applyLevel,
     * plus the chosen region and identity details.
     */
    @Override
    public void onSubmit(String province, String city, String realName, String idCard) {

        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();

        //省份
        params.put("province", province);

        //城市
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }

        //真实姓名
        params.put("name", realName);

        //证件号码
        params.put("id_card", idCard);

        if (!TextUtils.isEmpty(levelId)) {
            params.put("level_id", levelId);
        }

        ApiClient.postWithParams("agent", "levelapply", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // The server msg is shown for every code before branching, so a 265 reply
                    // shows both the toast and the recharge dialog. A reply without msg throws,
                    // and then none of the branches run.
                    String msg = jsonObject.getString("msg");
                    showToast(msg);

                    int code = jsonObject.getInt("code");

                    //申请成功
                    if (code == 200) {

                        // 延迟600ms
                        payHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 600);

                    } else {

                        // 需要充值
                        if (code == 265) {

                            //需要充值
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    RechargeDialog rechargeDialog = new RechargeDialog(activity, data);
                                    rechargeDialog.setCanceledOnTouchOutside(false);
                                    rechargeDialog.show();
                                }
                            }
                        } else {

                            // As in applyLevel, the failure text is read from data.
                            String dataStr = jsonObject.getString("data");
                            showToast(dataStr);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Closes the loading dialog opened when this method started.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * 购买结果
     *
     * @param type
     * @param level_id1
     * @param goTo
     */
    @Override
    public void onTaskClicked(String type, String level_id1, String goTo) {

        // A non-empty goTo is opened through RouteUtils instead of paying; type is not read.
        if (!TextUtils.isEmpty(goTo)) {
            //跳转地址
            RouteUtils.routeTo(activity, goTo, "");
        } else {

            //去支付
            startPay(level_id1);
        }
    }

    @Override
    public void onUpgradeClicked(Up_Bean.DataBean upBean) {

        //获取数据
        if (upBean != null) {

            String agentarea = upBean.getAgentarea();
            String idcard = upBean.getIdcard();
            // levelId is stored here and read later by applyLevel and onSubmit, so it must
            // be set before either runs.
            levelId = upBean.getLevel_id();

            //表示地代
            if (!TextUtils.isEmpty(levelId) && levelId.equals("100")) {

                //需要实名认证
                if (!TextUtils.isEmpty(idcard) && idcard.equals("1")) {

                    // The bean passed as an extra carries the region lists built in
                    // loadLevelIndex.
                    startActivity(new Intent(activity, DL_Up_Activity.class).putExtra("dataBean", upBean));

                } else {

                    //直接升级
                    applyLevel();
                }

            } else {

                // 代理
                //需要用户选择地区
                if (!TextUtils.isEmpty(agentarea) && agentarea.equals("1")) {

                    // Requires agentarea "1", which is also the only case where loadLevelIndex fills
                    // the region lists.
                    showCityPicker(upBean.getProvinceList(), upBean.getCityList());
                } else {

                    // Levels without region selection apply with only level_id.
                    applyLevel();
                }

            }
        }
    }

    @Override
    public void onRefresh() {

        // Further refresh gestures are ignored while one is running.
        if (!refreshing) {

            refreshing = true;

            if (!NetworkUtils.isNetworkAvailable(activity)) {

                // 停止刷新
                swipeLayout.setRefreshing(false);
                refreshing = false;
            } else {

                loadLevelIndex();

                // The spinner stops after a fixed 1200 ms whether or not loadLevelIndex has
                // answered. The loading dialog tracks the request itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // 停止刷新
                        swipeLayout.setRefreshing(false);
                        refreshing = false;
                    }
                }, 1200);
            }
        }
    }
}
