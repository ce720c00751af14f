/*
 * Shows the agent's account screen: a header with avatar, phone and level name, balance tiles, and
 * a grid menu whose entries depend on two AppConfig switches. getLayoutId runs first and sets up
 * the activity reference, the user record and the translucent status bar; initViews then binds
 * views, builds the menu and fires three independent requests. loadBalances fills the balance
 * tiles and writes values back into the shared UserConfig, and it runs again when Up_Activity
 * returns RESULT_OK. loadAppInfo only updates UserConfig (app id and share text). A menu entry
 * opens a WeChat-number dialog whose input is posted by postWxCode.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MenuAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理信息
 */
public class DL_MsgActivity extends BaseActivity {
    /**
     * Holds this instance so the anonymous listeners and callbacks below can pass it where a
     * Context is needed.
     */
    private DL_MsgActivity activity;
    /**
     * Shared user record from UserConfig.instance(); its fields are read for display and some are
     * overwritten by the network callbacks.
     */
    private UserConfig userConfig;
    private MyGridview gridView, sjGridView;
    private int[] menuIcons = null;
    private TextView goldLineText, goldNumText;
    private TextView levelNameText;
    private TextView dhMoneyText;

    @Override
    protected int getLayoutId() {
        activity = DL_MsgActivity.this;
        menuIcons = new int[]{
                R.mipmap.dl_1, R.mipmap.dl_2, R.mipmap.dl_3, R.mipmap.dl_4,
                R.mipmap.dl_6, R.mipmap.dl_12, R.mipmap.dl_7, R.mipmap.dl_11, R.mipmap.ic_goods_manager,
                R.mipmap.ic_xiaofeilist, R.mipmap.ic_comment_m, R.mipmap.ic_add_management
        };

        /**
         *  沉浸式状态栏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the layout draw beneath it, which is why initViews
            // sizes view_top to the status bar height.
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Fetched here because getLayoutId runs before initViews, which already reads
        // level_tips_name, icon and phone from it.
        userConfig = UserConfig.instance();
        return R.layout.dl_lay;
    }

    @Override
    protected void initViews() {
        View view = getView(R.id.view_top);
        CircleImageView circleImageView = (CircleImageView) getView(R.id.cir_img);
        TextView tx_name = (TextView) getView(R.id.tx_name);

        /**
         * 适配状态栏高度
         */
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        // view_top gets exactly the status bar's height, so the content below it starts under the
        // bar and not behind it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view.setLayoutParams(layoutParams);

        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        goldLineText = (TextView) getView(R.id.tx_gold_line);
        goldNumText = (TextView) getView(R.id.gold_num);
        gridView = (MyGridview) getView(R.id.gridView);
        sjGridView = (MyGridview) getView(R.id.gridView_sj);
        dhMoneyText = (TextView) getView(R.id.tx_dh_money);
        LinearLayout linearLayout = (LinearLayout) getView(R.id.lin_dh_money);
        linearLayout.setOnClickListener(this);
        LinearLayout lin_shop_gold = (LinearLayout) getView(R.id.lin_shop_gold);
        lin_shop_gold.setOnClickListener(this);
        // The shop-gold tile is shown only when option4 is "1"; any other value hides it and frees
        // its space (GONE).
        if (AppConfig.option4.equals("1")) {
            lin_shop_gold.setVisibility(View.VISIBLE);
        } else {
            lin_shop_gold.setVisibility(View.GONE);
        }
        LinearLayout lin_gold = (LinearLayout) getView(R.id.lin_gold);
        lin_gold.setOnClickListener(this);
        levelNameText = (TextView) getView(R.id.level_name_dl);
        // Shows level_tips_name first; loadBalances replaces it with the server's level name only
        // when this text is empty.
        levelNameText.setText(userConfig.level_tips_name);


        // Only the main grid is shown; sjGridView is hidden here and is not filled anywhere in
        // this class.
        gridView.setVisibility(View.VISIBLE);
        sjGridView.setVisibility(View.GONE);
        setupMenu();
        // Asynchronous: the balance texts keep their layout defaults until the "call/auser"
        // response arrives.
        loadBalances();
        ImageLoader.loadImageWithError(activity, userConfig.icon, circleImageView);
        tx_name.setText(getString(R.string.dl_name) + userConfig.phone);
        loadAppInfo();
    }


