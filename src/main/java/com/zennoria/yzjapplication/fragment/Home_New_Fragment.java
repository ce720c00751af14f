/*
 * Builds the home screen: a two-column product grid whose scrolling header holds banner carousels,
 * paged icon grids, featured sections, entry images and a marquee, all filled from network replies
 * plus one cached ad reply. initRootView wires the views, shows the cached ads, then starts the
 * recommendation request (whose reply always chains into the sections request), page 1 of the
 * product list and the icon request. Pull-to-refresh clears the banner lists, refetches ads and
 * recommendations, and 1.5 seconds later reloads page 1 with the current sort. The fields page,
 * sortParam, isLoading, the three banner lists and the handler that drives the 6-second banner
 * auto-scroll are shared by refresh, paging, tab clicks and touch callbacks, so changing one path
 * means checking the others.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.Goods_SpaceActivity;
import com.zennoria.yzjapplication.activity.Goods_YxSpaceActivity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.NewGoodsList_Activity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.activity.Video_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.LooperPagerAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter_banner;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.GoodsListAdapter;
import com.zennoria.yzjapplication.adapter.IndexIconAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Goods_SpaceBean;
import com.zennoria.yzjapplication.bean.Icons_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//首页界面
public class Home_New_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,MyAd_ViewPager.OnViewPagerTouchListener {

    /**
     * The list carries one inflated header (every banner, icon, section and sort-bar view below)
     * and one footer, with the products between them.
     */
    private HeaderRecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;
    /**
     * stickyHeadView is a second sort bar in the root layout, outside the list; the scroll
     * listener shows it once the header has scrolled out of view.
     */
    private View headLayout,stickyHeadView;


    private ImageView newPeopleImg, signImg, hostImg1, hostImg2, hostImg3, hostImg4;
    private MyAd_ViewPager bannerViewPager;
    private MyAd_ViewPager adViewPager;
    private RelativeLayout viewPagerBackground;
    private ViewPagerIndicator iconIndicator;
    private ViewPage_Meua_Adapter iconPagerAdapter;
    private LinearLayout tagLayout, iconContainer;
    private LooperPagerAdapter looperAdapter;
    private RelativeLayout bannerLayout;
    /**
     * Guards against overlapping loads: onRefresh and the sort clicks set it, and each finished
     * list reply, list error or the delayed refresh step clears it.
     */
    private boolean isLoading;
    private SwipeRefreshLayout swipeRefresh;

    private TextView textPopular, textNewest, textTop, textPrice, zcTitleView1, zcMsgView1, zcTitleView2, zcMsgView2, zcTitleView3, zcMsgView3, zcNameView1, zcDescView1, zcNameView2, zcDescView2, zcMoreView1, zcMoreView2;
    private MarqueeView marqueeView;
    private GridView hostGrid, zcGrid;
    private String zcTitle1, zcTitle2, yxCate1, yxCate2, yxCate3, yxTitle1, yxTitle2, yxTitle3, zcCname1, zcCname2;
    private ViewPager iconPager;
    private ImageView imgPrice, imgPriceUp, imgOfferUp, imgOfferDown, zcImgView1, zcImgView2, zcImgView3, zcLogoImg1, zcLogoImg2;
    private LinearLayout zcContainer;//专场容器
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout hostLayout1, hostLayout2, hostLayout3, hostLayout4, offerSortLayout, priceSortLayout,offerSortLayoutBottom, priceSortLayoutBottom;

    private TextView textPopularBottom, textNewestBottom, textTopBottom, textPriceBottom;
    private ImageView imgPriceBottom, imgPriceUpBottom, imgOfferUpBottom, imgOfferDownBottom;
    private int pendingCount = 0;
    private int retryCount = 0;

    /**
     * One dot per banner image, rebuilt by createPageDots; it stays null until a banner with more
     * than one image has been shown, which onPageSelected checks.
     */
    private ImageView[] pageDots;
    /**
     * These three lists run in parallel, so index i of each describes the same banner; showBanner
     * appends to them and only onRefresh clears them.
     */
    private List<String> bannerImages = new ArrayList<>();
    private List<String> bannerLinks = new ArrayList<>();
    private List<String> bannerTexts = new ArrayList<>();

    /**
     * Sort code sent to the product-list request: "0" for the first tab, "1" for the top tab,
     * "2"/"3" alternately for price, "4"/"5" alternately for sales, and "" when load-more finds
     * the list empty.
     */
    private String sortParam = "0";
    /**
     * Page is 1-based and each request asks for pageSize items, so page 3 covers items 33 to 48.
     */
    private int page = 1;
    private int pageSize = 16;
    /**
     * The adapter is given this same list object, so appends made here show up after a notify; a
     * page-1 reply replaces the reference and hands the new list to the adapter again.
     */
    private List<CommodyList.DataBean> commodityList = new ArrayList<>();
    private UserConfig userConfig;

    /**
     * Holds eight tab labels in insertion order: the four in the scrolling header, then their four
     * sticky copies, and selectTab recolours every one of them.
     */
    private List<TextView> tabTextViews = new ArrayList<>();


    /**
     * Set from onTouchStateChanged; while true, each tick of the task below skips the page change
     * but still reschedules itself.
     */
    private boolean autoScrollPaused = false;
    /**
     * Advances the ad pager one page, then reschedules itself 6000 ms later. Removing its own
     * pending posts first collapses any extra schedules from showBanner or touch release into a
     * single pending tick.
     */
    private java.lang.Runnable autoScrollTask = new java.lang.Runnable() {
        @Override
        public void run() {
            if (!autoScrollPaused) {
                // The page index only grows here; onPageSelected maps it back onto the image list
                // with a modulo.
                int currentPage = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentPage + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000); // 6秒
        }
    };


    /**
     * Built on the thread that creates the fragment. Message 0 shows the no-data toast, message 2
     * the network-error toast, and any other code is ignored; the same handler also runs the
     * auto-scroll and the delayed refresh step.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 0 for the first and top tabs, 1 for price, 2 for sales; selectTab reads it to decide which
     * sort arrows to reset or highlight.
     */
    private int selectedTab = 0;//1价格排序  2销量排序
    /**
     * True means the next sales click sends "4"; each click flips it, so clicks alternate "4",
     * "5", "4".
     */
    private boolean offerSortToggle = true;//销量默认没有点过
    /**
     * Same alternation for price: true sends "2", then "3" on the next click.
     */
    private boolean priceSortToggle = true;//价格默认没有点过
    private Gson gson;


    @Override
    protected int getLayoutId() {
        // userConfig and gson are created here rather than in initRootView; every request below
        // reads them, so they must exist before the first load starts.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.home_fragment_new;
    }

    @Override
    protected void initRootView(final View rootView) {

        //商品列表 recycleview
        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        // The product adapter is created before the list and shares commodityList from the start.
        recycleAdapter = new RecycleAdapter(getActivity());

        //创建布局管理器
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Two columns; header and footer views are added through HeaderRecyclerView rather than
        // the grid itself.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // A zero change duration stops the cross-fade on partial item updates.
        recyclerView.getItemAnimator().setChangeDuration(0);//为了屏蔽局部刷新闪烁
        recycleAdapter.setGoods(commodityList);
        recyclerView.setAdapter(recycleAdapter);
        //加载头步局
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_new, recyclerView, false);
        //底部视图
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);

        // 粘性头部
        headLayout = headView.findViewById(R.id.head);
        // Looked up in rootView, not headView, so this view stays on screen while the list scrolls
        // beneath it.
        stickyHeadView = rootView.findViewById(R.id.head1);

        // The header is adapter position 0, which the scroll listener relies on to decide when the
        // sticky bar appears.
        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footerView);
        //滚动监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With items already shown, the next page is requested; with none, paging restarts
                // at page 1 and the sort is cleared to "". If that request fails, onError steps
                // page back by one.
                if (commodityList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                    sortParam = "";
                }
                loadGoodsList(sortParam);
            }

            //监听滚动数据
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Reads the fragment's own list field, which is the same view the callback passes
                // in.
                GridLayoutManager layoutManager = (GridLayoutManager) Home_New_Fragment.this.recyclerView.getLayoutManager();

                if(layoutManager != null) {
                    // A first visible position of 1 or more means the header (position 0) has
                    // fully left the screen, so the sticky bar takes over; scrolling back until
                    // any part of the header shows hides it again.
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // 当 item 高于顶部时显示粘性头部
                    if (firstVisibleItemPosition >= 1) {
                        stickyHeadView.setVisibility(View.VISIBLE);
                    } else {
                        stickyHeadView.setVisibility(View.GONE);
                    }
                }

                // The super call keeps the base listener's end-of-list detection, which triggers
                // onLoadMore.
                super.onScrolled(recyclerView, dx, dy);
            }

        });


        //跑马灯
        marqueeView = (MarqueeView) headView.findViewById(R.id.marqueeView);
        //轮播指示点
        tagLayout = (LinearLayout) headView.findViewById(R.id.ll_tag);
        // The icon pages sit in this container, which stays in its layout state until showIcons
        // makes it visible.
        iconContainer = (LinearLayout) headView.findViewById(R.id.lin_viewPage);
        iconPager = (ViewPager) headView.findViewById(R.id.viewpagemeua);
        iconIndicator = (ViewPagerIndicator) headView.findViewById(R.id.indicator_line);
        // The video image opens the video screen through onClick.
        ImageView vipImageView = (ImageView) headView.findViewById(R.id.img_video);
        vipImageView.setOnClickListener(this);
        //4个大图标
        hostLayout1 = (RelativeLayout) headView.findViewById(R.id.rel_host1);
        hostLayout2 = (RelativeLayout) headView.findViewById(R.id.rel_host2);
        hostLayout3 = (RelativeLayout) headView.findViewById(R.id.rel_host3);
        hostLayout4 = (RelativeLayout) headView.findViewById(R.id.rel_host4);
        // Each card and its image share one click branch, so tapping either opens the same list
        // screen.
        hostLayout1.setOnClickListener(this);
        hostLayout2.setOnClickListener(this);
        hostLayout3.setOnClickListener(this);
        hostLayout4.setOnClickListener(this);


        //二级列表
        hostGrid = (GridView) headView.findViewById(R.id.grid_host);
        //二级列表 专场
        zcGrid = (GridView) headView.findViewById(R.id.grid_host_zc);


        // Holder and pager for the fixed top image banner; showProBanner fills the pager, and the
        // ad loaders toggle the holder's visibility.
        bannerLayout = (RelativeLayout) headView.findViewById(R.id.rel_viewpage_banner);
        bannerViewPager = (MyAd_ViewPager) headView.findViewById(R.id.viewpage_banner);


        //刷新
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        // The fragment itself handles the pull; the spinner uses three colours and fires after a
        // 300-pixel drag.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);//刷新向圈颜色
        swipeRefresh.setDistanceToTriggerSync(300);


        textPopular = (TextView) headView.findViewById(R.id.tx_pople);
        textPopular.setOnClickListener(this);
        // The first and top tabs take clicks directly; the sales and price labels have no
        // listener, and their surrounding layouts handle the click instead.
        tabTextViews.add(textPopular); // 添加到List

        textNewest = (TextView) headView.findViewById(R.id.tx_newest);
        tabTextViews.add(textNewest); // 添加到List


        textTop = (TextView) headView.findViewById(R.id.tx_top);
        textTop.setOnClickListener(this);
        tabTextViews.add(textTop); // 添加到List

        textPrice = (TextView) headView.findViewById(R.id.tx_price);
        tabTextViews.add(textPrice); // 添加到List

