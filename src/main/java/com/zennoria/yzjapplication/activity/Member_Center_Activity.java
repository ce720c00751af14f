/*
 * Shows the member center screen. On start it requests the user center data and fills the header,
 * the agent levels, and the upgrade-goods, tlj-goods and 365-coupon grids from that one response.
 * It also shows cached banners and fetches the coupon category list that the 365 grid needs before
 * a tap can open a detail page. Each horizontal grid is set to one fixed-width column per item,
 * and tapping an agent level rebuilds the pager of that level's powers. Buying an upgrade item
 * follows a fixed chain: MemberDialog calls onPay, which stores the goods_sn and opens the address
 * picker. The picker's result triggers submitOrder, whose order string goes to Alipay on a worker
 * thread, and payHandler turns the result into a toast or the order list.
 */
package com.zennoria.yzjapplication.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter_banner;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.MemberCouponAdapter;
import com.zennoria.yzjapplication.adapter.AgentLevelAdapter;
import com.zennoria.yzjapplication.adapter.TljGoodsAdapter;
import com.zennoria.yzjapplication.adapter.MemberGoodsAdapter;
import com.zennoria.yzjapplication.adapter.AgentLevelSelectAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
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
import com.zennoria.yzjapplication.custom.MemberDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Order_Activity;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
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
 * Acts as the pull-to-refresh listener for refreshLayout and as the MemberDialog pay listener, so
 * the dialog's purchase choice comes back through onPay.
 */
public class Member_Center_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,MemberDialog.PayListener{

    private TextView nameText, titleText, msgText, moneyText, memberNameText;
    private CircleImageView avatarImage;
    private UserConfig userConfig;
    /**
     * Holds this same instance and serves as the Context for intents, adapters and dialogs built
     * inside anonymous callbacks, where a bare this would mean the callback object.
     */
    private Member_Center_Activity activity;
    /**
     * Filled from the agent_level array of the user center response; it is cleared and refilled on
     * each successful load, and the level grid's click handler indexes into it by position.
     */
    private List<Agent_Level_Bean> agentLevels = new ArrayList<>();
    private GridView agentGrid, upGrid, tljGrid,grid365;
    private AgentLevelSelectAdapter agentAdapter;
    private MemberGoodsAdapter showGoodsAdapter;
    private TljGoodsAdapter tljAdapter;
    private LinearLayout agentLayout, agentPowerLayout, upLayout, equityLayout, tljLayout,layout365;
    private DisplayMetrics displayMetrics;
    private ViewPager menuPager;
    private ViewPagerIndicator menuIndicator;
    private ViewPage_Meua_Adapter menuPagerAdapter;
    private AgentLevelAdapter levelContentAdapter;

    /**
     * Filled from user_tlj_goods; showTljGrid gets this same list, so a tap reads the id from the
     * entry at the tapped position.
     */
    private List<CommodyList.DataBean> tljGoods = new ArrayList<>();

    /**
     * 是否正在刷新
     */
    private boolean refreshing;
    private SwipeRefreshLayout refreshLayout;

    private List<TB_QuanBean.DataBean.HotBean> quanHots = new ArrayList<>();
    /**
     * Stays null until loadQuanCategories gets a 200 response with a non-null data object; the 365
     * grid's click handler reads it to find a coupon's category.
     */
    private List<TB_QuanBean.DataBean.ListBeanX> quanList;
    /**
     * Filled from user_goods; a non-empty list is what lets the level button open MemberDialog,
     * and the same list feeds the upgrade grid.
     */
    private List<Show_Goods_Bean.DataBean> showGoods=new ArrayList<>();
    private MemberCouponAdapter hotQuanAdapter;

