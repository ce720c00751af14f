/*
 * Shows goods from the txdgoods/index endpoint in a two-column staggered grid, loaded one page at
 * a time, either for a category opened with a title extra or for a keyword typed into the search
 * box. initViews picks the mode from the intent and, in category mode, makes the first request.
 * Sort taps and the search button go through reloadGoods, pull-to-refresh goes through onRefresh,
 * and both set page to 1; scrolling to the bottom raises it. Every path ends in loadGoods, which
 * reads the shared fields sortType, page, categoryId and keyword, and whose reply either replaces
 * goodsList or appends to it. isLoading and hasMore gate further loads from scrolling.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TXD_MeuaList_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<TextView> sortTabs;
    /**
     * Holds this activity; it is assigned in getLayoutId, so any use of it depends on getLayoutId
     * having run first.
     */
    private TXD_MeuaList_Activity context;
    private TXD_RecycleAdapter adapter;
    /**
     * After setGoods the adapter holds this same list. A first page swaps the reference in both
     * places, and later pages are appended to it in place, which is why notifyItemRangeInserted
     * alone is enough to show them.
     */
    private List<Txd_Goods_Detail.DataBean> goodsList = new ArrayList<>();
    private String categoryId;
    private String keyword;
    /**
     * Sent as the sort parameter; initViews sets it from the title, and viewClick sets it from the
     * sort tabs.
     */
    private String sortType = "0";
    /**
     * 1 after a price tap, 2 after an offer tap, 0 for popular or top; selectTab reads it to
     * choose the arrow images.
     */
    private int selectedTab;
    /**
     * page counts from 1. pageSize is sent with every request and is also the cutoff for hasMore:
     * a reply with fewer than 18 items ends paging.
     */
    private int page = 1, pageSize = 18;
    /**
     * isPriceAscending flips on each price tap; isRefreshing keeps a second pull from starting
     * while one is pending.
     */
    private boolean isSearchMode, isPriceAscending = true, isRefreshing;
    /**
     * hasMore is only recomputed from a reply with items, so after a short or empty page the
     * scroll listener stays idle until a reload brings back a full page.
     */
    private boolean isLoading, hasMore = true;
    private EditText searchEdit;
    private View footerView;
    private TextView tvPopular, tvNewest, tvPrice, tvTop;
    private ImageView imgSearch, imgSortUp, imgSortDown;
    private RelativeLayout priceLayout,offerLayout;

    @Override
    protected int getLayoutId() {
        // Assigned here rather than in initViews because initViews uses context right away for the
        // adapter and the inflaters.
        context = this;
        return R.layout.txd_meua_lay;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycleview);
        LinearLayout linearHead = (LinearLayout) findView(R.id.head);
        adapter = new TXD_RecycleAdapter(context);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // With no item animator, appended pages and replaced lists appear without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);

        // The pull has to travel 300 pixels before onRefresh fires.
        refreshLayout.setDistanceToTriggerSync(300);

        // Passing false inflates against the list for layout params without attaching;
        // addHeaderView and addFooterView do the attaching.
        View headerView = LayoutInflater.from(context).inflate(R.layout.txd_meua_head, recyclerView, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);

        // footerView is kept so its visibility can follow each load.
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);

        ImageView imgBack = (ImageView) findView(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView title = (TextView) findView(R.id.title);
        searchEdit = (EditText) findView(R.id.edit_search);
        RelativeLayout relSearch = (RelativeLayout) findView(R.id.rel_search);
        imgSearch = (ImageView) findView(R.id.img_search);
        imgSearch.setOnClickListener(this);
        tvPopular = findViewById(R.id.tx_pople);
        tvPopular.setOnClickListener(this);
        tvNewest = findViewById(R.id.tx_newest);
        offerLayout = findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);
        tvTop = findViewById(R.id.tx_top);
        tvTop.setOnClickListener(this);
        tvPrice = findViewById(R.id.tx_price);
        priceLayout = findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        imgSortUp = findViewById(R.id.img1);
        imgSortDown = findViewById(R.id.img2);

        // Both arrows start in their neutral images until the price tab is chosen.
        imgSortUp.setImageResource(R.mipmap.j_1);
        imgSortDown.setImageResource(R.mipmap.j_2);

        // These are the views selectTab recolors. The offer layout has no entry of its own and is
        // highlighted through tvNewest.
        sortTabs = new ArrayList<>();
        sortTabs.add(tvPopular);
        sortTabs.add(tvNewest);
        sortTabs.add(tvTop);
        sortTabs.add(tvPrice);

        // A title means a category listing; without one the screen works as a search page
        Intent intent = getIntent();
        String keyTitle = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(keyTitle)) {
            isSearchMode = false;
            categoryId = intent.getStringExtra("cid");
            // Two fixed titles each pick a preset sort value and hide the sort-tab header; any
            // other title uses sort "0" with the tabs shown.
            if (keyTitle.equals("\u70ed\u9500\u4e13\u533a")) {
                sortType = "1";
                linearHead.setVisibility(View.GONE);
            } else if (keyTitle.equals("\u65b0\u54c1\u4e13\u533a")) {
                sortType = "5";
                linearHead.setVisibility(View.GONE);
            }else {
                sortType = "0";
                linearHead.setVisibility(View.VISIBLE);
            }
            title.setText(keyTitle);
            title.setVisibility(View.VISIBLE);
            relSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            // Only category mode loads at once. Search mode waits for the search button, because
            // loadGoods returns early while keyword is empty.
            loadGoods();
        } else {
            isSearchMode = true;
            relSearch.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        }

        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This fires on every scroll event while the list is at the bottom, so it waits
                // for the running request and stops once a page came back short. With an empty
                // list, page goes back to 1 rather than moving on.
                if (!recyclerView.canScrollVertically(1) && !isLoading && hasMore) {
                    if (goodsList.size() > 0) {
                        page++;
                    } else {
                        page = 1;
                    }
                    loadGoods();
                }
            }
        });
    }

    /**
     * Sends one page request with the current sortType, page, categoryId and keyword. In search
     * mode with no keyword it only hides the footer. A failed page steps the page number back and
     * shows nothing.
     */
    private void loadGoods() {
        if (isSearchMode && TextUtils.isEmpty(keyword)) {
            footerView.setVisibility(View.GONE);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", sortType);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("cid", categoryId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.put("kw", keyword);
        }
        // The reply reads the page that this request asked for, not the field as later scrolls left it.
        final int sentPage = page;
        // Set before the request so that scroll events arriving meanwhile do not send the same
        // page again.
        isLoading = true;
        ApiClient.postWithParams("txdgoods", "index", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Cleared before parsing, so even a reply that fails as JSON frees the scroll
                // listener.
                isLoading = false;
                try {
                    JSONObject jb = new JSONObject(result);
                    int code = jb.getInt("code");
                    if (code == 200) {
                        Txd_Goods_Detail goods = gson.fromJson(result, Txd_Goods_Detail.class);
                        List<Txd_Goods_Detail.DataBean> goodsBeans = goods.getData();
                        if (goodsBeans != null && goodsBeans.size() > 0) {
                            // Page 1 replaces the whole list, which covers a new search, a new tab
                            // or a refresh; any later page appends.
                            if (sentPage == 1) {
                                goodsList = goodsBeans;
                                adapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(goodsBeans);
                                // goodsList is the adapter's own list here, so the new rows
                                // already sit at its end. Example: 18 items plus a page of 18
                                // gives a count of 36, and positions 18 to 35 are inserted.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - goodsBeans.size(), goodsBeans.size());
                            }
                            // Example: with pageSize 18, a reply of 12 items sets hasMore to false
                            // and hides the footer, so scrolling stops loading.
                            hasMore = goodsBeans.size() >= pageSize;
                            if (goodsBeans.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(getString(R.string.no_data));
                            footerView.setVisibility(View.GONE);
                            hasMore = false;
                            // An empty first page (new search, tab or refresh) clears the old results.
                            if (sentPage == 1) {
                                goodsList = new ArrayList<>();
                                adapter.setGoods(goodsList);
                            }
                        }
                    } else {
                        // A non-200 code only hides the footer; the list, page and hasMore keep
                        // their values.
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                isLoading = false;
                // This steps back the field page, which later scrolls may have moved on from, not
                // sentPage. The floor of 1 keeps the first page from going to 0.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void viewClick(View view) {
        // Each sort tab records selectedTab and recolors before it changes sortType, then restarts
        // from page 1 through reloadGoods.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_offer:
                selectedTab = 2;
                selectTab(tvNewest);
                // The offer tap highlights tvNewest and sends sort "4".
                sortType = "4";
                reloadGoods();
                break;
            case R.id.img_search:
                toggleSoftInput(searchEdit, true);
                reloadGoods();
                break;
            case R.id.rel_price:
                selectedTab = 1;
                selectTab(tvPrice);
                // Taps alternate between "3" and "2", starting with "3". The flag flips before
                // reloadGoods, and selectTab runs before the flip, so the arrows drawn show
                // the state from before this tap.
                if (isPriceAscending) {
                    sortType = "3";
                    isPriceAscending = !isPriceAscending;
                } else {
                    sortType = "2";
                    isPriceAscending = !isPriceAscending;
                }
                reloadGoods();
                break;
            case R.id.tx_pople:
                // Popular and top share selectedTab 0, so both reset the arrows to their neutral
                // images.
                selectedTab = 0;
                selectTab(tvPopular);
                sortType = "0";
                reloadGoods();
                break;
            case R.id.tx_top:
                selectedTab = 0;
                selectTab(tvTop);
                sortType = "1";
                reloadGoods();
                break;
        }
    }

    /**
     * Sets page to 1 even when it then returns early. In search mode it reads the keyword from the
     * box first; an empty box shows a toast, requests nothing and leaves the old results on
     * screen.
     */
    private void reloadGoods() {
        page = 1;
        if (isSearchMode) {
            keyword = searchEdit.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                showToast(getString(R.string.emty));
                return;
            }
            loadGoods();
        } else {
            loadGoods();
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListeners() {

    }


    /**
     * Colors the chosen tab black and the others gray, then sets the arrows. The parameter shadows
     * the field, so this.selectedTab is the int index. With index 1 only the chosen tab's
     * iteration touches the arrows, reading isPriceAscending before viewClick flips it; with 0 or
     * 2 every other tab's iteration resets them to j_1 and j_2.
     */
    private void selectTab(TextView selectedTab) {
        if (sortTabs == null || sortTabs.size() == 0) return;
        for (TextView tab : sortTabs) {
            if (selectedTab == tab) {
                selectedTab.setTextColor(getResources().getColor(R.color.black));
            } else {
                tab.setTextColor(getResources().getColor(R.color.gray_));
            }
            if (selectedTab == tab) {
                if (this.selectedTab == 1) {
                    if (isPriceAscending) {
                        imgSortUp.setImageResource(R.mipmap.j_1);
                        imgSortDown.setImageResource(R.mipmap.j_2_1);

                    } else {
                        imgSortUp.setImageResource(R.mipmap.j_1_1);
                        imgSortDown.setImageResource(R.mipmap.j_2);
                    }
                }

            } else {
                if (this.selectedTab == 1) {

                } else if (this.selectedTab == 2) {
                    imgSortUp.setImageResource(R.mipmap.j_1);
                    imgSortDown.setImageResource(R.mipmap.j_2);

                } else {
                    imgSortUp.setImageResource(R.mipmap.j_1);
                    imgSortDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Repeat pulls are ignored until the delayed runnable below clears the flag.
        if (isRefreshing) return;
        isRefreshing = true;
        // With no network the spinner stops at once and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
            return;
        }

        page = 1;
        loadGoods();
        // The spinner stops after a fixed 1500 ms whatever the request does; the Handler is bound
        // to the calling thread's looper, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }, 1500);
    }
}
