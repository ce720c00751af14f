/*
 * Builds a scrolling home screen: a two-column RecyclerView of goods whose header holds a top
 * banner carousel, an icon menu, a purchase marquee, feature tiles, promo banners and sort tabs,
 * with a fixed copy of the sort tabs shown once the header scrolls away. initRootView wires the
 * views and starts three requests: loadAdData for banners, icons and tile images,
 * loadRecommendGoods, which calls loadSpaceData when it finishes, and loadGoodsList for the first
 * page. Paging state (pageNumber, sortCode, goodsList) is shared by the scroll listener, the sort
 * tabs and pull-to-refresh, and the loading flag keeps a refresh from starting while a sort or
 * refresh request is pending. The top banner advances through a Runnable reposted on handler every
 * 6000 ms, paused by touch and removed in onDestroy, while onPageSelected and accept together
 * drive the dots and the background color for each banner.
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
import android.view.animation.AccelerateInterpolator;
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
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.BannerColorCallback;
import com.zennoria.yzjapplication.callback.BannerColorDispatcher;
import com.zennoria.yzjapplication.callback.AppBarColorDispatcher;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the top banner pager's page changes and touches, for
 * pull-to-refresh, for every view it registers for clicks, and for the per-banner colors delivered
 * through accept; onPageScrolled and onPageScrollStateChanged are left empty.
 */
public class Home_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BannerColorCallback, MyAd_ViewPager.OnViewPagerTouchListener {
    private  MarqueeView marqueeView;
    private LinearLayout indicatorContainer,bannerIconContainer;//指示器,菜单
    private MyAd_ViewPager topBannerPager,proBannerPager;//viewpager广告
    private RelativeLayout proBannerLayout;//优品推荐布局
    private RelativeLayout bgLayout;
    private ImageView[] pointImages;//点
    /**
     * lastPageIndex holds the real banner index of the page before the one just selected;
     * onPageSelected sets it and uses it as the start color of the background transition.
     */
    private int pageIndex=0,lastPageIndex=0;
    /**
     * Parallel lists: the picture, link and caption at the same index describe one top banner.
     * showTopBanners only appends to them, so onRefresh clears all three before reloading ads;
     * without that the banners would repeat after each refresh.
     */
    private List<String> bannerPics=new ArrayList();
    private List<String> bannerUrls=new ArrayList();
    private List<String> bannerTexts=new ArrayList<>();

    /**
     * Keys are real banner indices (Integer) and values are color ints, stored by accept and read
     * by onPageSelected; showTopBanners recreates the map whenever banners arrive, and loadAdData
     * and onDestroy clear it.
     */
    private HashMap bannerColorMap;//滚动颜色映射
    private LooperPagerAdapter bannerAdapter;//广告数据适配器
    /**
     * Created once by autoScrollTask and installed into the top banner pager through reflection,
     * so that automatic page changes take 600 ms.
     */
    private DurationScroller speedScroller;
    private HeaderRecyclerView recyclerView;
    private RecycleAdapter goodsAdapter;
    /**
     * headerView lies inside the RecyclerView header; stickyHeaderView belongs to the root layout
     * above the list and is made visible by the scroll listener once the header has scrolled off.
     */
    private View headerView,stickyHeaderView;
    private SwipeRefreshLayout refreshLayout;
    private GridLayoutManager gridLayoutManager;
    private ViewPage_Meua_Adapter menuAdapter;
    private ViewPager menuPager;
    private ViewPagerIndicator menuIndicator;//菜单指示器
    /**
     * Sent as the "sort" parameter; it starts as "0", the same value as POPULAR_CODE, and is
     * changed by the sort clicks and by onLoadMore.
     */
    private String sortCode="0";
    /**
     * 1-based page number sent as "page", while pageSize goes out as "each". onLoadMore raises it,
     * sort clicks and refresh reset it to 1, and a failed request lowers it again when it is above
     * 1.
     */
    private int pageNumber=1;
    private int pageSize=16;
    /**
     * Backing list of the goods grid. A first-page response replaces the reference and hands it to
     * the adapter again; later pages append to it in place.
     */
    private List<CommodyList.DataBean> goodsList =new ArrayList();
    //排序
    private List<TextView> tabViews = new ArrayList();
    /**
     * Each header tab has a twin among the fixed* fields in the root layout; every click handler
     * and updateSortTabs treat a tab and its twin as one control.
     */
    private TextView popularTab, newestTab, topTab, priceTab;
    private TextView fixedPopularTab, fixedNewestTab, fixedTopTab, fixedPriceTab;
    private RelativeLayout priceSortLayout, offerSortLayout;
    private RelativeLayout fixedPriceSortLayout, fixedOfferSortLayout;
    /**
     * Price and offer direction arrows, each with a header copy and a fixed copy; updateSortTabs
     * swaps their images to show which direction is active.
     */
    private ImageView priceArrow, priceArrowUp, offerArrow, offerArrowDown;
    private ImageView fixedPriceArrow, fixedPriceArrowUp, fixedOfferArrow, fixedOfferArrowDown;