//价格
        priceSortLayout = (RelativeLayout) headView.findViewById(R.id.rel_price_sel);
        priceSortLayout.setOnClickListener(this);
        offerSortLayout = (RelativeLayout) headView.findViewById(R.id.rel_offer);
        offerSortLayout.setOnClickListener(this);

        // The sticky bar repeats each header tab, and both copies route to the same onClick cases
        // so they stay in sync.
        offerSortLayoutBottom = (RelativeLayout)rootView.findViewById(R.id.rel_offer1);
        offerSortLayoutBottom.setOnClickListener(this);
        textPopularBottom = (TextView) rootView.findViewById(R.id.tx_pople1);
        textPopularBottom.setOnClickListener(this);
        tabTextViews.add(textPopularBottom); // 添加到List
        textNewestBottom = (TextView) rootView.findViewById(R.id.tx_newest1);
        tabTextViews.add(textNewestBottom); // 添加到List
        textTopBottom = (TextView) rootView.findViewById(R.id.tx_top1);
        textTopBottom.setOnClickListener(this);
        tabTextViews.add(textTopBottom); // 添加到List
        textPriceBottom = (TextView) rootView.findViewById(R.id.tx_price1);
        tabTextViews.add(textPriceBottom); // 添加到List
        priceSortLayoutBottom = (RelativeLayout)rootView.findViewById(R.id.rel_price_sel1);
        priceSortLayoutBottom.setOnClickListener(this);

        // Price arrows in the header; the next two fields are their sticky copies, and selectTab
        // always changes a header arrow and its copy together.
        imgPrice = (ImageView) headView.findViewById(R.id.img_price);
        imgPriceUp = (ImageView) headView.findViewById(R.id.img_price_up);

        imgPriceBottom = (ImageView) rootView.findViewById(R.id.img1_price);
        imgPriceUpBottom = (ImageView) rootView.findViewById(R.id.img2_price_up);


        // Sales arrows in the header, paired the same way with the sticky copies that follow.
        imgOfferUp = (ImageView) headView.findViewById(R.id.img_offer_up);
        imgOfferDown = (ImageView) headView.findViewById(R.id.img_offer_down);

        imgOfferUpBottom = (ImageView) rootView.findViewById(R.id.img1_offer_up);
        imgOfferDownBottom = (ImageView) rootView.findViewById(R.id.img1_offer_down);


        //头部背景
        viewPagerBackground = (RelativeLayout) headView.findViewById(R.id.viewpage_bg);

        // The four large entry images; showEntryImages swaps in server artwork when it is
        // available.
        hostImg3 = (ImageView) headView.findViewById(R.id.img_host3);
        hostImg1 = (ImageView) headView.findViewById(R.id.img_host1);
        hostImg2 = (ImageView) headView.findViewById(R.id.img_host2);
        hostImg4 = (ImageView) headView.findViewById(R.id.img_host4);

        // The three featured-section tiles; their title and category are stored by showYxSection
        // and read back in onClick.
        LinearLayout zcLayout1 = (LinearLayout) headView.findViewById(R.id.lin_zc1);
        LinearLayout zcLayout2 = (LinearLayout) headView.findViewById(R.id.lin_zc2);
        LinearLayout zcLayout3 = (LinearLayout) headView.findViewById(R.id.lin_zc3);
        hostImg1.setOnClickListener(this);
        hostImg2.setOnClickListener(this);
        hostImg3.setOnClickListener(this);
        hostImg4.setOnClickListener(this);
        zcLayout1.setOnClickListener(this);
        zcLayout2.setOnClickListener(this);
        zcLayout3.setOnClickListener(this);

        //签到领现金
        signImg = (ImageView) headView.findViewById(R.id.img_sign);
        // Tapping this image opens the sign-in screen, or the login screen when no token is
        // stored.
        signImg.setOnClickListener(this);
        //新人专项图标
        newPeopleImg = (ImageView) headView.findViewById(R.id.img_newpople);
        newPeopleImg.setOnClickListener(this);

        //优选专场 item
        zcTitleView1 = (TextView) headView.findViewById(R.id.tx_zc_1);
        // The first featured tile's text and image views, filled by showYxSection from entry 0.
        zcMsgView1 = (TextView) headView.findViewById(R.id.tx_zcmsg_1);
        zcImgView1 = (ImageView) headView.findViewById(R.id.img_zc_1);

        zcTitleView2 = (TextView) headView.findViewById(R.id.tx_zc_2);
        zcMsgView2 = (TextView) headView.findViewById(R.id.tx_zcmsg_2);
        zcImgView2 = (ImageView) headView.findViewById(R.id.img_zc_2);

        zcTitleView3 = (TextView) headView.findViewById(R.id.tx_zc_3);
        zcMsgView3 = (TextView) headView.findViewById(R.id.tx_zcmsg_3);
        zcImgView3 = (ImageView) headView.findViewById(R.id.img_zc_3);

        //大家正在买专场 item
        zcLogoImg1 = (ImageView) headView.findViewById(R.id.img_zc1);
        // Logo, name, description and more-label for the first of two buying sections, filled by
        // showZcSection.
        zcNameView1 = (TextView) headView.findViewById(R.id.tx_zc1);
        zcDescView1 = (TextView) headView.findViewById(R.id.tx_zcmsg1);
        zcMoreView1 = (TextView) headView.findViewById(R.id.tx_zcmore1);
        zcLogoImg2 = (ImageView) headView.findViewById(R.id.img_zc2);
        zcNameView2 = (TextView) headView.findViewById(R.id.tx_zc2);
        zcDescView2 = (TextView) headView.findViewById(R.id.tx_zcmsg2);
        zcMoreView2 = (TextView) headView.findViewById(R.id.tx_zcmore2);
        // Holds the second buying section; showZcSection shows it only when two or more sections
        // arrive.
        zcContainer = (LinearLayout) headView.findViewById(R.id.lin_ac2);


        //大家正在买专场
        RelativeLayout relZc1 = (RelativeLayout) headView.findViewById(R.id.rel_zc1);
        // Both section cards open the section screen with the title and cname stored by
        // showZcSection.
        RelativeLayout relZc2 = (RelativeLayout) headView.findViewById(R.id.rel_zc2);
        relZc1.setOnClickListener(this);
        relZc2.setOnClickListener(this);


        // The fragment is both the touch listener, pausing auto-scroll, and the page listener,
        // moving the dots.
        adViewPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        // The adapter starts without data; showBanner supplies the images, links and texts later.
        looperAdapter = new LooperPagerAdapter(getActivity(), 24, true);
        adViewPager.setAdapter(looperAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);


        // Cached ads are drawn first so the header is filled before any reply; initRootView never
        // requests the ad endpoint itself, so until a refresh only cached banners and entry images
        // show.
        loadCachedBanners();


        // The recommendation reply, success or error, goes on to request the sections, so those
        // load after it; the product list and icon requests run alongside.
        loadRecommend();
        loadGoodsList(sortParam);

        //加载首页图标
        loadHomeAds();
    }

    //加载首页图标
    private void loadHomeAds() {
            // Requests the icon set with a fixed ctype value; only a reply with code 200 and a
            // non-empty list reaches showIcons, and a failure is ignored.
            HashMap<String, String> params = new HashMap<>();
            params.put("ctype", "tb");
            ApiClient.postWithParams("adv", "icons", params, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String res) {
                    try {
                        JSONObject json = new JSONObject(res);
                        int code = json.getInt("code");
                        if (code == 200) {
                            // The icon reply is parsed with the same item type the ad reply uses,
                            // so showIcons handles both.
                            Icons_Bean icons_bean = gson.fromJson(res, Icons_Bean.class);
                            List<AdBean.DataBean.IndexIconBean> home_ads = icons_bean.getData();
                            if (home_ads != null && home_ads.size() > 0) {
                                showIcons(home_ads);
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

    //加载缓存的广告
    private void loadCachedBanners() {
        // Reads the raw ad reply that loadIndexAds stores under this key after a code-200
        // response; an empty string means nothing is cached and nothing is drawn.
        String cachedBanners = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(cachedBanners)){
            AdBean adBean = gson.fromJson(cachedBanners, AdBean.class);
            if (adBean!= null) {
                AdBean.DataBean data = adBean.getData();
                if (data!= null) {
                    List<AdBean.DataBean.IndexBannerBean> indexBanners = data.getIndex_banner();
                    if (indexBanners!= null && indexBanners.size() > 0) {
                        // showBanner appends to the banner lists, so a later showBanner without an
                        // onRefresh clear adds to what is drawn here.
                        showBanner(indexBanners);
                    }
                    List<AdBean.DataBean.IndexProBannerBean> indexProBanners = data.getIndex_pro_banner();
                    if (indexProBanners!= null && indexProBanners.size() > 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        showProBanner(indexProBanners);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                    // Entry images come from the cache as well; the network failure path in
                    // loadIndexAds does not redraw them.
                    showEntryImages(data);
                }
            }
        }

    }

    //加载用户推荐商品
    private void loadRecommend() {
        // Signs the call by encrypting the comma-joined module, action and shared key, and sends
        // the user id and bearer token from userConfig.
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/userrecommend")
                .addParams("sign", DesEncryptor.encrypt("goods,userrecommend," + Configure.sign_key))
                .addParams("user_id", userConfig.uid)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Replies go to a helper so the success path and the chaining to loadPerformance
                // sit in one place.
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int i) {


                // A network error still loads the sections, so they never depend on the
                // recommendation request succeeding.
                loadPerformance();//加载专场

            }

            public void handleResponse(String response, int i) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        CommodyList recommenedGoods = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> recommenedDatas = recommenedGoods.getData();
                        if (recommenedDatas != null && recommenedDatas.size() > 0) {
                            showRecommend(recommenedDatas);
                        }
                    } else if (code == 401) {//用户token失效，需要重新登陆
                        navigateToLogin();

                    }
                } catch (Exception e) {
                    // Parse errors show the network toast, then fall through to the section load.
                    showToast("网络异常，请检查重试...");
                }
                loadPerformance();//加载专场
            }

        });
    }

    //顶部专场
    private void loadPerformance() {
        // Sends only the user id; exceptions while parsing are swallowed, and a failed request
        // leaves the sections in their layout state.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.postWithParams("performance", "index", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    // The reply is parsed straight into the bean, and its code field decides
                    // whether the featured and buying lists are read.
                    Goods_SpaceBean space_bean = gson.fromJson(res, Goods_SpaceBean.class);
                    int code = space_bean.getCode();
                    if (code == 200) {
                        Goods_SpaceBean.DataBean goods_spaces = space_bean.getData();
                        if (goods_spaces != null) {
                            //优选专场
                            List<Goods_SpaceBean.DataBean.YxBean> yx_bean = goods_spaces.getYx();
                            // Each list is drawn only when present and non-empty, so one missing
                            // list does not block the other.
                            if (yx_bean != null && yx_bean.size() > 0) {
                                showYxSection(yx_bean);
                            }
                            //正在购买的人
                            List<Goods_SpaceBean.DataBean.ZcBean> zc_bean = goods_spaces.getZc();
                            if (zc_bean != null && zc_bean.size() > 0) {
                                showZcSection(zc_bean);
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    //专场数据展示
    private void showZcSection(List<Goods_SpaceBean.DataBean.ZcBean> zcData) {
        // The second section's holder shows only for two or more entries; with one entry it hides,
        // yet entry 0 is still bound below.
        if (zcData.size() > 1) {
            zcContainer.setVisibility(View.VISIBLE);
        } else {
            zcContainer.setVisibility(View.GONE);
        }
        // Only indices 0 and 1 are used and extra entries are ignored; entry 0's products fill
        // hostGrid and entry 1's fill zcGrid.
        for (int zc = 0; zc < zcData.size(); zc++) {
            Goods_SpaceBean.DataBean.ZcBean zcBean = zcData.get(zc);
            if (zc == 0) {
                ImageLoader.loadImage(getActivity(), zcBean.getLogo(), zcLogoImg1);
                zcTitle1 = zcBean.getTitle();
                zcCname1 = zcBean.getCname();
                zcNameView1.setText(zcTitle1);
                zcDescView1.setText(zcBean.getDesc());
                List<CommodyList.DataBean> zc_list = zcBean.getList();
                if(zc_list != null && zc_list.size() > 0)
                    bindGridView(zc_list, hostGrid);
            } else if (zc == 1) {//2个专场所以最大为1
                ImageLoader.loadImage(getActivity(), zcBean.getLogo(), zcLogoImg2);
                zcTitle2 = zcBean.getTitle();
                zcCname2 = zcBean.getCname();
                zcNameView2.setText(zcTitle2);
                zcDescView2.setText(zcBean.getDesc());
                List<CommodyList.DataBean> zc_list = zcBean.getList();
                if(zc_list != null && zc_list.size() > 0)
                    bindGridView(zc_list, zcGrid);
            }

        }


    }

    //优选专场赋值
    private void showYxSection(List<Goods_SpaceBean.DataBean.YxBean> yxData) {
        // Only the first three entries are used, one per tile; their title and category are kept
        // for the click handler.
        for (int yx = 0; yx < yxData.size(); yx++) {
            Goods_SpaceBean.DataBean.YxBean yxBean = yxData.get(yx);
            if (yx == 0) {
                yxTitle1 = yxBean.getTitle();

                zcTitleView1.setText(yxTitle1);
                zcMsgView1.setText(yxBean.getDesc());
                yxCate1 = yxBean.getCate();
                ImageLoader.loadImage(getActivity(), yxBean.getLogo(), zcImgView1);
            } else if (yx == 1) {
                yxTitle2 = yxBean.getTitle();

                zcTitleView2.setText(yxTitle2);
                zcMsgView2.setText(yxBean.getDesc());
                yxCate2 = yxBean.getCate();
                ImageLoader.loadImage(getActivity(), yxBean.getLogo(), zcImgView2);
            } else if (yx == 2) {
                yxTitle3 = yxBean.getTitle();

                zcTitleView3.setText(yxTitle3);
                zcMsgView3.setText(yxBean.getDesc());
                yxCate3 = yxBean.getCate();
                ImageLoader.loadImage(getActivity(), yxBean.getLogo(), zcImgView3);
            }
        }
    }

    //推荐数据显示到跑马灯
    private void showRecommend(final List<CommodyList.DataBean> datas) {
        // Recommendations only feed the marquee; nothing else reads this list.
        showMarquee(datas);//跑马灯视图
    }
        /**
         * 刷新跑马灯视图
         */
        private void showMarquee(final List<CommodyList.DataBean> commodities) {
            // Each line joins the buyer name, a string resource and the item's d_title; with a
            // name "A" and a d_title "B" the line reads "A" plus the resource text plus "B".
            List<String> marquees = new ArrayList<>();
            for (CommodyList.DataBean commodity : commodities) {
                String name = commodity.getNickName();
                String money = commodity.getD_title();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(name).append(getString(R.string.pay_ed)).append(money);
                marquees.add(stringBuilder.toString());

            }
            if (marquees.size() > 0) {
                // Lines are built one per item in order, so a clicked position indexes the same
                // item in commodities.
                marqueeView.startWithList(marquees);
                
                marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView textView) {
                        startActivity(new Intent(getActivity(), Goods_DetailActivity.class)
                                .putExtra("goodsBean", commodities.get(position)));
                    }
                });
            }

        }
    /**
     * 两个表格的赋值
     */
    private void bindGridView(final List<CommodyList.DataBean> data, GridView gridView) {
        // Lays every item out in a single scrolling row: one column per item, each 120 dp wide
        // inside a row of 124 dp per item.
        int itemCount = data.size();// 数据项总数
        // 屏幕像素密度
        float density = getScreen();

        // Width is item count times 124 dp in pixels; five items at density 3 give 5 × 124 × 3 =
        // 1860 px.
        gridView.setLayoutParams(new LinearLayout.LayoutParams((int) (itemCount * 124 * density), LinearLayout.LayoutParams.MATCH_PARENT));//设置GridView的宽和高

        // At density 3, 120 dp becomes a column width of 360 px.
        int itemWidth = (int) (120 * density); // 单元格项宽度
        gridView.setColumnWidth(itemWidth);//设置每一个item的宽度
        // The spacing is set in raw pixels, not dp, so it does not scale with density.
        gridView.setHorizontalSpacing(14);//设置相邻item之间的距离为14px
        gridView.setStretchMode(GridView.NO_STRETCH);//item
        // The column count equals the item count, which keeps every item in one row.
        gridView.setNumColumns(itemCount);//列数等于数据项数


        // The click listener reuses the same list the adapter shows, so a position maps to the
        // tapped item; an exception while starting the screen is swallowed.
        gridView.setAdapter(new GoodsListAdapter(getActivity(), data));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean", data.get(position)));
                } catch (Exception e) {

                }
            }
        });


    }

    //获取屏幕密度
    private float getScreen() {
        // Reads the display density from the hosting activity's default display, so the fragment
        // must be attached when this runs.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        return density;
    }

    //商品列表数据加载
    private void loadGoodsList(String sort) {
        // Uses the current page and pageSize fields and the given sort, signed the same way as the
        // recommendation request.
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("sort", sort)
                .addParams("user_id", userConfig.uid)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the page number is stepped back (never below 1) so the next load-more
                // asks for the same page again, and the loading flag is cleared.
                showToast("网络异常，请检查重试...");
                if (page > 1) {
                    page--;
                }
                isLoading = false;
            }

            // Only code 200 with a non-empty list changes the grid; an empty page leaves the
            // current items and the already-advanced page number as they are.
            public void handleResponse(String response, int i) {


                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        CommodyList commodities = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> datas = commodities.getData();
                        // A missing data list throws here and lands in the catch, which shows the
                        // network toast.
                        if (datas.size() > 0) {
                            // Page 1 replaces the list and re-hands it to the adapter, so sorting
                            // or refreshing drops earlier pages.
                            if (page == 1) {
                                commodityList = datas;
                                recycleAdapter.setGoods(commodityList);//设置对应数据
                            } else {
                                // Later pages append in place and announce only the new range: if
                                // the adapter counts 48 after 16 new items, the insert starts at
                                // 32.
                                commodityList.addAll(datas);
                                //更新部分内容
                                recycleAdapter.notifyItemRangeInserted(recycleAdapter.getItemCount() - datas.size(), datas.size());


                            }
                        }
                    } else if (code == 401) {
                        //token 失效
                        navigateToLogin();
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
                // The loading flag is cleared once a reply is handled, whatever its code; onError
                // clears it too.
                isLoading = false;
            }
        });
    }

