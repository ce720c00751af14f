/*
 * Shows the shop home screen: a pull-to-refresh, two-column goods grid with a header holding an ad
 * carousel, a coupon image, a paged category menu and sort tabs, plus a cart-count badge.
 * initViews wires the views and starts four loads: cached ads from preferences, categories, goods
 * page 1 and the cart count. Goods load in pages of 18. Scrolling to the end requests the next
 * page, and a sort tab or a pull-down resets to page 1. The ad carousel advances on a handler
 * timer that touching the pager stops, and the dot indicators follow page changes.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.app.Activity;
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
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.custom.ResizeTransform;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.Show_RecycleAdapter;
import com.zennoria.yzjapplication.self_show.show_adapter.ItemPageAdapter;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three listener roles serve the ad pager's dots, pull-to-refresh and pausing the carousel
 * while it is touched; button clicks arrive through viewClick.
 */
public class Show_Self_Activitye extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {
    /**
     * Written only by onTouchStateChanged; while true, autoScrollTask keeps rescheduling itself
     * but does not move the pager.
     */
    private boolean autoScrollPaused = false;

    /**
     * Footer view, shown only when the last goods response held a full page (at least pageSize
     * items), meaning another page may exist.
     */
    private View floorView;
    /**
     * Assigned in getLayoutId rather than a constructor, so it stays null until that call;
     * initViews and every callback use it as the Context.
     */
    private Show_Self_Activitye activity;
    private UserConfig userConfig;
    private TextView cartCountText;//购物车数量的
    private HeaderRecyclerView recyclerView;
    private Show_RecycleAdapter goodsAdapter;
    /**
     * The adapter gets this list before any data arrives. A page-1 response replaces the field
     * with the response list and hands it to the adapter again, while later pages append to it in
     * place.
     */
    private List<Show_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    /**
     * One-based page number sent to the server. onLoadMore raises it, a failed request lowers it
     * again, and reloadGoods resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as "pagesize"; a response with at least this many items is taken to mean more pages may
     * follow.
     */
    private int pageSize = 18;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Stops onRefresh from starting a second refresh. Cleared by the refresh timer, by the early
     * return when there is no network, and at the end of every successful goods response.
     */
    private boolean loading;
    private TextView priceSortText;
    private ImageView priceArrowUp, priceArrowDown;
    private TextView popularText;
    private TextView topSortText;
    /**
     * 排序方式：
     * 1、2对应两个排序标签，3、4为价格的两种顺序
     */
    private String sortOrder = "1";
    private ImageView selfImage;

    /***********************************广告位*****************************************/

    private MyAd_ViewPager adViewPager;
    private LinearLayout tagLayout;
    private Space_PagerAdapter spaceAdapter;
    /**
     * One dot per banner, built only when there are two or more banners; otherwise it stays null
     * and onPageSelected returns early.
     */
    private ImageView[] pointViews;
    /**
     * pics, picUrls and texts are parallel lists: index i of each describes the same banner. They
     * are rebuilt on every showAdBanners call.
     */
    private ArrayList<String> pics;
    private ArrayList<String> picUrls;
    private ArrayList<String> texts;

    /*******************************分类********************************/

    private LinearLayout meuaLayout;
    /**
     * Created on the first category load and reused afterwards, with new pages swapped in.
     */
    private ViewPage_Meua_Adapter meuaAdapter;
    private ViewPager meuaViewPager;//图片Viewpager
    private ViewPagerIndicator indicator; // 指针View


    @Override
    protected int getLayoutId() {
        // getLayoutId is used here to set the shared fields, so both are ready before initViews
        // reads them.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.self_show_lay;
    }


    @Override
    protected void initViews() {
        cartCountText = (TextView) getView(R.id.card_num);
        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        goodsAdapter = new Show_RecycleAdapter(activity);

        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // Hands over the still-empty list so the grid can draw before the first response.
        goodsAdapter.setGoodsList(goodsList);
        recyclerView.setAdapter(goodsAdapter);

        getView(R.id.img_shop_cart).setOnClickListener(this);
        getView(R.id.img_shop_order).setOnClickListener(this);
        getView(R.id.rel_search).setOnClickListener(this);


        //添加头部和底部
        View headerView = LayoutInflater.from(activity).inflate(R.layout.sele_show_head, recyclerView, false);
        this.floorView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);

        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(floorView);

        // With items present, a scroll to the end asks for the next page (18 items loaded on page
        // 1 means page 2 is requested). With an empty list it asks for page 1 again instead of
        // skipping ahead.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });


