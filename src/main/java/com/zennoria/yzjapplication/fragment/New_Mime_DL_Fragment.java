/*
 * Drives a scrollable account screen: initRootView looks up and wires the views, then starts
 * requests whose ApiClient callbacks fill those views and write results into the shared UserConfig
 * singleton and static AppConfig fields. What the screen shows and where taps lead depend on
 * userConfig.token, userConfig.user_type and the AppConfig option flags, so the lower icon grid is
 * rebuilt whenever account/my returns a user type. onClick and the grid item listeners open other
 * activities, and most of them send a user without a token to LoginActivity. Two handler loops,
 * one paging the banner and one scrolling the message list, run until onDestroy removes them.
 * onActivityResult and pull-to-refresh re-run the loads, chosen by request code.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.About_UsActivity;
import com.zennoria.yzjapplication.activity.All_Works_Activity;
import com.zennoria.yzjapplication.activity.Apply_Join_SMMT_Activity;
import com.zennoria.yzjapplication.activity.Call_New_Activity;
import com.zennoria.yzjapplication.activity.DH_OrderListActivity;
import com.zennoria.yzjapplication.activity.DL_MsgActivity;
import com.zennoria.yzjapplication.activity.EXP_Activity;
import com.zennoria.yzjapplication.activity.Face_Recognition_Actitity;
import com.zennoria.yzjapplication.activity.Invite_ShareActivity;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.Lottery_Log_Activity;
import com.zennoria.yzjapplication.activity.MyMessageActivity;
import com.zennoria.yzjapplication.activity.My_BaoBiaoActivity;
import com.zennoria.yzjapplication.activity.My_CollectActivity;
import com.zennoria.yzjapplication.activity.My_HistoryActivity;
import com.zennoria.yzjapplication.activity.My_SJ_JF_Activity;
import com.zennoria.yzjapplication.activity.New_OrderListActivity;
import com.zennoria.yzjapplication.activity.Organize_List_Activity;
import com.zennoria.yzjapplication.activity.Purse_Activity;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.activity.SJ_Join_Apply_Activity;
import com.zennoria.yzjapplication.activity.SJ_MsgActivity;
import com.zennoria.yzjapplication.activity.SettingNewActivity;
import com.zennoria.yzjapplication.activity.Shop_Focus_Activity;
import com.zennoria.yzjapplication.activity.Shop_School_Activity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.activity.TiXian_MoneyActivity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.activity.UserFxFans_NewestActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.MaintainInfoAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter_banner;
import com.zennoria.yzjapplication.adapter.ManagerLoginDialog;
import com.zennoria.yzjapplication.adapter.IconTitleAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.EXP_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.NewMessageBean;
import com.zennoria.yzjapplication.bean.Persent_Bean;
import com.zennoria.yzjapplication.bean.Shop_Bean;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.bean.Up_MsgBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AutoScrollRecyclerView;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MustReadAgreementDialog;
import com.zennoria.yzjapplication.custom.FaceDialog;
import com.zennoria.yzjapplication.custom.LockDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.DensityUtil;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class New_Mime_DL_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ManagerLoginDialog.OnLoginChoiceListener {

    /**
     * Views kept as fields are the ones later updated by the request callbacks and onResume; views
     * that only need a click listener stay local to initRootView.
     */
    private LinearLayout inviteCodeLayout;
    private ImageView copyButton;
    private TextView inviteCodeView;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView levelImage;
    private TextView phoneView;
    private LinearLayout vipLayout;
    private TextView expText;
    private TextView vipView;
    private TextView expView;
    private LinearLayout userMsgLayout;
    private MyGridview toolGrid;
    private MyGridview serviceGrid;
    private MyGridview parentGrid;
    /**
     * Shared account state. It is read for token and user_type almost everywhere and written by
     * many of the response handlers. onResume fetches the instance again if this field is still
     * null.
     */
    private UserConfig userConfig;
    private TextView goldNumView;
    private TextView fansNumView;
    private RelativeLayout managerLoginLayout;

    private ImageView aniGifImage;
    private TextView orderTypeView;
    private LinearLayout orderTypeLayout;

    private LinearLayout dhOrderLayout;
    private LinearLayout shopOrderLayout;
    private LinearLayout saleOrderLayout;

    /**
     * Set to true only by the lin_fans_list click, just before it is sent as the isFans_order
     * extra; nothing sets it back to false.
     */
    private boolean isFansOrder;
    /**
     * Guards onRefresh against overlapping runs. It is set on entry and cleared either at once
     * when there is no network or by the task posted 1500 ms later, so pulls in between are
     * ignored.
     */
    private boolean refreshing = false;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar expProgress;
    private ImageView phoneImage;
    private TextView shopGoldView;
    private TextView shopFocusView;
    private TextView historyView;
    /**
     * Whole signin/exp response from the last code-200 loadExpInfo, replaced on each such
     * response.
     */
    private EXP_Bean expBean;
    private TextView progressTitleView;

    /**
     * Created lazily by savePersentBean on the preference file "MySharedPre_Persent"; it holds the
     * "Persent" list.
     */
    private PrefsStore persentStore;
    private TextView unreadView;
    private ImageView levelIcon;
    private ImageView organizeIcon;
    private String isOrg;

    /**
     * Created in initRootView before any request is sent. Every response handler that maps JSON to
     * a bean uses it, so it must exist before the first callback arrives.
     */
    private Gson gson;

    private RelativeLayout expLayout;

    /**
     * Created by the first showMessages call and reused afterwards, so later message lists replace
     * the adapter's data instead of installing a new adapter.
     */
    private MaintainInfoAdapter maintainAdapter;
    /**
     * Level icon URL shown in levelIcon. For type "2", updateUserType sets it from the agentusers
     * record and falls back to traderusers. showUserInfo fills it from appuser only while it is
     * still empty, and the value carries over between loads.
     */
    private String levelIconUrl;
    private AutoScrollRecyclerView maintainList;
    private RelativeLayout msgLayout;
    private RelativeLayout bannerLayout;
    private MyAd_ViewPager bannerPager;
    /**
     * Data from the last code-200 account/my response. updateUserType reads its agentusers and
     * traderusers records, so loadMyInfo assigns it before calling showUserInfo.
     */
    private My_Bean.DataBean myData;
    private LinearLayout parentLayout;

    /**
     * Banner auto-advance. Each run moves the pager one page forward with animation, clears any
     * queued copy of itself and posts itself again. After each run only one copy is queued, so
     * pages change every 6000 ms after the first 3000 ms delay set in showBanners. onDestroy
     * removes it.
     */
    private Runnable bannerRunnable=new Runnable() {
        @Override
        public void run() {
            int currPosition=bannerPager.getCurrentItem();
            bannerPager.setCurrentItem(currPosition+1,true);
            handler.removeCallbacks(this);
            handler.postDelayed(this,6000);
        }
    };


    /**
     * Runs with the inflated root. It looks up views, registers this fragment as click and refresh
     * listener, applies the AppConfig visibility flags, starts the loads and builds the icon
     * grids. The account, collection and call-balance requests run only with a non-empty token.
     * The loading dialog opened for them is closed by loadCollection's callbacks; loadMyInfo and
     * loadCallUser never close it.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        View viewTop = rootView.findViewById(R.id.view_top);
        // The top spacer takes the status bar's height as its own height, which pushes the rest of
        // the layout below the status bar.
        LinearLayout.LayoutParams params_top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        viewTop.setLayoutParams(params_top);
        //刷新控件
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        // This fragment's onRefresh runs when the user pulls. The value 300 sets how far the pull
        // must go before it fires, and the three colours are cycled on the spinner.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        refreshLayout.setDistanceToTriggerSync(300);

        //用户信息样式
        userMsgLayout = (LinearLayout) rootView.findViewById(R.id.lin_user_msg);
        ImageView settingButton = (ImageView) rootView.findViewById(R.id.img_setting);
        settingButton.setOnClickListener(this);
        ImageView msgButton = (ImageView) rootView.findViewById(R.id.img_msg);
        msgButton.setOnClickListener(this);
        avatarView = (CircleImageView) rootView.findViewById(R.id.img_icon_me);
        nameView = (TextView) rootView.findViewById(R.id.tx_name_me);
        phoneView = (TextView) rootView.findViewById(R.id.tx_phone_me);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.lin_vip);
        vipView = (TextView) rootView.findViewById(R.id.tx_vip);
        expProgress = (ProgressBar) rootView.findViewById(R.id.exp_progress);
        expView = (TextView) rootView.findViewById(R.id.tx_exp);
        expLayout = (RelativeLayout) rootView.findViewById(R.id.rel_exp);
        expLayout.setOnClickListener(this);

        LinearLayout shouyibbLayout = (LinearLayout) rootView.findViewById(R.id.lin_shouyibb);
        shouyibbLayout.setOnClickListener(this);
        LinearLayout detailMsgLayout = (LinearLayout) rootView.findViewById(R.id.lin_detail_msg);
        detailMsgLayout.setOnClickListener(this);
        ImageView signImage = (ImageView) rootView.findViewById(R.id.img_sign);
        signImage.setOnClickListener(this);
        LinearLayout order_1 = (LinearLayout) rootView.findViewById(R.id.lin_order1);
        LinearLayout order_2 = (LinearLayout) rootView.findViewById(R.id.lin_order2);
        LinearLayout order_3 = (LinearLayout) rootView.findViewById(R.id.lin_order3);
        LinearLayout order_4 = (LinearLayout) rootView.findViewById(R.id.lin_order4);
        order_1.setOnClickListener(this);
        order_2.setOnClickListener(this);
        order_3.setOnClickListener(this);
        order_4.setOnClickListener(this);
        TextView tixianButton = (TextView) rootView.findViewById(R.id.tx_go_tixian);
        tixianButton.setOnClickListener(this);
        LinearLayout purseLayout = (LinearLayout) rootView.findViewById(R.id.lin_purse);
        purseLayout.setOnClickListener(this);
        LinearLayout teamFansLayout = (LinearLayout) rootView.findViewById(R.id.lin_teamFans);
        teamFansLayout.setOnClickListener(this);
        LinearLayout fansLayout = (LinearLayout) rootView.findViewById(R.id.lin_fans_list);
        fansLayout.setOnClickListener(this);

        managerLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rel_manager_login);
        managerLoginLayout.setOnClickListener(this);
        RelativeLayout meLayout = (RelativeLayout) rootView.findViewById(R.id.rel_me);
        meLayout.setOnClickListener(this);

        //招财币
        goldNumView = (TextView) rootView.findViewById(R.id.gold_num);
        fansNumView = (TextView) rootView.findViewById(R.id.fens_num);
        LinearLayout goldLayout = (LinearLayout) rootView.findViewById(R.id.lin_gold);
        LinearLayout shopGoldLayout = (LinearLayout) rootView.findViewById(R.id.lin_shop_gold);
        //粉丝
        LinearLayout fans = (LinearLayout) rootView.findViewById(R.id.lin_fans);

        goldLayout.setOnClickListener(this);
        shopGoldLayout.setOnClickListener(this);
        fans.setOnClickListener(this);

        //联系客服
        phoneImage = (ImageView) rootView.findViewById(R.id.img_phone);
        phoneImage.setOnClickListener(this);
        // Lets the floating phone button be dragged. Returning false on down and move keeps the
        // view's own click handling going. On up, true is returned whenever the finger ends away
        // from where it went down, and that swallows the click. Example: down at (100, 200) and
        // move to (130, 200) shift the button 30 px right; the up at (130, 200) is consumed, so
        // onClick does not run. A tap that lifts at exactly (100, 200) still reaches onClick.
        phoneImage.setOnTouchListener(new View.OnTouchListener() {
            private double lastX;
            private double lastY;
            private double touchDownX;
            private double touchDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                double trans_x = event.getRawX();
                double trans_y = event.getRawY();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = trans_x;
                    touchDownY = trans_y;

                    //记录按下时的位置
                    lastX = trans_x;
                    lastY = trans_y;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Deltas are measured against the previous event, not the down point, because
                    // touchDownX/Y move forward after each step. Adding each delta to the
                    // translation makes the button follow the finger one-to-one.
                    double moveX = trans_x - touchDownX;
                    double moveY = trans_y - touchDownY;
                    //在窗体内移动悬浮窗
                    moveFloatingPhone(moveX, moveY);

                    //表示开始移动悬浮窗后，再次记录按下的坐标
                    touchDownX = trans_x;
                    touchDownY = trans_y;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //最后落点
                    if (lastY != trans_y || lastX != trans_x) {
                        return true;
                    }
                }
                return false;
            }
        });

        shopGoldView = (TextView) rootView.findViewById(R.id.tx_shop_gold);

        levelImage = (ImageView) rootView.findViewById(R.id.lv_img);//等级显示
        expText = (TextView) rootView.findViewById(R.id.txt_2);

        LinearLayout shopLayout = (LinearLayout) rootView.findViewById(R.id.lin_shop);
        shopLayout.setOnClickListener(this);

        LinearLayout historyLayout = (LinearLayout) rootView.findViewById(R.id.lin_history);
        historyLayout.setOnClickListener(this);

        shopFocusView = (TextView) rootView.findViewById(R.id.tx_shop_fource);
        historyView = (TextView) rootView.findViewById(R.id.tx_history);
        progressTitleView = (TextView) rootView.findViewById(R.id.txt_1);

        //等级图标
        levelIcon = (ImageView) rootView.findViewById(R.id.img_icon_dl);
        organizeIcon = (ImageView) rootView.findViewById(R.id.organize_icon);
        organizeIcon.setOnClickListener(this);
        // option8 "1" shows the organize icon. The same flag also decides which join items
        // setupMenus, setupMerchantMenu and setupTeamMenu offer.
        if (!TextUtils.isEmpty(AppConfig.option8) && AppConfig.option8.equals("1")) {
            organizeIcon.setVisibility(View.VISIBLE);
        } else {
            organizeIcon.setVisibility(View.GONE);
        }

        unreadView = (TextView) rootView.findViewById(R.id.tx_read_num);

        //邀请码
        inviteCodeLayout = (LinearLayout) rootView.findViewById(R.id.lin_invede_code);
        inviteCodeView = (TextView) rootView.findViewById(R.id.invide_code);
        copyButton = (ImageView) rootView.findViewById(R.id.img_copy);
        copyButton.setOnClickListener(this);

        orderTypeLayout = (LinearLayout) rootView.findViewById(R.id.lin_order_type);
        orderTypeLayout.setOnClickListener(this);
        orderTypeView = (TextView) rootView.findViewById(R.id.tx_order_type);
        // Watches the order-type label. Every non-empty text it receives picks which of the three
        // order rows is visible through updateOrderType. The same label is passed to
        // AppTools.showShopMenu when lin_order_type is tapped.
        orderTypeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String orderType = editable.toString();
                    if (!TextUtils.isEmpty(orderType)) {
                        updateOrderType(orderType);
                    }
                }
            }
        });

        dhOrderLayout = (LinearLayout) rootView.findViewById(R.id.lin_order_dh);
        shopOrderLayout = (LinearLayout) rootView.findViewById(R.id.lin_order_shop);
        saleOrderLayout = (LinearLayout) rootView.findViewById(R.id.lin_order_sale);
        //在店订单
        LinearLayout shopOrder1 = (LinearLayout) rootView.findViewById(R.id.lin_order1_shop);
        LinearLayout shopOrder2 = (LinearLayout) rootView.findViewById(R.id.lin_order2_shop);
        shopOrder1.setOnClickListener(this);
        shopOrder2.setOnClickListener(this);
        //售后订单
        LinearLayout saleOrder1 = (LinearLayout) rootView.findViewById(R.id.lin_order1_sale);
        LinearLayout saleOrder2 = (LinearLayout) rootView.findViewById(R.id.lin_order2_sale);
        LinearLayout saleOrder3 = (LinearLayout) rootView.findViewById(R.id.lin_order3_sale);
        LinearLayout saleOrder4 = (LinearLayout) rootView.findViewById(R.id.lin_order4_sale);
        saleOrder1.setOnClickListener(this);
        saleOrder2.setOnClickListener(this);
        saleOrder3.setOnClickListener(this);
        saleOrder4.setOnClickListener(this);

        // Plays the bundled R.mipmap.ani resource as an animated GIF through Glide's asGif.
        aniGifImage = (ImageView) rootView.findViewById(R.id.img_ani_gif);
        Glide.with(getActivity())
                .load(R.mipmap.ani)
                .asGif()
                .into(aniGifImage);

        //工具
        toolGrid = (MyGridview) rootView.findViewById(R.id.meua_list);
        toolGrid.setFocusable(false);
        //服务
        serviceGrid = (MyGridview) rootView.findViewById(R.id.meua_list_service);
        serviceGrid.setFocusable(false);
        parentGrid = (MyGridview) rootView.findViewById(R.id.meua_list_parnet);
        parentGrid.setFocusable(false);

        msgLayout = (RelativeLayout) rootView.findViewById(R.id.rel_msg);
        maintainList = (AutoScrollRecyclerView) rootView.findViewById(R.id.rv_home_maintain);

        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.rel_viewpage_banner);
        bannerPager = (MyAd_ViewPager) rootView.findViewById(R.id.viewpage_banner);

        parentLayout = (LinearLayout) rootView.findViewById(R.id.lin_parnet);

        View callView = rootView.findViewById(R.id.view_call);
        // option4 "1" shows both the gold entry and view_call. setupToolMenu and its click cases
        // read the same flag, so the tool grid stays in step with these views.
        if (AppConfig.option4.equals("1")) {
            goldLayout.setVisibility(View.VISIBLE);
            callView.setVisibility(View.VISIBLE);
        } else {
            goldLayout.setVisibility(View.GONE);
            callView.setVisibility(View.GONE);
        }

        // Only a logged-in user gets the account, collection and call-balance requests, and their
        // callbacks can arrive in any order. The unread-message request and the cached banner
        // below run with or without a token.
        if (!TextUtils.isEmpty(userConfig.token)) {
            showLoadingDialog(getActivity(), getString(R.string.loading));
            //我的信息
            loadMyInfo();
            //获取店铺信息
            loadCollection();
            //招财币信息
            loadCallUser();
        }
        //获取消息
        loadUnreadMessages();
        //轮播图
        loadBanner();

        // The tool and service grids are built only here. The lower grid is the only one rebuilt
        // later, by setupMenus from showUserInfo.
        setupToolMenu();
        setupServiceMenu();

        // Before any user type is known, the lower grid offers all three join items through
        // setupMerchantMenu; otherwise setupMenus picks items for the stored type. showUserInfo
        // later calls setupMenus again with the type from account/my, which replaces this adapter.
        if (TextUtils.isEmpty(userConfig.user_type)) {
            setupMerchantMenu(new String[]{getString(R.string.sj_join), getString(R.string.sxh_join),
                    getString(R.string.tgy_join)}, new int[]{R.mipmap.ic_merchantentry, R.mipmap.icon_sxh, R.mipmap.icon_tgy});
        } else {
            setupMenus();
        }

    }

    /**
     * Compares the label with the dh_list and shop_list strings. Any other text, including text
     * that matches neither, shows the sale rows. Example: a label equal to
     * getString(R.string.shop_list) leaves only lin_order_shop visible.
     */
    private void updateOrderType(String orderType) {
        if (orderType.equals(getString(R.string.dh_list))) {
            dhOrderLayout.setVisibility(View.VISIBLE);
            shopOrderLayout.setVisibility(View.GONE);
            saleOrderLayout.setVisibility(View.GONE);
        } else if (orderType.equals(getString(R.string.shop_list))) {
            dhOrderLayout.setVisibility(View.GONE);
            shopOrderLayout.setVisibility(View.VISIBLE);
            saleOrderLayout.setVisibility(View.GONE);
        } else {
            dhOrderLayout.setVisibility(View.GONE);
            shopOrderLayout.setVisibility(View.GONE);
            saleOrderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the ad JSON cached under preference key "MAIN_LOGO" instead of calling the server.
     * With no cached value, or with a null bean or data, the banner layout keeps its current
     * visibility. A present but empty user_banner list hides it.
     */
    private void loadBanner() {
        String homeAd = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(homeAd)) {
            AdBean adBean = gson.fromJson(homeAd, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean data = adBean.getData();
                if (data != null) {
                    List<Lock_Banner> banners = data.getUser_banner();
                    if (banners != null && banners.size() > 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        showBanners(banners);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void showBanners(List<Lock_Banner> banners) {
        List<String> imageUrls = new ArrayList<>();
        List<String> urlLinks = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        for (Lock_Banner banner : banners) {
            String imageUrl = banner.getPic1();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageUrls.add(imageUrl);
                String link = banner.getPic1_url();
                if (!TextUtils.isEmpty(link)) {
                    urlLinks.add(link);
                } else {
                    urlLinks.add("http://");
                }
                titles.add(banner.getTxt1());
            }
        }

        if (imageUrls.size() > 0) {
            PicPagerAdapter_banner adapter = new PicPagerAdapter_banner(
                    getActivity(), imageUrls, urlLinks, titles);
            bannerPager.setAdapter(adapter);
            // Auto-advance starts 3000 ms after the adapter is set and only with two or more
            // images, so a single image never pages.
            if (imageUrls.size()>1&&handler!=null){
                handler.postDelayed(bannerRunnable, 3000);
            }
        }
    }

    /**
     * Stops both repeating loops. Removing bannerRunnable and every queued what=3 message keeps
     * them from touching the pager or the message list after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler!=null && bannerRunnable!=null){
            handler.removeCallbacks(bannerRunnable);
        }
        scrollHandler.removeMessages(3);
    }

    /**
     * Asks message/user for page 1 of 18 items with ctype 10. On code 200, not_read drives the
     * badge, which is shown only above zero, and a non-empty list shows the message strip.
     * Failures are ignored, and a non-200 code leaves the badge and strip as they were.
     */
    private void loadUnreadMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "18");
        params.put("ctype", "10");
        ApiClient.postWithParams("message", "user", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The same body is read twice: once as a JSONObject for the code, then
                        // through Gson for the bean.
                        NewMessageBean.DataBeanX dataBeanX = gson.fromJson(data, NewMessageBean.class).getData();
                        if (dataBeanX != null) {
                            int unread = dataBeanX.getNot_read();
                            if (unread > 0) {
                                unreadView.setVisibility(View.VISIBLE);
                                unreadView.setText(String.valueOf(unread));
                            } else {
                                unreadView.setVisibility(View.GONE);
                            }

                            List<NewMessageBean.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                msgLayout.setVisibility(View.VISIBLE);
                                showMessages(dataBeans);
                            } else {
                                msgLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on each successful message load. The first list creates the adapter, and later lists
     * go into it through setMessages. With more than one message, a what=3 message is queued for
     * 5000 ms. If a scroll loop is already running, the first of the two queued messages to fire
     * removes the other, so the loop falls back to a single chain.
     */
    private void showMessages(List<NewMessageBean.DataBeanX.DataBean> dataBeans) {
        // With nested scrolling off, the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        maintainList.setNestedScrollingEnabled(false);
        maintainList.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (maintainAdapter == null) {
            maintainAdapter = new MaintainInfoAdapter(dataBeans);
            maintainList.setAdapter(maintainAdapter);
        } else {
            maintainAdapter.setMessages(dataBeans);
            maintainAdapter.notifyDataSetChanged();
        }
        if (dataBeans.size() > 1) {
            scrollHandler.sendEmptyMessageDelayed(3, 5000);
        }
    }

    /**
     * Drives the message-list ticker. Each what=3 message scrolls the list down by 40 dp,
     * converted to pixels by DensityUtil.dip2px. It then clears every other queued what=3 and
     * queues one new message 6000 ms out, so one step runs every six seconds. Other what values
     * are ignored, and onDestroy removes the queued message.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                int px = 40;
                maintainList.scrollBy(0, DensityUtil.dip2px(getActivity(), px));
                Message message = new Message();
                message.what = 3;
                scrollHandler.removeMessages(3);
                scrollHandler.sendMessageDelayed(message, 6000);
            }
        }
    };

    /**
     * Used for user_type "2" in place of loadExpInfo. A code-200 reply with data shows the
     * experience block and hands the data to showLevelProgress. Any other code hides the block,
     * and a 200 with null data leaves it as it was. Parsing errors are caught and dropped.
     */
    private void loadLevelInfo() {
        ApiClient.postWithDefaults("agent", "levelindex", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Up_Bean.DataBean upData = gson.fromJson(data, Up_Bean.class).getData();
                        if (upData != null) {
                            expLayout.setVisibility(View.VISIBLE);
                            showLevelProgress(upData);
                        }
                    } else {
                        expLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reuses the experience views for a percentage. The title becomes finish_pro, the exp text is
     * cleared, and total_progress is read as a float percent. Example: "72.5" shows "72" followed
     * by the per string and sets the bar to 72, and the label is moved 800 ms later. A value that
     * is not a number is caught, which leaves the label and bar unchanged.
     */
    private void showLevelProgress(Up_Bean.DataBean upData) {
        progressTitleView.setText(getString(R.string.finish_pro));
        expText.setText("");

        String percent = upData.getTotal_progress();
        if (!TextUtils.isEmpty(percent)) {
            try {
                final float progress = Float.valueOf(percent);
                expView.setText(((int) progress) + getString(R.string.per));
                expProgress.setProgress((int) progress);

                // The label move is delayed so that it runs after layout. Before layout,
                // expProgress.getWidth() returns 0 and the label would sit at the bar's left edge.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveExpLabel(progress, 100);
                        }
                    }, 800);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Places the percentage label at the bar's filled end. The percent is truncated to an int
     * before scaling, and the division is integer division. Example: bar width 600 px, current
     * 72.5 and max 100 give 72.5%, truncated to 72, and 600 * 72 / 100 = 432, so the left margin
     * is the bar's left plus 432 px.
     */
    private void moveExpLabel(float current, float max) {
        int progressWidth = expProgress.getWidth();
        float progress = current / max * 100;
        int expProgressPadding = progressWidth * (int) progress / 100;
        int leftPadding = expProgress.getLeft() + expProgressPadding;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expView.getLayoutParams();
        layoutParams.leftMargin = leftPadding;
        expView.setLayoutParams(layoutParams);
        expView.setVisibility(View.VISIBLE);
    }


    /**
     * Used for every user_type except "2". On code 200 the experience block is shown, and the
     * whole response is stored in expBean and drawn by showExp. Other codes hide the block, and
     * network failures change nothing.
     */
    private void loadExpInfo() {
        ApiClient.postWithDefaults("signin", "exp", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        expLayout.setVisibility(View.VISIBLE);
                        expBean = gson.fromJson(data, EXP_Bean.class);
                        showExp(expBean);
                    } else {
                        expLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the level logo URL in userConfig.lv_logo and loads it into levelImage, then shows exp
     * over level_exp, for example "30/120". When both strings are non-empty they are parsed as
     * floats, and the bar update is posted 800 ms later so it runs after layout, as in
     * showLevelProgress.
     */
    private void showExp(EXP_Bean expBean) {
        EXP_Bean.DataBean data = expBean.getData();
        if (data != null) {
            userConfig.lv_logo = data.getLevel_logo();
            ImageLoader.loadImage(getActivity(), userConfig.lv_logo, levelImage);

            String exp = data.getExp();
            String level_exp = data.getLevel_exp();

            expText.setText(exp + "/" + level_exp);

            if (!TextUtils.isEmpty(exp) && !TextUtils.isEmpty(level_exp)) {
                final float value = Float.valueOf(exp);
                final float maxValue = Float.valueOf(level_exp);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateExpProgress(value, maxValue);
                        }
                    }, 800);
                }
            }
        }
    }

    /**
     * Turns exp over level_exp into a percent, shown with one decimal in the label and as a
     * truncated int on the bar, then moves the label to the filled end. A max of zero or below
     * returns first, which avoids a division giving Infinity or NaN. Example: value 30 and max 120
     * give 25.0, so the label reads "25.0" followed by per and the bar is set to 25. String.format
     * uses the default locale, so the decimal separator can differ by device.
     */
    private void updateExpProgress(float value, float max) {
        if (max <= 0) {
            return;
        }
        // The local float expProgress shadows the ProgressBar field, so the bar is reached through
        // this.expProgress below.
        float expProgress = value / max * (float) 100;
        int progressInt = (int) expProgress;
        String str_progress = String.format("%.1f", expProgress);
        expView.setText(str_progress + getString(R.string.per));
        this.expProgress.setProgress(progressInt);

        int progressWidth = this.expProgress.getWidth();
        int expProgressPadding = progressWidth * progressInt / 100;
        int leftPadding = this.expProgress.getLeft() + expProgressPadding;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expView.getLayoutParams();
        layoutParams.leftMargin = leftPadding;
        expView.setLayoutParams(layoutParams);
        expView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the drag deltas to the current translation. The button therefore moves relative to its
     * laid-out position and keeps its offset after the gesture ends.
     */
    private void moveFloatingPhone(double moveX, double moveY) {
        phoneImage.setTranslationX((float) (phoneImage.getTranslationX() + moveX));
        phoneImage.setTranslationY((float) (phoneImage.getTranslationY() + moveY));
    }

    /**
     * Asks account/checkauth for the auth state and records it in userConfig.rs_status, which the
     * tool menu reads before calling here. Code 200 marks it "1" and shows hus_power, 401 sends
     * the user to login, and any other code marks it "0" and continues with loadTbkAuth.
     */
    private void checkAuth() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String data) {
                // The loading dialog is dismissed on a response, and by onFailure on a network
                // failure.
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {//已授权
                        userConfig.rs_status = "1";
                        showToast(getString(R.string.hus_power));
                    } else if (jsonObject.getInt("code") == 401) {
                        userConfig.rs_status = "0";
                        navigateToLogin();
                    } else {//重新授权
                        userConfig.rs_status = "0";
                        loadTbkAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts tbk/auth with the stored uid and treats the reply's data field as a URL for
     * TB_ShouQuanActivity, passed as the "url" extra. A missing or empty data field opens nothing.
     * The loading dialog is closed after the try block, so a JSON error still closes it.
     */
    private void loadTbkAuth() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("data")) {
                        String url = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(url)) {
                            startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", url));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissLoadingDialog();
            }
        });
    }

    /**
     * Runs on every return to the screen. It shows the login prompt or the user block depending on
     * the token, copies any non-empty cached gold and balance into their views, and queries
     * call/check again. Empty cached values are skipped so they don't blank numbers already on
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (userConfig == null) {
            userConfig = UserConfig.instance();
        }

        if (TextUtils.isEmpty(userConfig.token)) {
            nameView.setText("点击此处进行登录...");
            userMsgLayout.setVisibility(View.GONE);
        } else {
            userMsgLayout.setVisibility(View.VISIBLE);
        }

        if (shopGoldView != null && !TextUtils.isEmpty(userConfig.gold)) {
            shopGoldView.setText(userConfig.gold);
        }
        if (goldNumView != null && !TextUtils.isEmpty(userConfig.balance)) {
            goldNumView.setText(userConfig.balance);
        }
        checkCall();
    }

    /**
     * Posts extra/agentcheck. Code 200 sets AppConfig.enabled to true and apply_status to "1"; any
     * other code sets false and "0". For user_type "4", AppConfig.enabled decides whether the join
     * items open Up_Activity or KeFu_Activity. A failed request leaves both values as they were.
     */
    private void loadAgentCheck() {
        ApiClient.postWithDefaults("extra", "agentcheck", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        AppConfig.enabled = true;
                        userConfig.apply_status = "1";
                    } else {
                        AppConfig.enabled = false;
                        userConfig.apply_status = "0";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs again from every onResume. Code 200 sets userConfig.card_status_be to 1, any other code
     * sets 0, and a failed request leaves it unchanged.
     */
    private void checkCall() {
        ApiClient.postWithDefaults("call", "check", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        userConfig.card_status_be = 1;
                    } else {
                        userConfig.card_status_be = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the call/auser data into userConfig key by key, and a key missing from the reply
     * keeps its old value. Only user_call_money and shop_money also update a view. level_name is
     * taken only for user_type "2", and a non-empty value shows vipLayout. A missing data object
     * or a badly typed field throws JSONException, which ends the copy at that point.
     */
    private void loadCallUser() {
        ApiClient.postWithDefaults("call", "auser", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (jsonData.has("call_fee")) {
                            userConfig.call_fee = jsonData.getString("call_fee");
                        }
                        if (jsonData.has("user_call_money")) {
                            userConfig.balance = jsonData.getString("user_call_money");
                            goldNumView.setText(userConfig.balance);
                        }
                        if (jsonData.has("line_money")) {
                            userConfig.line_money = jsonData.getString("line_money");
                        }
                        if (jsonData.has("shop_money")) {
                            userConfig.gold = jsonData.getString("shop_money");
                            shopGoldView.setText(userConfig.gold);
                        }

                        if (jsonData.has("up_call_fee")) {
                            userConfig.up_call_fee = jsonData.getString("up_call_fee");
                        }
                        if (jsonData.has("user_fee")) {
                            userConfig.user_fee = jsonData.getString("user_fee");
                        }
                        if (jsonData.has("card_status")) {
                            userConfig.card_status = jsonData.getInt("card_status");
                        }
                        if (jsonData.has("call_active_time")) {
                            userConfig.balance_time = jsonData.getString("call_active_time");
                        }
                        if (jsonData.has("level_name") && userConfig.user_type.equals("2")) {
                            userConfig.level_name_dl = jsonData.getString("level_name");
                            if (!TextUtils.isEmpty(userConfig.level_name_dl)) {
                                vipLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // A non-empty is_open_card value is stored in AppConfig.isOpenCard.
                        if (jsonData.has("is_open_card")) {
                            String open = jsonData.getString("is_open_card");
                            if (!TextUtils.isEmpty(open)) {
                                AppConfig.isOpenCard = open;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches account/my through postPlain and maps the whole body to My_Bean. Code 200 with data
     * stores myData and draws it; 401 clears the token and puts back the login prompt. Any
     * exception, including one thrown inside showUserInfo, is caught here, so a failure part-way
     * keeps the view updates already made and skips the rest.
     */
    private void loadMyInfo() {
        ApiClient.postPlain("account", "my", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    My_Bean myBean = gson.fromJson(data, My_Bean.class);
                    if (myBean.getCode() == 200) {
                        myData = myBean.getData();
                        if (myData != null) {
                            showUserInfo(myData);
                        }
                    } else if (myBean.getCode() == 401) {
                        userConfig.token = "";
                        nameView.setText("点击此处进行登录...");
                        userMsgLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The order of steps matters. user_type is stored first because the invite-code check,
     * updateUserType, setupMenus and the final choice between level and exp loading all read it.
     * updateUserType runs before the level icon block, so its icon takes priority over appuser's.
     * Without an appuser record, the organize icon, uid, nickname and avatar are left untouched.
     */
    private void showUserInfo(My_Bean.DataBean data) {
        userConfig.user_type = data.getUsertype_id();
        //邀请码
        if (!TextUtils.isEmpty(data.getInviteCode())) {
            userConfig.invite_code = data.getInviteCode();
            // The invite code is shown only when AppConfig.inviteCodeEnabled is "1" and the user type is
            // known and is not "4".
            if (!TextUtils.isEmpty(AppConfig.inviteCodeEnabled)
                    && AppConfig.inviteCodeEnabled.equals("1")
                    && !TextUtils.isEmpty(userConfig.user_type)
                    && !userConfig.user_type.equals("4")) {
                inviteCodeLayout.setVisibility(View.VISIBLE);
                inviteCodeView.setText(data.getInviteCode());
            } else {
                inviteCodeLayout.setVisibility(View.GONE);
            }
        } else {
            inviteCodeLayout.setVisibility(View.GONE);
        }
        // encode_uid takes the invite code even when it is empty or null. invite_code, by
        // contrast, is written only when the code is non-empty.
        userConfig.encode_uid = data.getInviteCode();
        userConfig.hotline = data.getKf_phone();

        //手机号码
        userConfig.phone = data.getUsername();
        phoneView.setText(userConfig.phone);

        userConfig.new_money = data.getMoney();
        //招财币
        userConfig.balance = data.getCall_money();
        goldNumView.setText(userConfig.balance);

        //关注
        shopFocusView.setText(data.getTraderLike());
        //历史
        userConfig.user_jf = data.getUserScore();
        // user_jf always takes userScore, but the view is written only when the value is
        // non-empty, so an empty score leaves the previous number showing.
        if (!TextUtils.isEmpty(userConfig.user_jf)) {
            historyView.setText(data.getUserScore());
        }

        //等级名称
        My_Bean.DataBean.UsertypeBean usertypeBean = data.getUsertype();
        // Without a usertype record, vipView and vipLayout keep their previous state.
        if (usertypeBean != null) {
            userConfig.level_tips_name = usertypeBean.getName();
            vipView.setText(userConfig.level_tips_name);
            vipLayout.setVisibility(View.VISIBLE);
        }

        updateUserType();
        setupMenus();

        My_Bean.DataBean.AppuserBean appuserBean = data.getAppuser();
        // appuser's level_icon is used only when levelIconUrl is still empty after updateUserType.
        // Once set, the field keeps its value across later loads unless updateUserType sets a new
        // one. loadImage is called even when the URL is empty.
        if (TextUtils.isEmpty(levelIconUrl) && appuserBean != null) {
            levelIconUrl = appuserBean.getLevel_icon();
        }
        ImageLoader.loadImage(getActivity(), levelIconUrl, levelIcon);

        if (appuserBean != null) {
            if (appuserBean.isJoin_org()) {
                organizeIcon.setImageResource(R.mipmap.org_join_icon);
            } else {
                organizeIcon.setImageResource(R.mipmap.org_no_icon);
            }

            // The uid stored here is the one loadTbkAuth later sends as user_id.
            userConfig.uid = appuserBean.getUid();
            userConfig.wx_open_id = appuserBean.getApp_wxopen_id();

            userConfig.wx_num = appuserBean.getWx_num();

            userConfig.new_gold = appuserBean.getGold();
            fansNumView.setText(appuserBean.getTotal_invite());

            userConfig.level_name = appuserBean.getLevel_name();
            // When isWXLogin is set, the name and avatar come from the stored nickname_l and
            // user_icon_l and overwrite nickname and icon. Otherwise they come from appuser, and
            // an empty nickname leaves the old name showing.
            if (userConfig.isWXLogin) {
                nameView.setText(userConfig.nickname_l);
                userConfig.nickname = userConfig.nickname_l;

                userConfig.icon = userConfig.user_icon_l;
                ImageLoader.loadImageWithError(getActivity(), userConfig.user_icon_l, avatarView);
            } else {
                String nickname = appuserBean.getNickname();
                if (!TextUtils.isEmpty(nickname)) {
                    nameView.setText(nickname);
                    userConfig.nickname = nickname;
                }

                userConfig.icon = appuserBean.getIcon();
                ImageLoader.loadImageWithError(getActivity(), userConfig.icon, avatarView);
            }
        }

        // Type "2" gets its percentage from agent/levelindex, and every other type gets the exp
        // ratio from signin/exp. Both draw into the same expView and expProgress.
        if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
            loadLevelInfo();
        } else {
            //等级经验
            loadExpInfo();
        }

        // Runs last so the phone, token, icon and uid written above are the ones in the saved
        // record.
        savePersentBean();
    }

    /**
     * Picks the lower grid's items from user_type and option8. Type "4" gets sj_join, sxh_join
     * (only with option8 "1") and tgy_join. Type "2" gets only sxh_join when option8 is "1";
     * otherwise the grid is hidden. Any other or empty type gets sxh_join (only with option8 "1")
     * and tgy_join. The click handlers switch on position, so the item order here must match their
     * case order.
     */
    private void setupMenus() {
        if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
            parentLayout.setVisibility(View.VISIBLE);
            String[] titles = null;
            int[] icons = null;
            if (!TextUtils.isEmpty(AppConfig.option8) && AppConfig.option8.equals("1")) {
                titles = new String[]{getString(R.string.sj_join),
                        getString(R.string.sxh_join),
                        getString(R.string.tgy_join)};
                icons = new int[]{R.mipmap.ic_merchantentry, R.mipmap.icon_sxh, R.mipmap.icon_tgy};
            } else {
                titles = new String[]{getString(R.string.sj_join),
                        getString(R.string.tgy_join)};
                icons = new int[]{R.mipmap.ic_merchantentry, R.mipmap.icon_tgy};
            }
            setupMerchantMenu(titles, icons);
        } else if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
            if (!TextUtils.isEmpty(AppConfig.option8) && AppConfig.option8.equals("1")) {
                parentLayout.setVisibility(View.VISIBLE);
                setupSmmtMenu(new String[]{getString(R.string.sxh_join)}, new int[]{R.mipmap.icon_sxh});
            } else {
                parentLayout.setVisibility(View.GONE);
            }
        } else {
            parentLayout.setVisibility(View.VISIBLE);
            String[] titles = null;
            int[] icons = null;
            if (!TextUtils.isEmpty(AppConfig.option8) && AppConfig.option8.equals("1")) {
                titles = new String[]{getString(R.string.sxh_join), getString(R.string.tgy_join)};
                icons = new int[]{R.mipmap.icon_sxh, R.mipmap.icon_tgy};

            } else {
                titles = new String[]{getString(R.string.tgy_join)};
                icons = new int[]{R.mipmap.icon_tgy};
            }
            setupTeamMenu(titles, icons);
        }
    }

    /**
     * One-item grid for type "2". Position 0 opens Apply_Join_SMMT_Activity for a logged-in user.
     */
    private void setupSmmtMenu(String[] titles, int[] icons) {
        IconTitleAdapter iconTitleAdapter = new IconTitleAdapter(getActivity(), titles, icons);
        parentGrid.setAdapter(iconTitleAdapter);

        parentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), Apply_Join_SMMT_Activity.class));
                        }
                        break;
                }
            }
        });
    }

    /**
     * What each position means depends on option8. With "1", position 0 is the sj_join form, 1 the
     * SMMT application and 2 the Up_Activity path. With any other value, position 1 is the
     * Up_Activity path and position 2 is not offered by setupMenus. Up_Activity is started with
     * request code 1, and onActivityResult reloads the account only on RESULT_OK.
     */
    private void setupMerchantMenu(String[] titles, int[] icons) {
        IconTitleAdapter iconTitleAdapter = new IconTitleAdapter(getActivity(), titles, icons);
        parentGrid.setAdapter(iconTitleAdapter);

        parentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0://商家入驻
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            // An empty AppConfig.traderAgreement opens the merchant application form.
                            // Otherwise the agreement dialog is shown with code 1.
                            if (TextUtils.isEmpty(AppConfig.traderAgreement)) {
                                startActivity(new Intent(getActivity(), SJ_Join_Apply_Activity.class));
                            } else {
                                showAgentDialog(1);
                            }
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(AppConfig.option8) && AppConfig.option8.equals("1")) {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), Apply_Join_SMMT_Activity.class));
                            }
                        } else {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                // Type "4" users go to the upgrade screen only while
                                // AppConfig.enabled is true, which loadAgentCheck sets. Otherwise
                                // they are sent to customer service. A non-empty AppConfig.systemAgreement
                                // shows agreement dialog 2 instead.
                                if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                                    if (AppConfig.enabled) {
                                        if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                            startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                                        } else {
                                            showAgentDialog(2);
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), KeFu_Activity.class));
                                    }
                                } else {
                                    startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                                }
                            }
                        }
                        break;
                    // Same Up_Activity routing as position 1 when option8 is not "1". Type "4"
                    // needs AppConfig.enabled and goes through agreement dialog 2 when
                    // systemAgreement is set.
                    case 2:
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                                if (AppConfig.enabled) {
                                    if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                        startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                                    } else {
                                        showAgentDialog(2);
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                                }
                            } else {
                                startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Grid for types other than "2" and "4", including an empty type. With option8 "1", position 0
     * opens the SMMT application and position 1 follows the Up_Activity routing. Otherwise the
     * single position 0 follows the Up_Activity routing. Every item sends a user without a token
     * to LoginActivity.
     */
    private void setupTeamMenu(String[] titles, int[] icons) {
        IconTitleAdapter iconTitleAdapter = new IconTitleAdapter(getActivity(), titles, icons);
        parentGrid.setAdapter(iconTitleAdapter);

        parentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        if (!TextUtils.isEmpty(AppConfig.option8) && AppConfig.option8.equals("1")) {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), Apply_Join_SMMT_Activity.class));
                            }
                        } else {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                                    if (AppConfig.enabled) {
                                        if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                            startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                                        } else {
                                            showAgentDialog(2);
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), KeFu_Activity.class));
                                    }
                                } else {
                                    startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                                if (AppConfig.enabled) {
                                    if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                        startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                                    } else {
                                        showAgentDialog(2);
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                                }
                            } else {
                                startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * With option4 "1", a phone_call item comes first and every other item shifts one place, so
     * each case checks option4 again to know which item was tapped. Example: position 2 is
     * class_learn (Shop_School_Activity) with option4 "1", but xsjc (the course article in
     * WebActivity) otherwise. Position 5 exists only with option4 "1".
     */
    private void setupToolMenu() {
        String[] titles = null;
        int[] icons = null;
        if (AppConfig.option4.equals("1")) {
            titles = new String[]{getString(R.string.phone_call), getString(R.string.sj_pic),
                    getString(R.string.class_learn), getString(R.string.xsjc),
                    getString(R.string.locat_maneger), getString(R.string.tbsq)};
            icons = new int[]{R.mipmap.ic_phone_callpic, R.mipmap.ic_poster, R.mipmap.leran_class,
                    R.mipmap.ic_guide, R.mipmap.ic_address_icon,
                    R.mipmap.ic_aboutus};
        } else {
            titles = new String[]{getString(R.string.sj_pic),
                    getString(R.string.class_learn), getString(R.string.xsjc),
                    getString(R.string.locat_maneger), getString(R.string.tbsq)};
            icons = new int[]{R.mipmap.ic_poster, R.mipmap.leran_class,
                    R.mipmap.ic_guide, R.mipmap.ic_address_icon,
                    R.mipmap.ic_aboutus};
        }

        IconTitleAdapter iconTitleAdapter = new IconTitleAdapter(getActivity(), titles, icons);
        toolGrid.setAdapter(iconTitleAdapter);

        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        // Position 0 is phone_call, which opens Call_New_Activity without a login
                        // check, when option4 is "1". Otherwise it is sj_pic, which opens
                        // Invite_ShareActivity with user_type 1.
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(getActivity(), Call_New_Activity.class));
                        } else {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), Invite_ShareActivity.class).putExtra("user_type", 1));
                            }
                        }
                        break;
                    case 1:
                        if (AppConfig.option4.equals("1")) {
                            if(TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }else {
                                startActivity(new Intent(getActivity(), Invite_ShareActivity.class).putExtra("user_type", 1));
                            }
                        } else {
                            startActivity(new Intent(getActivity(), Shop_School_Activity.class));
                        }
                        break;
                    case 2:
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(getActivity(), Shop_School_Activity.class));
                        } else {
                            startActivity(new Intent(getActivity(), WebActivity.class)
                                    .putExtra("url", AppTools.getArticleUrl("course"))
                                    .putExtra("title_code", 1));
                        }
                        break;
                    case 3:
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(getActivity(), WebActivity.class)
                                    .putExtra("url", AppTools.getArticleUrl("course"))
                                    .putExtra("title_code", 1));
                        } else {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), Ex_Locat_ListActivity.class));
                            }
                        }
                        break;

                    // Position 4 is locat_maneger when option4 is "1" and tbsq otherwise.
                    case 4:
                        if (AppConfig.option4.equals("1")) {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), Ex_Locat_ListActivity.class));
                            }
                        } else {
                            if (TextUtils.isEmpty(userConfig.token)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                // rs_status "1", which checkAuth sets on code 200, skips the
                                // request and only shows hus_power.
                                if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                                    showToast(getString(R.string.hus_power));
                                } else {
                                    checkAuth();
                                }
                            }
                        }
                        break;

                    case 5://淘宝授权
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                                showToast(getString(R.string.hus_power));
                            } else {
                                checkAuth();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fixed six-item grid built once from initRootView. Help (All_Works_Activity with type_code 2)
     * and About_UsActivity open without login; the other four items need a token.
     */
    private void setupServiceMenu() {
        String[] titles = new String[]{getString(R.string.wdzj), getString(R.string.wdsc), getString(R.string.xxtz),
                getString(R.string.bzzx), getString(R.string.gywm), getString(R.string.lottery_log)};
        int[] icons = new int[]{R.mipmap.ic_footprint, R.mipmap.ic_collectionimg,
                R.mipmap.ic_news, R.mipmap.ic_feedback, R.mipmap.ic_problem, R.mipmap.lottery_log};

        IconTitleAdapter iconTitleAdapter = new IconTitleAdapter(getActivity(), titles, icons);
        serviceGrid.setAdapter(iconTitleAdapter);

        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0://我的足迹
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), My_HistoryActivity.class));
                        }
                        break;
                    case 1://我的收藏
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), My_CollectActivity.class));
                        }
                        break;
                    case 2://系统通知
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), MyMessageActivity.class));
                        }
                        break;
                    case 3://帮助中心
                        startActivity(new Intent(getActivity(), All_Works_Activity.class).putExtra("type_code", 2));
                        break;

                    case 4://关于我们
                        startActivity(new Intent(getActivity(), About_UsActivity.class));
                        break;

                    case 5:
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), Lottery_Log_Activity.class));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Records the account in the "Persent" list as one single-entry map per phone, keyed by phone,
     * and only when both phone and token are non-empty. If the phone is already a key, it returns
     * without writing, so the first record stored for a phone is the one kept. Example: list [{A}]
     * with phone A stays [{A}]; with phone B it becomes [{A}, {B}] and is saved.
     */
    private void savePersentBean() {
        if (!TextUtils.isEmpty(userConfig.phone) && !TextUtils.isEmpty(userConfig.token)) {
            // The record holds userConfig.password along with the token, icon and uid, all read as
            // they stand at this moment.
            Persent_Bean persentBean = new Persent_Bean(userConfig.phone, userConfig.password, userConfig.token, userConfig.icon, userConfig.uid);

            if (persentStore == null) {
                persentStore = new PrefsStore(getActivity(), "MySharedPre_Persent");
            }
            List<Map<String, Persent_Bean>> lis_p = persentStore.getList("Persent");
            if (lis_p != null && lis_p.size() > 0) {
                for (Map<String, Persent_Bean> map : lis_p) {
                    for (String key : map.keySet()) {
                        if (!TextUtils.isEmpty(key) && key.equals(persentBean.getPhone())) {
                            return;
                        }
                    }
                }
            }
            if (lis_p == null) {
                lis_p = new ArrayList<>();
            }

            Map<String, Persent_Bean> persent_Map = new HashMap<>();
            persent_Map.put(persentBean.getPhone(), persentBean);

            lis_p.add(persent_Map);
            persentStore.saveList("Persent", lis_p);
        }
    }

    /**
     * Resets dl_and_sj to false on every call, so an earlier state with both agentusers and
     * traderusers records does not carry over. Types "2" and "3" show the manager login entry and
     * "4" hides it; any other type leaves it as it is. Only type "2" reads myData: level_id_dl,
     * levelIconUrl and isOrg come from agentusers, and a traderusers record sets dl_and_sj and
     * supplies the icon if agentusers had none. The level list is then requested for every type.
     */
    private void updateUserType() {
        userConfig.dl_and_sj = false;
        if (!TextUtils.isEmpty(userConfig.user_type)) {
            if (userConfig.user_type.equals("2")) {//代理
                managerLoginLayout.setVisibility(View.VISIBLE);
                if (myData != null) {
                    My_Bean.DataBean.AppuserBean agentAppuserBean = myData.getAgentusers();
                    if (agentAppuserBean != null) {
                        userConfig.level_id_dl = agentAppuserBean.getLevel_id();
                        levelIconUrl = agentAppuserBean.getLevel_icon();
                        isOrg = agentAppuserBean.getIs_org();

                        My_Bean.DataBean.AppuserBean sjAppuserBean = myData.getTraderusers();
                        if (sjAppuserBean != null) {
                            userConfig.dl_and_sj = true;
                            if (TextUtils.isEmpty(levelIconUrl)) {
                                levelIconUrl = sjAppuserBean.getLevel_icon();
                            }
                        }
                    }
                }
            } else if (userConfig.user_type.equals("3")) {
                managerLoginLayout.setVisibility(View.VISIBLE);
            } else if (userConfig.user_type.equals("4")) {
                managerLoginLayout.setVisibility(View.GONE);
            }
        }

        loadLevelInfoList();
    }

    /**
     * Posts user/levelinfo and stores the first entry's name in level_name_dl_first. The loop
     * after that looks for the entry matching both level_id_dl and level_name_dl and stops at the
     * first match. The loading dialog is closed after the try block, so parsing errors still close
     * it.
     */
    private void loadLevelInfoList() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("user", "levelinfo", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Up_MsgBean levelBean = gson.fromJson(data, Up_MsgBean.class);
                    if (levelBean.getCode() == 200) {
                        List<Up_MsgBean.DataBean> levels = levelBean.getData();
                        if (levels != null && levels.size() > 0) {

                            Up_MsgBean.DataBean firstLevelBean = levels.get(0);
                            if (firstLevelBean != null) {
                                userConfig.level_name_dl_first = firstLevelBean.getName();
                            }

                            if (!TextUtils.isEmpty(userConfig.level_name_dl) && !TextUtils.isEmpty(userConfig.level_id_dl)) {
                                for (Up_MsgBean.DataBean dataBean : levels) {
                                    if (dataBean.getLevel_id().equals(userConfig.level_id_dl) && dataBean.getName().equals(userConfig.level_name_dl)) {
                                        String bigIcon = dataBean.getBig_icon();
                                        String smallIcon = dataBean.getSmall_icon();
                                        String t_b = dataBean.getT_b_icon();
                                        String t_s = dataBean.getT_s_icon();

                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                dismissLoadingDialog();
            }
        });
    }

    /**
     * Routes taps by view id. Most targets send a user without a token to LoginActivity first. The
     * _shop and _sale order rows, manager login and the order-type menu open without that check.
     * Results come back to onActivityResult with request codes 1 (Up_Activity), 101
     * (SettingNewActivity) and 102 (MyMessageActivity).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_gold://招财币
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // hf is true for the gold entry and false for lin_shop_gold; both open
                    // RechargeActivity.
                    startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("hf", true));
                }
                break;
            case R.id.lin_fans://团队用户
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserFxFans_NewestActivity.class));
                }
                break;

            case R.id.lin_order1:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The four lin_order rows open DH_OrderListActivity at index 1 to 4. The _shop
                    // rows add isShop with index 0 or 1, and the _sale rows add isSale with index
                    // 1 to 4.
                    startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("index", 1));
                }
                break;
            case R.id.lin_order2:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("index", 2));
                }
                break;
            case R.id.lin_order3:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("index", 3));
                }
                break;
            case R.id.lin_order4:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("index", 4));
                }
                break;
            case R.id.lin_order1_shop:
                startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("isShop", true).putExtra("index", 0));
                break;
            case R.id.lin_order2_shop:
                startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("isShop", true).putExtra("index", 1));
                break;
            case R.id.lin_order1_sale:
                startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("isSale", true).putExtra("index", 1));
                break;
            case R.id.lin_order2_sale:
                startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("isSale", true).putExtra("index", 2));
                break;
            case R.id.lin_order3_sale:
                startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("isSale", true).putExtra("index", 3));
                break;
            case R.id.lin_order4_sale:
                startActivity(new Intent(getActivity(), DH_OrderListActivity.class).putExtra("isSale", true).putExtra("index", 4));
                break;

            case R.id.lin_fans_list:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    isFansOrder = true;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class)
                            .putExtra("isFans_order", isFansOrder));
                }
                break;

            case R.id.rel_manager_login://管理员登录
                showManagerDialog();
                break;
            case R.id.rel_me://设置
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Settings returns through request code 101. onActivityResult then always
                    // reloads account/my and, for result code 1, also reloads the collection,
                    // agent check and call balance.
                    startActivityForResult(new Intent(getActivity(), SettingNewActivity.class), 101);
                }
                break;

            case R.id.img_setting://设置
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), SettingNewActivity.class), 101);
                }
                break;
            case R.id.img_phone://联系客服
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                }
                break;
            case R.id.img_msg://公告
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), MyMessageActivity.class), 102);
                }
                break;
            case R.id.lin_shop://商品关注
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), Shop_Focus_Activity.class));
                }
                break;

            case R.id.lin_shop_gold:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("hf", false));
                }
                break;

            case R.id.lin_history://消费积分
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), My_SJ_JF_Activity.class));
                }
                break;
            case R.id.img_sign://签到
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), Sign_Day_Activity.class));
                }
                break;
            case R.id.rel_exp://经验
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // For type "2" the experience block shows level progress, so it opens
                    // Up_Activity with request code 1; other types get EXP_Activity.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                        startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                    } else {
                        startActivity(new Intent(getActivity(), EXP_Activity.class));
                    }
                }
                break;
            case R.id.tx_go_tixian://提现
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), TiXian_MoneyActivity.class));
                }
                break;
            case R.id.lin_shouyibb://查看收益
            case R.id.lin_detail_msg:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), My_BaoBiaoActivity.class));
                }
                break;
            case R.id.lin_teamFans://团队用户
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserFxFans_NewestActivity.class));
                }
                break;
            case R.id.lin_purse:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), Purse_Activity.class));
                }
                break;
            case R.id.organize_icon:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), Organize_List_Activity.class));
                }
                break;

            case R.id.img_copy://复制邀请码
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Copies whatever the invite-code view shows, which showUserInfo fills only
                    // when the code is visible; an empty view copies nothing.
                    String inviteCode = inviteCodeView.getText().toString();
                    if (!TextUtils.isEmpty(inviteCode)) {
                        copyToClipboard(inviteCode);
                    }
                }
                break;

            case R.id.lin_order_type:
                // orderTypeView is passed along with the layout's width, and changes to its text
                // are what the TextWatcher set up in initRootView reacts to.
                AppTools.showShopMenu(getActivity(), orderTypeLayout.getWidth(), orderTypeLayout, orderTypeView);
                break;
            case R.id.img_glmsg://管理员消息
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // debugMode is cleared first. Type "4" then goes to the sj_join form or
                    // agreement dialog 1 depending on traderAgreement. Other types go through face
                    // checking when faceCheckRequired is "1"; otherwise type "2" goes straight to
                    // DL_MsgActivity and the rest to SJ_MsgActivity.
                    AppConfig.debugMode = false;
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                        if (TextUtils.isEmpty(AppConfig.traderAgreement)) {
                            startActivity(new Intent(getActivity(), SJ_Join_Apply_Activity.class));
                        } else {
                            showAgentDialog(1);
                        }
                    } else {
                        if (!TextUtils.isEmpty(AppConfig.faceCheckRequired) && AppConfig.faceCheckRequired.equals("1")) {
                            //需要刷脸认证
                            checkFaceBindForLogin();
                        } else {
                            //不需要刷脸认证
                            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                                startActivity(new Intent(getActivity(), DL_MsgActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), SJ_MsgActivity.class));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The dialog reports the user's choice back through onSjLogin or onDlLogin on this fragment,
     * and a tap outside it does not close it.
     */
    private void showManagerDialog() {
        ManagerLoginDialog dialog = new ManagerLoginDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Shows FaceDialog for face type pos: 1 is used on the DL path and 2 on the SJ path.
     */
    private void showLevelDialog(int pos) {
        FaceDialog faceDialog = new FaceDialog(getActivity(), pos);
        faceDialog.setCanceledOnTouchOutside(false);
        faceDialog.show();
    }

    /**
     * Shows MustReadAgreementDialog. Code 1 is used where traderAgreement is set, and 2 where
     * systemAgreement is set.
     */
    private void showAgentDialog(int pos) {
        MustReadAgreementDialog faceDialog = new MustReadAgreementDialog(getActivity(), pos);
        faceDialog.setCanceledOnTouchOutside(false);
        faceDialog.show();
    }

    /**
     * Posts face/isbind for the given face type. Code 200 opens Face_Recognition_Actitity with
     * that type and isbind true under request code 103. Code 401 goes to login. Any other code
     * shows FaceDialog for the type and toasts the server's msg. msg is read before the branch and
     * the dialog is closed inside the try, so both run only when code and msg parse.
     */
    private void checkFaceBind(final int type) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("face", "isbind", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        showToast(getString(R.string.face_login));
                        startActivityForResult(new Intent(getActivity(), Face_Recognition_Actitity.class)
                                .putExtra("type", type)
                                .putExtra("isbind", true), 103);
                    } else if (code == 401) {//请求授权失败，请重新登录
                        navigateToLogin();
                    } else {//绑定刷脸
                        showLevelDialog(type);
                        showToast(msg);
                    }
                    dismissLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same face/isbind flow as checkFaceBind, but the face type comes from user_type: "2" uses 1
     * and any other type uses 2, matching onDlLogin and onSjLogin.
     */
    private void checkFaceBindForLogin() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("face", "isbind", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        showToast(getString(R.string.face_login));
                        if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                            startActivityForResult(new Intent(getActivity(), Face_Recognition_Actitity.class)
                                    .putExtra("type", 1)
                                    .putExtra("isbind", true), 103);
                        } else {
                            startActivityForResult(new Intent(getActivity(), Face_Recognition_Actitity.class)
                                    .putExtra("type", 2)
                                    .putExtra("isbind", true), 103);
                        }
                    } else if (code == 401) {//请求授权失败，请重新登录
                        navigateToLogin();
                    } else {//绑定刷脸
                        if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                            showLevelDialog(1);
                        } else {
                            showLevelDialog(2);
                        }
                        showToast(msg);
                    }
                    dismissLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Request 1 (Up_Activity) reloads account/my only on RESULT_OK. Request 101 (settings) always
     * reloads it, and result code 1 with a token also reloads the collection, agent check and call
     * balance. Request 102 reloads the unread count. Request 103 with result -2, which differs
     * from RESULT_OK (-1) and RESULT_CANCELED (0), shows LockDialog for the returned type,
     * defaulting to 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadMyInfo();
            }
        } else if (requestCode == 101) {
            loadMyInfo();
            if (resultCode == 1) {
                if (!TextUtils.isEmpty(userConfig.token)) {
                    loadCollection();
                    loadAgentCheck();
                    //招财币信息
                    loadCallUser();
                }
            }
        } else if (requestCode == 102) {
            loadUnreadMessages();
        } else if (requestCode == 103) {
            if (resultCode == -2) {
                int type = data.getIntExtra("type", 1);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                LockDialog lockDialog = new LockDialog(getActivity(), display, type);
                lockDialog.setCanceledOnTouchOutside(false);
                lockDialog.show();
            }
        }
    }

    /**
     * Pull-to-refresh. Without a network connection it stops the spinner and resets the guard at
     * once. Otherwise account/my is requested straight away and agentcheck only with a token.
     * After 1500 ms the collection and call balance are requested and the spinner stops, so the
     * spinner follows this timer rather than the responses.
     */
    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            loadMyInfo();
            if (!TextUtils.isEmpty(userConfig.token)) {
                loadAgentCheck();
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //获取店铺信息
                    loadCollection();
                    //招财币信息
                    loadCallUser();
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * Posts trader/collectionlist with no params. On code 200, a non-empty list puts its size into
     * shopFocusView, while an empty list leaves the traderLike value from showUserInfo. Both
     * callbacks close the loading dialog, and that is what closes the dialog initRootView opens
     * for a logged-in user.
     */
    private void loadCollection() {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.postWithParams("trader", "collectionlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 200) {
                        Shop_Bean shop_bean = gson.fromJson(data, Shop_Bean.class);
                        Shop_Bean.DataBeanX dataBeanX = shop_bean.getData();
                        List<Shop_Bean.DataBeanX.DataBean> collectionBeans = dataBeanX.getData();
                        if (collectionBeans != null && collectionBeans.size() > 0) {
                            shopFocusView.setText(String.valueOf(collectionBeans.size()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Merchant entry from the manager dialog. debugMode is set from dl_and_sj before face
     * checking. faceCheckRequired "1" means face recognition is required.
     */
    @Override
    public void onSjLogin() {
        if (TextUtils.isEmpty(userConfig.token)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (userConfig.dl_and_sj) {
                AppConfig.debugMode = true;
            } else {
                AppConfig.debugMode = false;
            }

            // Face type 2 is passed on to Face_Recognition_Actitity or FaceDialog; without face
            // checking, SJ_MsgActivity opens directly.
            if (!TextUtils.isEmpty(AppConfig.faceCheckRequired) && AppConfig.faceCheckRequired.equals("1")) {
                //需要刷脸认证
                checkFaceBind(2);
            } else {
                //不需要刷脸认证
                startActivity(new Intent(getActivity(), SJ_MsgActivity.class));
            }
        }
    }

    /**
     * Manager-dialog choice for the DL path. It clears debugMode, then uses face type 1 when
     * faceCheckRequired is "1" or opens DL_MsgActivity directly.
     */
    @Override
    public void onDlLogin() {
        if (TextUtils.isEmpty(userConfig.token)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            AppConfig.debugMode = false;

            if (!TextUtils.isEmpty(AppConfig.faceCheckRequired) && AppConfig.faceCheckRequired.equals("1")) {
                //需要刷脸认证
                checkFaceBind(1);
            } else {
                //不需要刷脸认证
                startActivity(new Intent(getActivity(), DL_MsgActivity.class));
            }
        }
    }

    /**
     * Layout resource whose views initRootView looks up by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.new_mime_dl_lay;
    }
}