//获取首页广告数据
    private void loadIndexAds() {

            // Posts with no extra params; a failure falls back to the cached reply, a success
            // replaces the cache.
            ApiClient.postPlain("adv", "index", new ApiClient.ApiCallback() {


                // The fallback redraws banners, icons and the top image banner from the cached
                // reply; it does not touch entry images or the saved boot and unlock images.
                @Override
                public void onFailure(Call call, Exception e, int id) {
                    //请求失败时使用缓存数据
                    String cachedBanners = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
                    if (!TextUtils.isEmpty(cachedBanners)) {
                        AdBean adBean = gson.fromJson(cachedBanners, AdBean.class);
                        if (adBean != null) {
                            AdBean.DataBean adData = adBean.getData();
                            if (adData != null) {
                                List<AdBean.DataBean.IndexBannerBean> banner = adData.getIndex_banner();
                                if (banner != null && banner.size() > 0) {
                                    showBanner(banner);
                                }
                                List<AdBean.DataBean.IndexIconBean> index_icons = adData.getIndex_icon();
                                if (index_icons != null && index_icons.size() > 0) {
                                    showIcons(index_icons);
                                }
                                List<AdBean.DataBean.IndexProBannerBean> pro_banners = adData.getIndex_pro_banner();
                                if (pro_banners != null && pro_banners.size() > 0) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    showProBanner(pro_banners);
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(String res) {
                    try {
                        // A local parser shadows the field one inside this callback.
                        Gson gson = new Gson();
                        AdBean adBean = gson.fromJson(res, AdBean.class);
                        int code = adBean.getCode();
                        // The raw reply is cached only for code 200, so loadCachedBanners and this
                        // failure path always see the last good reply.
                        if (code == 200) {
                            //缓存数据
                            PreferenceUtils.putPreference(getActivity(), "MAIN_LOGO", res);
                            AdBean.DataBean adData = adBean.getData();
                            if (adData != null) {

                                //横向栏目轮播图区域
                                List<AdBean.DataBean.IndexBannerBean> banner = adData.getIndex_banner();
                                // Banners are appended by showBanner, which relies on onRefresh
                                // having cleared the lists beforehand.
                                if (banner != null && banner.size() > 0) {
                                    showBanner(banner);
                                }
                                //图标
                                List<AdBean.DataBean.IndexIconBean> index_icons = adData.getIndex_icon();
                                if (index_icons != null && index_icons.size() > 0) {
                                    showIcons(index_icons);
                                }
                                //顶部图片广告数据
                                List<AdBean.DataBean.IndexProBannerBean> pro_banners = adData.getIndex_pro_banner();
                                if (pro_banners != null && pro_banners.size() > 0) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    showProBanner(pro_banners);
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }

                                //开屏广告
                                List<Lock_Banner> adlogo = adData.getBoot_threesec_banner();
                                // The first boot banner's image is saved under the name "AdLogo";
                                // when the list is absent the saved file at the app's external
                                // files path is deleted instead.
                                if (adlogo != null && adlogo.size() > 0) {
                                    Lock_Banner banner1 = adlogo.get(0);
                                    //缓存图片
                                    saveBannerImage(banner1, "AdLogo");


                                } else {
                                    //删除文件
                                    String path = "/storage/emulated/0/Android/data/" +
                                            getActivity().getApplication().getPackageName() + "/files/AdLogo.jpg";
                                    deleteFile(path);
                                }
                                //解锁广告
                                List<Lock_Banner> lock_logo = adData.getDeblocking_banner();
                                // The unlock banner follows the same rule under the name
                                // "LockLogo"; entry images are then redrawn from this reply.
                                if (lock_logo != null && lock_logo.size() > 0) {
                                    Lock_Banner banner2 = lock_logo.get(0);
                                    saveBannerImage(banner2, "LockLogo");
                                } else {
                                    String path = "/storage/emulated/0/Android/data/" +
                                            getActivity().getApplication().getPackageName() + "/files/LockLogo.jpg";
                                    deleteFile(path);
                                }

                                //其他入口广告图片
                                showEntryImages(adData);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

    /**
     * Fills six entry images, each from the first item of its list; a non-empty picture clears the
     * default background and loads a rounded image with radius 16, and a missing one keeps the
     * layout default.
     */
    private void showEntryImages(AdBean.DataBean adData) {

        //新人专项图标
        List<Lock_Banner> new_people = adData.getLaxin_home();
        if (new_people != null && new_people.size() > 0) {
            String logo = new_people.get(0).getPic1();
            if (!TextUtils.isEmpty(logo)) {
                newPeopleImg.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), logo, newPeopleImg, 16);
            }
        }

        //签到领现金图标
        List<Lock_Banner> sign_home = adData.getSignin_home();
        if (sign_home != null && sign_home.size() > 0) {
            String logo = sign_home.get(0).getPic1();
            if (!TextUtils.isEmpty(logo)) {
                signImg.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), logo, signImg, 16);
            }
        }

        //大牌
        List<Lock_Banner> host_logo1 = adData.getDay_rec_home();
        if (host_logo1 != null && host_logo1.size() > 0) {
            String logo = host_logo1.get(0).getPic1();
            if (!TextUtils.isEmpty(logo)) {
                hostImg1.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), logo, hostImg1, 16);
            }
        }

        //人气
        List<Lock_Banner> host_logo2 = adData.getPopularity_home();
        if (host_logo2 != null && host_logo2.size() > 0) {
            String logo = host_logo2.get(0).getPic1();
            if (!TextUtils.isEmpty(logo)) {
                hostImg2.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), logo, hostImg2, 16);
            }
        }

        //全球
        List<Lock_Banner> host_logo3 = adData.getFree_shipping_home();
        if (host_logo3 != null && host_logo3.size() > 0) {
            String logo = host_logo3.get(0).getPic1();
            if (!TextUtils.isEmpty(logo)) {
                hostImg3.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), logo, hostImg3, 16);
            }
        }

        //超值
        List<Lock_Banner> host_logo4 = adData.getSell_home();
        if (host_logo4 != null && host_logo4.size() > 0) {
            String logo = host_logo4.get(0).getPic1();
            if (!TextUtils.isEmpty(logo)) {
                hostImg4.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), logo, hostImg4, 16);
            }
        }
    }


    //删除文件
    public boolean deleteFile(String sPath) {
        // Returns true only when the path names an existing file and delete succeeds; a missing
        // path or any exception returns false.
        boolean flag = false;
        try {
            File file = new File(sPath);
            if (file.isFile() && file.exists()) {
                flag = file.delete();
            }
        } catch (Exception e) {
        }

        return flag;
    }

    //保存图片到本地
    private void saveBannerImage(Lock_Banner banner, final String name) {
        // Nothing is saved when the banner has no picture, so an old file under this name is left
        // in place.
        final String url = banner.getPic1();
        if (!TextUtils.isEmpty(url)) {
            // Glide's get() blocks until the bitmap is ready, so the download runs on its own
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The bitmap is requested at 1080 by 2000 pixels; any failure is printed
                        // and nothing is saved.
                        final Bitmap bmp = Glide.with(getActivity())
                                .load(url)
                                .asBitmap()
                                .into(1080, 2000)
                                .get();
                        if (bmp != null) {
                            // Writing the JPEG is handed back to the UI thread under the given
                            // name.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String path = ImageFileUtils.saveJpegAlt(getActivity(), bmp, name);
                                    if (!TextUtils.isEmpty(path)) {

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

    }

    /**
     * 显示首页图标
     *
     * @param icons
     */
    private void showIcons(List<AdBean.DataBean.IndexIconBean> icons) {
        // An empty list leaves the container in its current visibility.
        if (icons.size() > 0) {
            iconContainer.setVisibility(View.VISIBLE);
            buildIconPages(icons);
        }

    }

    /**
     * 显示顶部固定图片广告
     *
     * @param proBannerBeans
     */
    private void showProBanner(List<AdBean.DataBean.IndexProBannerBean> proBannerBeans) {
        // Builds three parallel lists; items without a picture are skipped entirely, so the image,
        // link and text at each index still match.
        List<String> proImages = new ArrayList<>();//图片
        List<String> proLinks = new ArrayList<>();//链接
        List<String> txtList = new ArrayList<>();//文字
        // An item with no link still adds an entry to the link list below, keeping it as long as
        // the image list.
        for (AdBean.DataBean.IndexProBannerBean item : proBannerBeans) {
            String img = item.getPic1();
            if (!TextUtils.isEmpty(img)) {
                proImages.add(img);
                String url = item.getPic1_url();
                if (!TextUtils.isEmpty(url)) {
                    proLinks.add(url);
                } else {
                    proLinks.add("http://");
                }
                txtList.add(item.getTxt1());
            }

        }
        // Each call installs a fresh adapter, so the top banner shows only the latest list.
        if (proImages.size() > 0) {
            int size = proImages.size();
            PicPagerAdapter_banner pagerAdapter = new PicPagerAdapter_banner(getActivity(), proImages, proLinks, txtList);
            bannerViewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * 显示首页顶部轮播的banner
     */
    private void showBanner(List<AdBean.DataBean.IndexBannerBean> adBeans) {

        // Appends to the field lists rather than replacing them; items without a picture are
        // skipped so all three lists stay aligned.
        for (AdBean.DataBean.IndexBannerBean item : adBeans) {
            String url = item.getPic1();//图片
            if (!TextUtils.isEmpty(url)) {
                bannerImages.add(url);
                String link = item.getPic1_url();//链接
                if (!TextUtils.isEmpty(link)) {
                    bannerLinks.add(link);
                } else {
                    // The fixed literal keeps one link per image when the server sends none.
                    bannerLinks.add("http://");
                }
                bannerTexts.add(item.getTxt1());
            }
        }
        // Nothing changes when no banner had a picture.
        if (bannerImages.size() > 0) {

            if (looperAdapter != null) {
                looperAdapter.setData(bannerImages, bannerLinks, bannerTexts);
                looperAdapter.notifyDataSetChanged();
            }

            // Dots are rebuilt from scratch; with a single image there are no dots and no
            // auto-scroll.
            tagLayout.removeAllViews();
            if (bannerImages.size() > 1) {
                createPageDots(bannerImages.size());

                if (handler != null) {
                    // The first tick runs 6000 ms later through a wrapper; autoScrollTask then
                    // removes its other pending posts and reschedules itself.
                    handler.postDelayed(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);
                }

            }
        }
    }

    private void buildIconPages(List<AdBean.DataBean.IndexIconBean> adBeans) {
        //动态修改高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iconPager.getLayoutParams();
        // More than five icons doubles the pager height: seven icons give 150 dp, five give 75 dp.
        if (adBeans.size() > 5) {
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        } else {
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, getResources().getDisplayMetrics());
        }

        iconPager.setLayoutParams(linearParams);
        // Each grid view built here becomes one pager page.
        List<View> grids = new ArrayList<>(); // 将所有grid加入此集合，作为ViewPager的页面
        // Splits the icons into pages of ten; 23 icons become pages of 10, 10 and 3, so the
        // indicator shows.
        List<List<AdBean.DataBean.IndexIconBean>> pageData = RouteUtils.partition(adBeans, 10);

        for (List<AdBean.DataBean.IndexIconBean> list : pageData) {
            // Inflated without a parent because the pager adapter attaches each page itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
            GridView meuaGrid = (GridView) view.findViewById(R.id.gridview_meua);
            meuaGrid.setAdapter(new IndexIconAdapter(getActivity(), list));
            grids.add(view);
        }

        if (grids.size() > 0) {
            // The pager adapter is created on the first call and reused on later calls.
            if (iconPagerAdapter == null) {
                iconPagerAdapter = new ViewPage_Meua_Adapter(getActivity(), grids);
                iconPager.setAdapter(iconPagerAdapter);
            } else {
                iconPagerAdapter.notifyDataSetChanged();
            }
            // The indicator appears only when there are two or more pages.
            if (grids.size() > 1) {
                iconIndicator.setVisibility(View.VISIBLE);
                iconIndicator.setViewPager(iconPager);
            } else {
                iconIndicator.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only while the fragment is started and stops in onStop.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    /**
     * 创建PageDots
     */
    private void createPageDots(int size) {
        // Builds size dots, 36 by 36 pixels with 10-pixel padding, marking index 0 as selected to
        // match the first page.
        pageDots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(36, 36));
            pageDots[i] = imageView;
            tagLayout.addView(imageView);
        }
    }

    @Override
    public void onRefresh() {
        // isLoading blocks a second refresh while one is running, and then the pull only stops the
        // spinner; every path that sets it must clear it, or later refreshes are ignored.
        if (!isLoading) {
            // The flag is set before the network check so a second pull during this refresh only
            // stops its spinner.
            isLoading = true;
            // Offline, this posts the no-network toast, stops the spinner, clears the flag and
            // returns without touching any data.
            boolean netStatus = NetworkUtils.isNetworkAvailable(getActivity());
            if (!netStatus){
                handler.sendEmptyMessage(2);//提示无网络
                swipeRefresh.setRefreshing(false);
                isLoading = false;
                return;
            }
            // The banner lists are cleared so showBanner rebuilds them from the new reply rather
            // than appending to the old images.
            if (bannerImages != null) {
                bannerImages.clear();//清楚本地的
            }
            if (bannerLinks != null) {
                bannerLinks.clear();//清楚本地的
            }
            if (bannerTexts != null) {
                bannerTexts.clear();//清楚本地的
            }
            // The old auto-scroll tick is removed; showBanner schedules a new one when a banner
            // with several images arrives.
            if (handler != null) {
                handler.removeCallbacks(autoScrollTask);//移除旧的轮播任务
            }
            // Ads and recommendations start at once; the recommendation reply again chains into
            // the sections request.
            loadIndexAds();
            loadRecommend();
            // After 1500 ms the spinner stops, page 1 reloads with the current sort, the device
            // token is sent and the flag is cleared, whether or not the earlier requests have
            // answered.
            handler.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {


                    swipeRefresh.setRefreshing(false);
                    page = 1;//发请求的页数
                    loadGoodsList(sortParam);
                    uploadDeviceToken();//上传推送token
                    isLoading = false;
                }
            }, 1500);//1.5秒之后执行

        } else {
            // A pull during a running load only stops the spinner.
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Returns without a request when no user id or no channel is set; otherwise picks a token and
     * brand by channel and posts them to the token endpoint.
     */
    private void uploadDeviceToken() {
        if (TextUtils.isEmpty(userConfig.uid))
            return;
        if(TextUtils.isEmpty(MyApp.channel))
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        if (!TextUtils.isEmpty(MyApp.channel)) {
            // The first channel literal sends miPushRegistrationId under its own name.
            if (MyApp.channel.equals("xiaomi")) {
                params.put("dev_token", AppConfig.miPushRegistrationId);
                params.put("band", MyApp.channel);
            } else if (MyApp.channel.equals("huawei")) {
                // For the second literal, huaweiPushToken is sent when present; otherwise
                // miPushRegistrationId is sent with the first literal as brand.
                if (!TextUtils.isEmpty(AppConfig.huaweiPushToken)) {
                    params.put("dev_token", AppConfig.huaweiPushToken);
                    params.put("band", MyApp.channel);
                } else {
                    params.put("dev_token", AppConfig.miPushRegistrationId);
                    params.put("band", "xiaomi");
                }
            } else {
                // Any other channel with a registration id rewrites the global MyApp.channel to
                // the first literal; without one, only the user id is sent.
                if (!TextUtils.isEmpty(AppConfig.miPushRegistrationId)) {
                    MyApp.channel = "xiaomi";
                    params.put("dev_token", AppConfig.miPushRegistrationId);
                    params.put("band", MyApp.channel);
                }
            }
        }
        // The reply is parsed but changes nothing, and failures are ignored.
        ApiClient.postWithParams("sys", "addtoken", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 200) {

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

    //当页面被完全显示时调用
    @Override
    public void onPageSelected(int position) {
        // Skipped until dots exist and banner images are loaded, which also keeps the modulo below
        // from dividing by zero.
        if(pageDots == null){
            return;
        }
        if(bannerImages == null || bannerImages.size() == 0) {
            return;
        }

        // Maps the growing page index onto the images: position 7 with 3 images selects dot 1.
        int index = position % bannerImages.size();
        for (int i = 0; i < pageDots.length; i++) {
            if (i == index) {
                pageDots[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pageDots[i].setImageResource(R.mipmap.page_point_normal);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理资源
        if (handler != null && autoScrollTask != null) {
            // Removes the pending auto-scroll tick so the handler does not keep posting to a
            // destroyed fragment's pager.
            handler.removeCallbacks(autoScrollTask);
        }
    }


    @Override
    public void onClick(View view) {
        // Shared by the branches that build an intent before starting a screen.
        Intent intent = null;
        switch (view.getId()) {
            // The four entry cards open the same list screen with codes 1 to 4, chosen by which
            // card or image was tapped.
            case R.id.rel_host1:
            case R.id.img_host1:
                getActivity().startActivity(new Intent(getActivity(), NewGoodsList_Activity.class).putExtra("code", 1));
                break;
            case R.id.rel_host2:
            case R.id.img_host2:
                getActivity().startActivity(new Intent(getActivity(), NewGoodsList_Activity.class).putExtra("code", 2));
                break;
            case R.id.rel_host3:
            case R.id.img_host3:
                getActivity().startActivity(new Intent(getActivity(), NewGoodsList_Activity.class).putExtra("code", 3));
                break;
            case R.id.rel_host4:
            case R.id.img_host4:
                getActivity().startActivity(new Intent(getActivity(), NewGoodsList_Activity.class).putExtra("code", 4));
                break;
            // Opens the web screen at a fixed address.
            case R.id.img_newpople://新人专享
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url","https://mos.m.taobao.com/activity_newer");//传递网址Url
                startActivity(intent);
                break;
            case R.id.img_sign:// 签到页面

                // An empty token sends the user to login instead of the sign-in screen.
                if (TextUtils.isEmpty(userConfig.token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), Sign_Day_Activity.class);
                }
                startActivity(intent);


                break;

            case R.id.img_video://视频
                intent = new Intent(getActivity(), Video_Activity.class);
                startActivity(intent);
                break;

            case R.id.rel_zc1:
            case R.id.rel_zc2:

                // Title and cname come from showZcSection and stay null if no section reply has
                // arrived.
                String zcTitle = "";
                String zcCname = "";
                if (view.getId() == R.id.rel_zc1) {
                    zcTitle = zcTitle1;
                    zcCname = zcCname1;
                } else {
                    zcTitle = zcTitle2;
                    zcCname = zcCname2;
                }

                startActivity(new Intent(getActivity(), Goods_SpaceActivity.class).putExtra("title", zcTitle).putExtra("cname", zcCname));
                break;
            case R.id.lin_zc1:
            case R.id.lin_zc2:
            case R.id.lin_zc3:

                // Category and title come from showYxSection, matched by which of the three tiles
                // was tapped.
                String cate = "";
                String title = "";
                if (view.getId() == R.id.lin_zc1) {
                    cate = yxCate1;
                    title = yxTitle1;
                } else if (view.getId() == R.id.lin_zc2) {
                    cate = yxCate2;
                    title = yxTitle2;
                } else {
                    cate = yxCate3;
                    title = yxTitle3;
                }

                Intent intent2 = new Intent(getActivity(), Goods_YxSpaceActivity.class).putExtra("cate", cate).putExtra("title", title);
                startActivity(intent2);
                break;
            case R.id.tx_pople:
            case R.id.tx_pople1:
                // Popular sort: page 1 with "0"; setting the flag blocks a pull-to-refresh until
                // this reply or error clears it.
                selectedTab = 0;
                selectTab(textPopular,textPopularBottom);
                page = 1;
                sortParam = "0";
                isLoading = true;
                loadGoodsList(sortParam);

                break;
            case R.id.tx_top:
            case R.id.tx_top1:
                // Top sort uses "1", with the same page reset and loading flag as the popular tab.
                selectedTab = 0;
                sortParam = "1";
                page = 1;
                selectTab(textTop,textTopBottom);

                isLoading = true;
                loadGoodsList(sortParam);
                break;

            case R.id.rel_price_sel://价格排序
            case R.id.rel_price_sel1://价格排序

                // selectTab runs before the toggle flips, so it reads the value that matches the
                // sort being sent; successive clicks send "2", "3", "2".
                selectedTab = 1;
                page = 1;
                selectTab(textPrice,textPriceBottom);

                isLoading = true;
                // The toggle flips after each request, so the next tap sends the other price code.
                if (priceSortToggle) {
                    sortParam = "2";
                    loadGoodsList(sortParam);
                    priceSortToggle = !priceSortToggle;
                } else {
                    sortParam = "3";
                    loadGoodsList(sortParam);
                    priceSortToggle = !priceSortToggle;
                }
                break;

            case R.id.rel_offer://销量排序
            case R.id.rel_offer1://销量排序
                // Sales sort mirrors the price branch with codes "4" and "5" and its own toggle.
                selectedTab = 2;
                page = 1;
                selectTab(textNewest,textNewestBottom);
                isLoading = true;

                // The same alternation applies here through offerSortToggle.
                if (offerSortToggle) {
                    sortParam = "4";
                    loadGoodsList(sortParam);
                    offerSortToggle = !offerSortToggle;
                } else {
                    sortParam = "5";
                    loadGoodsList(sortParam);
                    offerSortToggle = !offerSortToggle;
                }
                break;
        }

    }
    /**
     * 通用方法，用于切换所有Tab的选中状态
     * @param selectedTextView 被点击的顶部Tab TextView
     * @param selectedBottomTextView 被点击的底部Tab TextView
     */
    private void selectTab(TextView selectedTextView,TextView selectedBottomTextView) {
        // 1. 遍历所有Tab文本的集合
        for (TextView tv : tabTextViews) {
            // A label is selected when it is the clicked header tab or its sticky copy, compared
            // by reference; every other label turns grey and resets the arrows of the sort kind
            // not selected, or of both kinds for the first and top tabs.
            if (selectedTextView != tv && selectedBottomTextView != tv) {
                tv.setTextColor(Color.GRAY); // 未选中的颜色
                // 如果对应的图标控制，也需要在此处重置
                if (selectedTab == 1) {
                    // With price selected, the sales arrows return to j_1 and j_2 in both bars.
                    imgOfferUp.setImageResource(R.mipmap.j_1);
                    imgOfferDown.setImageResource(R.mipmap.j_2);

                    imgOfferUpBottom.setImageResource(R.mipmap.j_1);
                    imgOfferDownBottom.setImageResource(R.mipmap.j_2);

                } else if (selectedTab == 2) {
                    // With sales selected, the price arrows return to j_1 and j_2 in both bars.
                    imgPrice.setImageResource(R.mipmap.j_1);
                    imgPriceUp.setImageResource(R.mipmap.j_2);


                    imgPriceBottom.setImageResource(R.mipmap.j_1);
                    imgPriceUpBottom.setImageResource(R.mipmap.j_2);

                } else {
                    // Tabs 0 and 1 (first and top) have no arrows, so both pairs are reset in both
                    // bars.
                    imgPrice.setImageResource(R.mipmap.j_1);
                    imgPriceUp.setImageResource(R.mipmap.j_2);


                    imgPriceBottom.setImageResource(R.mipmap.j_1);
                    imgPriceUpBottom.setImageResource(R.mipmap.j_2);


                    imgOfferUp.setImageResource(R.mipmap.j_1);
                    imgOfferDown.setImageResource(R.mipmap.j_2);
                    imgOfferUpBottom.setImageResource(R.mipmap.j_1);
                    imgOfferDownBottom.setImageResource(R.mipmap.j_2);
                }
            }else {
                // 选中的Tab设置为黑色
                selectedTextView.setTextColor(getResources().getColor(R.color.black));
                // Both copies of the selected tab turn black, then the arrows follow the toggle as
                // read before onClick flips it.
                selectedBottomTextView.setTextColor(getResources().getColor(R.color.black));



                // 价格和销量的选中样式
                if (selectedTab == 1) {
                    // Toggle true, the state that sends "2", highlights the lower price arrow with
                    // j_2_1; false, for "3", highlights the upper with j_1_1.
                    if(priceSortToggle){
                        imgPrice.setImageResource(R.mipmap.j_1);
                        imgPriceUp.setImageResource(R.mipmap.j_2_1);

                        imgPriceBottom.setImageResource(R.mipmap.j_1);
                        imgPriceUpBottom.setImageResource(R.mipmap.j_2_1);
                    }else {
                        imgPrice.setImageResource(R.mipmap.j_1_1);
                        imgPriceUp.setImageResource(R.mipmap.j_2);

                        imgPriceBottom.setImageResource(R.mipmap.j_1_1);
                        imgPriceUpBottom.setImageResource(R.mipmap.j_2);
                    }
                }  else if (selectedTab == 2) {
                    // Sales uses the same pattern: true, for "4", highlights the lower arrow;
                    // false, for "5", the upper.
                    if(offerSortToggle){
                        imgOfferUp.setImageResource(R.mipmap.j_1);
                        imgOfferDown.setImageResource(R.mipmap.j_2_1);

                        imgOfferUpBottom.setImageResource(R.mipmap.j_1);
                        imgOfferDownBottom.setImageResource(R.mipmap.j_2_1);
                    }else {
                        imgOfferUp.setImageResource(R.mipmap.j_1_1);
                        imgOfferDown.setImageResource(R.mipmap.j_2);

                        imgOfferUpBottom.setImageResource(R.mipmap.j_1_1);
                        imgOfferDownBottom.setImageResource(R.mipmap.j_2);
                    }
                }
            }
        }
    }

    /**
     * Called when the ad pager is touched or released; the pause flag also makes any tick that is
     * already queued skip its page change.
     */
    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // The flag is updated before the handler work below.
        autoScrollPaused = isTouching;
        
        // 如果用户停止触摸，重新开始自动轮播
        if (autoScrollTask != null) {
            // Touch removes the pending tick; release schedules one 6000 ms later, and the task's
            // own removeCallbacks collapses any duplicates when it runs.
            if (autoScrollPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000); // 6秒
            }
        }
    }
}