        getView(R.id.img_back).setOnClickListener(this);

        // 绑定View
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);

        //头部的
        selfImage = (ImageView) headerView.findViewById(R.id.img_self);
        selfImage.setOnClickListener(this);


        //分类
        meuaLayout = (LinearLayout) headerView.findViewById(R.id.lin_viewPage_new);

        meuaViewPager = (ViewPager) headerView.findViewById(R.id.viewpagemeua_new);
        indicator = (ViewPagerIndicator) headerView.findViewById(R.id.indicator_line);


        //广告栏
        adViewPager = (MyAd_ViewPager) headerView.findViewById(R.id.my_ad_viewpage);
        tagLayout = (LinearLayout) headerView.findViewById(R.id.ll_tag);
        spaceAdapter = new Space_PagerAdapter(activity);
        adViewPager.setAdapter(spaceAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        //排序
        popularText = (TextView) headerView.findViewById(R.id.tx_pople);
        popularText.setOnClickListener(this);
        topSortText = (TextView) headerView.findViewById(R.id.tx_top);
        topSortText.setOnClickListener(this);
        headerView.findViewById(R.id.rel_price).setOnClickListener(this);
        priceSortText = (TextView) headerView.findViewById(R.id.tx_price);
        priceArrowUp = (ImageView) headerView.findViewById(R.id.img1);
        priceArrowDown = (ImageView) headerView.findViewById(R.id.img2);


        // Cached ads are drawn straight from preferences before any network load, so the header
        // has content at once.
        showCachedAds();
        loadCategories();


        //加载商品
        reloadGoods();
        //查看购物车的
        loadCartCount();
    }

    /**
     * Shows a blocking loading dialog, then sets the badge to the number of entries in the cart
     * list. The badge is hidden when the list is null or empty.
     */
    private void loadCartCount() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("mallcart", "list", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // The dialog is dismissed before parsing so a bad response does not leave it
                    // open; onFailure dismisses it too.
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    // Any code other than 200 leaves the badge as it was.
                    if (code == 200) {
                        Cart_GoodsList cartGoodsList = gson.fromJson(json, Cart_GoodsList.class);
                        List<Cart_GoodsList.DataBeanX.DataBean> dataBeans = cartGoodsList.getData().getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            cartCountText.setVisibility(View.VISIBLE);
                            cartCountText.setText(String.valueOf(dataBeans.size()));
                        } else {
                            cartCountText.setVisibility(View.GONE);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                dismissLoadingDialog();
                showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u91cd\u8bd5...");
            }
        });
    }

    /**
     * Parses the JSON cached under "MAIN_LOGO". Its mallshop list fills the carousel, and the
     * first mallshop_coupon entry's pic1 goes into selfImage. A blank cache or a missing section
     * is skipped without error.
     */
    private void showCachedAds() {
        String adBean = (String) PreferenceUtils.getPreference(activity, "MAIN_LOGO", "");

        if (!TextUtils.isEmpty(adBean)) {
            AdBean bean = gson.fromJson(adBean, AdBean.class);
            if (bean != null) {
                AdBean.DataBean data1 = bean.getData();
                //目前是轮播处理
                if (data1 != null) {
                    List<Lock_Banner> mallshops = data1.getMallshop();
                    if (mallshops != null && mallshops.size() > 0) {
                        showAdBanners(mallshops);
                    }

                    //目前是贴图方法
                    List<Lock_Banner> mallshop_coupons = data1.getMallshop_coupon();
                    if (mallshop_coupons != null && mallshop_coupons.size() > 0) {
                        Lock_Banner banner = mallshop_coupons.get(0);
                        if (banner != null) {
                            final String pic = banner.getPic1();
                            if (!TextUtils.isEmpty(pic) && handler != null) {
                                // The load is delayed 500 ms so selfImage.getWidth() reads a
                                // laid-out width. Before layout a view reports a width of 0, which
                                // would be passed as the resize limit.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAdImage(pic, selfImage.getWidth());
                                    }
                                }, 500);
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * 图片适配imageView的属性
     */
    private void loadAdImage(String pic1Url, int maxWidth) {
        ResizeTransform transform = new ResizeTransform(maxWidth);

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel,
        // halving the bitmap's memory.
        Picasso.with(activity).load(pic1Url).placeholder(R.mipmap.img_loading)
                .config(Bitmap.Config.RGB_565).transform(transform)
                .into(selfImage);
    }


    /**
     * 广告轮播
     */
    private void showAdBanners(List<Lock_Banner> banners) {
        pics = new ArrayList<>();
        picUrls = new ArrayList<>();
        texts = new ArrayList<>();
        for (Lock_Banner banner : banners) {
            pics.add(banner.getPic1());
            picUrls.add(banner.getPic1_url());
            texts.add(banner.getTxt1());
        }

        // Old dots are removed before the count is checked, so a single banner shows no dots and
        // never starts auto-scrolling.
        if (pics.size() > 0) {
            if (spaceAdapter != null) {
                spaceAdapter.setData(pics, picUrls, texts);
                spaceAdapter.notifyDataSetChanged();
            }
            tagLayout.removeAllViews();
            if (pics.size() <= 1)
                return;
            createPageIndicators(pics.size());
            if (handler != null) {
                // The first automatic flip happens 6 seconds after the banners are shown;
                // autoScrollTask then keeps rescheduling itself.
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }


    @Override
    protected void initData() {


    }

    /**
     * Changes nothing on screen itself: the old items stay until the page-1 response replaces the
     * list.
     */
    private void reloadGoods() {
        page = 1;
        loadGoods();
    }


    private void loadCategories() {

        Map<String, String> params = new HashMap<>();
        params.put("type", "70");

        // Parse errors and request failures are ignored, so the category area keeps its current
        // state.
        ApiClient.postWithParams("category", "all", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                TBbean tBbean;
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 200) {
                        tBbean = gson.fromJson(json, TBbean.class);
                        List<TBbean.DataBean> datas = tBbean.getData();
                        if (datas != null && datas.size() > 0) {
                            meuaLayout.setVisibility(View.VISIBLE);
                            //处理图片显示方式
                            showCategoryPages(datas);
                        } else {
                            meuaLayout.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {

            }
        });
    }

    private void showCategoryPages(List<TBbean.DataBean> items) {
        ViewGroup.LayoutParams layoutParams = meuaViewPager.getLayoutParams();
        // The cast requires the ViewPager's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;//用这个转换一下
        // More than 5 categories give a 150 dp pager; 5 or fewer give 74 dp. For example, 7
        // categories give 150 dp.
        if (items.size() > 5) {
            layoutParams1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        } else {
            layoutParams1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        }

        meuaViewPager.setLayoutParams(layoutParams1);

        // 每页最多10个分类
        List<List<TBbean.DataBean>> listsList = RouteUtils.partition(items, 10);
        // Each sublist becomes one ViewPager page.
        List<View> meuaList = new ArrayList<>();

        for (final List<TBbean.DataBean> pageItems : listsList) {
            // Each page inflates its own grid and its click handler reads from that page's
            // sublist, so position indexes within the page, not the whole list.
            View view = LayoutInflater.from(activity).inflate(R.layout.tb_meua, null);

            GridView gridView = (GridView) view.findViewById(R.id.gridview_meua);

            ItemPageAdapter adapter = new ItemPageAdapter(activity, pageItems);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                    //跳转界面
                    try {
                        // Only the category name is forwarded, as "goods_name". Any exception
                        // while building or starting the intent is swallowed.
                        TBbean.DataBean dataBean = pageItems.get(position);
                        Intent intent = new Intent();
                        intent.setClass(activity, SaleShop_Meua_Activity.class);
                        String goodsName = dataBean.getName();
                        intent.putExtra("goods_name",goodsName);
                        startActivity(intent);

                    } catch (Exception e) {

                    }


                }
            });

            meuaList.add(view);
        }

        if (meuaList.size() > 0) {
            // Later loads reuse the adapter and its indicator binding, replacing only the page
            // views.
            if (meuaAdapter == null) {
                meuaAdapter = new ViewPage_Meua_Adapter(activity, meuaList);
                meuaViewPager.setAdapter(meuaAdapter);
            } else {
                meuaAdapter.setPages(meuaList);
                meuaAdapter.notifyDataSetChanged();
            }

            // A single page needs no indicator, so it is hidden.
            if (meuaList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(meuaViewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending auto-scroll post so the task does not run on the pager after the
        // activity is gone.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }


    /**
     * Posts page, pagesize and order to mallshop/list. The response either replaces the grid (page
     * 1) or appends to it (later pages).
     */
    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("order", sortOrder);
        ApiClient.postWithParams("mallshop", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                Show_Goods_Bean goodsBean;
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 200) {
                        goodsBean = gson.fromJson(json, Show_Goods_Bean.class);
                        List<Show_Goods_Bean.DataBean> goods = goodsBean.getData();
                        if (goods != null && goods.size() > 0) {
                            // Page 1 swaps in the whole response. Later pages append, and the
                            // inserted range starts at the adapter count minus the batch size.
                            // With the count at 36 after an 18-item batch, items 18 to 35 are
                            // reported as inserted.
                            if (page == 1) {
                                goodsList = goods;
                                goodsAdapter.setGoodsList(goodsList);
                            } else {
                                //分页加载
                                goodsList.addAll(goods);
                                goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - goods.size(), goods.size());
                            }
                            if (goods.size() >= pageSize) {
                                floorView.setVisibility(View.VISIBLE);
                            } else {
                                floorView.setVisibility(View.GONE);
                            }

                        } else {
                            floorView.setVisibility(View.GONE);
                        }
                    } else if (code == 401) {
                        // A 401 code ends the session through logout.
                        logout();
                    } else {
                        floorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u91cd\u8bd5...");
                }
                // Reached after parsing whether or not it threw, so a bad body still frees
                // onRefresh.
                loading = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                // Rolls the page back so the next onLoadMore retries the same page; page 1 never
                // drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_self:
                navigateTo(Coupon_Centent_Activity.class);
                break;
            case R.id.img_shop_cart:
                intent = new Intent(activity, Show_Car_Activity.class);
                // Request code 1 is matched in onActivityResult to refresh the cart badge when the
                // cart screen returns RESULT_OK.
                startActivityForResult(intent, 1);
                break;
            case R.id.img_shop_order:
                navigateTo(Show_Order_Activity.class);
                break;
            case R.id.rel_price:
                // Repeated taps alternate between "3" and "4", swapping which arrow icon is
                // highlighted. Each tap dims the other two tabs and reloads from page 1.
                if (sortOrder.equals("3")) {
                    sortOrder = "4";
                    popularText.setTextColor(getResources().getColor(R.color.gray_));
                    topSortText.setTextColor(getResources().getColor(R.color.gray_));
                    priceSortText.setTextColor(getResources().getColor(R.color.black));
                    priceArrowUp.setImageResource(R.mipmap.j_1_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                    reloadGoods();
                } else {
                    sortOrder = "3";
                    popularText.setTextColor(getResources().getColor(R.color.gray_));
                    topSortText.setTextColor(getResources().getColor(R.color.gray_));
                    priceSortText.setTextColor(getResources().getColor(R.color.black));
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    reloadGoods();
                }
                break;

            case R.id.rel_search:
                navigateTo(SelfShop_Search_Activity.class);

                break;
            case R.id.tx_pople:
                sortOrder = "1";
                popularText.setTextColor(getResources().getColor(R.color.black));
                topSortText.setTextColor(getResources().getColor(R.color.gray_));
                priceSortText.setTextColor(getResources().getColor(R.color.gray_));
                priceArrowUp.setImageResource(R.mipmap.j_1);
                priceArrowDown.setImageResource(R.mipmap.j_2);
                reloadGoods();
                break;
            case R.id.tx_top:
                sortOrder = "2";
                popularText.setTextColor(getResources().getColor(R.color.gray_));
                topSortText.setTextColor(getResources().getColor(R.color.black));
                priceSortText.setTextColor(getResources().getColor(R.color.gray_));
                priceArrowUp.setImageResource(R.mipmap.j_1);
                priceArrowDown.setImageResource(R.mipmap.j_2);
                reloadGoods();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadCartCount();
        }

    }


    private void createPageIndicators(int pageCount) {
        // Dots are 40×40 pixels with 10 pixels of padding, and the first starts selected to match
        // page 0.
        pointViews = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = imageView;
            tagLayout.addView(imageView);
        }
    }

    // 未被触摸时每6秒自动翻到下一页
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollPaused) {
                int index = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(index + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null)
            return;
        // Adapter positions are reduced modulo the banner count to choose a dot. With 3 banners,
        // position 7 selects dot 1.
        int count = pics == null ? 0 : pics.size();
        if (count == 0)
            return;

        int index = position % count;
        for (int i = 0; i < pointViews.length; i++) {
            if (i == index) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // With no network the spinner stops at once and the guard is released without any
            // request.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                loading = false;
                return;
            }
            reloadGoods();
            loadCartCount();
            // The spinner is hidden after a fixed 1500 ms, whether or not the goods and cart
            // responses have arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onTouchStateChanged(boolean isTouch) {
        // A touch cancels the pending flip; on release the next flip is scheduled 6 seconds later.
        this.autoScrollPaused = isTouch;
        if (autoScrollTask != null) {
            if (autoScrollPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }
}
