/*
 * Shows a paged, filterable list of exchangeable goods under a header that holds an optional
 * auto-scrolling banner and four price-band tags. initRootView reads the phone, order and category
 * arguments, wires up the list, header, footer and tags, and shows a banner from the cached
 * MAIN_LOGO ad data only when the category argument is "-1". It then loads the first page.
 * loadGoods is the one request path, and scroll-to-load, pull-to-refresh and tag clicks set the
 * shared page and price fields before calling it. Page 1 replaces the list and later pages are
 * appended. The banner advances every 6 seconds through autoScrollRunnable posted on handler; it
 * pauses while touched and is cancelled in onStop and onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SJ_JF_Goods_Adapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFen_Meua_Frag extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private TextView tagView1;
    private TextView tagView2;
    private TextView tagView3;
    private TextView tagView4;
    private List<TextView> tagViews;

    private String minPrice;
    private String maxPrice;
    private String phone;
    private String order;
    private UserConfig userConfig;
    private Gson gson;
    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private View footerView;
    private SJ_JF_Goods_Adapter goodsAdapter;
    /**
     * Holds the goods shown by the adapter; a page-1 response swaps in the response's own list
     * object rather than copying into this one.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private MyAd_ViewPager adViewPager;
    private Space_PagerAdapter bannerAdapter;
    private List<String> bannerPics;
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;
    /**
     * Set while a pull-to-refresh is in progress so that repeated onRefresh calls are ignored
     * until the 1500 ms reset runs.
     */
    private boolean refreshing;
    private LinearLayout bannerLayout;
    private LinearLayout dotContainer;
    private ImageView[] dots;
    /**
     * One-based page number sent with each request; it is raised by scroll-to-load, set back to 1
     * by refresh and tag clicks, and stepped back by a failed request.
     */
    private int page = 1;
    /**
     * Used both as the requested page size and as the full-page test that decides whether the
     * footer is shown.
     */
    private int pageSize = 18;
    private String sortType = "1";
    private String keyword = "";
    private String cate = "";
    /**
     * True while the banner pager is being touched; autoScrollRunnable skips its page advance
     * while this is set.
     */
    private boolean autoScrollPaused = false;

    @Override
    protected int getLayoutId() {
        // gson is created here because initRootView and loadGoods both parse JSON with it.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.exchange_meua;
    }

    @Override
    protected void initRootView(View rootView) {
        // The arguments may be absent, in which case phone, order and cate keep their defaults and
        // no category filter is sent.
        Bundle arguments = getArguments();
        if (arguments!=null){
            phone = arguments.getString("sj_phone");
            order = arguments.getString("sj_order");
            cate = arguments.getString("TBCate");
        }

        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // phone and order go to the adapter as they are after the argument read, so they may be
        // null.
        goodsAdapter = new SJ_JF_Goods_Adapter(getActivity(),phone,order);
        goodsAdapter.setGoods(goodsList);
        recyclerView.setAdapter(goodsAdapter);


        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.jifen_head, recyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot,recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Advances only when something is already listed; with an empty list the next load
                // asks for page 1 again.
                if (goodsList.size()>0){
                    page++;
                }else {
                    page = 1;
                }
                loadGoods();
            }
        });



        adViewPager = (MyAd_ViewPager) headerView.findViewById(R.id.my_ad_viewpage);
        dotContainer = (LinearLayout) headerView.findViewById(R.id.ll_tag);
        // This local lin_banner view is the one shown or hidden below, while the bannerLayout
        // field holds lin_viewPage.
        LinearLayout bannerLayout = (LinearLayout) headerView.findViewById(R.id.lin_banner);
        this.bannerLayout = (LinearLayout) headerView.findViewById(R.id.lin_viewPage);
        this.viewPager = (ViewPager) headerView.findViewById(R.id.viewpagemeua);
        this.indicator = (ViewPagerIndicator) headerView.findViewById(R.id.indicator_line);
        this.tagView1 = (TextView) headerView.findViewById(R.id.txt_tag_1);
        this.tagView2 = (TextView) headerView.findViewById(R.id.txt_tag_2);
        this.tagView3 = (TextView) headerView.findViewById(R.id.txt_tag_3);
        this.tagView4 = (TextView) headerView.findViewById(R.id.txt_tag_4);

        // Tag 1, the unfiltered band, starts selected to match the empty price bounds.
        this.tagView1.setSelected(true);
        this.tagView1.setOnClickListener(this);
        this.tagView2.setOnClickListener(this);
        this.tagView3.setOnClickListener(this);
        this.tagView4.setOnClickListener(this);
        tagViews = new ArrayList<>();
        tagViews.add(tagView1);
        tagViews.add(tagView2);
        tagViews.add(tagView3);
        tagViews.add(tagView4);


        bannerAdapter = new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(bannerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        // A category of "-1" is turned into an empty cate so that no cate parameter is sent. If
        // the cached ad JSON or its data is missing, the banner's visibility is left as the layout
        // sets it.
        if (!TextUtils.isEmpty(cate)&&cate.equals("-1")){
            cate = "";//通过判断cate(-1)来显示广告
            //配置广告
            String preference = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
            if (!TextUtils.isEmpty(preference)){
                AdBean adBean = gson.fromJson(preference, AdBean.class);
                if (adBean!=null){
                    AdBean.DataBean data = adBean.getData();
                    if (data!=null){
                        List<Lock_Banner> traderScoreBanner = data.getTrader_score_banner();
                        if (traderScoreBanner!=null&&traderScoreBanner.size()>0){
                            bannerLayout.setVisibility(View.VISIBLE);
                            showBanners(traderScoreBanner);
                        }else bannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }else bannerLayout.setVisibility(View.GONE);
        loadGoods();
    }


    /**
     * Sends page, pagesize, optional cate, phone and price bounds (start_price, end_price), and
     * always an order key ("" when unset).
     */
    private void loadGoods() {
        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pageSize));
        if (!TextUtils.isEmpty(cate)){
            params.put("cate",cate);
        }
        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if (!TextUtils.isEmpty(minPrice)){
            params.put("start_price",minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice)){
            params.put("end_price",maxPrice);
        }
        if(!TextUtils.isEmpty(order)){
            params.put("order",order);
        }else params.put("order","");
        ApiClient.postWithParams("discover", "scoreshop", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code")==200){
                        Exchange_Goods_Bean exchange_goods_bean = gson.fromJson(response, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX data = exchange_goods_bean.getData();
                        if (data!=null){
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsData = data.getData();
                            // A non-empty page either replaces or extends the list. An empty page
                            // clears the list only when it is page 1, so a later empty page keeps
                            // what is already shown.
                            if (goodsData!=null&&goodsData.size()>0){
                                if (page == 1){
                                    goodsList = goodsData;
                                    goodsAdapter.setGoods(goodsList);
                                }
                                else {
                                    goodsList.addAll(goodsData);
                                    // The inserted range starts at the old end. For example, 18
                                    // listed plus 18 new gives a count of 36 and a range starting
                                    // at 18.
                                    goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - goodsData.size(), goodsData.size());
                                }
                                // A full page (18 or more items) suggests more may follow, so the
                                // footer is shown; a short page hides it.
                                if (goodsData.size()>=pageSize) footerView.setVisibility(View.VISIBLE);
                                else footerView.setVisibility(View.GONE);
                            }else {
                                if (page == 1)goodsAdapter.clearGoods();
                                footerView.setVisibility(View.GONE);
                            }
                        }else footerView.setVisibility(View.GONE);
                    }else footerView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A malformed response is only logged, and the list, footer and page stay
                    // unchanged.
                    e.printStackTrace();
                }
            }

            // A failure only steps a raised page back; the footer and list stay as they were.
            @Override
            public void onFailure(Call call, Exception e, int id) {
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Flattens the banners into three index-aligned lists of picture, link and text for the pager
     * adapter. Dots and auto-scroll are set up only when there are two or more banners, and the
     * first advance comes 6 seconds later.
     */
    private void showBanners(List<Lock_Banner> banners) {
        bannerPics = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner bannerPic:banners){
            bannerPics.add(bannerPic.getPic1());
            bannerUrls.add(bannerPic.getPic1_url());
            bannerTexts.add(bannerPic.getTxt1());
        }
        if (bannerPics.size() > 0) {
            if (this.bannerAdapter != null) {
                bannerAdapter.setData(bannerPics, bannerUrls, bannerTexts);
                bannerAdapter.notifyDataSetChanged();
            }
            // Old dots are cleared first so that a repeated call does not stack indicators.
            dotContainer.removeAllViews();
            if (bannerPics.size() > 1){
                createDots(bannerPics.size());
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollRunnable.run();
                        }
                    }, 6000);
                }
            }
        }
    }

    /**
     * Builds one 40x40 px dot per banner with 10 px padding and marks dot 0 as selected. The array
     * is kept so onPageSelected can restyle the dots.
     */
    private void createDots(int size) {
        dots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(layoutParams);
            dots[i] = imageView;
            dotContainer.addView(imageView);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (dots == null) {
            return;
        }
        if (bannerPics == null||bannerPics.size() == 0) {
            return;
        }
        // Pager positions can run past the banner count, so they are wrapped. For example, with 3
        // banners position 7 maps to dot 1.
        position = position % bannerPics.size();
        for (int i = 0; i < dots.length; i++) {
            if (i == position){
                dots[i].setImageResource(R.mipmap.page_point_selected);
            }else dots[i].setImageResource(R.mipmap.page_point_normal);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean touching) {
            // Touching stops the pending advance, and releasing schedules a fresh one 6 seconds
            // later.
            autoScrollPaused = touching;
            if (autoScrollRunnable != null) {
                if (autoScrollPaused) {
                    handler.removeCallbacks(autoScrollRunnable);
                } else {
                    handler.postDelayed(autoScrollRunnable, 6000);
                }
            }
    }
    /**
     * Moves the banner one page forward with animation unless paused, then reschedules itself
     * every 6 seconds. The removeCallbacks call first drops any pending copy of this runnable so
     * this path keeps a single one queued.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollPaused) {
                int currentItem = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Without a network connection the spinner is stopped at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadGoods();
            // The spinner is cleared after a fixed 1500 ms whatever the request's outcome.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            },1500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The tags map to price bands: 1 has no bounds, 2 is 0–100, 3 is 100–200 and 4 is 200
            // with no upper bound. Empty strings are left out of the request.
            case R.id.txt_tag_1:
                minPrice="";
                maxPrice="";
                selectTag(tagView1);
                break;
            case R.id.txt_tag_2:
                minPrice="0";
                maxPrice="100";
                selectTag(tagView2);
                break;
            case R.id.txt_tag_3:
                minPrice="100";
                maxPrice="200";
                selectTag(tagView3);
                break;
            case R.id.txt_tag_4:
                minPrice="200";
                maxPrice="";
                selectTag(tagView4);
                break;
        }
    }

    /**
     * Keeps exactly one tag selected, then restarts from page 1 so the new band's results replace
     * the list.
     */
    private void selectTag(TextView tagView) {
        for (TextView textView : tagViews) {
            if (tagView == textView) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
        page = 1;
        loadGoods();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the banner 3 seconds after the fragment becomes visible, but only when there is
        // more than one banner to rotate through.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bannerPics != null && bannerPics.size() > 1) {
                        if (autoScrollRunnable != null) {
                            autoScrollRunnable.run();
                        }
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            if (autoScrollRunnable != null) {
                handler.removeCallbacks(autoScrollRunnable);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            if (autoScrollRunnable != null) {
                handler.removeCallbacks(autoScrollRunnable);
                // Passing null clears every callback and message still queued on handler, not just
                // the banner runnable.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