    private RelativeLayout bannerLayout;
    private MyAd_ViewPager bannerPager;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, and initViews and the callbacks below read
        // them, so they must be set before any of those run.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.member_center_act;
    }

    @Override
    protected void initViews() {
        // Reused by the level button and every grid-sizing method; each fills it from the default
        // display before reading density.
        displayMetrics = new DisplayMetrics();
        avatarImage = (CircleImageView) findViewById(R.id.cir_img);
        nameText = (TextView) findViewById(R.id.name);
        agentGrid = (GridView) findViewById(R.id.vip_grid);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Registers this activity as the listener, so a pull calls onRefresh.
        refreshLayout.setOnRefreshListener(this);
        agentLayout = (LinearLayout) findViewById(R.id.lin_agent);

        TextView openText = (TextView) findViewById(R.id.tx_open);
        // Clicks on this and the other views given this listener are routed to viewClick, which
        // switches on the view id.
        openText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.member_title);

        ImageView levelImage = (ImageView) findViewById(R.id.img_go_level);
        levelImage.setOnClickListener(this);

        moneyText = (TextView) findViewById(R.id.money_get);

        equityLayout = (LinearLayout) findViewById(R.id.lin_equity_active);
        equityLayout.setOnClickListener(this);
        memberNameText = (TextView) findViewById(R.id.member_name);

        ImageView backImage = (ImageView) getView(R.id.img_back);
        backImage.setOnClickListener(this);

        msgText = (TextView) getView(R.id.msg);
        menuPager = (ViewPager) findViewById(R.id.viewpagemeua);
        menuIndicator = (ViewPagerIndicator) findViewById(R.id.indicator_line);
        agentPowerLayout = (LinearLayout) findViewById(R.id.lin_agent_power);
        upLayout = (LinearLayout) findViewById(R.id.lin_member_up);
        upGrid = (GridView) findViewById(R.id.up_grid);

        tljLayout = (LinearLayout) findViewById(R.id.lin_member_tlj);
        tljGrid = (GridView) findViewById(R.id.tlj_grid);
        LinearLayout tljMoreLayout = (LinearLayout) findViewById(R.id.lin_tlj_more);
        tljMoreLayout.setOnClickListener(this);

        bannerLayout=(RelativeLayout)findViewById(R.id.rel_viewpage_banner);
        bannerPager=(MyAd_ViewPager)findViewById(R.id.viewpage_banner);

        layout365=(LinearLayout)findViewById(R.id.lin_member_365);
        grid365=(GridView)findViewById(R.id.grid_365);
        LinearLayout lin_member_coupon_more=(LinearLayout)findViewById(R.id.coupon_more);
        lin_member_coupon_more.setOnClickListener(this);

        // Starts the user center request; the grids and sections below it stay at their layout
        // defaults until the callback sets their visibility.
        loadUserCenter();
        // Reads banners from preferences, so they can appear before any network reply arrives.
        showCachedBanners();

        // Loads the category list now, so it is ready before the user taps a 365 coupon; if the
        // request has not returned yet, such a tap does nothing.
        loadQuanCategories();
    }

    /**
     * Handles every click registered in initViews; ids not listed fall through to default and are
     * ignored.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_open:
                startActivity(new Intent(activity, Up_Activity.class));
                break;
            case R.id.img_go_level:
                // showGoods is filled only by a successful user center load; while it is still
                // empty the button shows a toast instead of an empty dialog.
                if(showGoods.size()>0){
                    Display display = getWindowManager().getDefaultDisplay();
                    display.getMetrics(displayMetrics);
                    float scale = displayMetrics.density;
                    // The dialog receives the display and its density, read just above, together
                    // with the goods list it offers.
                    MemberDialog memberDialog = new MemberDialog(activity, display, scale,showGoods);
                    // Setting this activity as the listener makes the dialog's pay action call
                    // onPay here.
                    memberDialog.setPayListener(this);
                    memberDialog.setCanceledOnTouchOutside(false);
                    memberDialog.show();
                }else{
                    showToast(getString(R.string.member_goods_no));
                }
                break;
            case R.id.lin_tlj_more:
                startActivity(new Intent(activity,Vip_Module_Activity.class));
                break;
            case R.id.coupon_more:
                startActivity(new Intent(activity,Tao_Coupon_Activity.class));
                break;
            case R.id.lin_equity_active:
                startActivity(new Intent(activity, Equity_Active_Activity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 目的：获取券列表，供365券跳转详情时匹配
     */
    private void loadQuanCategories(){
        // Posts the chengquan/index request; only a response with code 200 and a non-null data
        // object replaces quanList, and a failure or other code leaves the previous value, which
        // starts as null.
        ApiClient.postWithDefaults("chengquan", "index", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject1 = new JSONObject(data);
                    int code = jsonObject1.getInt("code");
                    if (code == 200) {
                        // The code field is first read with org.json, and Gson maps the whole body
                        // only after that check passes.
                        TB_QuanBean tb_quanBean = gson.fromJson(data, TB_QuanBean.class);
                        TB_QuanBean.DataBean dataBean = tb_quanBean.getData();
                        if(dataBean!=null){
                            quanList = dataBean.getList();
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
     * 目的：显示会员中心轮播图
     */
    private void showCachedBanners(){
        //从本地缓存获取
        String logoData=(String) PreferenceUtils.getPreference(activity,"MAIN_LOGO", "");
        // The cached string under MAIN_LOGO is parsed as an AdBean; an empty value, a null bean or
        // null data leaves bannerLayout at its layout default.
        if(!TextUtils.isEmpty(logoData)) {
            AdBean adBean = gson.fromJson(logoData, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                if (dataBean != null) {
                    List<Lock_Banner> lockBanners = dataBean.getMember_center();
                    // Only the member_center banner list is used; a null or empty list hides the
                    // whole banner area.
                    if (lockBanners != null && lockBanners.size() > 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        setBanners(lockBanners);
                    }else{
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds three index-aligned lists of image, jump target and caption, hands them to
     * PicPagerAdapter_banner, and starts auto-scroll when there are at least two images.
     */
    private void setBanners(List<Lock_Banner>lockBanners){
        List<String>banners=new ArrayList<>();
        List<String>bannerUrls=new ArrayList<>();
        List<String>bannerTxt=new ArrayList<>();
        for(Lock_Banner lockBanner:lockBanners){
            String url = lockBanner.getPic1();
            // A banner without an image is skipped for all three lists, which keeps them the same
            // length and keeps one index pointing at the same banner in each.
            if(!TextUtils.isEmpty(url)){
                banners.add(url);
                String urlJump=lockBanner.getPic1_url();
                if(!TextUtils.isEmpty(urlJump)){
                    bannerUrls.add(urlJump);
                }else{
                    // A missing jump target still gets an entry, so the url list stays aligned
                    // with the image list.
                    bannerUrls.add("http://");
                }
                bannerTxt.add(lockBanner.getTxt1());
            }
        }
        if(banners.size()>0){
            PicPagerAdapter_banner adpter=new PicPagerAdapter_banner(activity,banners,bannerUrls,bannerTxt);
            bannerPager.setAdapter(adpter);
            // A single banner never auto-scrolls; with two or more, the first page turn comes 3000
            // ms after the adapter is set and later turns every 6000 ms.
            if(banners.size()>1&&handler!=null){
                handler.postDelayed(autoScrollTask, 3000);
            }
        }
    }

    // 轮播图自动翻页，每6秒一次
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The page index only ever increases by one per run; whether the pager wraps after the
            // last image depends on PicPagerAdapter_banner.
            int currentPosition = bannerPager.getCurrentItem();
            bannerPager.setCurrentItem(currentPosition+1, true);
            // Removing any queued copy before re-posting keeps a single pending run, so the
            // interval stays at 6000 ms and does not speed up if the task was posted twice.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * Cancels the banner task, which re-posts itself, so it does not keep running on a destroyed
     * activity's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null&&autoScrollTask!=null){
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * 加载会员中心数据
     */
    private void loadUserCenter() {
        // Posts usercenter/come and fills the screen from its data object in order: agent flag,
        // user header, agent levels, upgrade goods, tlj goods, 365 coupons. Any other code shows
        // the server's msg; a JSONException stops parsing at that point and leaves later sections
        // as they were.
        ApiClient.postWithDefaults("usercenter", "come", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // is_agent equal to "1" hides the equity entry; any other value shows it,
                        // and a missing key leaves it unchanged.
                        if (dataObject.has("is_agent")) {
                            String agentData = dataObject.getString("is_agent");
                            if (!TextUtils.isEmpty(agentData) && agentData.equals("1")) {
                                equityLayout.setVisibility(View.GONE);
                            } else {
                                equityLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        if (dataObject.has("user")) {
                            JSONObject userObject = dataObject.getJSONObject("user");
                            if (userObject != null) {
                                if (userObject.has("nickname")) {
                                    nameText.setText(userObject.getString("nickname"));
                                }
                                if (userObject.has("icon")) {
                                    ImageLoader.loadImageWithError(activity, userObject.getString("icon"), avatarImage);
                                }
                                if (userObject.has("type_id")) {
                                    userObject.getString("type_id");
                                }
                                if (userObject.has("cum_earnings")) {
                                    String cumEarnings = userObject.getString("cum_earnings");
                                    // Earnings are shown as the yuan prefix string followed by the
                                    // raw server text, e.g. "¥" and "12.50".
                                    moneyText.setText(getString(R.string.yuan_) + cumEarnings);
                                }
                                if (userObject.has("user_id")) {
                                    String userId = userObject.getString("user_id");
                                }
                                // level is only read as an object; getString returns its JSON
                                // text, and JSONTokener parses that text back to learn its type,
                                // so a non-object value just leaves the member name unchanged.
                                if (userObject.has("level")) {
                                    String levelData = userObject.getString("level");
                                    Object levelObject = new JSONTokener(levelData).nextValue();
                                    if (levelObject instanceof JSONObject) {
                                        JSONObject levelObject2 = userObject.getJSONObject("level");
                                        if (levelObject2.has("title")) {
                                            String memberName = levelObject2.getString("title");
                                            memberNameText.setText(memberName);
                                        }
                                    }
                                }
                            }
                        }

                        // Each list section below follows the same pattern: check the key, confirm
                        // with JSONTokener that the value is an array, clear and refill the
                        // backing list, then show the section and bind its grid, or hide it on any
                        // missing, non-array or empty value.
                        if (dataObject.has("agent_level")) {
                            String json = dataObject.getString("agent_level");
                            Object json2 = new JSONTokener(json).nextValue();
                            if (json2 instanceof JSONArray) {
                                JSONArray array = dataObject.getJSONArray("agent_level");
                                if (array != null && array.length() > 0) {
                                    // Clearing before refilling keeps a refresh from appending a
                                    // second copy of the levels to the list the grid adapter
                                    // holds.
                                    agentLevels.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = (JSONObject) array.get(i);
                                        Agent_Level_Bean bean = gson.fromJson(object.toString(), Agent_Level_Bean.class);
                                        agentLevels.add(bean);
                                    }
                                    if (agentLevels.size() > 0) {
                                        agentLayout.setVisibility(View.VISIBLE);
                                        showAgentLevels(agentLevels);
                                        // The first level is shown as preselected: its title fills
                                        // msgText and titleText and its content fills the powers
                                        // pager, the same steps the level grid's click handler
                                        // runs for a tapped level.
                                        Agent_Level_Bean level_bean = agentLevels.get(0);
                                        if (level_bean != null) {
                                            String title = level_bean.getTitle();
                                            if (!TextUtils.isEmpty(title)) {
                                                msgText.setVisibility(View.VISIBLE);
                                                msgText.setText(String.format(getString(R.string.member_qy), title));
                                            } else {
                                                msgText.setVisibility(View.GONE);
                                            }
                                            // This line runs even when title is empty or null, so
                                            // titleText then reads "null" followed by the suffix
                                            // string.
                                            titleText.setText(title + getString(R.string.member_p));
                                            List<Agent_Level_Bean.ContentBean> contentBeanList = level_bean.getContent();
                                            if (contentBeanList != null && contentBeanList.size() > 0) {
                                                agentPowerLayout.setVisibility(View.VISIBLE);
                                                setAgentPowers(contentBeanList);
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

                        // user_goods feeds both the upgrade grid and the list MemberDialog shows
                        // when the level button is tapped.
                        if(dataObject.has("user_goods")){
                            String json= dataObject.getString("user_goods");
                            Object json2 = new JSONTokener(json).nextValue();
                            if (json2 instanceof JSONArray) {
                                JSONArray array = dataObject.getJSONArray("user_goods");
                                if (array != null && array.length() > 0) {
                                    showGoods.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = (JSONObject) array.get(i);
                                        Show_Goods_Bean.DataBean bean = gson.fromJson(object.toString(), Show_Goods_Bean.DataBean.class);
                                        showGoods.add(bean);
                                    }
                                    if (showGoods.size() > 0) {
                                        upLayout.setVisibility(View.VISIBLE);
                                        showGoodsGrid(showGoods);
                                    } else {
                                        upLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    upLayout.setVisibility(View.GONE);
                                }
                            } else {
                                upLayout.setVisibility(View.GONE);
                            }
                        }else{
                            upLayout.setVisibility(View.GONE);
                        }

                        // user_tlj_goods items are mapped with Gson into CommodyList.DataBean,
                        // whose id the tlj grid passes on when one is tapped.
                        if (dataObject.has("user_tlj_goods")) {
                            String goodData = dataObject.getString("user_tlj_goods");
                            Object object2 = new JSONTokener(goodData).nextValue();
                            if (object2 instanceof JSONArray) {
                                JSONArray goodArray = dataObject.getJSONArray("user_tlj_goods");
                                if (goodArray != null && goodArray.length() > 0) {
                                    tljGoods.clear();
                                    for (int i = 0; i < goodArray.length(); i++) {
                                        JSONObject object = (JSONObject) goodArray.get(i);
                                        CommodyList.DataBean bean = gson.fromJson(object.toString(), CommodyList.DataBean.class);
                                        tljGoods.add(bean);
                                    }
                                    if (tljGoods.size() > 0) {
                                        tljLayout.setVisibility(View.VISIBLE);
                                        showTljGrid(tljGoods);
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

                        // 365quan items become HotBean entries; a tap opens a detail page only
                        // when the parent_id of the entry matches a category loaded into quanList.
                        if(dataObject.has("365quan")){
                            String goodData=dataObject.getString("365quan");
                            Object object3 = new JSONTokener(goodData).nextValue();
                            if (object3 instanceof JSONArray) {
                                JSONArray goodArray3 = dataObject.getJSONArray("365quan");
                                if (goodArray3 != null && goodArray3.length() > 0) {
                                    quanHots.clear();
                                    for (int i = 0; i < goodArray3.length(); i++) {
                                        JSONObject object = (JSONObject) goodArray3.get(i);
                                        TB_QuanBean.DataBean.HotBean bean = gson.fromJson(object.toString(), TB_QuanBean.DataBean.HotBean.class);
                                        quanHots.add(bean);
                                    }
                                    if (quanHots.size() > 0) {
                                        layout365.setVisibility(View.VISIBLE);
                                        showQuanGrid(quanHots);
                                    } else {
                                        layout365.setVisibility(View.GONE);
                                    }
                                } else {
                                    layout365.setVisibility(View.GONE);
                                }
                            } else {
                                layout365.setVisibility(View.GONE);
                            }
                        }else{
                            layout365.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-200 code shows the server's msg; sections already on screen keep
                        // their previous state.
                        showToast(jsonObject.getString("msg"));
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
     * Sizes the powers pager, splits the contents into pages of up to ten, gives each page its own
     * grid, and installs a new pager adapter. It is called with the first level's contents on load
     * and again whenever a level is tapped.
     */
    private void setAgentPowers(List<Agent_Level_Bean.ContentBean> contentBeanList) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPager.getLayoutParams();
        // More than five items gets 154 dp and five or fewer gets 77 dp, converted to pixels; at
        // density 3, 154 dp becomes 462 px and 77 dp becomes 231 px.
        if (contentBeanList.size() > 5) {
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 154, this.getResources().getDisplayMetrics());
            layoutParams.height = (int) height;
        } else {
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, this.getResources().getDisplayMetrics());
            layoutParams.height = (int) height;
        }
        menuPager.setLayoutParams(layoutParams);
        // 每页最多10项
        List<List<Agent_Level_Bean.ContentBean>> pageLists = RouteUtils.partition(contentBeanList, 10);
        // One inflated page view per group; with 23 contents, partitioning by ten gives groups of
        // 10, 10 and 3, so three pages.
        List<View> viewLists = new ArrayList<>();
        for (final List<Agent_Level_Bean.ContentBean> group : pageLists) {
            View gridLayout = LayoutInflater.from(activity).inflate(R.layout.gridelist_meua, null);
            GridView gridView = (GridView) gridLayout.findViewById(R.id.gridview_meua);
            // Each page gets its own adapter holding its own group, so every grid shows its page.
            levelContentAdapter = new AgentLevelAdapter(activity, group);
            gridView.setAdapter(levelContentAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The tapped position indexes into this page's own group, not the full
                        // content list, so the second page's first cell opens item 11's text.
                        Agent_Level_Bean.ContentBean bean = group.get(position);
                        if (bean != null) {
                            String content = bean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                showTipDialog(activity, content);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            viewLists.add(gridLayout);
        }
        // A new adapter is created and set each time, so switching levels replaces all pages
        // instead of merging old and new ones.
        if (viewLists.size() > 0) {
            if (menuPagerAdapter == null) {
                menuPagerAdapter = new ViewPage_Meua_Adapter(activity, viewLists);
                menuPager.setAdapter(menuPagerAdapter);
            } else {
                menuPagerAdapter = new ViewPage_Meua_Adapter(activity, viewLists);
                menuPager.setAdapter(menuPagerAdapter);
            }
            // The indicator is shown only when there are at least two pages; one page hides it.
            if (viewLists.size() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                menuIndicator.setViewPager(menuPager);
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes upGrid to a single row with one 110 dp column per item, binds the goods to
     * MemberGoodsAdapter, and opens the self-show goods detail page for a tapped item.
     */
    private void showGoodsGrid(final List<Show_Goods_Bean.DataBean> goods) {
        int columnCount = goods.size();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int columnWidth = (int) (110 * density);
        // Each column takes 110 dp plus 4 dp of allowance; with 3 items at density 2 the column is
        // 220 px and the grid is (114 × 3 × 2) = 684 px wide.
        int gridWidth = (int) ((110 + 4) * columnCount * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        upGrid.setLayoutParams(params);
        upGrid.setColumnWidth(columnWidth);
        upGrid.setHorizontalSpacing(10);
        // NO_STRETCH keeps columns at exactly columnWidth, and numColumns equal to the item count
        // forces everything into one row.
        upGrid.setStretchMode(GridView.NO_STRETCH);
        upGrid.setNumColumns(columnCount);

        // The adapter is created on the first load and reused afterwards, getting the new list and
        // a change notice on refresh.
        if (showGoodsAdapter == null) {
            showGoodsAdapter = new MemberGoodsAdapter(activity, goods);
            upGrid.setAdapter(showGoodsAdapter);
        } else {
            showGoodsAdapter.setData(goods);
            showGoodsAdapter.notifyDataSetChanged();
        }

        // The listener is set anew each time, so it always closes over the latest list passed in;
        // a bad index or extra is caught and ignored.
        upGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                try{
                    startActivity(new Intent(activity,SelfShow_GoodsDetailActivity.class)
                            .putExtra("goods",(Serializable) goods.get(i))
                            .putExtra("isHide",true));
                }catch (Exception e){}
            }
        });
    }

    /**
     * Lays out grid365 the same way as the goods grids but with 60 dp columns, e.g. 4 coupons at
     * density 3 give 180 px columns and a (64 × 4 × 3) = 768 px wide grid.
     */
    private void showQuanGrid(final List<TB_QuanBean.DataBean.HotBean> maps){
        int columnCount = maps.size();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int columnWidth = (int) (60 * density);
        int gridWidth = (int) ((60 + 4) * columnCount * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid365.setLayoutParams(params);
        grid365.setColumnWidth(columnWidth);
        grid365.setHorizontalSpacing(10);
        grid365.setStretchMode(GridView.NO_STRETCH);
        grid365.setNumColumns(columnCount);

        if (hotQuanAdapter == null) {
            hotQuanAdapter = new MemberCouponAdapter(activity, maps);
            grid365.setAdapter(hotQuanAdapter);
        } else {
            hotQuanAdapter.setDataList(maps);
            hotQuanAdapter.notifyDataSetChanged();
        }

        grid365.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                try{
                    TB_QuanBean.DataBean.HotBean hotBean=maps.get(i);
                    if(hotBean!=null){
                        String hotId=hotBean.getParent_id();
                        if(!TextUtils.isEmpty(hotId)){
                            // A coupon opens its detail page only when its parent_id matches a
                            // category id in quanList. Before loadQuanCategories's request returns, or
                            // if it fails, taps do nothing.
                            if (quanList != null && quanList.size() > 0) {
                                // 找到所属的券分类后跳转详情
                                for(TB_QuanBean.DataBean.ListBeanX hotBeanX:quanList){
                                    // The first category whose id equals the coupon's parent_id is
                                    // sent along with the coupon to TB_Quan_Detail, and the loop
                                    // stops there.
                                    if(!TextUtils.isEmpty(hotBeanX.getId())&&hotBeanX.getId().equals(hotId)){
                                        startActivity(new Intent(activity, TB_Quan_Detail.class)
                                                .putExtra("goodsBean",hotBean)
                                                .putExtra("goodsBean_list",hotBeanX));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){}
            }
        });
    }

    /**
     * Same single-row layout as showGoodsGrid with 110 dp columns; a tap sends only the tapped
     * item's id to TaoLJ_Detail_Activity.
     */
    private void showTljGrid(final List<CommodyList.DataBean> maps) {
        int columnCount = maps.size();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int columnWidth = (int) (110 * density);
        int gridWidth = (int) ((110 + 4) * columnCount * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        tljGrid.setLayoutParams(params);
        tljGrid.setColumnWidth(columnWidth);
        tljGrid.setHorizontalSpacing(10);
        tljGrid.setStretchMode(GridView.NO_STRETCH);
        tljGrid.setNumColumns(columnCount);

        if (tljAdapter == null) {
            tljAdapter = new TljGoodsAdapter(activity, maps);
            tljGrid.setAdapter(tljAdapter);
        } else {
            tljAdapter.setList(maps);
            tljAdapter.notifyDataSetChanged();
        }

        tljGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                try{
                    // Any failure here, such as a position beyond the list, is caught and the tap
                    // is ignored.
                    startActivity(new Intent(activity, TaoLJ_Detail_Activity.class).putExtra("GoodsId", maps.get(i).getId()));
                }catch (Exception e){}
            }
        });
    }

    /**
     * Lays the agent levels out in one row of 114 dp columns with 16 px spacing, e.g. 2 levels at
     * density 2 give 228 px columns and a (118 × 2 × 2) = 472 px wide grid; tapping a level
     * selects it and redraws the detail text and powers pager.
     */
    private void showAgentLevels(final List<Agent_Level_Bean> agentLevels) {
        int columnCount = agentLevels.size();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int columnWidth = (int) (114 * density);
        int gridWidth = (int) ((114 + 4) * columnCount * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        agentGrid.setLayoutParams(params);
        agentGrid.setColumnWidth(columnWidth);
        agentGrid.setHorizontalSpacing(16);
        agentGrid.setStretchMode(GridView.NO_STRETCH);
        agentGrid.setNumColumns(columnCount);

        if (agentAdapter == null) {
            agentAdapter = new AgentLevelSelectAdapter(activity, agentLevels);
            agentGrid.setAdapter(agentAdapter);
        } else {
            agentAdapter.setData(agentLevels);
            agentAdapter.notifyDataSetChanged();
        }

        agentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (agentAdapter != null) {
                        // The adapter is told which position to mark as selected before the
                        // details for that level are rebuilt.
                        agentAdapter.setSelectedPosition(position);
                        Agent_Level_Bean bean = agentLevels.get(position);
                        if (bean != null) {
                            String title = bean.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                msgText.setVisibility(View.VISIBLE);
                                msgText.setText(String.format(getString(R.string.member_qy), title));
                            } else {
                                msgText.setVisibility(View.GONE);
                            }
                            // Same detail update as the first level gets in loadUserCenter, so a
                            // tap and the initial load show the same layout for a level.
                            titleText.setText(title + getString(R.string.member_p));
                            List<Agent_Level_Bean.ContentBean> contentBeanList = bean.getContent();
                            if (contentBeanList != null && contentBeanList.size() > 0) {
                                agentPowerLayout.setVisibility(View.VISIBLE);
                                setAgentPowers(contentBeanList);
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
     * Runs when the user pulls to refresh; the refreshing flag drops extra pulls until the spinner
     * is stopped again.
     */
    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Without a network the spinner is stopped at once and the flag cleared, so a later
            // pull can try again.
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(activity);
            if (!networkAvailable) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // The reload runs in the background and updates each section when its reply arrives.
            loadUserCenter();
            // The spinner stops 1500 ms after the request is sent whether or not a reply has come,
            // and this Handler posts to the thread that created it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * Shows a level power's description in a dialog with one OK button that only dismisses it.
     */
    private void showTipDialog(Context context, String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tip_li));
        builder.setMessage(s);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // The positive button is colored inside the show listener because AlertDialog returns null
        // from getButton until the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(Color.parseColor("#216bcf"));
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Set by onPay before the address picker opens and read by submitOrder after the picker
     * returns, so it links those two steps.
     */
    private String selectedGoodsSn;

    /**
     * Called by MemberDialog with the chosen goods; an empty token sends the user through logout
     * instead of starting a purchase.
     */
    @Override
    public void onPay(Show_Goods_Bean.DataBean goodsBean) {
        if(TextUtils.isEmpty(userConfig.token)){
            logout();
        }else{
            this.selectedGoodsSn=goodsBean.getGoods_sn();
            // Opens the address list in selection mode with request code 1, which onActivityResult
            // checks.
            startActivityForResult(new Intent(activity, Ex_Locat_ListActivity.class)
                    .putExtra("isSel", true),1);
        }
    }

    /**
     * Handles the address picker's reply; only request code 1 with result code 2 continues, any
     * other combination is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==2){
            // The chosen address arrives as a Serializable under dataBean; a null bean stops the
            // purchase with a toast.
            Ex_Locat_List_Bean.DataBean locatBean=(Ex_Locat_List_Bean.DataBean)data.getSerializableExtra("dataBean");
            if(locatBean==null) {
                showToast("请先选择地址");
                return;
            }
            String address=locatBean.getShipping_address();
            String name=locatBean.getShipping_name();
            String phone=locatBean.getShipping_phone();
            // Name and address are both required, while phone may be empty and is simply left out
            // of the request.
            if(TextUtils.isEmpty(address)||TextUtils.isEmpty(name)){
                showToast("请先选择地址");
                return;
            }
            // Only after a usable address does the order request go out, using the goods_sn saved
            // in onPay.
            submitOrder(name,address,phone);
        }
    }

    /**
     * Posts the purchase to mallshopping/buy with one item of selectedGoodsSn and the chosen
     * contact, then routes the reply to Alipay, a recharge dialog or a toast.
     */
    private void submitOrder(String name,String address,String phone) {
        // The loading dialog opened here is closed in both callbacks below.
        showLoadingDialog(activity, getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject goodsObject = new JSONObject();
        try {
            goodsObject.put("goods_sn", selectedGoodsSn);
            // The quantity is always one, sent as the string "1".
            goodsObject.put("number","1");
            jsonArray.put(goodsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The info body takes the form {"goods":[{"goods_sn":..., "number":"1"}]}; if building the
        // item threw, goods is left out.
        if (jsonArray.length() > 0) {
            try {
                jsonObject.put("goods", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        // toString of a JSONObject is at least "{}", so info is always sent.
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            params.put("info", jsonObject.toString());
        }
        params.put("type", "order");
        params.put("referrer", "buy");
        params.put("name", name);
        params.put("address", address);
        ApiClient.postWithParams("mallshopping", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // On 200 the server's msg is shown and a non-empty data string is passed to
                    // Alipay as the order info.
                    if (code == 200) {
                        showToast(jsonObject.getString("msg"));
                        if (jsonObject.has("data")) {
                            String orderInfo = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(orderInfo)) {
                                startAlipay(orderInfo);
                            }
                        }
                    } else if (code == 265) {
                        // Code 265 opens RechargeDialog with the response's data object instead of
                        // starting payment.
                        if (jsonObject.has("data")) {
                            JSONObject dataChild = jsonObject.getJSONObject("data");
                            if (dataChild != null) {
                                RechargeDialog rechargeDialog = new RechargeDialog(activity, dataChild);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is closed on every parsed or unparsed success path, and
                // onFailure closes it too.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Runs the Alipay payment off the main thread, since PayTask.pay blocks until the payment flow
     * ends, then passes the raw result string to payHandler.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);

                // The message is sent with what 1, which is the case payHandler parses as a pay
                // result.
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
     * Created with no looper argument, so it handles messages on the thread that built the
     * activity, which lets it show toasts and start activities after the worker thread finishes.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parses the result string with PayResult and branches on its status.
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 opens the order list directly; 8000 shows a toast saying the
                    // result is still being confirmed and stays here; any other status shows a
                    // failure toast and then opens the order list as well.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivity(new Intent(activity, Show_Order_Activity.class));
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity, Show_Order_Activity.class));
                        }
                    }
                    break;
                // Cases 101, 102, 100 and 2 each map their message to a toast, and 101 also opens
                // the order list.
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(activity,Show_Order_Activity.class));
                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String msData = (String) msg.obj;
                    Toast.makeText(activity, msData, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