    private GridView zcGrid1,zcGrid2;
    private RelativeLayout hostLayout1,hostLayout2,hostLayout3,hostLayout4;
    private ImageView host1Image,host2Image,host3Image,host4Image,newPeopleImage,signImage;
    //阿拉丁
    private TextView zcTitleView1,zcTitleView2,zcTitleView3,zcDescView1,zcDescView2,zcDescView3;
    private ImageView zcImage1,zcImage2,zcImage3;
    //众筹
    private TextView zcListTitle1,zcListTitle2,zcListDesc1,zcListDesc2,zcListMore1,zcListMore2;
    private ImageView zcLogo1,zcLogo2;
    /**
     * Title and cname of the first two zc entries, filled by showZcSpaces and passed to
     * Goods_SpaceActivity when rel_zc1 or rel_zc2 is tapped; they stay null until that data
     * arrives.
     */
    private String zcTitle1,zcTitle2,zcCname1,zcCname2;//众筹标题
    private Gson gson;
    private UserConfig userConfig;
    //阿拉丁查看更多
    private String yxCate1,yxCate2,yxCate3;
    private String yxTitle1,yxTitle2,yxTitle3;
    private LinearLayout zcListContainer;
    /**
     * Created in initRootView; showTopBanners and onTouchStateChanged post it, and onRefresh,
     * onDestroy and a touch remove it.
     */
    private  Runnable autoScrollTask;//轮播自动任务
    /**
     * True while the user touches the top banner; the task keeps rescheduling itself but skips the
     * page change.
     */
    private boolean autoScrollPaused=false;
    @Override
    protected int getLayoutId() {
        userConfig=UserConfig.instance();
        gson=new Gson();
        return R.layout.home_fragment_1;
    }
    //判断是否已加载过
    private boolean loading;
    @Override
    protected void initRootView(View rootView) {
        // Each run advances the top banner by one page with a smooth 600 ms scroll unless
        // autoScrollPaused is set, then schedules itself again 6000 ms later.
        autoScrollTask=new Runnable() {
            @Override
            public void run() {
                if(!autoScrollPaused){
                    try {
                        //在这里对viewpager的滑动时间进行强制更改
                        Field mField = ViewPager.class.getDeclaredField("mScroller");
                        mField.setAccessible(true);
                        if(speedScroller==null){
                            speedScroller=new DurationScroller(topBannerPager.getContext(),new AccelerateInterpolator());
                        }
                        mField.set(topBannerPager, speedScroller);
                        speedScroller.setDuration(600);//每次切换视图的时间
                    } catch (Exception e) {
                    }
                    // The item index only grows and is never wrapped here; onPageSelected reduces
                    // the position modulo the banner count, so position 7 with 3 banners selects
                    // dot 1.
                    int currentItem = topBannerPager.getCurrentItem();
                    topBannerPager.setCurrentItem((++currentItem), true);
                }
                // Removing pending copies first keeps at most one run scheduled, even if touch
                // handling or showTopBanners posted this task again in the meantime.
                handler.removeCallbacks(this);
                handler.postDelayed(this,6000);
            }
        };
        recyclerView= rootView.findViewById(R.id.recycleview);
        goodsAdapter =new RecycleAdapter(getActivity());
        // Two goods per row; the header and footer are added through HeaderRecyclerView.
        gridLayoutManager =new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        //Set change animation duration to 0.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // The adapter starts with the empty list; the first successful page replaces goodsList and
        // calls setGoods again with the new reference.
        goodsAdapter.setGoods(goodsList);
        recyclerView.setAdapter(goodsAdapter);
        // Inflated with the RecyclerView as parent only for layout parameters and not attached,
        // since addHeaderView inserts it. From here on, lookups on view reach header widgets and
        // lookups on rootView reach the fixed bar.
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.headview,recyclerView,false);
        View footerView=LayoutInflater.from(getActivity()).inflate(R.layout.view_floot,recyclerView,false);
        //悬浮视图
        headerView = view.findViewById(R.id.head);
        stickyHeaderView = rootView.findViewById(R.id.head1);
        recyclerView.addHeaderView(view);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore() {
                if(goodsList.size()>0){
                    pageNumber++;
                }else{
                    pageNumber=1;
                    sortCode="";
                }
                loadGoodsList(sortCode);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager gridLayoutManager1 = (GridLayoutManager) Home_Fragment.this.recyclerView.getLayoutManager();
                if (gridLayoutManager1 != null) {
                    int firstVisibleItem = gridLayoutManager1.findFirstVisibleItemPosition();
                    if(firstVisibleItem>=1){
                        stickyHeaderView.setVisibility(View.VISIBLE);
                    }else {
                        stickyHeaderView.setVisibility(View.GONE);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        marqueeView = view.findViewById(R.id.marqueeView);
        indicatorContainer= view.findViewById(R.id.ll_tag);
        bannerIconContainer= view.findViewById(R.id.lin_viewPage);
        menuPager= view.findViewById(R.id.viewpagemeua);//图标菜单
        menuIndicator= view.findViewById(R.id.indicator_line);//指示器
        view.findViewById(R.id.img_video).setOnClickListener(this);
        hostLayout1= view.findViewById(R.id.rel_host1);
        hostLayout2= view.findViewById(R.id.rel_host2);
        hostLayout3= view.findViewById(R.id.rel_host3);
        hostLayout4= view.findViewById(R.id.rel_host4);
        // Each host layout and the image inside it share one click case, so tapping either opens
        // NewGoodsList_Activity with the same code from 1 to 4.
        hostLayout1.setOnClickListener(this);
        hostLayout2.setOnClickListener(this);
        hostLayout3.setOnClickListener(this);
        hostLayout4.setOnClickListener(this);
        zcGrid1= view.findViewById(R.id.grid_host);
        zcGrid2= view.findViewById(R.id.grid_host_zc);
        proBannerLayout=view.findViewById(R.id.rel_viewpage_banner);
        proBannerPager= view.findViewById(R.id.viewpage_banner);
        //初始化刷新控件
        refreshLayout= rootView.findViewById(R.id.swipeLayout);
        //添加滑动刷新监听器
        refreshLayout.setOnRefreshListener(this);
        // 进度条开始和结束的颜色，可以变化
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), 0xFF00FF00, 0xFF0000FF);
        // 显示刷新圈的距离
        refreshLayout.setDistanceToTriggerSync(300);
        // Registers this fragment so banner colors arrive in accept(pos, color), which fills
        // bannerColorMap.
        BannerColorDispatcher.setCallback(this);
        //商品排序
        popularTab =  view.findViewById(R.id.tx_pople);
        popularTab.setOnClickListener(this);
        tabViews.add(popularTab);
        // The newest and price TextViews get no click listener; the price and offer layouts carry
        // those clicks, and the offer layout highlights the newest tabs.
        newestTab = view.findViewById(R.id.tx_newest);
        tabViews.add(newestTab);
        topTab = view.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        tabViews.add(topTab);
        priceTab=  view.findViewById(R.id.tx_price);
        tabViews.add(priceTab);
        priceSortLayout =  view.findViewById(R.id.rel_price_sel);
        priceSortLayout.setOnClickListener(this);
        offerSortLayout =  view.findViewById(R.id.rel_offer);
        offerSortLayout.setOnClickListener(this);

        // The fixed copies are looked up on rootView because they live outside the RecyclerView;
        // they are wired to the same handlers as the header copies.
        fixedOfferSortLayout =  rootView.findViewById(R.id.rel_offer1);
        fixedOfferSortLayout.setOnClickListener(this);
        fixedPopularTab =  rootView.findViewById(R.id.tx_pople1);
        fixedPopularTab.setOnClickListener(this);
        tabViews.add(fixedPopularTab);
        fixedNewestTab =  rootView.findViewById(R.id.tx_newest1);
        tabViews.add(fixedNewestTab);
        fixedTopTab =  rootView.findViewById(R.id.tx_top1);
        fixedTopTab.setOnClickListener(this);
        tabViews.add(fixedTopTab);
        fixedPriceTab=  rootView.findViewById(R.id.tx_price1);
        tabViews.add(fixedPriceTab);
        fixedPriceSortLayout =  rootView.findViewById(R.id.rel_price_sel1);
        fixedPriceSortLayout.setOnClickListener(this);

        priceArrow= view.findViewById(R.id.img_price);
        priceArrowUp= view.findViewById(R.id.img_price_up);
        fixedPriceArrow =  rootView.findViewById(R.id.img1_price);
        fixedPriceArrowUp= rootView.findViewById(R.id.img2_price_up);
        offerArrow= view.findViewById(R.id.img_offer_up);
        offerArrowDown= view.findViewById(R.id.img_offer_down);
        fixedOfferArrow =  rootView.findViewById(R.id.img1_offer_up);
        fixedOfferArrowDown = rootView.findViewById(R.id.img1_offer_down);
        //大背景
        bgLayout=view.findViewById(R.id.viewpage_bg);
        //用户福利
        host1Image= view.findViewById(R.id.img_host1);
        host2Image= view.findViewById(R.id.img_host2);
        host3Image= view.findViewById(R.id.img_host3);
        host4Image= view.findViewById(R.id.img_host4);
        // These three layouts open the yx space tiles filled by showYxSpaces, while rel_zc1 and
        // rel_zc2 below open the two zc rows filled by showZcSpaces.
        LinearLayout zc1= view.findViewById(R.id.lin_zc1);
        LinearLayout zc2= view.findViewById(R.id.lin_zc2);
        LinearLayout zc3= view.findViewById(R.id.lin_zc3);
        host1Image.setOnClickListener(this);
        host2Image.setOnClickListener(this);
        host3Image.setOnClickListener(this);
        host4Image.setOnClickListener(this);
        zc1.setOnClickListener(this);
        zc2.setOnClickListener(this);
        zc3.setOnClickListener(this);
        // The sign-in and new-user images start with a layout background, which showHostImages
        // clears once a server picture is available.
        signImage= view.findViewById(R.id.img_sign);
        signImage.setOnClickListener(this);
        newPeopleImage= view.findViewById(R.id.img_newpople);
        newPeopleImage.setOnClickListener(this);
        //阿拉丁
        zcTitleView1= view.findViewById(R.id.tx_zc_1);
        zcDescView1= view.findViewById(R.id.tx_zcmsg_1);
        zcImage1= view.findViewById(R.id.img_zc_1);
        zcTitleView2= view.findViewById(R.id.tx_zc_2);
        zcDescView2= view.findViewById(R.id.tx_zcmsg_2);
        zcImage2= view.findViewById(R.id.img_zc_2);
        zcTitleView3= view.findViewById(R.id.tx_zc_3);
        zcDescView3= view.findViewById(R.id.tx_zcmsg_3);
        zcImage3= view.findViewById(R.id.img_zc_3);
        //众筹
        zcLogo1= view.findViewById(R.id.img_zc1);
        zcListTitle1= view.findViewById(R.id.tx_zc1);
        zcListDesc1= view.findViewById(R.id.tx_zcmsg1);
        zcListMore1= view.findViewById(R.id.tx_zcmore1);
        zcLogo2= view.findViewById(R.id.img_zc2);
        zcListTitle2= view.findViewById(R.id.tx_zc2);
        zcListDesc2= view.findViewById(R.id.tx_zcmsg2);
        zcListMore2= view.findViewById(R.id.tx_zcmore2);
        zcListContainer= view.findViewById(R.id.lin_ac2);
        RelativeLayout rel_zc1= view.findViewById(R.id.rel_zc1);
        RelativeLayout rel_zc2= view.findViewById(R.id.rel_zc2);
        rel_zc1.setOnClickListener(this);
        rel_zc2.setOnClickListener(this);
        topBannerPager = view.findViewById(R.id.my_ad_viewpage);
        //创建适配器
        bannerAdapter = new LooperPagerAdapter(getActivity(), 24, false);
        topBannerPager.setAdapter(bannerAdapter);
        topBannerPager.setOnViewPagerTouchListener(this);
        topBannerPager.addOnPageChangeListener(this);//监听页面滚动
        // The three loads run concurrently; loadRecommendGoods starts loadSpaceData itself when it
        // completes.
        loadAdData();//广告,优品推荐
        loadRecommendGoods();//首页推荐
        loadGoodsList(sortCode);//刷新数据
    }
    //首页推荐
    private void loadRecommendGoods(){
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"goods/userrecommend")
                .addParams("sign", DesEncryptor.encrypt("goods,userrecommend,"+ Configure.sign_key))
                .addParams("user_id",userConfig.uid)
                .addParams("exchange_gold","true")
                .addHeader("Authorization","Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadSpaceData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int code=jsonObject.getInt("code");
                            if(code==200){
                                CommodyList recommendBean=gson.fromJson(response,CommodyList.class);
                                List<CommodyList.DataBean> list=recommendBean.getData();
                                if(list!=null&&list.size()>0){
                                    showGoods(list);
                                }
                            }else if(code==401){
                                navigateToLogin();
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        loadSpaceData();
                    }
                });
    }
    //宝贝空间
    private void loadSpaceData(){
        HashMap<String,String> map=new HashMap<>();
        map.put("user_id",userConfig.uid);
        ApiClient.postWithParams("performance", "index",map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
            @Override
            public void onSuccess(String response) {
                try {
                    Goods_SpaceBean bean=gson.fromJson(response,Goods_SpaceBean.class);
                    if(bean.getCode()==200){
                        Goods_SpaceBean.DataBean dataBean=bean.getData();
                        if(dataBean!=null){
                            List<Goods_SpaceBean.DataBean.YxBean> list1=dataBean.getYx();
                            if(list1!=null&&list1.size()>0){
                                showYxSpaces(list1);
                            }
                            List<Goods_SpaceBean.DataBean.ZcBean> list2=dataBean.getZc();
                            if(list2!=null&&list2.size()>0){
                                showZcSpaces(list2);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
    }
    /**
     * Fills at most two zc rows from the first two entries and ignores the rest; zcListContainer
     * is shown only when at least two entries arrive. For a list of three, rows one and two are
     * filled and the container is visible; for a list of one, only row one is filled and the
     * container is hidden. Goods grids are rebuilt only for entries whose list is non-empty.
     */
    private void showZcSpaces(List<Goods_SpaceBean.DataBean.ZcBean> list) {
        if(list.size()>1){
            zcListContainer.setVisibility(View.VISIBLE);
        }else{
            zcListContainer.setVisibility(View.GONE);
        }
        for (int i = 0; i < list.size(); i++) {
            Goods_SpaceBean.DataBean.ZcBean zcBean=list.get(i);
            if(i==0){
                ImageLoader.loadImage(getActivity(),zcBean.getLogo(),zcLogo1);
                zcTitle1=zcBean.getTitle();
                zcCname1=zcBean.getCname();
                zcListTitle1.setText(zcTitle1);
                zcListDesc1.setText(zcBean.getDesc());
                List<CommodyList.DataBean> zcList=zcBean.getList();
                if(zcList!=null&&zcList.size()>0){
                    bindGoodsGrid(zcList,zcGrid1);
                }
            }else if(i==1){
                ImageLoader.loadImage(getActivity(),zcBean.getLogo(),zcLogo2);
                zcTitle2=zcBean.getTitle();
                zcCname2=zcBean.getCname();
                zcListTitle2.setText(zcTitle2);
                zcListDesc2.setText(zcBean.getDesc());
                List<CommodyList.DataBean> zcList=zcBean.getList();
                if(zcList!=null&&zcList.size()>0){
                    bindGoodsGrid(zcList,zcGrid2);
                }
            }
        }
    }
    /**
     * Fills up to three yx tiles from the first three entries and keeps their cate and title for
     * the lin_zc clicks; extra entries are ignored, and tiles with no matching entry keep their
     * earlier contents.
     */
    private void showYxSpaces(List<Goods_SpaceBean.DataBean.YxBean> list) {
        for (int i = 0; i < list.size(); i++) {
            Goods_SpaceBean.DataBean.YxBean yxBean=list.get(i);
            if(i==0){
                yxTitle1=yxBean.getTitle();
                zcTitleView1.setText(yxTitle1);
                zcDescView1.setText(yxBean.getDesc());
                yxCate1=yxBean.getCate();
                ImageLoader.loadImage(getActivity(),yxBean.getLogo(),zcImage1);
            }else if(i==1){
                yxTitle2=yxBean.getTitle();
                zcTitleView2.setText(yxTitle2);
                zcDescView2.setText(yxBean.getDesc());
                yxCate2=yxBean.getCate();
                ImageLoader.loadImage(getActivity(),yxBean.getLogo(),zcImage2);
            }else if(i==2){
                yxTitle3=yxBean.getTitle();
                zcTitleView3.setText(yxTitle3);
                zcDescView3.setText(yxBean.getDesc());
                yxCate3=yxBean.getCate();
                ImageLoader.loadImage(getActivity(),yxBean.getLogo(),zcImage3);
            }
        }
    }
    //展示商品
    private void showGoods(List<CommodyList.DataBean> list){
        showMarquee(list);
    }
    //滚动广告
    private void showMarquee(List<CommodyList.DataBean> list) {
        List<String> info = new ArrayList<>();
        for (CommodyList.DataBean bean : list) {
            String marqueeStr=bean.getNickName()+getString(R.string.pay_ed)+bean.getD_title();
            info.add(marqueeStr);
        }

        if(info.size()>0){
            marqueeView.startWithList(info);
            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean",(Serializable)list.get(position)));
                }
            });
        }
    }
    /**
     * Lays the items out as one horizontal row: one column per item, 120 dp columns, 14 px spacing
     * and a total width of 124 dp per item. With 5 items at density 3.0, the grid gets 1860 px,
     * while the columns and gaps need 5*360 + 4*14 = 1856 px, so the row fits. The new
     * LinearLayout params assume the grid's parent is a LinearLayout.
     */
    private void bindGoodsGrid(List<CommodyList.DataBean> list,GridView gridView){
        int size = list.size();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (124 * size * density);
        int itemWidth = (int) (120 * density);

        gridView.setLayoutParams(new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(14);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
        GoodsListAdapter goodsListAdapter=new GoodsListAdapter(getActivity(),list);
        gridView.setAdapter(goodsListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(getActivity(),Goods_DetailActivity.class).putExtra("goodsBean",(Serializable)list.get(position)));
                } catch (Exception e) {

                }
            }
        });
    }
