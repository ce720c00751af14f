/*
 * Shows a credit-card application screen: a pull-to-refresh two-column grid of cards under a
 * header that holds an ad banner pager and a paged bank menu. initRootView builds the views, fills
 * the banner from a JSON string cached in preferences, and then requests the first page of cards
 * and the bank menu. Scroll-to-end loading and pull-to-refresh both go through loadCards, which
 * reads the shared page field to decide whether to replace the list or append to it. The banner
 * moves forward every 6 seconds through autoScrollTask on the inherited handler. That task is
 * paused while the banner is touched and removed in onDestroy, and onPageSelected keeps the dot
 * indicators in step with the banner.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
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
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.bankcard.Bank_RecycleAdapter;
import com.zennoria.yzjapplication.bankcard.MeuaCardAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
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
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡办卡
 */
public class BankCard_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {


    /**
     * Set from getActivity() in getLayoutId, together with gson, and used by the adapters,
     * inflaters and network check that follow.
     */
    private Context context;

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderRecyclerView recyclerView;
    private Bank_RecycleAdapter adapter;
    /**
     * Blocks overlapping pull-to-refresh requests; set in onRefresh and cleared by its delayed
     * task or after a card response is handled.
     */
    private boolean refreshing;
    private View footerView;


    private MyAd_ViewPager adViewPager;
    private LinearLayout indicatorContainer;
    private Space_PagerAdapter adPagerAdapter;
    /**
     * Backs the grid; it is replaced by the response list when page 1 loads and appended to for
     * later pages.
     */
    private List<Bank_card_Bean.DataBean> cards = new ArrayList<>();

    /**
     * One dot per banner image, built by createIndicators and restyled by onPageSelected.
     */
    private ImageView[] pageIndicators;
    /**
     * picTexts, picUrls and pics are parallel lists, so index i in each describes the same banner.
     */
    private ArrayList<String> picTexts;
    private ArrayList<String> picUrls;
    private ArrayList<String> pics;


    private LinearLayout menuContainer;
    private ViewPager menuViewPager;
    private ViewPage_Meua_Adapter menuPagerAdapter;
    private ViewPagerIndicator menuIndicator;
    private Gson gson;
    /**
     * 1-based page number sent to the server; onLoadMore raises it, onRefresh resets it, and a
     * failed request rolls it back.
     */
    private int page = 1;
    /**
     * A response with this many items (16) or more counts as a full page and keeps the footer
     * visible.
     */
    private int pageSize = 16;
    /**
     * True while the banner is being touched, so autoScrollTask keeps rescheduling itself without
     * advancing.
     */
    private boolean paused = false;


    /**
     * Besides returning the layout, it sets context and gson, which initRootView and the network
     * callbacks read.
     */
    @Override
    protected int getLayoutId() {
        context = getActivity();
        gson = new Gson();
        return R.layout.bank_card_fragment;
    }


