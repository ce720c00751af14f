/*
 * Shows a two-column grid of goods for one category, loaded page by page from the "goods"/"tblist"
 * endpoint, under a header with a banner carousel, a paged icon or sub-category menu, and a paged
 * strip of the first sorted goods. initRootView reads the "TBCate" and "DataBean" arguments and
 * builds the header from one of two sources. It then starts the grid request and the strip request
 * together. The grid request shares page, goodsList and loading with the endless-scroll listener
 * and pull-to-refresh. The carousel is driven by autoScrollTask on the inherited handler, held
 * back while touched, and its pending posts are removed in onStop and onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.adapter.CommodityAdapter;
import com.zennoria.yzjapplication.adapter.GoodsListAdapter;
import com.zennoria.yzjapplication.adapter.IndexIconAdapter;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiClient.ApiCallback;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Listens to the carousel for page changes and touches, and to the swipe layout for refreshes; the
 * header views it drives are looked up in initRootView, so every callback here assumes that method
 * has run.
 */
public class TB_Goods_frag extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        MyAd_ViewPager.OnViewPagerTouchListener {

    private SwipeRefreshLayout swipeRefresh;
    private HeaderRecyclerView recyclerView;
    private View footerView;
    private RecycleAdapter adapter;
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    /**
     * page is 1-based and is sent to the server as "page"; the scroll listener advances it,
     * refresh resets it, and a failed request steps it back. pageSize is sent as "each".
     */
    private int page = 1, pageSize = 18;
    /**
     * loading keeps onRefresh from scheduling a second reload while one is pending; paused is true
     * while a finger is on the carousel and makes autoScrollTask skip its page step.
     */
    private boolean loading, paused = false;
    /**
     * Assigned in getLayoutId; initRootView and both network callbacks parse with it, so
     * getLayoutId must run before them.
     */
    private Gson gson;
    /**
     * The value "-1" selects the cached main-page header and leaves cname out of requests; any
     * other non-empty value is sent as cname.
     */
    private String cate;

    //    轮播图
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointContainer;
    private Space_PagerAdapter adPagerAdapter;
    /**
     * One dot per banner, at the same index as the banner in pics.
     */
    private ImageView[] pointViews;
    /**
     * Parallel lists: entry i of each describes banner i and is handed to adPagerAdapter together.
     */
    private ArrayList<String> pics, picUrls, picTexts;

    //    导航栏
    private LinearLayout newLayout;
    private ViewPager viewPager, viewPagerNew;
    private ViewPagerIndicator indicator, newIndicator;
    private ViewPage_Meua_Adapter menuAdapter, newMenuAdapter;
    /**
     * Category passed in the arguments; its sub list fills the menu pager when cate is not "-1".
     */
    private TBbean.DataBean dataBean;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.tb_goods_frag;
    }

    @Override
    protected void initRootView(View view) {
        // Without arguments cate and dataBean stay null, so the else branch runs: the banner area
        // is hidden and the menu row keeps its layout visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cate = bundle.getString("TBCate");
            dataBean = (TBbean.DataBean) bundle.getSerializable("DataBean");
        }
        swipeRefresh = view.findViewById(R.id.swipeLayout);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recycleview);
        adapter = new RecycleAdapter(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with the empty field list; a first-page response later swaps in a new
        // list reference.
        adapter.setGoods(goodsList);
        recyclerView.setAdapter(adapter);

        // Inflated against recyclerView only for layout params and not attached;
        // HeaderRecyclerView places it through addHeaderView.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_frag_head, (ViewGroup) recyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, (ViewGroup) recyclerView, false);
        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footerView);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // While the list is still empty the page is not advanced, so scrolling after a
                // failed first load asks for page 1 again instead of page 2.
                if (goodsList.size() > 0) page++;
                else page = 1;
                loadGoods();
            }
        });
