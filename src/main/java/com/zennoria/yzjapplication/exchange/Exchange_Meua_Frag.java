/*
 * Shows a voucher-exchange goods screen: a header with an optional auto-scrolling ad banner, a
 * paged pager of top goods and four price-band tags, above a two-column list that loads more on
 * scroll and reloads on pull-down. Both lists come from the same usershop list request with
 * different parameters. The paging fields (page, order, category, price bounds) are shared by
 * initial load, scroll, refresh and tag clicks, and each of these resets or advances page before
 * calling loadGoods. The banner timer posts autoScrollTask every 6 seconds on handler, pauses
 * while the banner is touched, and is cancelled in onStop and onDestroy.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Exchange_Meua_Frag extends BaseLazyFragment
        implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {
    private ViewPagerIndicator indicator;
    private ViewPage_Meua_Adapter pagerAdapter;
    private ViewPager pager;
    private TextView tagAll, tagLow, tagMid, tagHigh;
    private List<TextView> tagViews;
    private UserConfig userConfig;
    private Gson gson;
    private HeaderRecyclerView recyclerView;
    private View footerView;

    private LinearLayout pagerContainer;
    //广告栏部分
    private MyAd_ViewPager adBanner;
    private Space_PagerAdapter bannerAdapter;
    private LinearLayout dotsLayout;
    private ImageView[] dots;
    /**
     * True while a finger is on the banner; autoScrollTask skips advancing while it is set.
     */
    private boolean touching = false;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards against a second pull-down refresh starting before the 1.5-second reset of the first.
     */
    private boolean isRefreshing;
    private Exchange_RecycleAdapter goodsAdapter;

    //广告栏数据
    private List<String> bannerPics;
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;

    /**
     * 1-based page sent to the server; a value of 1 makes the response replace the list instead of
     * appending to it.
     */
    private int page = 1;
    private int pageSize = 18;
    /**
     * Sort code sent unchanged as the "order" parameter; the top-goods request uses "3" instead.
     */
    private String order = "1";
    private String searchKeyword = "";
    /**
     * Empty means no "cate" parameter is sent at all.
     */
    private String category = "";
    /**
     * Null or empty bounds are left out of the request, so a band can be open on either side.
     */
    private String startPrice, endPrice;
    /**
     * Same list object the adapter holds after setGoods, so appending here also changes what the
     * adapter shows.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // gson must exist before initRootView parses the cached banner JSON with it.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.exchange_meua;
    }

    @Override
    protected void initRootView(View rootView) {
        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        goodsAdapter = new Exchange_RecycleAdapter(getActivity());
        // Two columns; the header and footer views are added to this list as well.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        goodsAdapter.setGoods(goodsList);
        recyclerView.setAdapter(goodsAdapter);
        /**添加刷新控件**/
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        //添加头尾布局
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.exchange_head, recyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footerView);
        /**滑动监听，实现上拉加载**/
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
        //广告部分
        adBanner = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        dotsLayout = headView.findViewById(R.id.ll_tag);
        LinearLayout linBanner = (LinearLayout) headView.findViewById(R.id.lin_banner);
        pagerContainer = (LinearLayout) headView.findViewById(R.id.lin_viewPage);
        pager = (ViewPager) headView.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) headView.findViewById(R.id.indicator_line);
        tagAll = (TextView) headView.findViewById(R.id.txt_tag_1);
        tagLow = (TextView) headView.findViewById(R.id.txt_tag_2);
        tagMid = (TextView) headView.findViewById(R.id.txt_tag_3);
        tagHigh = (TextView) headView.findViewById(R.id.txt_tag_4);
        tagAll.setSelected(true);
        tagAll.setOnClickListener(this);
        tagLow.setOnClickListener(this);
        tagMid.setOnClickListener(this);
        tagHigh.setOnClickListener(this);
        tagViews = new ArrayList<>();
        tagViews.add(tagAll);
        tagViews.add(tagLow);
        tagViews.add(tagMid);
        tagViews.add(tagHigh);

        bannerAdapter = new Space_PagerAdapter(getActivity());
        adBanner.setAdapter(bannerAdapter);
        adBanner.setOnViewPagerTouchListener(this);
        adBanner.addOnPageChangeListener(this);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // "精选" is cleared to empty so no category filter is sent, and only this tab reads the
            // cached "MAIN_LOGO" JSON for its banner; other tabs hide the banner. With no
            // arguments, or an empty cache, the banner's visibility is left as the layout sets it.
            category = bundle.getString("TBCate");
            if (!TextUtils.isEmpty(category) && category.equals("精选")) {
                category = "";
                //获取广告栏的设置
                String logoCache = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
                if (!TextUtils.isEmpty(logoCache)) {
                    AdBean adBean = gson.fromJson(logoCache, AdBean.class);
                    if (adBean != null) {
                        AdBean.DataBean data1 = adBean.getData();
                        if (data1 != null) {
                            List<Lock_Banner> banner = data1.getUsershop_banner();
                            if (banner != null && banner.size() > 0) {
                                linBanner.setVisibility(View.VISIBLE);
                                setupBanner(banner);
                            } else {
                                linBanner.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                linBanner.setVisibility(View.GONE);
            }
        }
        // Both requests run in parallel; the top-goods pager and the main list fill in whichever
        // answer arrives first.
        loadTopGoods();
        loadGoods();
    }

    /**
     * Asks for the first 12 goods sorted by order "3" in the current category, without price
     * bounds, and shows them in the header pager; an empty result hides the pager, and a failure
     * changes nothing.
     */
    private void loadTopGoods() {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", "1");
        param.put("pagesize", "12");
        param.put("order", "3");
        if (!TextUtils.isEmpty(category))
            param.put("cate", category);
        ApiClient.postWithPath("zgnmt", "usershop", "list", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // Any code other than 200, or unparsable JSON, leaves the pager as it was.
                    if (code == 200) {
                        Exchange_Goods_Bean bean = gson.fromJson(result, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX dataBeanX = bean.getData();
                        if (dataBeanX != null) {
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> data = dataBeanX.getData();
                            if (data != null && data.size() > 0) {
                                pagerContainer.setVisibility(View.VISIBLE);
                                showTopGoodsPages(data);
                            } else {
                                pagerContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //对集合分页
    private void showTopGoodsPages(List<Exchange_Goods_Bean.DataBeanX.DataBean> list) {
        List<View> viewList = new ArrayList<>();
        // The goods are split with RouteUtils.partition using 3, and each resulting group gets its
        // own inflated grid page.
        List<List<Exchange_Goods_Bean.DataBeanX.DataBean>> partition = RouteUtils.partition(list, 3);
        for (final List<Exchange_Goods_Bean.DataBeanX.DataBean> item : partition) {
            View itemGrid = LayoutInflater.from(getActivity()).inflate(R.layout.space_grideview, null);
            GridView gridView = (GridView) itemGrid.findViewById(R.id.gridview_meua);
            gridView.setAdapter(new ExchangeGoodsAdapter(getActivity(), item));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each click listener captures its own group, so position indexes into that
                    // page's items only.
                    try {
                        startActivity(new Intent(getActivity(), ExChange_GoodsDetailActivity.class)
                                .putExtra("goodsBean", (Serializable) item.get(position)));
                    } catch (Exception e) {
                    }
                }
            });
            viewList.add(itemGrid);
        }
        //viewpage展示主推产品
        if (viewList.size() > 0) {
            if (pagerAdapter != null)
                pagerAdapter = null;
            pagerAdapter = new ViewPage_Meua_Adapter(getActivity(), viewList);
            pager.setAdapter(pagerAdapter);
            pager.setFocusable(false);
            // The line indicator is shown only when there is more than one page to move between.
            if (viewList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(pager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the current page, page size, order, category and price bounds; on page 1 the result
     * replaces the list, on later pages it is appended.
     */
    private void loadGoods() {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("pagesize", String.valueOf(pageSize));
        param.put("order", order);
        if (!TextUtils.isEmpty(category))
            param.put("cate", category);
        if (!TextUtils.isEmpty(startPrice))
            param.put("start_price", startPrice);
        if (!TextUtils.isEmpty(endPrice))
            param.put("end_price", endPrice);
        ApiClient.postWithPath("zgnmt", "usershop", "list", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // Undoes the page++ from onLoadMore so the next scroll asks for the same page
                // again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Exchange_Goods_Bean bean = gson.fromJson(result, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX dataBeanX = bean.getData();
                        if (dataBeanX != null) {
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> data = dataBeanX.getData();
                            if (data != null && data.size() > 0) {
                                if (page == 1) {
                                    // The fragment and adapter now share this response list, so
                                    // later addAll calls on goodsList extend it for both.
                                    goodsList = data;
                                    goodsAdapter.setGoods(goodsList);
                                } else {
                                    goodsList.addAll(data);
                                    // goodsList has already grown, so the insert starts at the old
                                    // size: with 18 items and 18 new ones, getItemCount is 36 and
                                    // the range starts at 18.
                                    goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - data.size(), data.size());
                                }

                                // A full page (18 or more) suggests there may be more, so the
                                // loading footer stays visible; a shorter page hides it.
                                if (data.size() >= pageSize) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            } else {
                                //没有更多数据了
                                if (page == 1)
                                    goodsAdapter.clear();
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else
                        footerView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies picture, link and text from each banner entry into three parallel lists of equal
     * length for the adapter, then adds one dot per picture.
     */
    private void setupBanner(List<Lock_Banner> banner) {
        bannerPics = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner lockBanner : banner) {
            bannerPics.add(lockBanner.getPic1());
            bannerUrls.add(lockBanner.getPic1_url());
            bannerTexts.add(lockBanner.getTxt1());
        }
        if (bannerPics.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setData(bannerPics, bannerUrls, bannerTexts);
                bannerAdapter.notifyDataSetChanged();
            }
            dotsLayout.removeAllViews();
            // With a single picture there are no dots and no auto-scroll; with more, auto-scroll
            // starts after 6 seconds.
            if (bannerPics.size() > 1) {
                addDots(bannerPics.size());
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);
                }
            }
        }
    }

    /**
     * The first dot starts selected to match the banner's first page; each dot is 40×40 pixels
     * with 10 pixels of padding.
     */
    private void addDots(int size) {
        dots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) imageView.setImageResource(R.mipmap.page_point_selected);
            else imageView.setImageResource(R.mipmap.page_point_normal);
            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(params);
            dots[i] = imageView;
            dotsLayout.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes can arrive before the banner and its dots exist, so those calls are
        // ignored.
        if (dots == null) return;
        if (bannerPics == null || bannerPics.size() == 0)
            return;
        // The position is taken modulo the picture count so it still maps to a dot: with 3
        // pictures, position 7 selects dot 1.
        int mPos = position % bannerPics.size();
        //选中小圆点
        for (int i = 0; i < dots.length; i++) {
            if (i == mPos)
                dots[i].setImageResource(R.mipmap.page_point_selected);
            else dots[i].setImageResource(R.mipmap.page_point_normal);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pressing the banner cancels the pending scroll step; releasing it schedules the next step 6
     * seconds later.
     */
    @Override
    public void onTouchStateChanged(boolean down) {
        this.touching = down;
        //手动拉动广告栏，停止定时消息处理
        if (autoScrollTask != null) {
            if (down)
                handler.removeCallbacks(autoScrollTask);
            else
                handler.postDelayed(autoScrollTask, 6000);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Without network the spinner is hidden at once and nothing is requested.
        if (!isRefreshing) {
            isRefreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            } else {
                // Resets to page 1 so the response replaces the list; the spinner is hidden after
                // 1.5 seconds whether or not the request has finished.
                page = 1;
                loadGoods();
                //1.5秒后结束刷新状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                }, 1500);
            }
        }
    }

    /**
     * Advances the banner one page unless it is being touched, then reposts itself every 6
     * seconds. Removing itself first keeps only one pending copy on handler, even when several
     * delayed starts call run.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!touching) {
                int currentItem = adBanner.getCurrentItem();
                adBanner.setCurrentItem(currentItem + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onClick(View v) {
        // Each tag sets a price band; empty strings are dropped by loadGoods, so "全部" sends no
        // bounds and "200以上" sends only start_price 200.
        switch (v.getId()) {
            case R.id.txt_tag_1:
                //全部
                startPrice = "";
                endPrice = "";
                selectTag(tagAll);
                break;
            case R.id.txt_tag_2:
                //0-100
                startPrice = "0";
                endPrice = "100";
                selectTag(tagLow);
                break;
            case R.id.txt_tag_3:
                //100-200
                startPrice = "100";
                endPrice = "200";
                selectTag(tagMid);
                break;
            case R.id.txt_tag_4:
                //200以上
                startPrice = "200";
                endPrice = "";
                selectTag(tagHigh);
                break;
        }
    }

    /**
     * Marks only the clicked tag as selected and reloads from page 1 so the new band replaces the
     * list.
     */
    private void selectTag(TextView tagSelect) {
        for (TextView textView : tagViews) {
            if (tagSelect == textView) textView.setSelected(true);
            else textView.setSelected(false);
        }
        page = 1;
        loadGoods();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始计时器自动滑动
        if (handler != null) {
            // Restarts auto-scroll 3 seconds after the fragment becomes visible, but only when the
            // banner has more than one picture.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bannerPics != null && bannerPics.size() > 1) {
                        if (autoScrollTask != null)
                            autoScrollTask.run();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null && autoScrollTask != null)
            handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停用handle消息侦听
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacksAndMessages(null);
        }
    }
}
