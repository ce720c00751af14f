/*
 * Shows a paged two-column grid of credit cards under a header that holds an auto-scrolling banner
 * and a paged grid menu of banks. Banners come from JSON cached under the "MAIN_LOGO" preference,
 * the bank menu from the creditcard/bank request, and the cards from creditcard/cardlist, fetched
 * page by page. The fields page, cardList and loading are shared by the scroll listener, the
 * pull-to-refresh handler and the request callbacks: onLoadMore and onRefresh set page, and
 * loadCards reads it and, on page 1, replaces cardList. The banner advances every 6000 ms through
 * autoScrollTask on handler, pauses while the pager is touched, and stops in onDestroy.
 */
package com.zennoria.yzjapplication.bankcard;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Bank_MeuaBean;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard_Activity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private BankCard_Activity activity;//当前的activity
    private SwipeRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;
    private Bank_RecycleAdapter recycleAdapter;
    /**
     * 1-based page number sent with each card request; a failed request steps it back so the same
     * page is asked for again.
     */
    private int page = 1;
    /**
     * Cards per request; a response with at least this many rows is taken to mean more pages may
     * follow, which shows the footer.
     */
    private int pageSize = 16;
    /**
     * Set by onRefresh and cleared by a card response or 1500 ms after a refresh, so repeated
     * pulls don't start overlapping page-1 loads.
     */
    private boolean loading;

    private View footerView;

    private ImageView[] pointViews;//指示器数组
    private ArrayList<String> picUrls;
    private ArrayList<String> linkUrls;
    private ArrayList<String> txtList;
    //轮播图展示
    private LinearLayout pointContainer;
    private MyAd_ViewPager adPager;
    private Space_PagerAdapter spaceAdapter;
    /**
     * True while the banner pager is being touched; autoScrollTask then skips its page step but
     * keeps rescheduling itself.
     */
    private boolean adPaused = false;

    //中部菜单列表
    private LinearLayout adContainer;
    private ViewPage_Meua_Adapter menuAdapter;
    private ViewPager menuPager;
    //指示器
    private ViewPagerIndicator indicator;

    //列表数据
    private List<Bank_card_Bean.DataBean> cardList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Stores this activity for the adapters, inflaters and network check that follow.
        activity = this;
        return R.layout.bank_card_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        recycleAdapter = new Bank_RecycleAdapter(activity);
        //两列的GridLayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        //设置数据源
        recycleAdapter.setData(cardList);
        recyclerView.setAdapter(recycleAdapter);
        //轮播图header
        View headView = LayoutInflater.from(activity).inflate(R.layout.bank_head, recyclerView, false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headView);//添加头部
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With cards already loaded the next page is asked for; with none, loading
                // restarts at page 1. After page 2 has loaded, scrolling to the end requests page
                // 3.
                if (cardList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadCards();
            }
        });
        //轮播图广告
        RelativeLayout advbg = (RelativeLayout) headView.findViewById(R.id.viewpage_bg);
        adPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        //指示器视图
        pointContainer = (LinearLayout) headView.findViewById(R.id.ll_tag);
        //banner轮播适配器
        spaceAdapter = new Space_PagerAdapter(activity);
        adPager.setAdapter(spaceAdapter);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);
        //中间布局广告显示
        adContainer = (LinearLayout) headView.findViewById(R.id.lin_viewPage);
        menuPager = (ViewPager) headView.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) headView.findViewById(R.id.indicator_line);
        // Banners are read from a cached JSON string rather than requested; an empty string leaves
        // the banner area as the layout defines it.
        String banners = (String) PreferenceUtils.getPreference(activity, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(banners)) {
            AdBean adBean = gson.fromJson(banners, AdBean.class);
            if (adBean != null) {
                // Only the credit_card banners of the cached ad data are shown here.
                List<Lock_Banner> bankCards = adBean.getData().getCredit_card();
                if (bankCards != null && bankCards.size() > 0) {
                    advbg.setVisibility(View.VISIBLE);
                    showBanners(bankCards);//轮播图显示数据
                } else {
                    advbg.setVisibility(View.GONE);
                }
            }
        }
        loadCards();
        //加载中部广告
        loadBankMenu();
    }

    private void loadBankMenu() {
        ApiClient.postWithDefaults("creditcard", "bank", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jo = new JSONObject(responseStr);
                    // Any other code, or a failed request, leaves the menu area as it was.
                    if (jo.getInt("code") == 200) {
                        Bank_MeuaBean jsonBean = gson.fromJson(responseStr, Bank_MeuaBean.class);
                        List<Bank_MeuaBean.DataBean> dataBeans = jsonBean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            adContainer.setVisibility(View.VISIBLE);
                            showMenu(dataBeans);
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }
        });
    }

    /**
     * @param dataBeans 中间菜单
     */
    private void showMenu(List<Bank_MeuaBean.DataBean> dataBeans) {
        //修改表格布局高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuPager.getLayoutParams();
        // More than five bank entries get a 150 dp pager, five or fewer get 74 dp; the dp values
        // are turned into pixels with the screen density.
        if (dataBeans.size() > 5) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());//第二个参数指定你的高度
        } else {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        }
        menuPager.setLayoutParams(params);

        List<View> viewList = new ArrayList<>();
        // Splits the entries into pages of ten, each shown as its own GridView; 23 entries give
        // three pages of 10, 10 and 3, and the line indicator is then shown because there is more
        // than one page.
        List<List<Bank_MeuaBean.DataBean>> partition = RouteUtils.partition(dataBeans, 10);
        for (List<Bank_MeuaBean.DataBean> part : partition) {
            // 每10个一页
            View tbLayout = LayoutInflater.from(activity).inflate(R.layout.tb_meua, null);
            GridView gridView = (GridView) tbLayout.findViewById(R.id.gridview_meua);
            MeuaCardAdapter gridAdapter = new MeuaCardAdapter(activity, part);
            gridView.setAdapter(gridAdapter);
            viewList.add(tbLayout);
        }
        if (viewList.size() > 0) {
            // The pager adapter is created on the first call only; later calls just notify the
            // existing one.
            if (menuAdapter == null) {
                menuAdapter = new ViewPage_Meua_Adapter(activity, viewList);
                menuPager.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
            if (viewList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(menuPager);//第一次添加显示
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络请求数据
     */
    private void loadCards() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("creditcard", "cardlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jo = new JSONObject(responseStr);
                    // Code 200 carries card data, 401 logs the user out, and any other code only
                    // hides the footer.
                    if (jo.getInt("code") == 200) {
                        Bank_card_Bean jsonBean = gson.fromJson(responseStr, Bank_card_Bean.class);
                        List<Bank_card_Bean.DataBean> dataBeans = jsonBean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            // Page 1 replaces the list, which is how a pull-to-refresh discards
                            // the pages loaded before it.
                            if (page == 1) {//当前是第一页
                                cardList = dataBeans;
                                recycleAdapter.setData(cardList);
                            } else {
                                int itemCount = recycleAdapter.getItemCount();
                                cardList.addAll(dataBeans);
                                // Notifies at the old item count, read before the new rows were added.
                                recycleAdapter.notifyItemRangeInserted(itemCount, dataBeans.size());
                            }
                            // With pageSize 16, a page of 16 rows keeps the footer shown, and a
                            // page of 9 hides it as the last page.
                            if (dataBeans.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (jo.getInt("code") == 401) {
                        footerView.setVisibility(View.GONE);
                        logout();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after every response that reaches onSuccess, whatever its code or parse
                // result.
                loading = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // Undoes the increment from onLoadMore so the next scroll retries the same page; a
                // failed request for page 3 sets page back to 2, and the next load-more asks for 3
                // again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    //轮播图自动翻页
    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            if (!adPaused) {
                int index = adPager.getCurrentItem();
                // The index only grows and is not wrapped here; onPageSelected maps it back onto
                // the dots with a modulo.
                adPager.setCurrentItem(index + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * @param bannerList 显示banner视图图片
     */
    private void showBanners(List<Lock_Banner> bannerList) {
        picUrls = new ArrayList<String>();
        linkUrls = new ArrayList<String>();
        txtList = new ArrayList<String>();
        //添加数据
        for (Lock_Banner item : bannerList) {
            picUrls.add(item.getPic1());
            linkUrls.add(item.getPic1_url());
            txtList.add(item.getTxt1());
        }
        if (picUrls.size() > 0) {
            if (spaceAdapter != null) {
                spaceAdapter.setData(picUrls, linkUrls, txtList);
                spaceAdapter.notifyDataSetChanged();
            }
            pointContainer.removeAllViews();//清空指示器
            //要创建指示器及修改指示器
            if (picUrls.size() > 1) {
                createIndicatorDots(picUrls.size());
                if (handler != null) {
                    //启动定时器
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        if (pointViews == null) return;
        if (picUrls == null || picUrls.size() == 0) return;
        // The pager position is reduced modulo the banner count to pick the dot; with 3 banners,
        // position 7 selects dot 1.
        int currentPageIndex = i % (picUrls.size());
        for (int j = 0; j < pointViews.length; j++) {
            if (j == currentPageIndex) {
                pointViews[j]
                        .setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[j]
                        .setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onDestroy() {
        // Removing the pending auto-scroll post keeps it from running after the activity is gone.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * 添加线性布局小圆点
     *
     * @param pointCount 背景点个数
     */
    private void createIndicatorDots(int pointCount) {
        // Builds one dot per banner, 40 by 40 pixels with 10 pixels of padding; the first dot is
        // drawn as selected to match the first page.
        pointViews = new ImageView[pointCount];
        for (int i = 0; i < pointCount; i++) {
            ImageView p = new ImageView(activity);
            if (i == 0) {
                p.setImageResource(R.mipmap.page_point_selected);
            } else {
                p.setImageResource(R.mipmap.page_point_normal);
            }
            p.setPadding(10, 10, 10, 10);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(40, 40);
            p.setLayoutParams(lp);
            //将每个布局存入数组
            pointViews[i] = p;
            pointContainer.addView(p);
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // Without a network the spinner stops at once and loading is cleared, so a later pull
            // can try again.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                loading = false;
                return;
            }
            // A refresh always reloads from the first page.
            page = 1;
            loadCards();
            // The spinner is hidden after 1500 ms whether or not the card response has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onTouchStateChanged(boolean paused) {
        // The pager reports touch start and end here; a touch removes the pending scroll, and
        // release posts a new one 6000 ms later.
        adPaused = paused;
        if (autoScrollTask != null) {
            if (adPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }
}