//        轮播图
        adViewPager = headView.findViewById(R.id.my_ad_viewpage);
        pointContainer = headView.findViewById(R.id.ll_tag);
        adPagerAdapter = new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(adPagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        LinearLayout linearLayout = headView.findViewById(R.id.lin_viewPage);
        viewPager = headView.findViewById(R.id.viewpagemeua);
        indicator = headView.findViewById(R.id.indicator_line);
        RelativeLayout viewpage_bg = headView.findViewById(R.id.viewpage_bg);
        // "-1" reads banners and index icons from the JSON cached under "MAIN_LOGO"; nothing is
        // built when that preference is empty.
        if (!TextUtils.isEmpty(cate) && cate.equals("-1")) {
            String banner_img = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
            if (!TextUtils.isEmpty(banner_img)) {
                AdBean adBean = gson.fromJson(banner_img, AdBean.class);
                if (adBean != null) {
                    AdBean.DataBean data = adBean.getData();
                    List<Lock_Banner> jd_banner = data.getJd_banner();
                    if (jd_banner != null && jd_banner.size() > 0) {
                        viewpage_bg.setVisibility(View.VISIBLE);
                        initBanners(jd_banner);
                    } else {
                        viewpage_bg.setVisibility(View.GONE);
                    }
                    List<AdBean.DataBean.IndexIconBean> index_icon = data.getIndex_icon();
                    if (index_icon != null && index_icon.size() > 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                        initIndexIcons(index_icon);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // Other categories never show a banner, so pics stays null and the carousel timers in
            // onStart do nothing.
            viewpage_bg.setVisibility(View.GONE);
            if (dataBean != null) {
                List<TBbean.DataBean.SubBean> sub = dataBean.getSub();
                if (sub != null && sub.size() > 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    initSubMenu(sub);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }

        // These views must be found before loadFirstPage, whose callback shows or hides newLayout
        // and fills viewPagerNew.
        newLayout = headView.findViewById(R.id.lin_viewPage_new);
        viewPagerNew = headView.findViewById(R.id.viewpagemeua_new);
        newIndicator = headView.findViewById(R.id.meua_line);
        // Both requests are in flight at once and update independent views, so the order of their
        // responses does not matter.
        loadGoods();
        loadFirstPage();
    }

    private void initIndexIcons(List<AdBean.DataBean.IndexIconBean> index_icon1) {
        // The menu pager is 162dp tall for more than five icons and 80dp otherwise.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        if (index_icon1.size() > 5)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162, getResources().getDisplayMetrics());
        else
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        viewPager.setLayoutParams(params);

        // Each list returned by the split into groups of 10 becomes one grid page; with more than
        // one page the indicator line is shown.
        List<List<AdBean.DataBean.IndexIconBean>> partition = RouteUtils.partition(index_icon1, 10);
        List<View> viewList = new ArrayList<>();
        for (final List<AdBean.DataBean.IndexIconBean> partitionList : partition) {
            View meuaView = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
            GridView gridView = meuaView.findViewById(R.id.gridview_meua);
            IndexIconAdapter indexIconAdapter = new IndexIconAdapter(getActivity(), partitionList);
            gridView.setAdapter(indexIconAdapter);
            viewList.add(meuaView);
        }
        if (viewList.size() > 0) {
            // menuAdapter is shared with initSubMenu. Only the first call creates and attaches it;
            // a later call only notifies the existing adapter.
            if (menuAdapter == null) {
                menuAdapter = new ViewPage_Meua_Adapter(getActivity(), viewList);
                viewPager.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
            if (viewList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(viewPager);
            } else
                indicator.setVisibility(View.GONE);
        }
    }

    // Loads the first page of sorted goods shown in the header's paged grid
    private void loadFirstPage() {
        // Always page 1 with 12 items and sort 1, whatever the grid's page field holds.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("each", "12");
        params.put("sort", "1");
        params.put("type", "tb");
        if (!TextUtils.isEmpty(cate) && !cate.equals("-1")) params.put("cname", cate);
        ApiClient.postWithParams("goods", "tblist", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Parses the whole response into CommodyList; its data list drives the
                        // strip.
                        List<CommodyList.DataBean> dataBeans = gson.fromJson(result, CommodyList.class).getData();
                        if (dataBeans.size() > 0) {
                            newLayout.setVisibility(View.VISIBLE);
                            showGoods(dataBeans);
                        } else {
                            newLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than 200 hides the strip.
                        newLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }
        });
    }

    private void showGoods(final List<CommodyList.DataBean> dataBeans) {
        // The results are split into groups of 3, each group one page of viewPagerNew.
        List<List<CommodyList.DataBean>> partition = RouteUtils.partition(dataBeans, 3);
        List<View> viewList = new ArrayList<>();
        for (final List<CommodyList.DataBean> mlist : partition) {
            View meuaView = LayoutInflater.from(getActivity()).inflate(R.layout.space_grideview, null);
            GridView gridView = meuaView.findViewById(R.id.gridview_meua);
            GoodsListAdapter goodsListAdapter = new GoodsListAdapter(getActivity(), mlist);
            gridView.setAdapter(goodsListAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        startActivity(new Intent(getActivity(), Goods_DetailActivity.class)
                                .putExtra("goodsBean", (Serializable) mlist.get(position))
                        );
                    } catch (Exception e) {

                    }

                }
            });
            viewList.add(meuaView);
        }
        if (viewList.size() > 0) {
            // Same create-once pattern as menuAdapter: later calls only notify the adapter that
            // was set first.
            if (newMenuAdapter == null) {
                newMenuAdapter = new ViewPage_Meua_Adapter(getActivity(), viewList);
                viewPagerNew.setAdapter(newMenuAdapter);
            } else {
                newMenuAdapter.notifyDataSetChanged();
            }
            if (viewList.size() > 1) {
                newIndicator.setVisibility(View.VISIBLE);
                newIndicator.setViewPager(viewPagerNew);
            } else
                newIndicator.setVisibility(View.GONE);
        }

    }

    private void initSubMenu(List<TBbean.DataBean.SubBean> sub) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Sub-category menus use 150dp for more than five entries and 74dp otherwise, with the
        // tb_meua layout and CommodityAdapter per page.
        if (sub.size() > 5)
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        else
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        viewPager.setLayoutParams(params);

        List<List<TBbean.DataBean.SubBean>> partition = RouteUtils.partition(sub, 10);
        List<View> viewList = new ArrayList<>();
        for (final List<TBbean.DataBean.SubBean> partitionList : partition) {
            View meuaView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_meua, null);
            GridView gridView = meuaView.findViewById(R.id.gridview_meua);
            CommodityAdapter commodityAdapter = new CommodityAdapter(getActivity(), partitionList);
            gridView.setAdapter(commodityAdapter);
            viewList.add(meuaView);
        }
        if (viewList.size() > 0) {
            if (menuAdapter == null) {
                menuAdapter = new ViewPage_Meua_Adapter(getActivity(), viewList);
                viewPager.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
            if (viewList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(viewPager);
            } else
                indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current page of the grid; page 1 replaces the list, later pages append to it.
     */
    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("each", String.valueOf(pageSize));
        params.put("type", "tb");
        // cname is omitted for an empty category and for "-1", so those requests cover all
        // categories.
        if (!TextUtils.isEmpty(cate) && !cate.equals("-1")) params.put("cname", cate);
        ApiClient.postWithParams("goods", "tblist", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        List<CommodyList.DataBean> dataBeans = gson.fromJson(result, CommodyList.class).getData();
                        // An empty batch changes nothing and page keeps its advanced value.
                        if (dataBeans.size() > 0) {
                            if (page == 1) {
                                // The response list becomes goodsList itself, so later appends on
                                // further pages grow this same object inside the adapter.
                                goodsList = dataBeans;
                                adapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(dataBeans);
                                // After addAll the adapter count already includes the batch, so
                                // count minus batch size is where the new rows start.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - dataBeans.size(), dataBeans.size());
                            }
                        }
                    } else if (code == 401) {
                        // Code 401 hands off to the inherited navigateToLogin.
                        navigateToLogin();
                    }
                } catch (Exception e) {
                    // Any exception here, including one from malformed JSON or a missing data
                    // list, shows this toast.
                    showToast("网络异常，请检查重试...");
                }
                // Reached after every success callback, including one that ended in an exception.
                loading = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // Steps page back so the next scroll asks for the page that failed; page 1 is
                // never taken below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Three seconds after start, starts the carousel cycle, but only when more than one banner
        // was loaded.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pics != null && pics.size() > 1 && autoScrollTask != null) autoScrollTask.run();
                }
            }, 3000);
    }

    @Override
    public void onDestroy() {
        if (handler != null && autoScrollTask != null) handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            // removeCallbacksAndMessages(null) clears every pending post on the handler, including
            // a scheduled refresh and the delayed carousel starters.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initBanners(List<Lock_Banner> jr_banner) {
        // Fresh lists each call, so banners from an earlier call are not kept.
        pics = new ArrayList<>();
        picUrls = new ArrayList<>();
        picTexts = new ArrayList<>();
        for (Lock_Banner banner : jr_banner) {
            pics.add(banner.getPic1());
            picUrls.add(banner.getPic1_url());
            picTexts.add(banner.getTxt1());
        }
        if (pics.size() > 0) {
            if (adPagerAdapter != null) {
                adPagerAdapter.setData(pics, picUrls, picTexts);
                adPagerAdapter.notifyDataSetChanged();
            }
            // Old dots are cleared first; dots are added only when there is more than one banner.
            pointContainer.removeAllViews();
            if (pics.size() > 1) {
                initPoints(pics.size());
                // Starts the cycle six seconds later; because autoScrollTask removes its own
                // pending post before reposting, a second start still leaves one pending cycle.
                if (handler != null)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);

            }
        }
    }

    private void initPoints(int size) {
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0)
                imageView.setImageResource(R.mipmap.page_point_selected);
            else
                imageView.setImageResource(R.mipmap.page_point_normal);
            imageView.setPadding(10, 10, 10, 10);
            // Padding and size are raw pixels: 40x40 dots with 10px padding on each side.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = imageView;
            pointContainer.addView(imageView);
        }
    }

    /**
     * Runs every six seconds: moves the carousel one page forward unless paused, then reschedules
     * itself, so the cycle continues until its callbacks are removed.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                int currentPage = adViewPager.getCurrentItem();
                // The index is not wrapped here; onPageSelected maps any position onto a dot with
                // modulo.
                adViewPager.setCurrentItem(currentPage + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) return;
        if (pics == null || pics.size() == 0) return;
        // With 3 banners, position 7 gives 7 % 3 = 1, so the second dot is highlighted.
        int selected = position % pics.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == selected)
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            else
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean touched) {
        // A touch removes the pending step; releasing reposts it, so the next move comes six
        // seconds after the finger lifts.
        paused = touched;
        if (autoScrollTask != null) {
            if (paused) handler.removeCallbacks(autoScrollTask);
            else handler.postDelayed(autoScrollTask, 6000);
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // Without a network the spinner stops at once and loading is cleared so a later pull
            // can try again.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefresh.setRefreshing(false);
                loading = false;
                return;
            }
            // After 1.5 seconds the spinner is hidden, page is reset to 1 and the grid is
            // reloaded, which replaces goodsList when the response arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                    page = 1;
                    loadGoods();
                    // Cleared right after the request starts, not when the response arrives.
                    loading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