    @Override
    protected void initRootView(View rootView) {
        //状态栏高度
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));

        // The fragment is its own refresh listener; see onRefresh.
        swipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);


        recyclerView = rootView.findViewById(R.id.recycleview);
        adapter = new Bank_RecycleAdapter(context);
        // Two columns, so cards appear in pairs under the full-width header.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);

        // The adapter gets the empty list first so the grid and its header can show before any
        // card data arrives.
        adapter.setData(cards);
        recyclerView.setAdapter(adapter);


        // Inflated against recyclerView with attachToRoot false, so layout params resolve without
        // adding the view; HeaderRecyclerView adds it below.
        View headView = LayoutInflater.from(context).inflate(R.layout.bank_head, recyclerView, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);


        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {//加载
                // Moves to the next page only if something is already loaded; otherwise page 1 is
                // requested again, so an empty first load gets retried. Example: 16 cards shown,
                // page 1 becomes 2.
                if (cards.size() > 0) {
                    page++;
                } else page = 1;
                loadCards();
            }
        });


        RelativeLayout reAdParent = headView.findViewById(R.id.viewpage_bg);

        adViewPager = headView.findViewById(R.id.my_ad_viewpage);
        indicatorContainer = headView.findViewById(R.id.ll_tag);
        adPagerAdapter = new Space_PagerAdapter(context);
        adViewPager.setAdapter(adPagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);


        menuContainer = headView.findViewById(R.id.lin_viewPage);
        menuViewPager = headView.findViewById(R.id.viewpagemeua);
        menuIndicator = headView.findViewById(R.id.indicator_line);
        // Banner data comes from a cached JSON string under "MAIN_LOGO"; when that string is empty
        // the banner area keeps the visibility set in the layout.
        String pref_ad = (String) PreferenceUtils.getPreference(context, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(pref_ad)) {
            AdBean adBean = gson.fromJson(pref_ad, AdBean.class);
            if (adBean != null) {
                List<Lock_Banner> credit_card = adBean.getData().getCredit_card();
                if (credit_card != null && credit_card.size() > 0) {
                    reAdParent.setVisibility(View.VISIBLE);
                    showBanners(credit_card);
                } else {
                    reAdParent.setVisibility(View.GONE);
                }
            }
        }

        // Both requests are sent at once, and their responses may arrive in either order.
        loadCards();
        loadBankMenu();
    }

    /**
     * Posts creditcard/bank and fills the menu only for code 200 with a non-empty list. An empty
     * list hides the menu area; other codes and network failures leave it as it is.
     */
    private void loadBankMenu() {
        ApiClient.postWithDefaults("creditcard", "bank", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Bank_MeuaBean menuBean = gson.fromJson(result, Bank_MeuaBean.class);
                        List<Bank_MeuaBean.DataBean> data = menuBean.getData();
                        if (data != null && data.size() > 0) {
                            menuContainer.setVisibility(View.VISIBLE);
                            showMenu(data);
                        } else menuContainer.setVisibility(View.GONE);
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


    private void showMenu(List<Bank_MeuaBean.DataBean> data) {

        //菜单高度设置
        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) menuViewPager.getLayoutParams();
        // More than five entries gets the taller 150dp pager, otherwise 74dp; for example, 7
        // entries gives 150dp.
        if (data.size() > 5) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, getResources().getDisplayMetrics());
            menuParams.height = height;

        } else {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74f, getResources().getDisplayMetrics());
            menuParams.height = height;
        }
        menuViewPager.setLayoutParams(menuParams);

        List<View> views = new ArrayList<>();
        // Each chunk returned for a size of 10 becomes one pager page holding its own GridView and
        // adapter.
        List<List<Bank_MeuaBean.DataBean>> listMenus = RouteUtils.partition(data, 10);
        for (List<Bank_MeuaBean.DataBean> newData : listMenus) {
            View menuView = LayoutInflater.from(context).inflate(R.layout.tb_meua, null);
            GridView gridView = menuView.findViewById(R.id.gridview_meua);
            MeuaCardAdapter menuAdapter = new MeuaCardAdapter(context, newData);
            gridView.setAdapter(menuAdapter);
            views.add(menuView);
        }

        if (views.size() > 0) {
            if (menuPagerAdapter == null) {
                menuPagerAdapter = new ViewPage_Meua_Adapter(context, views);
                menuViewPager.setAdapter(menuPagerAdapter);
            } else
                menuPagerAdapter.notifyDataSetChanged();

            // A single page needs no indicator, so the line indicator is shown and bound to the
            // pager only when there are several pages.
            if (views.size() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                menuIndicator.setViewPager(menuViewPager);
            } else
                menuIndicator.setVisibility(View.GONE);
        }

    }


    /**
     * Requests the current page with the fixed page size, both sent as strings, for example page=3
     * and pagesize=16.
     */
    private void loadCards() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("creditcard", "cardlist", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Bank_card_Bean cards_bean = gson.fromJson(result, Bank_card_Bean.class);
                        List<Bank_card_Bean.DataBean> data = cards_bean.getData();
                        if (data != null && data.size() > 0) {
                            // Page 1 comes from a first load or a refresh, so it replaces the
                            // whole list; later pages are appended.
                            if (page == 1) {
                                cards = data;
                                adapter.setData(cards);
                            } else {
                                cards.addAll(data);
                                // The insert start is the adapter's item count minus the new
                                // items; for example, a count of 32 after appending 16 notifies
                                // positions 16 to 31.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - data.size(), data.size());
                            }
                            // The footer shows only when a full page came back, since a short page
                            // means no more data. For example, 16 items keep it visible and 9
                            // items hide it.
                            if (data.size() >= pageSize)
                                footerView.setVisibility(View.VISIBLE);
                            else footerView.setVisibility(View.GONE);
                        } else footerView.setVisibility(View.GONE);
                    } else if (code == 401) {
                        // A 401 code hides the footer and goes to the inherited navigateToLogin.
                        footerView.setVisibility(View.GONE);
                        navigateToLogin();
                    } else
                        footerView.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after any parsed response, including non-200 codes and JSON errors, but
                // not after a network failure.
                refreshing = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Undoes the increment from onLoadMore so the next scroll asks for the same page
                // again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    /**
     * Copies pic1, pic1_url and txt1 from each banner into the three parallel lists and passes
     * them to the pager adapter.
     */
    private void showBanners(List<Lock_Banner> banners) {
        pics = new ArrayList<>();
        picUrls = new ArrayList<>();
        picTexts = new ArrayList<>();


        for (Lock_Banner banner : banners) {
            pics.add(banner.getPic1());
            picUrls.add(banner.getPic1_url());
            picTexts.add(banner.getTxt1());
        }


        if (pics.size() > 0) {
            if (adPagerAdapter != null) {
                adPagerAdapter.setData(pics, picUrls, picTexts);
                adPagerAdapter.notifyDataSetChanged();
            }


            // Clears the old dots so a repeated call does not stack a second set.
            indicatorContainer.removeAllViews();


            // With a single banner there are no dots and no auto-scroll.
            if (pics.size() > 1) {
                //创建指示器布局
                createIndicators(pics.size());

                if (handler != null) {
                    //广告自动滚动
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }
    }


    /**
     * Each run moves one index past the current item without wrapping; onPageSelected maps the
     * index back to a dot with a modulo. Removing before reposting keeps only one copy of this
     * task pending, and it reposts even while paused.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                //获取当前ViewPager的索引
                int index = adViewPager.getCurrentItem();
                //设置ViewPager的下一页
                adViewPager.setCurrentItem(index + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };


    @Override
    public void onDestroy() {
        // Stops the 6-second loop so it cannot touch the pager after the fragment is destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }


    /**
     * 创建指示器布局
     */
    private void createIndicators(int count) {
        // Dots are a fixed 40x40 pixels with 10 pixels of padding, and the first one starts out
        // selected to match the pager's first page.
        pageIndicators = new ImageView[count];

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                //设置一开始显示的图片为选中状态
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {//其余图片为不选中状态
                imageView.setImageResource(R.mipmap.page_point_normal);
            }

            int padding = 10;
            imageView.setPadding(padding, padding, padding, padding);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(lp);

            //记录指示器
            pageIndicators[i] = imageView;

            indicatorContainer.addView(imageView);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pageIndicators == null) return;

        if (pics == null || pics.size() == 0) return;

        // Folds the pager position onto a banner index; for example, with 5 banners, position 7
        // selects dot 2.
        int newPosition = position % pics.size();
        //更新指示器
        for (int i = 0; i < pageIndicators.length; i++) {
            ImageView imageView = pageIndicators[i];
            if (i == newPosition) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Ignores a pull while one is still in progress.
        if (refreshing) return;
        refreshing = true;
        // When offline, the spinner stops at once and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // Resetting to page 1 makes loadCards replace the list instead of appending to it.
        page = 1;
        loadCards();
        // The spinner stops after a fixed 1.5 s rather than when the request finishes, so it also
        // stops when the request fails, since onFailure does not stop it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }


    /**
     * Touch-down cancels the pending scroll, and release reposts it with a fresh 6-second delay,
     * so the banner never moves under the user's finger.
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
}
