/*
 * Builds the signed-in user's "me" screen: a profile and earnings header, order shortcuts, a
 * nine-entry menu grid and pull-to-refresh. Most taps first check userConfig.token and open
 * LoginActivity when it is empty; otherwise they open the matching screen. The UserConfig object
 * returned by UserConfig.instance() is the shared state: the network callbacks write server values
 * into it, and the click handlers read token, level_id and rs_status from it. initRootView binds
 * the views and loads the profile when a token exists, and onResume refreshes the call-card data
 * on every resume. onRefresh and onActivityResult reload the profile through loadMyInfo, which
 * hands the parsed data to updateUserInfo.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.About_UsActivity;
import com.zennoria.yzjapplication.activity.All_Works_Activity;
import com.zennoria.yzjapplication.activity.Invite_ShareActivity;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.MyMessageActivity;
import com.zennoria.yzjapplication.activity.My_BaoBiaoActivity;
import com.zennoria.yzjapplication.activity.My_CollectActivity;
import com.zennoria.yzjapplication.activity.My_HistoryActivity;
import com.zennoria.yzjapplication.activity.New_OrderListActivity;
import com.zennoria.yzjapplication.activity.Purse_Activity;
import com.zennoria.yzjapplication.activity.SettingNewActivity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.activity.TiXian_MoneyActivity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.activity.Up_MsgActivity;
import com.zennoria.yzjapplication.activity.UserFxFans_NewestActivity;
import com.zennoria.yzjapplication.activity.VIP_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.IconTitleAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh listener and its own click listener for every header view, so
 * one onClick switch on view ids routes all taps except the menu grid's.
 */
