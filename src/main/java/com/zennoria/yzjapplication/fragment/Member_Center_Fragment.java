/*
 * Builds the member-center screen: a swipe-to-refresh page with the user's profile, a horizontal
 * strip of agent levels, that level's benefits, upgrade goods, tlj goods, coupon hotspots and an
 * optional banner. On setup it fetches the "usercenter/come" payload and fills each section from
 * it, reads the banner list from a cached preference, and loads coupon categories that later
 * coupon taps are matched against. The user opens a goods dialog, picks one goods item and an
 * address, and an order is posted to "mallshopping/buy". A successful reply hands its pay string
 * to PayTask on a worker thread, whose result returns through resultHandler on the main thread.
 */
package com.zennoria.yzjapplication.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.activity.Equity_Active_Activity;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.TB_Quan_Detail;
import com.zennoria.yzjapplication.activity.TaoLJ_Detail_Activity;
import com.zennoria.yzjapplication.activity.Tao_Coupon_Activity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter_banner;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.MemberCouponAdapter;
import com.zennoria.yzjapplication.adapter.MemberDialog;
import com.zennoria.yzjapplication.adapter.AgentLevelAdapter;
import com.zennoria.yzjapplication.adapter.TljGoodsAdapter;
import com.zennoria.yzjapplication.adapter.MemberGoodsAdapter;
import com.zennoria.yzjapplication.adapter.AgentLevelSelectAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Agent_Level_Bean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.TB_QuanBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.custom.MustReadAgreementDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Order_Activity;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.vip_module.Vip_Module_Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as its own refresh listener, click listener for the fixed buttons, and goods listener for
 * MemberDialog, so one instance receives all three kinds of callbacks.
 */
public class Member_Center_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MemberDialog.OnGoodsSelectListener {

    private Gson gson;
    private UserConfig userConfig;
    private Context context;
    /**
     * One DisplayMetrics buffer reused by every grid-sizing method and the goods dialog; each use
     * refills it from the default display before reading density.
     */
    private DisplayMetrics metrics;

    private CircleImageView avatarImage;
    private TextView nameText;
    private GridView vipGrid;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout agentLayout;
    private TextView titleText;
    private TextView earningsText;
    private LinearLayout equityLayout;
    private TextView memberNameText;
    private TextView msgText;

    private ViewPager menuPager;
    private ViewPagerIndicator menuIndicator;
    private LinearLayout agentPowerLayout;
    private LinearLayout memberUpLayout;
    private GridView upGrid;
    private LinearLayout tljLayout;
    private GridView tljGrid;

    private RelativeLayout bannerLayout;
    private MyAd_ViewPager bannerPager;
    private LinearLayout quanLayout;
    private GridView quanGrid;


    /**
     * Parsed agent levels from the last user-center reply; cleared and refilled only when that
     * reply carries a non-empty array.
     */
    private List<Agent_Level_Bean> agentLevels = new ArrayList<>();
    private List<CommodyList.DataBean> tljGoods = new ArrayList<>();
    private List<TB_QuanBean.DataBean.HotBean> quanHots = new ArrayList<>();
    private List<Show_Goods_Bean.DataBean> userGoods = new ArrayList<>();

    /**
     * Stays null until loadQuanCategories succeeds; coupon taps before then find no category and
     * do nothing.
     */
    private List<TB_QuanBean.DataBean.ListBeanX> quanCategories;

    private MemberCouponAdapter quanAdapter;
    private AgentLevelSelectAdapter agentAdapter;
    private AgentLevelAdapter menuAdapter;
    private ViewPage_Meua_Adapter menuPagerAdapter;
    private MemberGoodsAdapter goodsAdapter;
    private TljGoodsAdapter tljAdapter;

    /**
     * Goods serial chosen in MemberDialog, kept here until the address picker returns and
     * submitOrder sends it.
     */
    private String goodsSn;

    /**
     * Also sets context, gson and userConfig, so every later method that reads them depends on
     * this having run first.
     */
    @Override
    protected int getLayoutId() {
        context = getActivity();
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.member_center_frag;
    }

