/*
 * Merchant-centre home screen. On setup it builds the feature grid, then starts four network
 * requests: account statistics, the trader list, user app info and the newest messages. Each
 * callback writes its results into the views or into the shared UserConfig. Pull-to-refresh
 * repeats only the statistics and trader-list requests. The trader selector opens a popup;
 * background threads change the shared alpha field and post each value to animHandler, which dims
 * and restores the window on the main thread. When there is more than one message, scrollHandler
 * reschedules itself to scroll the message list until onDestroy clears its queue.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Trader_InfoAdapter;
import com.zennoria.yzjapplication.adapter.MenuAdapter;
import com.zennoria.yzjapplication.adapter.TraderPickAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.NewMessageBean;
import com.zennoria.yzjapplication.bean.Trader_ListBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AutoScrollRecyclerView;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.material.Material_Activity;
import com.zennoria.yzjapplication.tools.DensityUtil;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*商家中心主页*/
public class SJ_MsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Activity reference used as the Context for intents, dialogs, image loading and dp
     * conversion. It is assigned at the start of getLayoutId, so it is null before that call.
     */
    private SJ_MsgActivity activityContext;
    /**
     * Shared user settings. This screen reads icon, phone, invite_code and token from it, and
     * writes app_id, share_text and trader_order into it.
     */
    private UserConfig userConfig;
    /**
     * Non-merchant grid: initViews hides it and never gives it an adapter.
     */
    private MyGridview gridView;
    private MyGridview sjGridView;

    private TextView tvTodayOrder;      //今日单数
    private TextView tvYesterdayOrder;  //昨日单数
    private TextView tvTodayMoney;      //今日收入
    private TextView tvYesterdayMoney;  //昨日收入
    private TextView tvWithdrawMoney;   //提现金额
    private TextView tvPickUp;          //可提现金额
    /**
     * Last pre_shop_money value from the trader/account response. It is written and displayed only
     * in loadAccountStats.
     */
    private String preShopMoney;
    private TextView tvStoreMoney,tvStoreMoneyDetail;    //小店金额

    /**
     * Set while a pull-to-refresh round is running, so a second gesture during the 1.5 s window
     * does not start another round of requests.
     */
    private boolean isRefreshing;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Window alpha shared by the dimming thread in viewClick, the restoring thread in
     * RestoreAlphaOnDismiss and animHandler. 1.0 is fully opaque; dimming stops once the value is
     * at or below 0.5.
     */
    private float alpha = (float) 1.0;
    private ImageView traderSelector;
    /**
     * Traders from the last successful trader/list response. It stays null until then and is
     * handed unchanged to TraderPickAdapter each time the popup opens.
     */
    private List<Trader_ListBean.DataBean> traderList;
    private View popupView;
    /**
     * Popup built by the latest showTraderPopup call. The item handler, the add-trader handler and
     * the user's outside tap all dismiss it.
     */
    private PopupWindow traderPopup;

    //消息
    private RelativeLayout msgLayout;   //消息布局
    private AutoScrollRecyclerView homeMaintainList;
    private Trader_InfoAdapter infoAdapter;

    @SuppressLint("HandlerLeak")
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // obj holds a boxed Float set by the animation threads, so the cast unboxes it.
                setWindowAlpha((float) msg.obj);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        activityContext = this;
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The config reference is taken here, before initViews, because initViews reads icon and
        // phone from it straight away.
        userConfig = UserConfig.instance();
        return R.layout.sj_lay;
    }

    @Override
    protected void initViews() {
        View titleView = getView(R.id.view_top);
        CircleImageView headImg = (CircleImageView) getView(R.id.cir_img);
        TextView tvName = (TextView) getView(R.id.tx_name);

        // The top spacer view is given exactly the status bar's height, which pushes the title row
        // below the translucent status bar.
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activityContext)));
        getView(R.id.img_back).setOnClickListener(this);

        gridView = (MyGridview) getView(R.id.gridView);
        sjGridView = (MyGridview) getView(R.id.gridView_sj);

        getView(R.id.lin_shop_gold).setOnClickListener(this);
        getView(R.id.lin_gold).setOnClickListener(this);
        getView(R.id.lin_sj_msg).setOnClickListener(this);
        getView(R.id.lin_call_money).setOnClickListener(this);

        tvStoreMoney = (TextView) getView(R.id.store_money);
        tvStoreMoneyDetail = (TextView) getView(R.id.store_money_1);
        getView(R.id.lin_store_money).setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        traderSelector =(ImageView) getView(R.id.img_trader_sel);
        traderSelector.setOnClickListener(this);

        tvTodayMoney = (TextView) getView(R.id.tx_money_today);
        tvYesterdayMoney = (TextView) getView(R.id.tx_money_today_1);
        tvTodayOrder = (TextView) getView(R.id.tx_order_today);
        tvYesterdayOrder = (TextView) getView(R.id.tx_order_today_1);
        tvWithdrawMoney = (TextView) getView(R.id.tx_tx);
        tvPickUp = (TextView) getView(R.id.tx_tx_1);

        // Only the merchant grid is visible; setupMenu fills sjGridView alone.
        gridView.setVisibility(View.GONE);
        sjGridView.setVisibility(View.VISIBLE);

        msgLayout = (RelativeLayout) getView(R.id.rel_msg);
        homeMaintainList = (AutoScrollRecyclerView) getView(R.id.rv_home_maintain);
        getView(R.id.lin_more).setOnClickListener(this);

        // The menu is built before the requests start. Only loadAccountStats shows the loading
        // dialog; the other three requests run alongside it, and their callbacks update the views
        // in whatever order responses arrive.
        setupMenu();
        loadAccountStats();


        ImageLoader.loadImageWithError(activityContext, userConfig.icon, headImg);
        // Login label string with the stored phone number appended.
        tvName.setText(getString(R.string.dl_name) + userConfig.phone);
        loadUserInfo();
        loadTraderList();
        loadMessages();
    }


    //消息
    private void loadMessages() {
        // Asks for page 1 with up to 18 messages of ctype 3. Only this first page is ever loaded;
        // the lin_more button opens the full list screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "18");
        params.put("ctype", "3");
        ApiClient.postWithParams("message", "user", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a 200 code is mapped through gson into NewMessageBean. For any other
                    // code, a JSON error or a network failure, the message section keeps its
                    // current visibility.
                    if (jsonObject.getInt("code") == 200) {
                        NewMessageBean msg = gson.fromJson(response, NewMessageBean.class);
                        NewMessageBean.DataBeanX wrapper = msg.getData();
                        // If the outer data wrapper is null, nothing changes. A null or empty list
                        // hides the section, and a non-empty list shows it and fills the list.
                        if (wrapper != null) {
                            List<NewMessageBean.DataBeanX.DataBean> messages = wrapper.getData();
                            if (messages != null && messages.size() > 0) {
                                msgLayout.setVisibility(View.VISIBLE);
                                showMessages(messages);
                            } else {
                                msgLayout.setVisibility(View.GONE);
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

    private void showMessages(List<NewMessageBean.DataBeanX.DataBean> messages) {
        // Nested scrolling is switched off so the list does not take part in the parent layout's
        // nested scroll. The list is moved only by scrollHandler.
        homeMaintainList.setNestedScrollingEnabled(false);
        // Every call installs a new LinearLayoutManager, replacing the previous one.
        homeMaintainList.setLayoutManager(new LinearLayoutManager(activityContext));

        // The adapter is created on the first call only. Later calls hand it the new list and
        // redraw all rows.
        if (infoAdapter == null) {
            infoAdapter = new Trader_InfoAdapter(messages);
            homeMaintainList.setAdapter(infoAdapter);
        } else {
            infoAdapter.setMessages(messages);
            infoAdapter.notifyDataSetChanged();
        }

        // Auto-scroll starts only when there is a second message to move to. The first step comes
        // after 5 s and each later step 6 s after the one before. Example: 1 message means no
        // scrolling; 3 messages scroll at about 5 s, 11 s, 17 s and so on.
        if (messages.size() > 1) {
            scrollHandler.sendEmptyMessageDelayed(3, 5000);
        }

    }

    /**
     * 滚动定时器
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only what 3 is handled. Each step scrolls the list 20 dp further and queues the next
            // step, so the loop runs until onDestroy removes the pending message.
            switch (msg.what) {
                case 3:
                    homeMaintainList.scrollBy(0, DensityUtil.dip2px(activityContext, 20));
                    Message message = new Message();
                    message.what = 3;
                    // Removing any queued what-3 message before posting keeps at most one step
                    // pending, even if showMessages queued another after a reload.
                    scrollHandler.removeMessages(3);
                    scrollHandler.sendMessageDelayed(message, 6000);
                    break;
            }
        }
    };


    private void loadTraderList() {
        // Posts trader/list with the client's default parameters. The result decides whether the
        // trader selector icon is visible and supplies the popup's rows.
        ApiClient.postWithDefaults("trader", "list", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Trader_ListBean trader_listBean = gson.fromJson(response, Trader_ListBean.class);
                        traderList = trader_listBean.getData();
                        // The selector is hidden for a null or empty list and also for a non-200
                        // code. A network failure or a JSON error leaves its visibility unchanged.
                        if (traderList != null && traderList.size() > 0) {
                            traderSelector.setVisibility(View.VISIBLE);
                        } else {
                            traderSelector.setVisibility(View.GONE);
                        }
                    }else {
                        traderSelector.setVisibility(View.GONE);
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

    private void setupMenu() {
        String[] a2value;
        int[] a2img;
        // An option6 value of "2" selects the 20-entry menu without shop management. Any other
        // value, including null or empty, selects the 21-entry menu. Labels and icons must stay
        // the same length and in matching order, because MenuAdapter pairs them by index.
        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
            a2value = new String[]{
                    getString(R.string.sj_txt_1),
                    getString(R.string.sj_txt_2),
                    getString(R.string.sj_txt_4),
                    getString(R.string.sj_txt_5),
                    getString(R.string.sj_txt_7),
                    getString(R.string.dl_txt_11),
                    getString(R.string.dl_txt_12),
                    getString(R.string.dl_txt_14),
                    getString(R.string.dl_txt_15),
                    getString(R.string.dl_txt_16),
                    getString(R.string.dl_txt_17),
                    getString(R.string.dl_txt_21),
                    getString(R.string.dl_txt_26),
                    getString(R.string.dl_txt_27),
                    getString(R.string.dl_txt_28),
                    getString(R.string.dl_txt_29),
                    getString(R.string.dl_txt_37),
                    getString(R.string.dl_txt_34),
                    getString(R.string.dl_txt_35),
                    getString(R.string.dl_txt_36),
                    };
            // Icons, one per label above at the same index.
            a2img = new int[]{R.mipmap.dl_1,
                    R.mipmap.dl_2,
                    R.mipmap.dl_4,
                    R.mipmap.dl_6,
                    R.mipmap.dl_7,
                    R.mipmap.dl_11,
                    R.mipmap.ic_goods_manager,
                    R.mipmap.ic_xiaofeilist,
                    R.mipmap.ic_comment_m,
                    R.mipmap.ic_add_management,
                    R.mipmap.ic_postermaking,
                    R.mipmap.ic_card_jf,
                    R.mipmap.ic_video_management,
                    R.mipmap.ic_yx_marketing,
                    R.mipmap.ic_printer,
                    R.mipmap.ic_video_learning,
                    R.mipmap.ic_lock,
                    R.mipmap.shop_close,
                    R.mipmap.ic_marketing_food,
                    R.mipmap.sj_material};
        }else {
            // Same entries as the other branch, plus dl_txt_24 with ic_shop_manager at index 12.
            // That extra entry moves every later entry one position down.
            a2value = new String[]{
                    getString(R.string.sj_txt_1),
                    getString(R.string.sj_txt_2),
                    getString(R.string.sj_txt_4),
                    getString(R.string.sj_txt_5),
                    getString(R.string.sj_txt_7),
                    getString(R.string.dl_txt_11),
                    getString(R.string.dl_txt_12),
                    getString(R.string.dl_txt_14),
                    getString(R.string.dl_txt_15),
                    getString(R.string.dl_txt_16),
                    getString(R.string.dl_txt_17),
                    getString(R.string.dl_txt_21),
                    getString(R.string.dl_txt_24),
                    getString(R.string.dl_txt_26),
                    getString(R.string.dl_txt_27),
                    getString(R.string.dl_txt_28),
                    getString(R.string.dl_txt_29),
                    getString(R.string.dl_txt_37),
                    getString(R.string.dl_txt_34),
                    getString(R.string.dl_txt_35),
                    getString(R.string.dl_txt_36),};
            a2img = new int[]{R.mipmap.dl_1,
                    R.mipmap.dl_2,
                    R.mipmap.dl_4,
                    R.mipmap.dl_6,
                    R.mipmap.dl_7,
                    R.mipmap.dl_11,
                    R.mipmap.ic_goods_manager,
                    R.mipmap.ic_xiaofeilist,
                    R.mipmap.ic_comment_m,
                    R.mipmap.ic_add_management,
                    R.mipmap.ic_postermaking,
                    R.mipmap.ic_card_jf,
                    R.mipmap.ic_shop_manager,
                    R.mipmap.ic_video_management,
                    R.mipmap.ic_yx_marketing,
                    R.mipmap.ic_printer,
                    R.mipmap.ic_video_learning,
                    R.mipmap.ic_lock,
                    R.mipmap.shop_close,
                    R.mipmap.ic_marketing_food,
                    R.mipmap.sj_material};
        }

        // The adapter receives both arrays; the click handler below depends only on the position,
        // not on the label text.
        MenuAdapter sjAdapter = new MenuAdapter(activityContext, a2value, a2img);
        sjGridView.setFocusable(false);
        sjGridView.setAdapter(sjAdapter);
        sjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 11 open the same screens in both menus. From 12 on, the target
                // depends on option6, because the default menu has the extra shop-management entry
                // at 12. Example: the printer screen is position 14 when option6 is "2" and
                // position 15 otherwise.
                switch (position) {
                    case 0:
                        //商户资料
                        startActivity(new Intent(activityContext, SJ_Info_Activity.class));
                        break;
                    case 1:
                        //员工管理
                        startActivity(new Intent(activityContext, SJ_UserManager_Activity.class).putExtra("isDL",false));
                        break;
                    case 2:
                        //会员卡管理
                        startActivity(new Intent(activityContext, SJDL_Card_Manager_Activity.class).putExtra("isDL",false));
                        break;
                    case 3:
                        //广告管理
                        startActivity(new Intent(activityContext, New_SJ_AdManager_Activity.class).putExtra("isDL",false));
                        break;
                    case 4:
                        //数据统计
                        startActivity(new Intent(activityContext, DL_BaoBiaoActivity.class).putExtra("isDL", false));
                        break;
                    case 5:
                        //邀请好友
                        startActivity(new Intent(activityContext, Invite_ShareActivity.class).putExtra("user_type", 2));
                        break;
                    case 6:
                        //商品管理
                        navigateTo(Sj_Goods_Activity.class);
                        break;
                    case 7:
                        //消费列表
                        navigateTo(Sj_consume_List_Activity.class);
                        break;
                    case 8:
                        //评论管理
                        navigateTo(Sj_Comment_Manager_Activity.class);
                        break;
                    case 9:
                        navigateTo(Sj_Money_Report_Activity.class);
                        break;
                    case 10:
                        navigateTo(Sj_PostreM_Activity.class);
                        break;
                    case 11:
                        //积分卡管理
                        startActivity(new Intent(activityContext, SJ_JF_Card_Activity.class));
                        break;
                    // Index 12 is video management in the "2" menu and shop management in the
                    // default menu. Each later case repeats this one-step shift.
                    case 12:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            startActivity(new Intent(activityContext, Video_Manager_Activity.class));
                        }else {
                            //店铺管理
                            startActivity(new Intent(activityContext, INShop_GoodsManager_Activity.class));
                        }
                        break;
                    case 13:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            //营销推广
                            startActivity(new Intent(activityContext, Marketing_Activity.class));
                        }else {
                            startActivity(new Intent(activityContext, Video_Manager_Activity.class));
                        }
                        break;
                    case 14:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            //打印机设置
                            startActivity(new Intent(activityContext, Printer_Activity.class));
                        }else {
                            //营销推广
                            startActivity(new Intent(activityContext, Marketing_Activity.class));
                        }
                        break;
                    case 15:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            //商家视频学习
                            startActivity(new Intent(activityContext, Video_Learning_Activity.class));
                        }else {
                            //打印机设置
                            startActivity(new Intent(activityContext, Printer_Activity.class));
                        }
                        break;
                    case 16:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            //登录密码管理
                            startActivity(new Intent(activityContext, Login_PWD_Manager_Activity.class));
                        }else {
                            //商家视频学习
                            startActivity(new Intent(activityContext, Video_Learning_Activity.class));
                        }
                        break;
                    case 17:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            //店铺关闭设置
                            startActivity(new Intent(activityContext, Shop_CloseSet_Activity.class));
                        }else {
                            //登录密码管理
                            startActivity(new Intent(activityContext, Login_PWD_Manager_Activity.class));
                        }
                        break;
                    case 18:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            startActivity(new Intent(activityContext, Make_Food_Activity.class));
                        }else {
                            //店铺关闭设置
                            startActivity(new Intent(activityContext, Shop_CloseSet_Activity.class));
                        }
                        break;
                    case 19:
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            //素材资料
                            startActivity(new Intent(activityContext, Material_Activity.class));
                        }else {
                            startActivity(new Intent(activityContext, Make_Food_Activity.class));
                        }
                        break;
                    case 20:
                        // With option6 "2" the grid has only positions 0 to 19, so this branch is
                        // not reached by a tap. In the default menu, position 20 is the material
                        // screen.
                        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")){
                            break;
                        }
                        //素材资料
                        startActivity(new Intent(activityContext, Material_Activity.class));
                        break;


                }

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears every queued scroll step, which ends the self-rescheduling loop so it no longer
        // touches the list once the activity is gone.
        scrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadAccountStats() {//统计
        // The dialog is dismissed in both the success and the failure callback. A JSON error after
        // dismissal leaves the figures as they were.
        showLoadingDialog(activityContext, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "account", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each figure is updated only when its key is present, so a missing key keeps
                    // the previous text. The yesterday values and pick_up are inserted into the
                    // sj_msg_1, sj_msg_2 and sj_msg_3 templates.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("today_income"))
                            tvTodayMoney.setText(data.getString("today_income"));    //今日收入
                        if (data.has("yesterday_income"))
                            tvYesterdayMoney.setText(String.format(getString(R.string.sj_msg_1), data.getString("yesterday_income")));
                        if (data.has("today_order"))
                            tvTodayOrder.setText(data.getString("today_order"));
                        if (data.has("yesterday_order"))
                            tvYesterdayOrder.setText(String.format(getString(R.string.sj_msg_2), data.getString("yesterday_order")));
                        if (data.has("money"))
                            tvWithdrawMoney.setText(data.getString("money"));
                        if (data.has("pick_up"))
                            tvPickUp.setText(String.format(getString(R.string.sj_msg_3), data.getString("pick_up")));
                        if (data.has("pre_shop_money")) {
                            preShopMoney = data.getString("pre_shop_money");
                            tvStoreMoney.setText(preShopMoney);
                        }
                    } else {
                        // Any non-200 code resets every figure to "0". This includes
                        // tvStoreMoneyDetail, which the success path never writes.
                        tvTodayMoney.setText("0");
                        tvYesterdayMoney.setText(String.format(getString(R.string.sj_msg_1), "0"));
                        tvTodayOrder.setText("0");
                        tvYesterdayOrder.setText(String.format(getString(R.string.sj_msg_2), "0"));
                        tvWithdrawMoney.setText("0");
                        tvPickUp.setText(String.format(getString(R.string.sj_msg_3), "0"));
                        tvStoreMoney.setText("0");
                        tvStoreMoneyDetail.setText(String.format(getString(R.string.sj_msg_3), "0"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void loadUserInfo() {
        // A null or empty invite code is replaced by "", so the invite parameter is always sent as
        // a string.
        if (TextUtils.isEmpty(userConfig.invite_code)) {
            userConfig.invite_code = "";
        }
        // The sign value is DesEncryptor.encrypt of "user,appinfo," followed by the sign key. The
        // key itself is also sent as signkey, and the stored token goes in as a Bearer
        // Authorization header.
        OkHttpUtils.post().url(AppConfig.baseUrl + "user/appinfo").
                addParams("sign", DesEncryptor.encrypt("user,appinfo," + Configure.sign_key)).
                addParams("signkey", Configure.sign_key).
                addParams("invite", userConfig.invite_code).
                addParams("exchange_gold", "true").
                addParams("mobile_globle_model", "android").
                addHeader("Authorization", "Bearer " + userConfig.token).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);

            }

            // Parses the response and updates only UserConfig, never the views. app_id is stored
            // only when non-empty, while share_text is stored whenever the key exists, even if it
            // is empty. Error responses and JSON errors change nothing.
            private void parseResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("app_id")) {
                            String app_id = data.getString("app_id");
                            if (!TextUtils.isEmpty(app_id)) {
                                userConfig.app_id = app_id;
                            }
                        }
                        if (data.has("share_text")) {
                            userConfig.share_text = data.getString("share_text");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        // Handles clicks on the views that initViews registered, choosing the action by view id.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_trader_sel:
                // The popup is shown first, then a background thread dims the window behind it
                // step by step.
                showTraderPopup(traderSelector);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each step sleeps 6 ms, lowers the shared alpha by 0.01 and posts the new
                        // value to animHandler. Starting from 1.0 this takes about 50 steps,
                        // roughly 300 ms, to reach 0.5.
                        while (alpha > 0.5) {
                            try {
                                Thread.sleep(6);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = animHandler.obtainMessage();
                            msg.what = 1;
                            alpha -= 0.01F;
                            msg.obj = alpha;
                            animHandler.sendMessage(msg);
                        }
                    }
                }).start();
                break;
            //小店交易额
            case R.id.lin_store_money:
                navigateTo(Shop_BaoBiaoActivity.class);
                break;
            //商家金币
            case R.id.lin_gold:
                // Opens the same report screen as menu position 4, with isDL false.
                startActivity(new Intent(activityContext,DL_BaoBiaoActivity.class).putExtra("isDL",false));

                break;
            case R.id.lin_sj_msg:
                startActivity(new Intent(activityContext, SJ_Info_Activity.class));

                break;
            case R.id.lin_call_money:
                navigateTo(Sj_Money_Report_Activity.class);
                break;
            //店铺金币
            case R.id.lin_shop_gold:
                navigateTo(Sj_consume_List_Activity.class);
                break;
            //全部信息
            case R.id.lin_more:
                startActivity(new Intent(activityContext, MyMessageActivity.class));
                break;
        }
    }

    private void showTraderPopup(View view) {
        // A fresh view and a fresh TraderPickAdapter are made on every open, so the popup always
        // shows the current traderList.
        popupView = LayoutInflater.from(activityContext).inflate(R.layout.trader_sel_dialog, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        TextView tvaddTrader = (TextView) popupView.findViewById(R.id.add_trader);
        final TraderPickAdapter adapter = new TraderPickAdapter(activityContext, traderList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Marks the tapped row as selected and stores that trader's order in UserConfig.
                // After 300 ms it dismisses the popup, which starts the restore animation, and
                // requests the account statistics again. Any exception in this block is swallowed,
                // and the popup then stays open.
                adapter.setSelection(position, true);
                adapter.notifyDataSetChanged();
                try {
                    userConfig.trader_order = traderList.get(position).getOrder();
                    if (animHandler != null) {
                        animHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                traderPopup.dismiss();
                                loadAccountStats();
                            }
                        }, 300);
                    }
                } catch (Exception e) {

                }

            }
        });
        tvaddTrader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the join screen opens, so the window alpha
                // restores while that screen launches.
                traderPopup.dismiss();
                startActivity(new Intent(activityContext, SJ_JoinActivity.class).
                        putExtra("is_addstory", true));
            }
        });
        // Full width and content height. Focusable and outside-touchable together with a
        // background drawable let a tap outside the popup or the back key dismiss it.
        traderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        traderPopup.setFocusable(true);
        traderPopup.setOutsideTouchable(true);
        traderPopup.setTouchable(true);
        traderPopup.setBackgroundDrawable(new BitmapDrawable());
        traderPopup.setAnimationStyle(R.style.pop_shop_anim);

        // The selector's on-screen y coordinate is read here and used, negated, as the y offset
        // from the bottom of the window.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        traderPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, -location[1]);

        // Whatever dismisses the popup (an outside tap, back, picking a trader or adding one),
        // this listener raises the window alpha back to opaque.
        traderPopup.setOnDismissListener(new RestoreAlphaOnDismiss());

    }

    /**
     * Applies one animation step by writing the alpha into the window attributes and adding the
     * dim-behind flag. animHandler calls it on the main thread for each posted value.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onRefresh() {
        // Without a network connection the spinner stops and the flag clears at once, so the next
        // pull can try again.
        if (!isRefreshing) {
            isRefreshing = true;

            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(activityContext);
            if (!isNetworkAvailable) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            // Only the statistics and the trader list are reloaded; messages and user info are
            // not. The spinner is hidden after a fixed 1.5 s, however long the responses take.
            loadAccountStats();
            loadTraderList();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1500L);
        }
    }

    /**
     * Dismiss listener that reverses the dimming on a background thread. Each 6 ms step raises the
     * shared alpha by 0.01 and posts it to animHandler until it is no longer below 1; from 0.5
     * that is about 50 steps.
     */
    class RestoreAlphaOnDismiss implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (alpha < 1) {
                        try {
                            Thread.sleep(6);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = animHandler.obtainMessage();
                        msg.what = 1;
                        alpha += 0.01F;
                        msg.obj = alpha;
                        animHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
}