    /**
     * Fills the grid with labels and icons whose order must match the positions handled in the
     * click listener below. When both option4 and isOpenCard are "1" the list has 14 entries, with
     * dl_txt_8 inserted at position 6; otherwise it has 13, so every entry from position 6 on sits
     * one place earlier.
     */
    private void setupMenu() {
        String[] menuItems = null;
        int[] itemIcons = null;
        /**
         * 两项开关都打开时多出“线路管理”一项
         */
        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
            menuItems = new String[]{
                    getString(R.string.dl_txt_1), getString(R.string.dl_txt_2),
                    getString(R.string.dl_txt_4), getString(R.string.dl_txt_5),
                    getString(R.string.dl_txt_6),
                    getString(R.string.dl_txt_7), getString(R.string.dl_txt_8),
                    getString(R.string.dl_txt_9),
                    getString(R.string.dl_txt_11),
                    getString(R.string.dl_txt_19),
                    getString(R.string.dl_txt_18),
                    getString(R.string.dl_txt_22),
                    getString(R.string.dl_txt_29),
                    getString(R.string.dl_txt_37)
            };
            itemIcons = new int[]{
                    R.mipmap.dl_1, R.mipmap.dl_2,
                    R.mipmap.dl_4, R.mipmap.dl_5,
                    R.mipmap.dl_6, R.mipmap.dl_7,
                    R.mipmap.dl_8, R.mipmap.dl_9,
                    R.mipmap.dl_11, R.mipmap.ic_wechat,
                    R.mipmap.ic_certificate, R.mipmap.ic_dl_upgrade,
                    R.mipmap.ic_video_learning,
                    R.mipmap.ic_lock
            };

        } else {
            menuItems = new String[]{
                    getString(R.string.dl_txt_1), getString(R.string.dl_txt_2),
                    getString(R.string.dl_txt_4), getString(R.string.dl_txt_5),
                    getString(R.string.dl_txt_6),
                    getString(R.string.dl_txt_7),
                    getString(R.string.dl_txt_9),
                    getString(R.string.dl_txt_11),
                    getString(R.string.dl_txt_19),
                    getString(R.string.dl_txt_18),
                    getString(R.string.dl_txt_22),
                    getString(R.string.dl_txt_29),
                    getString(R.string.dl_txt_37)
            };
            itemIcons = new int[]{
                    R.mipmap.dl_1, R.mipmap.dl_2,
                    R.mipmap.dl_4, R.mipmap.dl_5,
                    R.mipmap.dl_6, R.mipmap.dl_7,
                    R.mipmap.dl_9, R.mipmap.dl_11,
                    R.mipmap.ic_wechat, R.mipmap.ic_certificate,
                    R.mipmap.ic_dl_upgrade, R.mipmap.ic_video_learning,
                    R.mipmap.ic_lock
            };

        }

