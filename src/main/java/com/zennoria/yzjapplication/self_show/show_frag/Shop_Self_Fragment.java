/*
 * Builds a shop home screen: a two-column goods grid whose scrolling header holds an
 * auto-scrolling ad carousel, a coupon picture, a paged category menu and sort tabs. initRootView
 * wires every view, shows banners cached in preferences, then starts three server requests for
 * categories, the first goods page and the cart badge. Goods paging shares the page and order
 * fields. Sort taps and pull-to-refresh reset page to 1, and scrolling to the end advances it. The
 * carousel runs on the inherited handler through autoScrollTask, which reposts itself every 6000
 * ms; touch on the pager pauses it and onDestroy removes it.
 */
package com.zennoria.yzjapplication.self_show.show_frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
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

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ResizeTransform;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_activity.Coupon_Centent_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SaleShop_Meua_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShop_Search_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Car_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Order_Activity;
import com.zennoria.yzjapplication.self_show.show_adapter.ItemPageAdapter;
import com.zennoria.yzjapplication.self_show.show_adapter.Show_RecycleAdapter;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for ad page changes, pull-to-refresh, view clicks and ad-pager
 * touch, so these callbacks share its fields directly.
 */
public class Shop_Self_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private LinearLayout menuContainer;  //导航菜单
    private MyAd_ViewPager adViewPager;  //广告banner图
    /**
     * Set from onTouchStateChanged; while true autoScrollTask does not advance the pager, but it
     * still reschedules itself.
     */
    private boolean paused = false;  // 标记是否停止广告自动滚动
    private TextView cartCount;
    private HeaderRecyclerView recyclerView;
    private ImageView bannerImage;

    private LinearLayout tagLayout;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards against overlapping refreshes. onRefresh sets it, and it is cleared by the 1500 ms
     * timer there, by the offline early return, or when a goods response reaches the end of
     * onSuccess.
     */
    private boolean refreshing;
    private Space_PagerAdapter spacePagerAdapter;
    private ViewPager menuPager;
    private ViewPagerIndicator menuIndicator;
    private ViewPage_Meua_Adapter menuAdapter;   //适配器
    private TextView peopleTab, topTab, priceTab;
    private ImageView priceArrowUp, priceArrowDown;
    /**
     * The list the adapter displays. A first-page response replaces this reference with the
     * server's list, and later pages are appended to it. onLoadMore checks whether it is empty to
     * choose the next page.
     */
    private List<Show_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    private View footerView;
    private Show_RecycleAdapter goodsAdapter;
    /**
     * Parallel lists filled together in showBanners, so one index gives a banner's picture, link
     * and text. The size of pics is also the modulus used to map pager positions to dots.
     */
    private ArrayList<String> pics, picUrls, picTexts;
    /**
     * One dot per banner, built only when there are at least two banners. While it is null,
     * onPageSelected does nothing.
     */
    private ImageView[] pointViews;
    private Context context;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * 1-based page sent to the server. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    /**
     * Sent as "pagesize". A response holding at least this many items shows the footer, signalling
     * that another page may exist.
     */
    private int pageSize = 18;
    /**
     * Sort code sent with each goods request: "1" and "2" come from the two plain tabs, and "3"
     * and "4" alternate on the price tab.
     */
    private String order = "1";  // 排序方式

    /**
     * Besides returning the layout, it assigns context, userConfig and gson, which initRootView
     * and every network callback read, so they depend on this having run first.
     */
    @Override
    protected int getLayoutId() {
        context = getActivity();
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.shop_sale_fragment;
    }

    @Override
    protected void initRootView(View rootView) {

        View topline = rootView.findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height so the header content starts below the
        // status bar.
        topline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));

        cartCount = (TextView) rootView.findViewById(R.id.card_num);
        RelativeLayout search = (RelativeLayout) rootView.findViewById(R.id.rel_search);
        search.setOnClickListener(this);

        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        goodsAdapter = new Show_RecycleAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter receives the same list object the fragment holds, so appends to goodsList
        // are what notifyItemRangeInserted later reports.
        goodsAdapter.setGoodsList(goodsList);
        recyclerView.setAdapter(goodsAdapter);

        ImageView img_car = (ImageView) rootView.findViewById(R.id.img_shop_cart);
        img_car.setOnClickListener(this);
        ImageView img_order = (ImageView) rootView.findViewById(R.id.img_shop_order);
        img_order.setOnClickListener(this);
        // Inflated against recyclerView without attaching, so it gets proper layout params before
        // addHeaderView. All header widgets below are looked up in head_View, not rootView.
        View head_View = LayoutInflater.from(context).inflate(R.layout.sele_show_head, recyclerView, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(head_View);
        recyclerView.addFooterView(footerView);
        // When the list end is reached, an empty list restarts at page 1; otherwise the next page
        // is requested. For example, after a first page of 18 items page becomes 2.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);

        bannerImage = (ImageView) head_View.findViewById(R.id.img_self);
        bannerImage.setOnClickListener(this);
        menuContainer = (LinearLayout) head_View.findViewById(R.id.lin_viewPage_new); //导航
        menuPager = (ViewPager) head_View.findViewById(R.id.viewpagemeua_new);
        menuIndicator = (ViewPagerIndicator) head_View.findViewById(R.id.indicator_line);

        adViewPager = (MyAd_ViewPager) head_View.findViewById(R.id.my_ad_viewpage); //广告图
        tagLayout = (LinearLayout) head_View.findViewById(R.id.ll_tag); //小圆点
        spacePagerAdapter = new Space_PagerAdapter(context);
        adViewPager.setAdapter(spacePagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        // Lets onPageSelected move the selected dot as the carousel pages.
        adViewPager.addOnPageChangeListener(this);

        peopleTab = head_View.findViewById(R.id.tx_pople);
        peopleTab.setOnClickListener(this);
        topTab = head_View.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        RelativeLayout price_lay = head_View.findViewById(R.id.rel_price);
        price_lay.setOnClickListener(this);
        priceTab = head_View.findViewById(R.id.tx_price);
        priceArrowUp = head_View.findViewById(R.id.img1);
        priceArrowDown = head_View.findViewById(R.id.img2);
        // Cached banners are shown synchronously from preferences; the next three calls return
        // through network callbacks in any order.
        loadCachedBanners();
        loadCategories(); //加载导航
        reloadGoods();
        refreshCartCount();

    }

    /**
     * Updates the cart badge from the "mallcart"/"list" response. The loading dialog is dismissed
     * in both callbacks; on success this happens before parsing, so a malformed body still
     * dismisses it. A code other than 200 leaves the badge unchanged.
     */
    private void refreshCartCount() {
        showLoadingDialog(context,getString(R.string.loading));
        ApiClient.postWithDefaults("mallcart", "list", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(content);
                    int success = object.getInt("code");
                    if (success == 200) {
                        Cart_GoodsList cartGoodsList = gson.fromJson(content, Cart_GoodsList.class);
                        List<Cart_GoodsList.DataBeanX.DataBean> showCartList = cartGoodsList.getData().getData();
                        if (showCartList != null && showCartList.size() > 0) {
                            cartCount.setVisibility(View.VISIBLE);
                            // The badge shows the number of entries in the cart list, not a sum of
                            // their quantities.
                            cartCount.setText(String.valueOf(showCartList.size()));
                        } else {
                            cartCount.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int backCode) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    private void loadCachedBanners() {
        // Reads AdBean JSON stored under "MAIN_LOGO". With nothing stored, neither the carousel
        // nor the coupon picture is loaded here.
        String cachedData = (String) PreferenceUtils.getPreference(context, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(cachedData)) {
            AdBean adBean = gson.fromJson(cachedData, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                if (dataBean != null) {
                    List<Lock_Banner> beanList = dataBean.getMallshop(); //广告图
                    if (beanList != null && beanList.size() > 0) {
                        showBanners(beanList);
                    }
                    List<Lock_Banner> dxcupList = dataBean.getMallshop_coupon();
                    if (dxcupList != null && dxcupList.size() > 0) {
                        // Only the first coupon entry is used, and only its pic1.
                        Lock_Banner banner = dxcupList.get(0);
                        if (banner != null) {
                            final String pic1 = banner.getPic1();
                            if (!TextUtils.isEmpty(pic1) && handler != null) {
                                // Delayed by 500 ms so the image view has been laid out. getWidth
                                // returns 0 before layout, and that width is what ResizeTransform
                                // receives.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBannerImage(pic1, bannerImage.getWidth());
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            }
        }
    }


    //顶上大图
    private void loadBannerImage(String pic1, int width) {
        // RGB_565 stores two bytes per pixel instead of four, halving the bitmap's memory at the
        // cost of alpha.
        ResizeTransform MyTransform = new ResizeTransform(width);
        Picasso.with(context).load(pic1).placeholder(R.mipmap.img_loading).config(Bitmap.Config.RGB_565).transform(MyTransform).into(bannerImage);
    }

    /**
     * Rebuilds the three parallel lists from the banner beans, hands them to the pager adapter and
     * rebuilds the dots.
     */
    private void showBanners(List<Lock_Banner> datas) {
        pics = new ArrayList<>();
        picUrls = new ArrayList<>();
        picTexts = new ArrayList<>();
        for (Lock_Banner bean : datas) {
            pics.add(bean.getPic1());
            picUrls.add(bean.getPic1_url());
            picTexts.add(bean.getTxt1());
        }
        if (pics.size() > 0) {
            if (spacePagerAdapter != null) {
                spacePagerAdapter.setData(pics, picUrls, picTexts);
                spacePagerAdapter.notifyDataSetChanged();
            }
            // Clearing the dots first keeps repeated calls from stacking extra dots.
            tagLayout.removeAllViews();
            // With a single banner, no dots are built and auto-scroll is not started.
            if (pics.size() > 1) {
                createPageIndicators(pics.size());
                if (handler != null)
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);
            }
        }
    }

    /**
     * Resetting page to 1 makes loadGoods replace the list instead of appending to it.
     */
    private void reloadGoods() {
        page = 1;
        loadGoods();
    }

    private void loadCategories() {
        HashMap<String, String> map = new HashMap<>();
        // Category request filtered by type "70". Any failure or non-200 code leaves the menu as
        // it was, because both the exception and onFailure are ignored.
        map.put("type", "70");
        ApiClient.postWithParams("category", "all", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    int success = object.getInt("code");

                    if (success == 200) {
                        TBbean tBbean = gson.fromJson(content, TBbean.class);

                        List<TBbean.DataBean> categories = tBbean.getData();
                        if (categories != null && categories.size() > 0) {
                            menuContainer.setVisibility(View.VISIBLE);
                            showCategories(categories);
                        } else {
                            menuContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, Exception e, int backCode) {

            }
        });
    }

    /**
     * Turns the category list into pager pages of grids, sizing the pager and showing the
     * indicator when more than one page exists.
     */
    private void showCategories(List<TBbean.DataBean> categories) {
        // 更新容器高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPager.getLayoutParams();
        // More than five categories gets the taller 150 dp pager, otherwise 74 dp. For example, 7
        // categories gives 150 dp and 5 gives 74 dp.
        if (categories.size() > 5) {
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        } else {
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        }
        menuPager.setLayoutParams(layoutParams);
        List<View> viewList = new ArrayList<>();
        // Each sublist returned by RouteUtils.partition with size 10 becomes one pager page
        // holding its own grid.
        for (final List<TBbean.DataBean> pageCategories : RouteUtils.partition(categories, 10)) {
            View view = LayoutInflater.from(context).inflate(R.layout.tb_meua, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview_meua);
            gridView.setAdapter(new ItemPageAdapter(context, pageCategories));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position is looked up in this page's own sublist, which the final
                        // loop variable captures, so a tap on any page maps to the right category.
                        // Its name is passed as "goods_name".
                        startActivity(new Intent(context, SaleShop_Meua_Activity.class).putExtra("goods_name", pageCategories.get(position).getName()));
                    } catch (Exception e) {

                    }
                }
            });
            viewList.add(view);
        }
        if (viewList.size() > 0) {
            // The adapter is created on the first call; later calls swap its pages and notify it.
            if (menuAdapter == null) {
                menuAdapter = new ViewPage_Meua_Adapter(context, viewList);
                menuPager.setAdapter(menuAdapter);
            } else {
                menuAdapter.setPages(viewList);
                menuAdapter.notifyDataSetChanged();
            }
            // A single page needs no indicator.
            if (viewList.size() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                menuIndicator.setViewPager(menuPager);
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting scroll task so it no longer runs against this fragment's views
        // after destruction.
        if (handler != null && autoScrollTask != null)
            handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    /**
     * Advances the carousel one item with smooth scrolling. The position only grows here;
     * onPageSelected folds it back with a modulo for the dots.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                int position = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(position + 1, true);
            }
            // Removing before posting keeps at most one pending copy queued, even though
            // showBanners and onTouchStateChanged also post it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * Requests the current page with the current sort. page and order are read when the call is
     * made, so callers set them first.
     */
    private void loadGoods() {

        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("pagesize", String.valueOf(pageSize));
        param.put("order", order);
        ApiClient.postWithParams("mallshop", "list", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Show_Goods_Bean goods_bean = gson.fromJson(content, Show_Goods_Bean.class);
                        List<Show_Goods_Bean.DataBean> goodList = goods_bean.getData();
                        if (goodList != null && goodList.size() > 0) {
                            // On page 1 the fetched list becomes goodsList and is handed to the
                            // adapter, replacing whatever was shown before.
                            if (page == 1) {
                                goodsList = goodList;
                                goodsAdapter.setGoodsList(goodsList);
                            } else {
                                goodsList.addAll(goodList);
                                // The insert range starts at the new count minus the added count.
                                // If getItemCount reports the list size, then 18 shown plus 18
                                // fetched gives 36 and a start of 18.
                                goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - goodList.size(), goodList.size());
                            }
                            // A full page keeps the footer visible because more may follow; for
                            // example, 18 items shows it and 7 hides it.
                            if (goodList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (code == 401) {
                        // An unauthorized response sends the user to login instead of touching the
                        // list.
                        navigateToLogin();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
                // Only the success path clears the flag here; after a failure the 1500 ms timer in
                // onRefresh clears it.
                refreshing = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int backCode) {
                // Undoes the increment made by onLoadMore so the next attempt asks for the same
                // page again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Builds one dot per banner with the first one marked selected. Size and padding are raw
     * pixels, 40 by 40 with 10 on each side.
     */
    private void createPageIndicators(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < pointViews.length; i++) {
            ImageView pointView = new ImageView(context);
            if (i == 0) {
                pointView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pointView.setImageResource(R.mipmap.page_point_normal);
            }
            pointView.setPadding(10, 10, 10, 10);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = pointView;
            tagLayout.addView(pointView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages can change before any dots exist, for example with a single banner.
        if (pointViews == null) {
            return;
        }
        if (pics != null && pics.size() != 0) {
            // Maps the growing pager position to a banner index. With 3 banners, position 7
            // becomes 1, so the second dot is selected.
            position %= pics.size();
            for (int i = 0; i < pointViews.length; i++) {
                if (i == position) {
                    pointViews[i].setImageResource(R.mipmap.page_point_selected);
                } else {
                    pointViews[i].setImageResource(R.mipmap.page_point_normal);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pull-to-refresh reloads page 1 and the cart badge. Offline, the spinner stops at once.
     * Otherwise it stops after a fixed 1500 ms, whether or not the responses have arrived.
     */
    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            reloadGoods();
            refreshCartCount();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * Holding the carousel removes the pending scroll; releasing it schedules the next one 6000 ms
     * later.
     */
    @Override
    public void onTouchStateChanged(boolean isTouched) {
        paused = isTouched;
        if (autoScrollTask != null) {
            if (paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }


    /**
     * Routes taps by view id: the coupon picture, cart, orders and search open screens, and the
     * three sort controls change order and reload from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_self:
                startActivity(new Intent(context, Coupon_Centent_Activity.class));
                break;
            case R.id.img_shop_cart:
                // Request code 1 is matched in onActivityResult so the badge can be refreshed
                // after returning from the cart.
                startActivityForResult(new Intent(context, Show_Car_Activity.class), 1);
                break;
            case R.id.img_shop_order:
                startActivity(new Intent(context, Show_Order_Activity.class));
                break;
            case R.id.rel_search:
                startActivity(new Intent(getActivity(), SelfShop_Search_Activity.class));
                break;
            // Each plain sort tab sets its code, turns its own label black and the others gray,
            // resets both price arrows and reloads page 1.
            case R.id.tx_pople:
                order = "1";
                peopleTab.setTextColor(getResources().getColor(R.color.black));
                topTab.setTextColor(getResources().getColor(R.color.gray_));
                priceTab.setTextColor(getResources().getColor(R.color.gray_));
                priceArrowUp.setImageResource(R.mipmap.j_1);
                priceArrowDown.setImageResource(R.mipmap.j_2);
                reloadGoods();;
                break;

            case R.id.tx_top:
                order = "2";
                peopleTab.setTextColor(getResources().getColor(R.color.gray_));
                topTab.setTextColor(getResources().getColor(R.color.black));
                priceTab.setTextColor(getResources().getColor(R.color.gray_));
                priceArrowUp.setImageResource(R.mipmap.j_1);
                priceArrowDown.setImageResource(R.mipmap.j_2);
                reloadGoods();;
                break;
            case R.id.rel_price:
                // The price tab alternates: from any other sort the first tap gives "3" with the
                // lower arrow highlighted, the next gives "4" with the upper arrow highlighted,
                // and the one after returns to "3".
                if (order.equals("3")) {
                    order = "4";
                    peopleTab.setTextColor(getResources().getColor(R.color.gray_));
                    topTab.setTextColor(getResources().getColor(R.color.gray_));
                    priceTab.setTextColor(getResources().getColor(R.color.black));
                    priceArrowUp.setImageResource(R.mipmap.j_1_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                    reloadGoods();;
                } else {
                    order = "3";
                    peopleTab.setTextColor(getResources().getColor(R.color.gray_));
                    topTab.setTextColor(getResources().getColor(R.color.gray_));
                    priceTab.setTextColor(getResources().getColor(R.color.black));
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    reloadGoods();;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cart screen that finished with RESULT_OK triggers a badge refresh.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshCartCount();
        }
    }
}