public class New_Mime_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set in initRootView and again in onResume if still null; every callback below reads and
     * writes this object rather than keeping its own copies of user data.
     */
    private UserConfig userConfig;
    private ImageView meIcon;
    private TextView nameText;
    private TextView phoneText;
    private LinearLayout vipLayout;
    private TextView vipText;
    private TextView moneyText;
    private TextView lastMonthText;
    private TextView yesterdayText;
    private TextView todayText;
    private MyGridview menuGrid;
    /**
     * Written just before each order-list launch and sent as the "isFans_order" extra. It is false
     * for the four order tabs and true for the fan-order entry.
     */
    private boolean isFansOrder;
    /**
     * Bound in initRootView; onRefresh stops its spinner either at once when offline or after a
     * fixed delay.
     */
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout userMsgLayout;
    private RelativeLayout upLayout;
    private ImageView glMsgImage;
    private TextView goldText;
    private TextView fansText;
    private TextView callMoneyText;
    private TextView shopGoldText;
    private Gson gson;


    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment; every id looked up in initRootView must exist in it,
        // or the matching findViewById returns null and the following call fails.
        return R.layout.new_mime_lay;
    }

    /**
     * Binds views, attaches listeners and fills the menu grid. onResume and the network callbacks
     * write into the views bound here, so they depend on this having run first.
     */
    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        //  适配状态栏
        View topview = rootView.findViewById(R.id.view_top);
        // Gives the top spacer the exact status-bar height, so the header content starts below the
        // system bar.
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        topview.setLayoutParams(topParams);

        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        // The user must pull 300 units before a refresh fires, further than the widget's default.
        refreshLayout.setDistanceToTriggerSync(300);

        userMsgLayout = (LinearLayout) rootView.findViewById(R.id.lin_user_msg);

        // 设置和消息
        ImageView settingImage = (ImageView) rootView.findViewById(R.id.img_setting);
        settingImage.setOnClickListener(this);
        ImageView msgImage = (ImageView) rootView.findViewById(R.id.img_msg);
        msgImage.setOnClickListener(this);

        // 个人信息
        meIcon = (ImageView) rootView.findViewById(R.id.img_icon_me);
        nameText = (TextView) rootView.findViewById(R.id.tx_name_me);
        phoneText = (TextView) rootView.findViewById(R.id.tx_phone_me);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.lin_vip);
        vipText = (TextView) rootView.findViewById(R.id.tx_vip);
        moneyText = (TextView) rootView.findViewById(R.id.tx_all_com);
        lastMonthText = (TextView) rootView.findViewById(R.id.tx_lastmonth_balance);
        yesterdayText = (TextView) rootView.findViewById(R.id.tx_yes_commission);
        todayText = (TextView) rootView.findViewById(R.id.tx_tod_commission);
        LinearLayout shouYiBBLayout = (LinearLayout) rootView.findViewById(R.id.lin_shouyibb);
        shouYiBBLayout.setOnClickListener(this);
        LinearLayout detailMsgLayout = (LinearLayout) rootView.findViewById(R.id.lin_detail_msg);
        detailMsgLayout.setOnClickListener(this);
        ImageView signImage = (ImageView) rootView.findViewById(R.id.img_sign);
        signImage.setOnClickListener(this);
        ImageView copyImage = (ImageView) rootView.findViewById(R.id.img_copy);
        copyImage.setOnClickListener(this);

        // 订单
        LinearLayout order1Layout = (LinearLayout) rootView.findViewById(R.id.lin_order1);
        LinearLayout order2Layout = (LinearLayout) rootView.findViewById(R.id.lin_order2);
        LinearLayout order3Layout = (LinearLayout) rootView.findViewById(R.id.lin_order3);
        LinearLayout order4Layout = (LinearLayout) rootView.findViewById(R.id.lin_order4);
        order1Layout.setOnClickListener(this);
        order2Layout.setOnClickListener(this);
        order3Layout.setOnClickListener(this);
        order4Layout.setOnClickListener(this);

        TextView goTixianText = (TextView) rootView.findViewById(R.id.tx_go_tixian);
        goTixianText.setOnClickListener(this);

        // 钱包
        LinearLayout purseLayout = (LinearLayout) rootView.findViewById(R.id.lin_purse);
        purseLayout.setOnClickListener(this);
        // These two rows only need a click listener, so no reference to them is kept.
        rootView.findViewById(R.id.lin_teamFans).setOnClickListener(this);
        rootView.findViewById(R.id.lin_fans_list).setOnClickListener(this);
        // Kept as a field because updateUserInfo shows or hides it by user level.
        upLayout = (RelativeLayout) rootView.findViewById(R.id.rel_up);
        upLayout.setOnClickListener(this);
        RelativeLayout meLayout = (RelativeLayout) rootView.findViewById(R.id.rel_me);
        meLayout.setOnClickListener(this);
        // Kept as a field because updateUserInfo makes it visible only for levels 100 and 200, the
        // opposite of upLayout.
        glMsgImage = (ImageView) rootView.findViewById(R.id.img_glmsg);
        glMsgImage.setOnClickListener(this);

        goldText = (TextView) rootView.findViewById(R.id.gold_num);
        fansText = (TextView) rootView.findViewById(R.id.fens_num);
        LinearLayout goldLayout = (LinearLayout) rootView.findViewById(R.id.lin_gold);
        LinearLayout fansLayout = (LinearLayout) rootView.findViewById(R.id.lin_fans);
        goldLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        ImageView phoneImage = (ImageView) rootView.findViewById(R.id.img_phone);
        phoneImage.setOnClickListener(this);
        callMoneyText = (TextView) rootView.findViewById(R.id.tx_call_money);
        shopGoldText = (TextView) rootView.findViewById(R.id.tx_shop_gold);


        // 底部菜单
        menuGrid = (MyGridview) rootView.findViewById(R.id.meua_list);
        // Titles are matched with iconIds by index, and the index is also the grid position the
        // switch below handles. All three must stay in the same nine-item order: adding, removing
        // or reordering an entry in one place shifts the wrong screen onto an icon.
        String[] titles = new String[]{getString(R.string.yqfx),
                getString(R.string.wdzj),
                getString(R.string.wdsc),
                getString(R.string.xsjc),
                getString(R.string.xxtz),
                getString(R.string.bzzx),
                getString(R.string.gywm),
                getString(R.string.tbsq),
                getString(R.string.up_msg)
        };
        // iconIds is declared further down, but it is an instance field initializer that runs
        // during construction, so it already holds its nine ids when this line runs.
        IconTitleAdapter adapter = new IconTitleAdapter(getActivity(), titles, iconIds);
        menuGrid.setAdapter(adapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases 3, 5 and 6 open without a login check. Every other entry sends a user with
                // no token to LoginActivity first.
                switch (position) {
                    case 0:
                        //  邀请分享
                        if (TextUtils.isEmpty(userConfig.token)){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), Invite_ShareActivity.class));
                        }
                        break;

                    case 1:
                        //  我的足迹
                        if (TextUtils.isEmpty(userConfig.token)){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), My_HistoryActivity.class));
                        }
                        break;

                    case 2:
                        //  我的收藏
                        if (TextUtils.isEmpty(userConfig.token)){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), My_CollectActivity.class));
                        }
                        break;

                    case 3:
                        //  教程
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", AppTools.getArticleUrl("course")).putExtra("title_code", 1));
                        break;

                    case 4:
                        //  消息通知
                        if (TextUtils.isEmpty(userConfig.token)){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), MyMessageActivity.class));
                        }
                        break;

                    case 5:
                        //  帮助中心
                        startActivity(new Intent(getActivity(), All_Works_Activity.class).putExtra("type_code", 2));
                        break;

                    case 6:
                        //  关于我们
                        startActivity(new Intent(getActivity(), About_UsActivity.class));
                        break;

                    case 7:
                        //  淘宝授权
                        if (TextUtils.isEmpty(userConfig.token)){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            // rs_status "1" is cached after a successful checkAuth, so a second
                            // tap shows the message without another network call. Any other value,
                            // including empty, asks the server again.
                            if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")){
                                showPowerMessage(getString(R.string.hus_power));
                            }else {
                                checkAuth();
                            }
                        }
                        break;

                    case 8:
                        //  升级攻略
                        if (TextUtils.isEmpty(userConfig.token)){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), Up_MsgActivity.class));
                        }
                        break;
                }
            }
        });


        // Without a token the profile request is skipped; onResume then shows the login prompt and
        // hides the user block.
        if (!TextUtils.isEmpty(userConfig.token)){
            loadMyInfo();
        }
    }

    /**
     * Asks the server whether the account is already authorised. The loading dialog is dismissed
     * before parsing, so it closes even if the body is not valid JSON. Code 200 caches rs_status
     * "1" and shows the message. Code 401 resets rs_status and goes to login. Any other code
     * resets rs_status and starts authTaobao. A missing or non-integer "code" throws
     * JSONException, which is only logged, so rs_status stays as it was.
     */
    private void checkAuth() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        userConfig.rs_status = "1";
                        showPowerMessage(getString(R.string.hus_power));
                    } else if(code==401){
                        userConfig.rs_status = "0";
                        navigateToLogin();
                    }else {
                        userConfig.rs_status = "0";
                        authTaobao();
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

    private void authTaobao() {
        // checkAuth already closed its dialog, so a new one is shown for this second request.
        showLoadingDialog(this.getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // uid is the value updateUserInfo stored from the profile; if the profile has not loaded
        // yet, whatever userConfig.uid already holds is sent.
        params.put("user_id",userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("data")){
                        // The "data" string is taken as the authorisation page URL. A missing or
                        // empty value opens nothing, and the only sign is the dialog closing.
                        String url = jsonObject.getString("data");
                        if(!TextUtils.isEmpty(url)){
                            startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", url));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissal follows the try block, so it also runs after a JSON parse error.
                dismissLoadingDialog();
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the shared config if the field is still unset when the fragment resumes.
        if (userConfig==null){
            userConfig = UserConfig.instance();
        }
        // Runs on every resume, so returning from a logout or login screen updates the header at
        // once without a network call.
        if (TextUtils.isEmpty(userConfig.token)){
            nameText.setText("点击此处进行登录...");
            userMsgLayout.setVisibility(View.GONE);
        }else {
            userMsgLayout.setVisibility(View.VISIBLE);
        }
        // Both call-card requests run on every resume whether or not a token is present. Their
        // callbacks run independently, in whatever order the responses arrive.
        loadCallInfo();  //请求通用卡信息接口
        checkCallCard(); //通用卡是否开通
    }

    /**
     * Stores only a flag in userConfig and touches no view. Code 200 sets card_status_be to 1, any
     * other code sets 0. A network failure or bad JSON leaves the previous value.
     */
    private void checkCallCard() {
        ApiClient.postWithDefaults("call", "check", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        userConfig.card_status_be = 1;     //  通用卡可用
                    }else {
                        userConfig.card_status_be = 0;     //  未开通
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
     * Copies call-card fields from "data" into userConfig, and only for code 200. Each key is
     * optional: a missing key keeps the old value. Only balance and shop gold are also shown on
     * screen.
     */
    private void loadCallInfo() {
        ApiClient.postWithDefaults("call", "user", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        // getJSONObject throws if "data" is absent or not an object; the catch
                        // then skips every field, leaving userConfig unchanged.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        if (dataObj.has("call_fee")){
                            userConfig.call_fee = dataObj.getString("call_fee");
                        }
                        if (dataObj.has("user_call_money")){
                            userConfig.balance = dataObj.getString("user_call_money");
                            callMoneyText.setText(userConfig.balance);
                        }
                        if (dataObj.has("line_money")){
                            userConfig.line_money = dataObj.getString("line_money");
                        }
                        if (dataObj.has("shop_money")){
                            userConfig.gold = dataObj.getString("shop_money");
                            shopGoldText.setText(userConfig.gold);
                        }
                        if (dataObj.has("up_call_fee")){
                            userConfig.up_call_fee = dataObj.getString("up_call_fee");
                        }
                        if (dataObj.has("user_fee")){
                            userConfig.user_fee = dataObj.getString("user_fee");
                        }
                        // getInt throws if card_status is not numeric. Fields above it are already
                        // written, and call_active_time below it is skipped, so userConfig can be
                        // left partly updated.
                        if (dataObj.has("card_status")){
                            userConfig.card_status = dataObj.getInt("card_status");
                        }
                        if (dataObj.has("call_active_time")){
                            userConfig.balance_time = dataObj.getString("call_active_time");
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
     * Loads the profile. 200 with data fills the header. 401 clears the token and shows the login
     * prompt, so later taps lead to LoginActivity. Any parse problem is swallowed silently and the
     * screen stays as it was.
     */
    private void loadMyInfo() {
        ApiClient.postPlain("account", "my", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The catch below takes any exception, including NumberFormatException from
                    // updateUserInfo. A bad level id or profit string therefore stops the update
                    // partway, leaving some views new and some old.
                    My_Bean my_bean = gson.fromJson(result, My_Bean.class);
                    if (my_bean.getCode() == 200){
                        My_Bean.DataBean data = my_bean.getData();
                        if (data != null){
                            updateUserInfo(data);
                        }
                    }else if (my_bean.getCode() == 401){
                        // Clearing the token makes the next onResume keep the login prompt and
                        // hide the user block until the user signs in again.
                        userConfig.token = "";
                        nameText.setText("点击此处进行登录...");
                        userMsgLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Copies profile data into userConfig and the header views. Everything except the invite code,
     * hotline and username sits under the appuser check, so a null appuser leaves level, name,
     * avatar and all money figures unchanged.
     */
    private void updateUserInfo(My_Bean.DataBean dataBean) {
        userConfig.invite_code = dataBean.getInviteCode();
        // phoneText shows the invite code, not a phone number; the copy button reads its text back
        // from this view, so the two must stay in step.
        phoneText.setText(dataBean.getInviteCode());
        userConfig.encode_uid = dataBean.getInviteCode();
        userConfig.hotline = dataBean.getKf_phone();
        // The account username is stored as userConfig.phone.
        userConfig.phone = dataBean.getUsername();

        My_Bean.DataBean.AppuserBean appuserBean = dataBean.getAppuser();
        if (appuserBean != null){
            userConfig.uid = appuserBean.getUid();
            userConfig.wx_open_id = appuserBean.getApp_wxopen_id();
            userConfig.wx_num = appuserBean.getWx_num();

            goldText.setText(appuserBean.getGold());
            fansText.setText(appuserBean.getTotal_invite());

            String level_id = appuserBean.getLevel_id();
            if (!TextUtils.isEmpty(level_id)){
                // Integer.valueOf throws on a non-numeric id. The exception reaches loadMyInfo's
                // catch, so visibility, VIP label, name and money are all left unset for that
                // load.
                userConfig.level_id = Integer.valueOf(level_id);
                // Levels 100 and 200 hide the upgrade entry and show the management icon; onClick
                // tests the same two values to choose VIP_Activity over Up_MsgActivity, so both
                // checks must change together.
                if (userConfig.level_id == 100 || userConfig.level_id == 200){
                    upLayout.setVisibility(View.GONE);
                    glMsgImage.setVisibility(View.VISIBLE);
                }else {
                    upLayout.setVisibility(View.VISIBLE);
                    glMsgImage.setVisibility(View.GONE);

                }
            }
            vipLayout.setVisibility(View.VISIBLE);
            vipText.setText(appuserBean.getLevel_name());
            userConfig.level_name = appuserBean.getLevel_name();

            // For a WeChat login, the locally stored nickname_l and user_icon_l win over the
            // server nickname and icon, and are copied into nickname and icon.
            if (userConfig.isWXLogin){
                nameText.setText(userConfig.nickname_l);
                userConfig.nickname = userConfig.nickname_l;
                userConfig.icon = userConfig.user_icon_l;
                ImageLoader.loadCircleImage(getActivity(), userConfig.user_icon_l, meIcon);
            }else {
                String nickname = appuserBean.getNickname();
                // An empty server nickname keeps whatever nameText already shows, which may still
                // be the login prompt text.
                if (!TextUtils.isEmpty(nickname)){
                    nameText.setText(nickname);
                    userConfig.nickname = nickname;
                }
                String icon = appuserBean.getIcon();
                if (!TextUtils.isEmpty(icon)){
                    userConfig.icon = icon;
                    ImageLoader.loadCircleImage(getActivity(), icon, meIcon);
                }else {
                    // With no icon URL the bundled placeholder is drawn, so an avatar from an
                    // earlier account is not left on screen.
                    ImageLoader.loadCircleResourceImage(getActivity(), R.mipmap.aa, meIcon);
                }
            }

            userConfig.new_money = dataBean.getMoney();
            // Money strings are shown exactly as the server sends them, after a localized prefix;
            // only the two daily figures below are computed.
            moneyText.setText(getString(R.string.ketx) + dataBean.getMoney());
            lastMonthText.setText(getString(R.string.yuan_) + dataBean.getPre_mon_settle());
            String yes_reckon_profit = dataBean.getYes_reckon_profit();
            String yes_my_reckon_profit = dataBean.getYes_my_reckon_profit();
            if (!TextUtils.isEmpty(yes_reckon_profit) && !TextUtils.isEmpty(yes_my_reckon_profit)){
                // Yesterday's figure is the sum of the two profit strings as floats. For example
                // "1.5" and "2.25" give 3.75, shown as the prefix plus "3.75", while "2" and "3"
                // give 5.0, shown as "5.0". If either string is empty the old text stays, and a
                // non-numeric string throws into loadMyInfo's catch.
                float yesterday_money = Float.parseFloat(yes_reckon_profit) + Float.parseFloat(yes_my_reckon_profit);
                yesterdayText.setText(getString(R.string.yuan_) + yesterday_money);
            }

            String day_reckon_profit = dataBean.getDay_reckon_profit();
            String day_my_reckon_profit = dataBean.getDay_my_reckon_profit();
            if (!TextUtils.isEmpty(day_reckon_profit) && !TextUtils.isEmpty(day_my_reckon_profit)){
                // Same sum for today's two profit strings. If either is empty the view keeps its
                // previous value.
                float today_money = Float.parseFloat(day_reckon_profit) + Float.parseFloat(day_my_reckon_profit);
                todayText.setText(getString(R.string.yuan_) + today_money);
            }
        }
    }

    /**
     * Header and card taps. Every branch except the default sends a user with no token to
     * LoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_go_tixian:
                //  去提现
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), TiXian_MoneyActivity.class));
                }
                break;
            case R.id.img_msg:
                // 我的消息
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                }
                break;
            case R.id.img_setting:
                //  设置
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // Opened for a result only so that onActivityResult reloads the profile when
                    // settings closes, whatever the result code.
                    startActivityForResult(new Intent(getActivity(), SettingNewActivity.class), 101);
                }
                break;

            case R.id.lin_shouyibb:
                //  收益报表
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), My_BaoBiaoActivity.class));
                }

                break;
            case R.id.lin_detail_msg:
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // The detail row opens the same earnings report as the earnings-report row.
                    startActivity(new Intent(getActivity(), My_BaoBiaoActivity.class));
                }
                break;
            case R.id.img_sign:
                //  签到
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), Sign_Day_Activity.class));
                }
                break;
            case R.id.img_copy:
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // Copies the invite code shown in phoneText; before the profile loads that
                    // text may be empty, and then nothing is copied.
                    String invite_code = phoneText.getText().toString();
                    if (!TextUtils.isEmpty(invite_code)){
                        copyToClipboard(invite_code);
                    }
                }
                break;
            case R.id.lin_order1:
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    isFansOrder = false;
                    // The four order rows differ only in the "index" extra, 0 to 3, each with
                    // isFans_order false.
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class).putExtra("index", 0).putExtra("isFans_order", isFansOrder));
                }
                break;
            case R.id.lin_order2:
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class).putExtra("index", 1).putExtra("isFans_order", isFansOrder));
                }
                break;
            case R.id.lin_order3:
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class).putExtra("index", 2).putExtra("isFans_order", isFansOrder));
                }
                break;
            case R.id.lin_order4:
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class).putExtra("index", 3).putExtra("isFans_order", isFansOrder));
                }
                break;
            case R.id.lin_purse:
                //  钱包明细
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), Purse_Activity.class));
                }
                break;
            case R.id.lin_teamFans:
                // 我的会员
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), UserFxFans_NewestActivity.class));
                }
                break;
            case R.id.lin_fans_list:
                // 粉丝订单
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    isFansOrder = true;
                    // The fan-order entry sends isFans_order true and no "index" extra, so the
                    // order list uses its own default tab.
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class).putExtra("isFans_order", isFansOrder));
                }
                break;
            case R.id.rel_me:
                // 去我的信息设置
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivityForResult(new Intent(getActivity(), SettingNewActivity.class), 101);
                }

                break;
            case R.id.rel_up:
                //  升级
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // Request code 1 makes onActivityResult reload the profile only when the
                    // upgrade screen returns RESULT_OK, so the new level and visibility are shown.
                    startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                }
                break;
            case R.id.img_glmsg:
                //  管理信息
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // level_id holds the value parsed in updateUserInfo; before any profile load
                    // it is whatever userConfig holds, so the choice may use a stale level.
                    if (userConfig.level_id == 100 || userConfig.level_id == 200){
                        startActivity(new Intent(getActivity(), VIP_Activity.class));
                    }else {
                        startActivity(new Intent(getActivity(), Up_MsgActivity.class));
                    }
                }
                break;
            case R.id.lin_gold:
                //  我的钱包
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // Tapping the gold count opens the same wallet screen as the wallet row.
                    startActivity(new Intent(getActivity(), Purse_Activity.class));
                }

                break;
            case R.id.lin_fans:
                //  我的粉丝
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), UserFxFans_NewestActivity.class));
                }
                break;
            case R.id.img_phone:
                //  客服
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                }
                break;
            default:break;
        }
    }





    /**
     * Request 1 (upgrade) reloads only on RESULT_OK; request 101 (settings or profile) always
     * reloads; any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK){
                loadMyInfo();
            }
        }else if (requestCode == 101){
            loadMyInfo();
        }
    }

    /**
     * Nine icons, one per menu title, in the same order as the titles array and the grid switch
     * cases.
     */
    private int[] iconIds = new int[]{R.mipmap.ic_shareimg,R.mipmap.ic_footprint,
            R.mipmap.ic_collectionimg,R.mipmap.ic_guide,
            R.mipmap.ic_news,R.mipmap.ic_feedback,R.mipmap.ic_problem,R.mipmap.ic_aboutus,R.mipmap.ic_upgradestrategy};


    /**
     * Set while a refresh is in progress so a second pull during that time does nothing.
     */
    private boolean refreshing = false;
    @Override
    public void onRefresh() {
        if (!refreshing){
            refreshing = true;
            // When offline the spinner stops at once and the flag is cleared, so the user can pull
            // again after reconnecting.
            if (!NetworkUtils.isNetworkAvailable(getActivity())){
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // Reloads the profile without checking the token. A 401 reply shows the login prompt.
            loadMyInfo();
            // The spinner stops after a fixed 1500 ms, whether or not the profile request has
            // returned. The handler is bound to the calling thread's looper, so the reset runs on
            // the thread that delivered the refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }


}