//商品推荐
    private void loadGoodsList(final String code){
        PostFormBuilder builder=  OkHttpUtils.post()
                .url(AppConfig.baseUrl+"goods/tblist")
                .addParams("sign", DesEncryptor.encrypt("goods,tblist,"+ Configure.sign_key))
                .addParams("page",String.valueOf(pageNumber))
                .addParams("each",String.valueOf(pageSize))
                .addParams("sort",code)
                .addParams("user_id",this.userConfig.uid)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer "+this.userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                if(pageNumber>1){
                    pageNumber--;
                }
                loading=false;
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        CommodyList commodyList= gson.fromJson(response,CommodyList.class);
                        List<CommodyList.DataBean> list=commodyList.getData();
                        if(list.size()>0){
                            // Replacing the list on page 1 drops the goods of the previous sort
                            // order or of the state before a refresh.
                            if(pageNumber==1){
                                //数据重置
                                goodsList=list;
                                goodsAdapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(list);
                                // The range is counted back from the new total: if the adapter
                                // reports 32 after a second page of 16 arrives, items 16 to 31 are
                                // announced as inserted.
                                goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - list.size(), list.size());
                            }
                        }
                    }else if(code==401){
                        navigateToLogin();
                    }
                } catch (Exception e) {
                            // Parse failures, including a response without a usable data list,
                            // show the same toast as a network error.
                            showToast("网络异常，请检查重试...");
                }
                // Cleared after any response, including a parse failure, so refresh and sorting
                // are allowed again. onError clears it too.
                loading=false;
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAdData() {
        // Colors from earlier banners must not carry over; showTopBanners also builds a new map
        // when banners arrive.
        if (bannerColorMap !=null){
            bannerColorMap.clear();
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("icon_type","newHome");
        ApiClient.postWithParams("adv", "index",map, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Holds the last complete 200 response body; nothing is rendered when no response
                // has been cached yet.
                String logoTxt = (String) PreferenceUtils.getPreference(getActivity(),"MAIN_LOGO","");
                if (!TextUtils.isEmpty(logoTxt)){
                    AdBean adBean = gson.fromJson(logoTxt,AdBean.class);
                    if (adBean != null) {
                        AdBean.DataBean dataBean = adBean.getData();
                        if (dataBean != null) {
                            List<AdBean.DataBean.IndexBannerBean> list1 = dataBean.getIndex_banner();
                            if (list1 != null && list1.size() > 0) {
                                showTopBanners(list1);
                            }
                            List<AdBean.DataBean.IndexIconBean> list2 = dataBean.getIndex_icon();
                            if (list2 != null && list2.size() > 0) {
                                showIconMenu(list2);
                            }
                            List<AdBean.DataBean.IndexProBannerBean> list3 = dataBean.getIndex_pro_banner();
                            if (list3 != null && list3.size() > 0) {
                                // The promo block is hidden whenever the data has no promo
                                // entries, so an old promo set never stays visible.
                                proBannerLayout.setVisibility(View.VISIBLE);
                                showProBanners(list3);
                            } else {
                                proBannerLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    AdBean bean = new Gson().fromJson(response, AdBean.class);
                    int code = bean.getCode();
                    if (code == 200) {
                        // Only responses with code 200 are cached, so the failure path never
                        // renders an error body.
                        PreferenceUtils.putPreference(getActivity(),"MAIN_LOGO",response);
                        AdBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            List<AdBean.DataBean.IndexBannerBean> list1 = dataBean.getIndex_banner();
                            if (list1 != null && list1.size() > 0) {
                                showTopBanners(list1);
                            }
                            List<AdBean.DataBean.IndexIconBean> list2 = dataBean.getIndex_icon();
                            if (list2 != null && list2.size() > 0) {
                                showIconMenu(list2);
                            }
                            List<AdBean.DataBean.IndexProBannerBean> list3 = dataBean.getIndex_pro_banner();
                            if (list3 != null && list3.size() > 0) {
                                proBannerLayout.setVisibility(View.VISIBLE);
                                showProBanners(list3);
                            } else {
                                proBannerLayout.setVisibility(View.GONE);
                            }
                            //启动页，解锁页
                            List<Lock_Banner> list4=dataBean.getBoot_threesec_banner();
                            if(list4!=null&&list4.size()>0){
                                Lock_Banner lockBanner=list4.get(0);
                                saveBannerImage(lockBanner,"AdLogo");
                            }else{
                                String fileName="/storage/emulated/0/Android/data/"+getActivity().getApplication().getPackageName()+"/files/AdLogo.jpg";
                                deleteFile(fileName);
                            }
                            List<Lock_Banner> list5=dataBean.getDeblocking_banner();
                            if(list5!=null&&list5.size()>0){
                                Lock_Banner lockBanner=list5.get(0);
                                saveBannerImage(lockBanner,"LockLogo");
                            }else{
                                String fileName="/storage/emulated/0/Android/data/"+getActivity().getApplication().getPackageName()+"/files/LockLogo.jpg";
                                deleteFile(fileName);
                            }
                            showHostImages(dataBean);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }
    //新人等
    private void showHostImages(AdBean.DataBean bean) {
        //新人专享
        List<Lock_Banner> list1=bean.getLaxin_home();
        if(list1!=null&&list1.size()>0){
            String pic1=list1.get(0).getPic1();
            if(!TextUtils.isEmpty(pic1)){
                newPeopleImage.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), pic1, newPeopleImage,16);
            }
        }
        //每日签到
        List<Lock_Banner> list2=bean.getSignin_home();
        if(list2!=null&&list2.size()>0){
            String pic1=list2.get(0).getPic1();
            if(!TextUtils.isEmpty(pic1)){
                signImage.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), pic1, signImage,16);
            }
        }
        //每日推荐
        List<Lock_Banner> list3=bean.getDay_rec_home();
        if(list3!=null&&list3.size()>0){
            String pic1=list3.get(0).getPic1();
            if(!TextUtils.isEmpty(pic1)){
                host1Image.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), pic1, host1Image,16);
            }
        }
        //人气推荐
        List<Lock_Banner> list4=bean.getPopularity_home();
        if(list4!=null&&list4.size()>0){
            String pic1=list4.get(0).getPic1();
            if(!TextUtils.isEmpty(pic1)){
                host2Image.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), pic1, host2Image,16);
            }
        }
        //包邮推荐
        List<Lock_Banner> list5=bean.getFree_shipping_home();
        if(list5!=null&&list5.size()>0){
            String pic1=list5.get(0).getPic1();
            if(!TextUtils.isEmpty(pic1)){
                host3Image.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), pic1, host3Image,16);
            }
        }
        //热卖推荐
        List<Lock_Banner> list6=bean.getSell_home();
        if(list6!=null&&list6.size()>0){
            String pic1=list6.get(0).getPic1();
            if(!TextUtils.isEmpty(pic1)){
                host4Image.setBackground(null);
                ImageLoader.loadRoundedImageCached(getActivity(), pic1, host4Image,16);
            }
        }
    }
    /** 删除单个文件
     * @param filePath$Name 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(String filePath$Name) {
        boolean flag = false;
        try {
            File file = new File(filePath$Name);
            // 路径为文件且存在则进行删除
            if (file.isFile() && file.exists()) {
                flag = file.delete();
            }
        }
        catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    //保存广告图到本地
    private void saveBannerImage(Lock_Banner bean,String fileName){
        String picUrl=bean.getPic1();
        if(!TextUtils.isEmpty(picUrl)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bmp = Glide.with(getActivity())
                                .load(picUrl)
                                .asBitmap()
                                .into(1080,2000)
                                .get();
                        if(bmp!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String pathStr = ImageFileUtils.saveJpegAlt(getActivity(),bmp,fileName);
                                    if (!TextUtils.isEmpty(pathStr)) {
                                        // 保存成功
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
    //展示图标菜单
    private void showIconMenu(List<AdBean.DataBean.IndexIconBean> list) {
        if (list.size() > 0) {
            bannerIconContainer.setVisibility(View.VISIBLE);
            setupIconMenu(list);
        }
    }

    //展示优品推荐
    private void showProBanners(List<AdBean.DataBean.IndexProBannerBean> list) {
        List<String> picList = new ArrayList<String>();
        List<String> urlList = new ArrayList<String>();
        List<String> txtList = new ArrayList<String>();
        for (AdBean.DataBean.IndexProBannerBean bean : list) {
            String pic1 = bean.getPic1();
            if(!TextUtils.isEmpty(pic1)){
                picList.add(pic1);
                String pic1_url=bean.getPic1_url();
                if(!TextUtils.isEmpty(pic1_url)){
                    urlList.add(pic1_url);
                }else {
                    urlList.add("http://");
                }
                txtList.add(bean.getTxt1());
            }
        }
        if(picList.size()>0){
            PicPagerAdapter_banner picPagerAdapter=new PicPagerAdapter_banner(getActivity(),picList,urlList,txtList);
            proBannerPager.setAdapter(picPagerAdapter);
        }
    }

    //展示广告
    private void showTopBanners(List<AdBean.DataBean.IndexBannerBean> list) {

        for (AdBean.DataBean.IndexBannerBean bean : list) {
            String pic1 = bean.getPic1();
            if(!TextUtils.isEmpty(pic1)){
                bannerPics.add(pic1);
                String pic1_url=bean.getPic1_url();
                if(!TextUtils.isEmpty(pic1_url)){
                    bannerUrls.add(pic1_url);
                }else {
                    bannerUrls.add("http://");
                }
                bannerTexts.add(bean.getTxt1());
            }
        }
        if(bannerPics.size()>0){
            bannerColorMap=new HashMap<>();
            if(bannerAdapter!=null){
                bannerAdapter.setData(bannerPics,bannerUrls,bannerTexts);
                bannerAdapter.notifyDataSetChanged();
            }
            //清除视图
            indicatorContainer.removeAllViews();
            if(bannerPics.size()>1){
                // 设置小圆点
                createPageDots(bannerPics.size());
                //设置自动轮播
                if(handler!=null){
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }

    }
    //设置图标菜单
    private void setupIconMenu(List<AdBean.DataBean.IndexIconBean> list){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuPager.getLayoutParams();
        // 计算高度
        if (list.size() > 5) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                    getResources().getDisplayMetrics());
        } else {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                    getResources().getDisplayMetrics());
        }

        menuPager.setLayoutParams(params);
        // 拆分
        List<List<AdBean.DataBean.IndexIconBean>> pageLists = RouteUtils.partition(list,10);
        List<View> views = new ArrayList<>();
        for (List<AdBean.DataBean.IndexIconBean> pageList : pageLists) {
            View mView= LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua,null);
            GridView gridView = mView.findViewById(R.id.gridview_meua);
            IndexIconAdapter indexIconAdapter = new IndexIconAdapter(getActivity(), pageList);
            gridView.setAdapter(indexIconAdapter);
            views.add(mView);
        }
        if (views.size() > 0) {
            // The first call creates the adapter from these page views and attaches it to the
            // pager.
            if (menuAdapter == null) {
                menuAdapter = new ViewPage_Meua_Adapter(getActivity(), views);
                menuPager.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
            // 设置小圆点
            if (views.size() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                menuIndicator.setViewPager(menuPager);
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        // Starting here and stopping in onStop keeps the marquee flipping only between start and
        // stop of the fragment.
        super.onStart();
        marqueeView.startFlipping();
    }
    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }
    /**
     * 初始化指示器
     */
    private void createPageDots(int length){
        pointImages = new ImageView[length];
        for (int i = 0; i < pointImages.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            if(i==0){
                imageView.setImageResource(R.mipmap.page_point_selected);
            }else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10,10,10,10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(36,36));
            pointImages[i]=imageView;
            indicatorContainer.addView(imageView);
        }
    }
    /**
     * While a load is in progress it only stops the spinner. Offline, it shows the net_error toast
     * through message 2 and stops the spinner.
     */
    @Override
    public void onRefresh() {
        if(!loading){
            loading=true;
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                handler.sendEmptyMessage(2);
                refreshLayout.setRefreshing(false);
                loading=false;
                return;
            }
            // Clears the banner lists and cancels the pending auto-scroll before the ads reload,
            // because showTopBanners appends to these lists and posts the task again.
            if (bannerPics!=null){
                bannerPics.clear();
            }
            if(bannerUrls!=null){
                bannerUrls.clear();
            }
            if(bannerTexts!=null){
                bannerTexts.clear();
            }
            if(handler!=null){
                handler.removeCallbacks(autoScrollTask);
            }
            loadAdData();
            loadRecommendGoods();//首页推荐
            // Ads and recommendations reload at once, but the goods list waits 1500 ms; then the
            // spinner stops, paging restarts at page 1 with the current sort, the push token is
            // registered and loading is cleared.
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                    pageNumber=1;
                    loadGoodsList(sortCode);//刷新数据
                    registerPushToken();//注册推送
                    loading=false;
                }
            },1500L);
        }else{
            refreshLayout.setRefreshing(false);
        }
    }
    //注册推送TOKEN
    private void registerPushToken(){
        if(TextUtils.isEmpty(userConfig.uid)){
            return;
        }
        if(TextUtils.isEmpty(MyApp.channel)){
            return;
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("user_id",userConfig.uid);
        if(!TextUtils.isEmpty(MyApp.channel)){
            if(MyApp.channel.equals("xiaomi")){
                map.put("dev_token", AppConfig.miPushRegistrationId);
                map.put("band",MyApp.channel);
            }else if(MyApp.channel.equals("huawei")){
                if(!TextUtils.isEmpty(AppConfig.huaweiPushToken)){
                    map.put("dev_token", AppConfig.huaweiPushToken);
                    map.put("band",MyApp.channel);
                }else{
                    map.put("dev_token", AppConfig.miPushRegistrationId);
                    map.put("band","xiaomi");
                }
            }else{
                if(!TextUtils.isEmpty(AppConfig.miPushRegistrationId)){
                    MyApp.channel="xiaomi";
                    map.put("dev_token", AppConfig.miPushRegistrationId);
                    map.put("band",MyApp.channel);
                }
            }
        }

        ApiClient.postWithParams("sys", "addtoken",map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int code=object.getInt("code");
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
     * Shared by the auto-scroll task, the delayed refresh step and the toast messages: what 0
     * shows the no_data toast and what 2 shows the net_error toast. It is created without a Looper
     * argument, so it uses the Looper of the thread that constructs the fragment.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(getActivity(), R.string.no_data,Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.net_error,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pointImages == null){
            return;
        }
        if(bannerPics==null||bannerPics.size()==0){
            return;
        }
        int pageNum=0;
        if(position==0){
            pageNum=0;
            lastPageIndex=0;
        }else{
            lastPageIndex=(position-1)%bannerPics.size();
            pageNum=position%bannerPics.size();
        }

        for (int i = 0; i < pointImages.length; i++) {
            if (i == pageNum) {
                pointImages[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointImages[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
        // The color fade needs both indices below the map's size; then the app bar and background
        // fade from the previous banner's color to the current one. An index at or beyond the size
        // falls back to white, while an empty map or a failed lookup falls back to red_new. For
        // example, 3 banners with only 2 colors stored so far turn the background white on banner
        // 2.
        try {
            if(bannerColorMap!=null&&bannerColorMap.size()>0){
                if(lastPageIndex<bannerColorMap.size()&&pageNum<bannerColorMap.size()){
                    AppBarColorDispatcher.dispatch((int)bannerColorMap.get(lastPageIndex),(int)bannerColorMap.get(pageNum));
                    //平滑过渡
                    animateBackgroundColor(bgLayout,(int)bannerColorMap.get(lastPageIndex),(int)bannerColorMap.get(pageNum));
                }else{
                    bgLayout.setBackgroundResource(R.color.white);
                }
            }else{
                bgLayout.setBackgroundResource(R.color.red_new);
            }
        } catch (Exception e) {
                bgLayout.setBackgroundResource(R.color.red_new);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerColorMap !=null){
            bannerColorMap.clear();
        }
        if(handler!=null&&autoScrollTask!=null){
            handler.removeCallbacks(autoScrollTask);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_host1:
            case R.id.rel_host1:
                getActivity().startActivity(new Intent(getActivity(),NewGoodsList_Activity.class).putExtra("code",1));
                break;
            case R.id.img_host2:
            case R.id.rel_host2:
                getActivity().startActivity(new Intent(getActivity(),NewGoodsList_Activity.class).putExtra("code",2));
                break;
            case R.id.img_host3:
            case R.id.rel_host3:
                getActivity().startActivity(new Intent(getActivity(),NewGoodsList_Activity.class).putExtra("code",3));
                break;
            case R.id.img_host4:
            case R.id.rel_host4:
                getActivity().startActivity(new Intent(getActivity(),NewGoodsList_Activity.class).putExtra("code",4));
                break;
            case R.id.img_newpople:
                startActivity(new Intent(getActivity(),WebActivity.class).putExtra("url","https://mos.m.taobao.com/activity_newer"));
                break;
            case R.id.img_sign:
                // An empty token sends the user to LoginActivity instead of the sign-in page.
                if(TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), Sign_Day_Activity.class));
                }
                break;
            case R.id.img_video:
                startActivity(new Intent(getActivity(), Video_Activity.class));
                break;
            case R.id.lin_zc1:
            case R.id.lin_zc2:
            case R.id.lin_zc3:
                // These values stay null until showYxSpaces has run, so an early tap sends null
                // extras.
                String cate="";
                String title="";
                if(v.getId()==R.id.lin_zc1){
                    cate=yxCate1;
                    title=yxTitle1;
                }else if(v.getId()==R.id.lin_zc2){
                    cate=yxCate2;
                    title=yxTitle2;
                }else{
                    cate=yxCate3;
                    title=yxTitle3;
                }
                startActivity(new Intent(getActivity(), Goods_YxSpaceActivity.class).putExtra("cate",cate).putExtra("title",title));
                break;
            // Offer and price clicks alternate direction: the first click requests the ascending
            // code and flips the flag, and the next requests the descending one. updateSortTabs
            // runs before the flip, so the arrows show the direction being requested; for price,
            // the first click sends "2" with ascending arrows and the second sends "3".
            case R.id.rel_offer:
            case R.id.rel_offer1:
                sortType = SORT_TYPE_OFFER;
                pageNumber=1;
                updateSortTabs(newestTab, fixedNewestTab);
                loading=true;
                if (offerAscending) {
                    sortCode = OFFER_ASCENDING_CODE;
                    loadGoodsList(sortCode);
                    offerAscending = !offerAscending;
                } else {
                    sortCode = OFFER_DESCENDING_CODE;
                    loadGoodsList(sortCode);
                    offerAscending = !offerAscending;
                }
                break;
            case R.id.rel_price_sel:
            case R.id.rel_price_sel1:
                sortType = SORT_TYPE_PRICE;
                pageNumber=1;
                updateSortTabs(priceTab, fixedPriceTab);
                loading=true;
                if (priceAscending) {
                    sortCode = PRICE_ASCENDING_CODE;
                    loadGoodsList(sortCode);
                    priceAscending = !priceAscending;
                } else {
                    sortCode = PRICE_DESCENDING_CODE;
                    loadGoodsList(sortCode);
                    priceAscending = !priceAscending;
                }
                break;
            case R.id.rel_zc1:
            case R.id.rel_zc2:
                String title1="";
                String cname1="";
                if(v.getId()==R.id.rel_zc1){
                    title1=zcTitle1;
                    cname1=zcCname1;
                }else{
                    title1=zcTitle2;
                    cname1=zcCname2;
                }
                startActivity(new Intent(getActivity(), Goods_SpaceActivity.class).putExtra("title",title1).putExtra("cname",cname1));
                break;
            case R.id.tx_pople:
            case R.id.tx_pople1:
                // sortType 0 makes updateSortTabs reset both the price and offer arrows to their
                // neutral images.
                sortType = 0;
                updateSortTabs(popularTab, fixedPopularTab);
                pageNumber=1;
                sortCode = POPULAR_CODE;
                loading=true;
                loadGoodsList(sortCode);
                break;
            case R.id.tx_top:
            case R.id.tx_top1:
                sortType = 0;
                sortCode = Top_CODE;
                pageNumber=1;
                updateSortTabs(topTab, fixedTopTab);
                loading=true;
                loadGoodsList(sortCode);
                break;
        }
    }
    /**
     * Direction used by the next offer or price click; each click flips its own flag and leaves
     * the other unchanged.
     */
    private boolean offerAscending = true;
    private boolean priceAscending = true;
    /**
     * Selects which arrow set updateSortTabs draws; 0 means neither price nor offer.
     */
    private static final int SORT_TYPE_OFFER = 2;
    private static final int SORT_TYPE_PRICE = 1;
    private int sortType = 0;
    /**
     * Values sent as the sort parameter: 0 popular, 1 top, 2 and 3 price ascending and descending,
     * 4 and 5 offer ascending and descending.
     */
    private static final String PRICE_ASCENDING_CODE = "2";
    private static final String PRICE_DESCENDING_CODE = "3";
    private static final String OFFER_ASCENDING_CODE = "4";
    private static final String OFFER_DESCENDING_CODE = "5";
    private static final String POPULAR_CODE = "0";
    private static final String Top_CODE = "1";

    /**
     * Walks every tab in tabViews: the given header tab and its fixed twin turn black, and all
     * other tabs turn gray. On the matched tabs, the active arrow set is drawn from its direction
     * flag; on each other tab, the inactive set is reset, or both sets when sortType is 0. The
     * same images are redrawn several times across the loop with the same result.
     */
    private void updateSortTabs(TextView sortTab, TextView fixedSortTab) {
        if (tabViews == null || tabViews.size() == 0) {
            return;
        }
        for (TextView tab : tabViews) {
            if (sortTab == tab || fixedSortTab == tab) {
                sortTab.setTextColor(getResources().getColor(R.color.black));
                fixedSortTab.setTextColor(getResources().getColor(R.color.black));
                if (sortType == SORT_TYPE_PRICE) {
                    if (priceAscending) {
                        priceArrow.setImageResource(R.mipmap.j_1);
                        priceArrowUp.setImageResource(R.mipmap.j_2_1);
                        fixedPriceArrow.setImageResource(R.mipmap.j_1);
                        fixedPriceArrowUp.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrow.setImageResource(R.mipmap.j_1_1);
                        priceArrowUp.setImageResource(R.mipmap.j_2);
                        fixedPriceArrow.setImageResource(R.mipmap.j_1_1);
                        fixedPriceArrowUp.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortType == SORT_TYPE_OFFER) {
                    if (offerAscending) {
                        offerArrow.setImageResource(R.mipmap.j_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2_1);
                        fixedOfferArrow.setImageResource(R.mipmap.j_1);
                        fixedOfferArrowDown.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerArrow.setImageResource(R.mipmap.j_1_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2);
                        fixedOfferArrow.setImageResource(R.mipmap.j_1_1);
                        fixedOfferArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                tab.setTextColor(Color.GRAY);
                if (sortType == SORT_TYPE_PRICE) {
                    offerArrow.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                    fixedOfferArrow.setImageResource(R.mipmap.j_1);
                    fixedOfferArrowDown.setImageResource(R.mipmap.j_2);
                } else if (sortType == SORT_TYPE_OFFER) {
                    priceArrow.setImageResource(R.mipmap.j_1);
                    priceArrowUp.setImageResource(R.mipmap.j_2);
                    fixedPriceArrow.setImageResource(R.mipmap.j_1);
                    fixedPriceArrowUp.setImageResource(R.mipmap.j_2);
                } else {
                    priceArrow.setImageResource(R.mipmap.j_1);
                    priceArrowUp.setImageResource(R.mipmap.j_2);
                    fixedPriceArrow.setImageResource(R.mipmap.j_1);
                    fixedPriceArrowUp.setImageResource(R.mipmap.j_2);
                    offerArrow.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                    fixedOfferArrow.setImageResource(R.mipmap.j_1);
                    fixedOfferArrowDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }
    //触摸暂停轮播监听
    @Override
    public void onTouchStateChanged(boolean b) {
        autoScrollPaused=b;
        if(autoScrollTask!=null){
            if(autoScrollPaused){
                handler.removeCallbacks(autoScrollTask);
            }else{
                handler.postDelayed(autoScrollTask,6000);
            }
        }
    }
    //颜色映射
    @Override
    public void accept(int pos, int color) {
        if(color!=0){
            if(bannerColorMap.size()<bannerPics.size()){
                bannerColorMap.put(pos,color);
            }
        }else{
            bgLayout.setBackgroundColor(getResources().getColor(R.color.red_new));
            AppBarColorDispatcher.dispatch(getResources().getColor(R.color.red_new),getResources().getColor(R.color.red_new));
        }

    }
}