    /**
     * Binds views and listeners, then starts the user-center request, shows any cached banner and
     * requests coupon categories; the two network calls finish in any order.
     */
    @Override
    protected void initRootView(View ri) {
        metrics = new DisplayMetrics();

        // Resizes the top spacer to the status-bar height so the content starts below the bar.
        ri.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));

        avatarImage = ri.findViewById(R.id.cir_img);
        nameText = ri.findViewById(R.id.name);
        vipGrid = ri.findViewById(R.id.vip_grid);
        swipeLayout = ri.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        agentLayout = ri.findViewById(R.id.lin_agent);
        TextView openText = ri.findViewById(R.id.tx_open);
        openText.setOnClickListener(this);
        titleText = ri.findViewById(R.id.member_title);
        ImageView levelImage = ri.findViewById(R.id.img_go_level);
        levelImage.setOnClickListener(this);
        earningsText = ri.findViewById(R.id.money_get);
        equityLayout = ri.findViewById(R.id.lin_equity_active);
        equityLayout.setOnClickListener(this);
        memberNameText = ri.findViewById(R.id.member_name);
        msgText = ri.findViewById(R.id.msg);

        menuPager = ri.findViewById(R.id.viewpagemeua);
        menuIndicator = ri.findViewById(R.id.indicator_line);
        agentPowerLayout = ri.findViewById(R.id.lin_agent_power);
        memberUpLayout = ri.findViewById(R.id.lin_member_up);
        upGrid = ri.findViewById(R.id.up_grid);
        tljLayout = ri.findViewById(R.id.lin_member_tlj);
        tljGrid = ri.findViewById(R.id.tlj_grid);
        LinearLayout tljMoreLayout = ri.findViewById(R.id.lin_tlj_more);
        tljMoreLayout.setOnClickListener(this);

        bannerLayout = ri.findViewById(R.id.rel_viewpage_banner);
        bannerPager = ri.findViewById(R.id.viewpage_banner);
        quanLayout = ri.findViewById(R.id.lin_member_365);
        quanGrid = ri.findViewById(R.id.grid_365);
        LinearLayout quanMoreLayout = ri.findViewById(R.id.coupon_more);
        quanMoreLayout.setOnClickListener(this);

        loadUserCenter();

        loadBanner();
        loadQuanCategories();
    }

    /**
     * Fetches coupon categories and keeps only data.list; non-200 codes, a null data block and
     * network failures all leave quanCategories as it was.
     */
    private void loadQuanCategories() {
        ApiClient.postWithDefaults("chengquan", "index", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 200) {
                        TB_QuanBean tb_quanBean = gson.fromJson(result, TB_QuanBean.class);
                        TB_QuanBean.DataBean data = tb_quanBean.getData();
                        if (data != null) {
                            quanCategories = data.getList();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
            }
        });
    }

    /**
     * Reads the banner JSON cached under the "MAIN_LOGO" preference; with no cached string the
     * banner area keeps its layout visibility.
     */
    private void loadBanner() {
        String adStr = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(adStr)) {
            AdBean adBean = gson.fromJson(adStr, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean data = adBean.getData();
                if (data != null) {
                    List<Lock_Banner> banners = data.getMember_center();
                    // A present but empty member_center list hides the whole banner area instead
                    // of showing an empty pager.
                    if (banners != null && banners.size() > 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        showBanner(banners);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds three parallel lists of image, link and caption that the banner adapter reads by the
     * same index.
     */
    private void showBanner(List<Lock_Banner> banners) {
        List<String> urls = new ArrayList<>();
        List<String> hrefs = new ArrayList<>();
        List<String> texts = new ArrayList<>();

        for (Lock_Banner banner : banners) {
            String pic1 = banner.getPic1();
            if (!TextUtils.isEmpty(pic1)) {
                urls.add(pic1);
                String pic1_url = banner.getPic1_url();
                if (!TextUtils.isEmpty(pic1_url)) {
                    hrefs.add(pic1_url);
                } else {
                    // A placeholder link keeps hrefs the same length as urls when a banner has no
                    // target.
                    hrefs.add("http://");
                }
                String txt1 = banner.getTxt1();
                texts.add(txt1);
            }
        }
        if (urls.size() > 0) {
            PicPagerAdapter_banner adapter = new PicPagerAdapter_banner(getActivity(), urls, hrefs, texts);
            bannerPager.setAdapter(adapter);
            // Auto-scroll is started only when there are at least two images; the first advance
            // comes after 3 seconds.
            if (urls.size() > 1 && handler != null)
                handler.postDelayed(bannerTask, 3000L);
        }
    }

    /**
     * Moves the banner one page forward and reschedules itself every 6 seconds; removing its own
     * pending post first leaves at most one queued run.
     */
    private Runnable bannerTask = new Runnable() {
        public void run() {
            int currentItem = bannerPager.getCurrentItem();
            bannerPager.setCurrentItem(currentItem + 1, true);
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000L);
        }
    };

    /**
     * Stops the banner loop so the runnable is not run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null && bannerTask != null)
            handler.removeCallbacks(bannerTask);
    }

    /**
     * Fetches the member-center payload and drives every section; each section shows its layout
     * only when its key holds a non-empty array and hides it on every other path, while a non-200
     * code shows the server message.
     */
    private void loadUserCenter() {
        ApiClient.postWithDefaults("usercenter", "come", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 200) {
                        JSONObject dataObj = res.getJSONObject("data");
                        //代理用户隐藏权益入口
                        if (dataObj.has("is_agent")) {
                            // The entry is hidden only for the exact string "1"; when is_agent is
                            // absent the entry keeps its current visibility.
                            String isAgent = dataObj.getString("is_agent");
                            if (!TextUtils.isEmpty(isAgent) && isAgent.equals("1")) {
                                equityLayout.setVisibility(View.GONE);
                            } else {
                                equityLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        JSONTokener jsonTokener;
                        //用户信息
                        if (dataObj.has("user")) {
                            JSONObject userObj = dataObj.getJSONObject("user");
                            if (userObj != null) {
                                if (userObj.has("nickname")) {
                                    String nickName = userObj.getString("nickname");
                                    nameText.setText(nickName);
                                }
                                if (userObj.has("icon")) {
                                    String icon = userObj.getString("icon");
                                    ImageLoader.loadImageWithError(getActivity(), icon, avatarImage);
                                }

                                if (userObj.has("type_id")) {
                                    String typeId = userObj.getString("type_id");
                                }

                                if (userObj.has("cum_earnings")) {
                                    String cum_earnings = userObj.getString("cum_earnings");
                                        // Shows cumulative earnings prefixed by the currency
                                        // string resource.
                                        earningsText.setText(getString(R.string.yuan_) + cum_earnings);
                                }
                                if (userObj.has("user_id")) {
                                    String user_id = userObj.getString("user_id");
                                }

                                if (userObj.has("level")) {
                                    String level = userObj.getString("level");
                                    // The level value is parsed again from its string form so an
                                    // object can be told apart from any other JSON type before
                                    // getJSONObject is called.
                                    jsonTokener = new JSONTokener(level);
                                    //类型不确定，先判断再取值
                                    if (jsonTokener.nextValue() instanceof JSONObject) {
                                        JSONObject levelObj = userObj.getJSONObject("level");
                                        //获取等级名字
                                        if (levelObj.has("title")) {
                                            String levelName = levelObj.getString("title");
                                            memberNameText.setText(levelName);
                                        }
                                    }
                                }
                            }
                        }
                        //获取会员等级信息
                        if (dataObj.has("agent_level")) {
                            // Same type probe as above: only a JSON array is read as the agent
                            // level list, any other value hides the agent section.
                            String level = dataObj.getString("agent_level");
                            jsonTokener = new JSONTokener(level);
                            //类型不确定，先判断再取值
                            if (jsonTokener.nextValue() instanceof JSONArray) {
                                JSONArray dataList = dataObj.getJSONArray("agent_level");
                                if (dataList != null && dataList.length() > 0) {
                                    // Clearing before refilling keeps a pull-to-refresh from
                                    // appending duplicate levels.
                                    agentLevels.clear();

                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject vo = (JSONObject) dataList.get(i);
                                        Agent_Level_Bean dataBean = gson.fromJson(vo.toString(), Agent_Level_Bean.class);
                                        agentLevels.add(dataBean);
                                    }

                                    if (agentLevels.size() > 0) {
                                        agentLayout.setVisibility(View.VISIBLE);
                                        // Lays out the level strip, then selects index 0 below;
                                        // the tap handler in showAgentLevels repeats this same
                                        // title, message and benefits logic, so both must change
                                        // together.
                                        showAgentLevels(agentLevels);
                                        //默认显示第一个等级
                                        Agent_Level_Bean agentLevel = agentLevels.get(0);

                                        if (agentLevel != null) {
                                            String title1 = agentLevel.getTitle();
                                            if (!TextUtils.isEmpty(title1)) {
                                                msgText.setVisibility(View.VISIBLE);
                                                // member_qy is a format string that receives the
                                                // level title as its single argument.
                                                msgText.setText(String.format(getString(R.string.member_qy), title1));
                                            } else {
                                                msgText.setVisibility(View.GONE);
                                            }
                                            // A null title is concatenated as the text "null"
                                            // here, unlike the message line above, which is hidden
                                            // instead.
                                            titleText.setText(title1 + getString(R.string.member_p));

                                            List<Agent_Level_Bean.ContentBean> contents = agentLevel.getContent();
                                            if (contents != null && contents.size() > 0) {
                                                agentPowerLayout.setVisibility(View.VISIBLE);
                                                showAgentContent(contents);
                                            } else {
                                                agentPowerLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            agentPowerLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        agentLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    agentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                agentLayout.setVisibility(View.GONE);
                            }
                        } else {
                            agentLayout.setVisibility(View.GONE);
                        }

                        //获取会员升级商品
                        if (dataObj.has("user_goods")) {
                            String user_goods = dataObj.getString("user_goods");
                            jsonTokener = new JSONTokener(user_goods);
                            //类型不确定，先判断再取值
                            if (jsonTokener.nextValue() instanceof JSONArray) {
                                JSONArray dataList = dataObj.getJSONArray("user_goods");
                                if (dataList != null && dataList.length() > 0) {
                                    // Upgrade goods list shared with the goods dialog opened from
                                    // the level icon; refilled only from a non-empty array.
                                    userGoods.clear();

                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject vo = (JSONObject) dataList.get(i);
                                        Show_Goods_Bean.DataBean dataBean = gson.fromJson(vo.toString(), Show_Goods_Bean.DataBean.class);
                                        userGoods.add(dataBean);
                                    }

                                    if (userGoods.size() > 0) {
                                        memberUpLayout.setVisibility(View.VISIBLE);
                                        showUserGoods(userGoods);
                                    } else {
                                        memberUpLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    memberUpLayout.setVisibility(View.GONE);
                                }
                            } else {
                                memberUpLayout.setVisibility(View.GONE);
                            }
                        } else {
                            memberUpLayout.setVisibility(View.GONE);
                        }

                        //user_tlj_goods 商品
                        if (dataObj.has("user_tlj_goods")) {
                            String user_tlj_goods = dataObj.getString("user_tlj_goods");
                            jsonTokener = new JSONTokener(user_tlj_goods);
                            //类型不确定，先判断再取值
                            if (jsonTokener.nextValue() instanceof JSONArray) {
                                JSONArray dataList = dataObj.getJSONArray("user_tlj_goods");
                                if (dataList != null && dataList.length() > 0) {
                                    // tlj goods follow the same clear, refill and show-or-hide
                                    // pattern as the upgrade goods.
                                    tljGoods.clear();

                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject vo = (JSONObject) dataList.get(i);
                                        CommodyList.DataBean dataBean = gson.fromJson(vo.toString(), CommodyList.DataBean.class);
                                        tljGoods.add(dataBean);
                                    }

                                    if (tljGoods.size() > 0) {
                                        tljLayout.setVisibility(View.VISIBLE);
                                        showTljGoods(tljGoods);
                                    } else {
                                        tljLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    tljLayout.setVisibility(View.GONE);
                                }
                            } else {
                                tljLayout.setVisibility(View.GONE);
                            }
                        } else {
                            tljLayout.setVisibility(View.GONE);
                        }

                        //365quan 优惠券
                        if (dataObj.has("365quan")) {
                            String quan = dataObj.getString("365quan");
                            jsonTokener = new JSONTokener(quan);
                            //类型不确定，先判断再取值
                            if (jsonTokener.nextValue() instanceof JSONArray) {
                                JSONArray dataList = dataObj.getJSONArray("365quan");
                                if (dataList != null && dataList.length() > 0) {
                                    // Coupon hotspots shown in the 365 grid; taps match their
                                    // parent_id against quanCategories.
                                    quanHots.clear();

                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject vo = (JSONObject) dataList.get(i);
                                        TB_QuanBean.DataBean.HotBean dataBean = gson.fromJson(vo.toString(), TB_QuanBean.DataBean.HotBean.class);
                                        quanHots.add(dataBean);
                                    }

                                    if (quanHots.size() > 0) {
                                        quanLayout.setVisibility(View.VISIBLE);
                                        showQuanGrid(quanHots);
                                    } else {
                                        quanLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    quanLayout.setVisibility(View.GONE);
                                }
                            } else {
                                quanLayout.setVisibility(View.GONE);
                            }
                        } else {
                            quanLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(res.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
            }
        });
    }

    /**
     * Maximum benefit items per pager page.
     */
    private int pageSize = 10;

    /**
     * Sizes the benefits pager, splits the benefits into pages, and builds one grid per page; the
     * pager adapter is created once and later receives replacement pages.
     */
    private void showAgentContent(List<Agent_Level_Bean.ContentBean> contents) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) menuPager.getLayoutParams();
        // More than five items doubles the pager height: 77dp for one to five items, 154dp for six
        // or more, converted to pixels with the current density.
        if (contents.size() > 5) {
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77 * 2, getResources().getDisplayMetrics());
        } else {
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, getResources().getDisplayMetrics());
        }
        menuPager.setLayoutParams(param);

        // Each sublist from RouteUtils.partition becomes one pager page.
        List<List<Agent_Level_Bean.ContentBean>> itemsList = RouteUtils.partition(contents, pageSize);
        List<View> pages = new ArrayList<>();
        for (final List<Agent_Level_Bean.ContentBean> pageItems : itemsList) {
            View page = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
            GridView gvMeua = page.findViewById(R.id.gridview_meua);
            // Each page grid gets its own adapter for its slice. The field keeps the latest one.
            menuAdapter = new AgentLevelAdapter(context, pageItems);
            gvMeua.setAdapter(menuAdapter);

            gvMeua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The click index is relative to this page's slice, so it reads pageItems
                        // rather than the full contents list.
                        Agent_Level_Bean.ContentBean bean = pageItems.get(i);
                        if (bean != null) {
                            String content = bean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                // Only benefits with non-empty text open the detail dialog; a tap
                                // on the others does nothing.
                                showAlertDialog(context, content);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            pages.add(page);
        }

        if (pages.size() > 0) {
            if (menuPagerAdapter == null) {
                menuPagerAdapter = new ViewPage_Meua_Adapter(getActivity(), pages);
                menuPager.setAdapter(menuPagerAdapter);
            } else {
                menuPagerAdapter.setPages(pages);
                menuPagerAdapter.notifyDataSetChanged();
            }

            // The line indicator is shown and bound only when there is more than one page to swipe
            // between.
            if (pages.size() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                //绑定
                menuIndicator.setViewPager(menuPager);
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the upgrade-goods grid as one row with one column per item so it scrolls sideways,
     * then binds or refreshes its adapter.
     */
    @SuppressLint("NewApi")
    private void showUserGoods(final List<Show_Goods_Bean.DataBean> goodsList) {
        int numColumns = goodsList.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleDensity = metrics.density;
        // Width is count × 114dp in pixels: three goods at density 2.0 give 3 × 114 × 2 = 684 px,
        // with each column 110dp = 220 px.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (numColumns * (120 - 6) * scaleDensity), ViewGroup.LayoutParams.MATCH_PARENT);
        upGrid.setLayoutParams(lParams);
        upGrid.setColumnWidth((int) (110 * scaleDensity));
        //设置列表项横向间距 
        upGrid.setHorizontalSpacing(10);
        // NO_STRETCH keeps columns at the fixed width so the computed grid width controls the
        // layout.
        upGrid.setStretchMode(GridView.NO_STRETCH);
        //设置列数
        upGrid.setNumColumns(numColumns);

        if (goodsAdapter == null) {
            goodsAdapter = new MemberGoodsAdapter(getActivity(), goodsList);
            upGrid.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setData(goodsList);
            goodsAdapter.notifyDataSetChanged();
        }

        // Opens the goods detail with the tapped bean and isHide set; the bean is passed as
        // Serializable, so the cast fails if the bean type does not implement it, and the catch
        // swallows that case.
        upGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    startActivity(new Intent(context, SelfShow_GoodsDetailActivity.class)
                            .putExtra("goods", (Serializable) goodsList.get(i)).putExtra("isHide", true));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same single-row sizing as the goods grid with smaller cells: count × 64dp wide and 60dp
     * columns, for example 4 coupons at density 3.0 give 768 px.
     */
    @SuppressLint("NewApi")
    private void showQuanGrid(final List<TB_QuanBean.DataBean.HotBean> quanList) {
        int numColumns = quanList.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleDensity = metrics.density;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (numColumns * (70 - 6) * scaleDensity), ViewGroup.LayoutParams.MATCH_PARENT);
        quanGrid.setLayoutParams(lParams);
        quanGrid.setColumnWidth((int) (60 * scaleDensity));
        //设置列表项横向间距 
        quanGrid.setHorizontalSpacing(10);
        quanGrid.setStretchMode(GridView.NO_STRETCH);
        //设置列数
        quanGrid.setNumColumns(numColumns);

        if (quanAdapter == null) {
            quanAdapter = new MemberCouponAdapter(getActivity(), quanList);
            quanGrid.setAdapter(quanAdapter);
        } else {
            quanAdapter.setDataList(quanList);
            quanAdapter.notifyDataSetChanged();
        }

        quanGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    TB_QuanBean.DataBean.HotBean hotBean = quanList.get(i);
                    if (hotBean != null) {
                        String parent_id = hotBean.getParent_id();
                        // Needs both a parent_id and loaded categories; otherwise the tap does
                        // nothing.
                        if (!TextUtils.isEmpty(parent_id) && quanCategories != null && quanCategories.size() > 0) {

                            // Linear scan for the category whose id equals the coupon's parent_id;
                            // only the first match opens the detail with both beans.
                            for (int i1 = 0; i1 < quanCategories.size(); i1++) {
                                TB_QuanBean.DataBean.ListBeanX listBeanX = quanCategories.get(i1);
                                if (!TextUtils.isEmpty(listBeanX.getId()) && listBeanX.getId().equals(parent_id)) {
                                    startActivity(new Intent(context, TB_Quan_Detail.class)
                                            .putExtra("goodsBean", hotBean)
                                            .putExtra("goodsBean_list", listBeanX));
                                    break;
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Single-row tlj goods grid with the same 114dp-per-item width and 110dp columns as the
     * upgrade goods.
     */
    @SuppressLint("NewApi")
    private void showTljGoods(final List<CommodyList.DataBean> tljList) {
        int numColumns = tljList.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleDensity = metrics.density;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (numColumns * (120 - 6) * scaleDensity), ViewGroup.LayoutParams.MATCH_PARENT);
        tljGrid.setLayoutParams(lParams);
        tljGrid.setColumnWidth((int) (110 * scaleDensity));
        //设置列表项横向间距 
        tljGrid.setHorizontalSpacing(10);
        tljGrid.setStretchMode(GridView.NO_STRETCH);
        //设置列数
        tljGrid.setNumColumns(numColumns);

        if (tljAdapter == null) {
            tljAdapter = new TljGoodsAdapter(getActivity(), tljList);
            tljGrid.setAdapter(tljAdapter);
        } else {
            tljAdapter.setList(tljList);
            tljAdapter.notifyDataSetChanged();
        }

        tljGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Only the goods id is passed to the detail screen, under the extra key
                    // "GoodsId".
                    startActivity(new Intent(context, TaoLJ_Detail_Activity.class).putExtra("GoodsId", tljList.get(i).getId()));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Single-row level strip, 118dp per level with 114dp columns and a 16 px gap; tapping a level
     * selects it and rebuilds the benefits section.
     */
    @SuppressLint("NewApi")
    private void showAgentLevels(final List<Agent_Level_Bean> levelList) {
        int numColumns = levelList.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleDensity = metrics.density;
        // Two levels at density 2.0 give 2 × 118 × 2 = 472 px of grid width.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (numColumns * (120 - 2) * scaleDensity), ViewGroup.LayoutParams.MATCH_PARENT);
        vipGrid.setLayoutParams(lParams);
        vipGrid.setColumnWidth((int) (114 * scaleDensity));
        //设置列表项横向间距 
        vipGrid.setHorizontalSpacing(16);
        vipGrid.setStretchMode(GridView.NO_STRETCH);
        //设置列数
        vipGrid.setNumColumns(numColumns);

        if (agentAdapter == null) {
            agentAdapter = new AgentLevelSelectAdapter(getActivity(), levelList);
            vipGrid.setAdapter(agentAdapter);
        } else {
            agentAdapter.setData(levelList);
            agentAdapter.notifyDataSetChanged();
        }

        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (agentAdapter != null) {
                        // Marks the tapped level in the adapter before the benefits are rebuilt.
                        agentAdapter.setSelectedPosition(i);
                        Agent_Level_Bean agentLevel = levelList.get(i);
                        if (agentLevel != null) {
                            String title1 = agentLevel.getTitle();
                            if (!TextUtils.isEmpty(title1)) {
                                msgText.setVisibility(View.VISIBLE);
                                msgText.setText(String.format(getString(R.string.member_qy), title1));
                            } else {
                                msgText.setVisibility(View.GONE);
                            }
                            titleText.setText(title1 + getString(R.string.member_p));

                            List<Agent_Level_Bean.ContentBean> contents = agentLevel.getContent();
                            if (contents != null && contents.size() > 0) {
                                agentPowerLayout.setVisibility(View.VISIBLE);
                                // Reuses the shared pager adapter, so switching levels replaces
                                // the pages instead of creating a new pager adapter.
                                showAgentContent(contents);
                            } else {
                                agentPowerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            agentPowerLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Dispatches the fixed buttons by view id; upgrade and address flows use request code 1, which
     * onActivityResult reads.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.lin_tlj_more) {
            startActivity(new Intent(context, Vip_Module_Activity.class));
        } else if (i == R.id.tx_open) {
            // A missing token sends the user to login and stops here, whatever the user type.
            if (TextUtils.isEmpty(userConfig.token)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            // User type "4" depends on AppConfig: when enabled, with an empty
            // AppConfig.systemAgreement they go to upgrade, otherwise prompt dialog 2. When
            // AppConfig is not enabled, they go to customer service.
            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                if (AppConfig.enabled) {
                    if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                        startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                    } else {
                        showPromptDialog(2);
                    }
                } else {
                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                }
            } else {
                // Non-type-"4" users go straight to the upgrade screen.
                startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
            }
        } else if (i == R.id.img_go_level) {
            // The goods dialog needs the upgrade goods from the last user-center reply; without
            // them a toast is shown.
            if (userGoods.size() > 0) {
                Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
                defaultDisplay.getMetrics(metrics);
                float scaleDensity = metrics.density;
                MemberDialog dialog = new MemberDialog(context, defaultDisplay, scaleDensity, userGoods);
                // The dialog reports the chosen goods back through onGoodsSelected.
                dialog.setListener(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                showToast(getString(R.string.member_goods_no));
            }
        } else if (i == R.id.coupon_more) {
            startActivity(new Intent(context, Tao_Coupon_Activity.class));
        } else if (i == R.id.lin_equity_active) {
            startActivity(new Intent(context, Equity_Active_Activity.class));
        }
    }

    /**
     * Shows the agreement dialog, with the flag passed through to it unchanged, and keeps it open
     * on outside touches.
     */
    private void showPromptDialog(int falg) {
        MustReadAgreementDialog dialog = new MustReadAgreementDialog(getActivity(), falg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Guards against overlapping pull-to-refresh requests.
     */
    private boolean refreshing = false;

    /**
     * Starts one reload at a time; the spinner is cleared after a fixed 1.5 seconds whether or not
     * the request has finished.
     */
    @Override
    public void onRefresh() {
        if (refreshing == false) {
            refreshing = true;
            // Offline refreshes stop the spinner and clear the flag at once, so a later pull can
            // try again.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            loadUserCenter();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * Shows a plain alert with a single OK button that only dismisses it.
     */
    private void showAlertDialog(Context context, String content) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.tip_li));
        alertDialog.setMessage(content);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface im, int i) {
                        im.dismiss();
                    }
                });
        final AlertDialog dialog = alertDialog.create();
        // The positive button is fetched in the show listener because the dialog's buttons exist
        // only once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                Button btnOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnOk.setTextColor(Color.parseColor("#216bcf"));
            }
        });
        dialog.show();
    }

    /**
     * Without a token the user goes to login; otherwise the goods serial is saved and an address
     * picker is opened in select mode with request code 1.
     */
    @Override
    public void onGoodsSelected(Show_Goods_Bean.DataBean goods) {
        if (TextUtils.isEmpty(userConfig.token)) {
            navigateToLogin();
        } else {
            goodsSn = goods.getGoods_sn();
            startActivityForResult(new Intent(context, Ex_Locat_ListActivity.class).putExtra("isSel", true), 1);
        }
    }

    /**
     * Acts only on request code 1 with result code 2, which must carry a dataBean address; a
     * missing bean, address or name shows a toast instead of ordering.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
            if (dataBean == null) {
                showToast("请先选择地址");
            } else {
                String shipping_address = dataBean.getShipping_address();
                String shipping_name = dataBean.getShipping_name();
                String shipping_phone = dataBean.getShipping_phone();
                if (TextUtils.isEmpty(shipping_address) || TextUtils.isEmpty(shipping_name)) {
                    showToast("请先选择地址");
                } else {
                    // The phone may be empty; submitOrder then leaves it out of the request.
                    submitOrder(shipping_name, shipping_address, shipping_phone);
                }
            }
        }
    }

    /**
     * Posts a one-item order for goodsSn to the chosen address; the info parameter holds
     * {"goods":[{"goods_sn":<goodsSn>,"number":"1"}]}.
     */
    private void submitOrder(String shipping_name, String shipping_address, String shipping_phone) {
        showLoadingDialog(context, getString(R.string.loading));

        JSONObject param = new JSONObject();
        //用户选择的商品
        JSONArray arr = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            // Quantity is always the string "1".
            json.put("goods_sn", goodsSn);
            json.put("number", "1");
            arr.put(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (arr.length() > 0) {
            try {
                param.put("goods", arr);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // The phone is sent only when present, while name and address are always sent.
        if (!TextUtils.isEmpty(shipping_phone))
            params.put("phone", shipping_phone);
        if (!TextUtils.isEmpty(param.toString()))
            params.put("info", param.toString());
        params.put("type", "order");
        params.put("referrer", "buy");
        params.put("name", shipping_name);
        params.put("address", shipping_address);
        ApiClient.postWithParams("mallshopping", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    // Code 200 carries the pay string in data and hands it to startAlipay; code
                    // 265 builds a RechargeDialog from the data object; any other code shows the
                    // server message.
                    if (res.getInt("code") == 200) {
                        showToast(res.getString("msg"));
                        //支付宝支付
                        if (res.has("data")) {
                            String payInfo = res.getString("data");
                            if (!TextUtils.isEmpty(payInfo))
                                startAlipay(payInfo);
                        }
                    } else if (res.getInt("code") == 265) {
                        if (res.has("data")) {
                            JSONObject object = res.getJSONObject("data");
                            if (object != null) {
                                RechargeDialog dialog = new RechargeDialog(context, object);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    } else {
                        showToast(res.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is closed after any code or parse error in onSuccess, and
                // onFailure closes it too.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Created at field setup, so it is bound to the looper of the thread that builds the fragment,
     * and startAlipay relies on it to bring the pay result back to that thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The raw string from PayTask.pay is parsed to get its status; success opens
                    // the order list, and so does any status other than "8000".
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivity(new Intent(context, Show_Order_Activity.class));
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(context, Show_Order_Activity.class));
                        }
                    }
                    break;
                }
                // Shows the text passed in msg.obj after a fixed prefix.
                case 2: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Shows msg.obj as a toast message.
                case 100:
                    String messageLog = (String) msg.obj;
                    Toast.makeText(context, messageLog, Toast.LENGTH_SHORT).show();
                    break;
                // Shows a success toast and then opens the order list.
                case 101:
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, Show_Order_Activity.class));
                    break;
                case 102:
                    Toast.makeText(context, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread and sends its
     * result as message 1 to resultHandler.
     */
    private void startAlipay(final String payInfo) {
        // 构造PayTask 对象
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity is read on the worker thread when the runnable starts.
                PayTask payTask = new PayTask(getActivity());
                String result = payTask.pay(payInfo);
                Message msg = resultHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