        // Labels and icons are passed as parallel arrays, so both arrays in each branch must stay
        // the same length and in the same order.
        final MenuAdapter menuAdapter = new MenuAdapter(activity, menuItems, itemIcons);
        // Making the grid non-focusable keeps it from taking focus away from the rest of the
        // screen when it is laid out.
        gridView.setFocusable(false);
        gridView.setAdapter(menuAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Positions 0 to 5 are the same in both layouts. From 6 on, each case checks the
                // same two switches again to find which entry sits at that position. For example,
                // position 8 opens Invite_ShareActivity when both are "1" and the WeChat dialog
                // otherwise. Position 13 exists only in the 14-entry layout.
                switch (i) {
                    case 0:
                        startActivity(new Intent(activity, SJ_Manager_Activity.class));
                        break;
                    // 用户管理
                    case 1:
                        startActivity(new Intent(activity, SJ_UserManager_DL_Activity.class).putExtra("isDL", true));
                        break;
                    // 卡密管理
                    case 2:
                        startActivity(new Intent(activity, SJDL_Card_Manager_Activity.class).putExtra("isDL", true));
                        break;
                    // 发放卡密
                    case 3:
                        navigateTo(Card_PostOut_Activity.class);
                        break;
                    // 广告管理
                    case 4:
                        startActivity(new Intent(activity, New_SJ_AdManager_Activity.class).putExtra("isDL", true));
                        break;
                    // 统计报表
                    case 5:
                        startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL", true));
                        break;
                    case 6:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            navigateTo(Line_Manager_Activity.class);
                        } else {
                            navigateTo(Fans_Manager_Activity.class);
                        }
                        break;
                    case 7:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            navigateTo(Fans_Manager_Activity.class);
                        } else {
                            startActivity(new Intent(activity, Invite_ShareActivity.class).putExtra("user_type", 3));
                        }
                        break;
                    case 8:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            startActivity(new Intent(activity, Invite_ShareActivity.class).putExtra("user_type", 3));
                        } else {
                            showRechargeDialog();
                        }
                        break;
                    case 9:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            showRechargeDialog();
                        } else {
                            startActivity(new Intent(activity, Recharge_DHQ_Activity.class));
                        }
                        break;
                    case 10:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            startActivity(new Intent(activity, Recharge_DHQ_Activity.class));
                        } else {
                            // Request code 1 is what onActivityResult checks before it refreshes
                            // the balances.
                            startActivityForResult(new Intent(activity, Up_Activity.class), 1);
                        }
                        break;
                    case 11:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            startActivityForResult(new Intent(activity, Up_Activity.class), 1);
                        } else {
                            startActivity(new Intent(activity, Video_Learning_Activity.class));
                        }
                        break;
                    case 12:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            startActivity(new Intent(activity, Video_Learning_Activity.class));
                        } else {
                            startActivity(new Intent(activity, Login_PWD_Manager_Activity.class));
                        }
                        break;
                    // 修改登录密码
                    case 13:
                        if (AppConfig.option4.equals("1") && AppConfig.isOpenCard.equals("1")) {
                            startActivity(new Intent(activity, Login_PWD_Manager_Activity.class));
                        }
                        break;

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Up_Activity launch uses request code 1; a RESULT_OK from it reloads balances,
        // for example after an upgrade changes them.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                loadBalances();
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 设置微信号的对话框
     */
    private AlertDialog alertDialog;

    /**
     * Builds a new dialog on each call and stores it in the alertDialog field, so postWxCode's
     * success handler dismisses the most recently opened one.
     */
    private void showRechargeDialog() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.recharge_dialog, null);
        alertDialog = new AlertDialog.Builder(activity).create();
        // An EditText is set as the dialog's view before show(). This stops AlertDialog from
        // blocking the soft keyboard, which the custom layout's edit_phone field needs once it
        // replaces the content.
        EditText editText = new EditText(activity);
        alertDialog.setView(editText);

        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        // The content is replaced only after show(), once the window exists; the inflated
        // recharge_dialog layout then takes the place of the dialog's default content.
        window.setContentView(view);
        final EditText edit_phone = (EditText) view.findViewById(R.id.edit_phone);
        // The recharge_dialog layout is reused for a WeChat number: the hint, the tip text and the
        // extra tx_wx_tip are changed to fit.
        edit_phone.setHint(getString(R.string.wx_code));
        final TextView shangjia_ok = (TextView) view.findViewById(R.id.shangjia_ok);
        TextView shangjia_cancle = (TextView) view.findViewById(R.id.shangjia_cancle);
        TextView text_tip = (TextView) view.findViewById(R.id.tx_tip);
        text_tip.setText(getString(R.string.wx_set));
        TextView wx_tip = (TextView) view.findViewById(R.id.tx_wx_tip);
        wx_tip.setVisibility(View.VISIBLE);
        shangjia_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so input made only of spaces counts as empty:
                // it shows a toast and leaves the dialog open.
                final String wxCode = edit_phone.getText().toString().trim();
                // 是否输入了微信号
                if (TextUtils.isEmpty(wxCode)) {
                    Toast.makeText(activity, getString(R.string.wx_code), Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    // Disabling OK prevents a second submission from this dialog instance; a later
                    // call to showRechargeDialog creates a fresh, enabled button.
                    shangjia_ok.setEnabled(false);
                    submitWxCode(wxCode);
                }
            }
        });
        // 取消
        shangjia_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * 提交微信号码
     *
     * @param wxCode
     */
    private void submitWxCode(String wxCode) {
        // An empty code sends nothing; the caller has already checked this, so the guard matters
        // only for other callers.
        if (!TextUtils.isEmpty(wxCode)) {
            postWxCode(wxCode);
        }
    }


    /**
     * <p>
     * 发送微信信息
     *
     * @param wxCode
     */
    private void postWxCode(String wxCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wx_num", wxCode);
        // Posts the trimmed number as wx_num to the "agent"/"set" endpoint; failures are silently
        // ignored.
        ApiClient.postWithParams("agent", "set", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server's msg is toasted whatever the code; a missing msg or code key
                    // throws JSONException, which is caught and only printed.
                    showToast(obj.getString("msg"));
                    if (obj.getInt("code") == 200) {

                        if (alertDialog != null) {
                            alertDialog.dismiss();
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


    // 刷新代理账户数据
    private void loadBalances() {
        // Fetches the agent's account data. Each key is applied only if it is present, so a
        // missing key leaves the earlier UserConfig value or on-screen text unchanged. A non-200
        // code changes nothing.
        ApiClient.postWithDefaults("call", "auser", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        JSONObject object = obj.getJSONObject("data");

                        if (object.has("line_money")) {
                            userConfig.line_money = object.getString("line_money");
                        }

                        if (object.has("money")) {
                            // The same "money" value is stored in new_money here and shown in the
                            // gold-line tile further down.
                            userConfig.new_money = object.getString("money");
                        }


                        if (object.has("agent_shop_money")) {
                            userConfig.agent_shop_money = object.getString("agent_shop_money");
                        }


                        /**
                         * 提货余额
                         */
                        if (object.has("pick_up")) {
                            String dhMoney = object.getString("pick_up");
                            dhMoneyText.setText(dhMoney);
                        }
                        /**
                         * 余额金额
                         */

                        if (object.has("money")) {
                            String goldLine = object.getString("money");
                            goldLineText.setText(goldLine);
                        }
                        /**
                         * 金币
                         */
                        if (object.has("ex_money")) {
                            String goldNum = object.getString("ex_money");
                            goldNumText.setText(goldNum);
                        }

                        /**
                         *  代理等级
                         */
                        if (object.has("level_name") && userConfig.user_type.equals("2")) {
                            userConfig.level_name_dl = object.getString("level_name");
                            if (!TextUtils.isEmpty(userConfig.level_name_dl)) {
                                if (TextUtils.isEmpty(userConfig.level_tips_name)) {
                                    levelNameText.setText(userConfig.level_name_dl);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取分享文本信息
     */
    private void loadAppInfo() {
        // A null or empty invite code is replaced with "" before it is sent as the invite
        // parameter.
        if (TextUtils.isEmpty(userConfig.invite_code)) {
            userConfig.invite_code = "";
        }

        // Unlike the ApiClient calls, this request is built by hand. The sign is
        // DesEncryptor.encrypt applied to "user,appinfo," followed by the sign key, the plain key
        // is sent beside it, and the header is "Bearer " plus the token.
        OkHttpUtils.post().url(AppConfig.baseUrl + "user/appinfo")
                .addParams("sign", DesEncryptor.encrypt("user,appinfo," + Configure.sign_key))
                .addParams("signkey", Configure.sign_key)
                .addParams("invite", userConfig.invite_code)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer" + " " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        JSONObject object = obj.getJSONObject("data");

                        if (object.has("app_id")) {
                            String appId = object.getString("app_id");
                            // app_id is overwritten only with a non-empty value, while share_text
                            // below is stored even when it is empty.
                            if (!TextUtils.isEmpty(appId)) {
                                userConfig.app_id = appId;
                            }
                        }

                        if (object.has("share_text")) {
                            userConfig.share_text = object.getString("share_text");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        // All three balance tiles open the same report screen with isDL=true, as menu position 5
        // does.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_dh_money:
                startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL", true));
                break;
            case R.id.lin_gold:
                startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL", true));
                break;
            case R.id.lin_shop_gold:
                startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL", true));
                break;

        }
    }
}
