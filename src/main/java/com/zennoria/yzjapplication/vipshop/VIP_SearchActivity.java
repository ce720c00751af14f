/*
 * Runs a keyword search of goods against the goods/vipsearch endpoint and shows the results in a
 * paged grid, with sort tabs, pull-to-refresh and load-more. Every query goes through searchGoods,
 * which reads pageNumber, pageSize, sortOrder and keyword when it is called. The callback for page
 * 1 replaces goodsList, and the callback for later pages appends to it. A sort click, a search, or
 * a refresh sets those fields back to page 1 before querying. The touch listener, onScroll and
 * onScrollStateChanged share swipedUp, lastVisibleItem and totalItemCount to decide when to
 * request the next page. Only the search button sets keyword, so every other query path shows a
 * toast until a search has been made.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class VIP_SearchActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AbsListView.OnScrollListener {

    private EditText searchEdit;
    private ImageView deleteButton;
    /**
     * Holds this activity so that the anonymous listeners and the Picasso calls can use it as
     * their Context.
     */
    private VIP_SearchActivity activity;
    private TextView popularTab;
    private TextView newestTab;
    private TextView topTab;
    private TextView priceTab;
    private RelativeLayout priceLayout;
    private RelativeLayout offerLayout;
    private ImageView priceIconFirst;
    private ImageView priceIconSecond;
    private ImageView offerIconFirst;
    private ImageView offerIconSecond;
    /**
     * The four labels that updateTabs colours. The offer sort is clicked through offerLayout, but
     * newestTab is the label it highlights.
     */
    private List<TextView> tabs;
    private Gson gson;
    private UserConfig userConfig;
    private GridView goodsGrid;
    private VipGoodsGridAdapter goodsAdapter;
    /**
     * The 1-based page sent as "page". Load-more increments it, a failed request with a value
     * above 1 decrements it, and a sort click, search or refresh resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * Sent as "each", the number of items requested per page.
     */
    private int pageSize = 14;
    /**
     * The direction the next price click will use. The click handler flips it after the request is
     * built, and updateTabs reads it before the flip, so the arrows match the request.
     */
    private boolean priceAsc = true;
    private boolean offerAsc = true;
    /**
     * Set to 0 for the popular and top tabs, 1 for price and 2 for offer. It selects which arrow
     * pair updateTabs highlights or resets, so it must be set before updateTabs is called.
     */
    private int sortType = 0;
    /**
     * Sent as "sort". The click handlers set it to one of "0" through "5".
     */
    private String sortOrder = "0";
    private SwipeRefreshLayout swipeLayout;
    /**
     * Stops a second pull from scheduling another delayed refresh while one is pending. It is
     * cleared when the delayed runnable runs and again after a response is parsed.
     */
    private boolean refreshing = false;
    private List<VIP_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    /**
     * Blocks load-more until 1.5 s after a response is parsed, or until a request fails, so one
     * drag cannot fetch several pages.
     */
    boolean isLoading;
    /**
     * Set to firstVisible + visibleCount in onScroll. It equals totalItemCount when the last grid
     * item is on screen.
     */
    private int lastVisibleItem;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set to true on each ACTION_MOVE when the finger is more than 30 px above where it went down,
     * and to false otherwise.
     */
    private boolean swipedUp;
    /**
     * The tag object that onScrollStateChanged passes to Picasso's pauseTag and resumeTag.
     */
    private Object picassoTag;
    /**
     * The last submitted search text. It is empty or null until the search button succeeds, and
     * searchGoods refuses to query in that state.
     */
    private String keyword;
    private int totalItemCount;

    /**
     * Besides returning the layout, this sets activity, userConfig, gson and picassoTag, which the
     * listeners and searchGoods read.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        gson = new Gson();

        picassoTag = new Object();
        return R.layout.jdpdd_search_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageView backButton = (ImageView) getView(R.id.img_back);
        backButton.setOnClickListener(this);
        searchEdit = (EditText) getView(R.id.edit_search);
        deleteButton = (ImageView) getView(R.id.deleter);
        deleteButton.setOnClickListener(this);
        TextView searchButton = (TextView) getView(R.id.tx_search);
        searchButton.setOnClickListener(this);
        popularTab = (TextView) findViewById(R.id.tx_pople);
        popularTab.setOnClickListener(this);
        newestTab = (TextView) findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) findViewById(R.id.rel_offer);

        topTab = (TextView) findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceIconFirst = (ImageView) findViewById(R.id.img1);
        priceIconSecond = (ImageView) findViewById(R.id.img2);
        // Both arrow pairs start as j_1/j_2. updateTabs swaps in j_1_1 or j_2_1 to mark the active
        // direction.
        priceIconFirst.setImageResource(R.mipmap.j_1);
        priceIconSecond.setImageResource(R.mipmap.j_2);
        tabs = new ArrayList<>();

        offerIconFirst = (ImageView) findViewById(R.id.img1_offer);
        offerIconSecond = (ImageView) findViewById(R.id.img2_offer);
        offerIconFirst.setImageResource(R.mipmap.j_1);
        offerIconSecond.setImageResource(R.mipmap.j_2);
        tabs.add(popularTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);

        offerLayout.setOnClickListener(this);
        goodsGrid = (GridView) findViewById(R.id.commody_grid);
        // Load-more needs both listeners. Touch events supply the drag direction, and scroll
        // events supply the positions and scroll state.
        goodsGrid.setOnScrollListener(this);
        goodsGrid.setOnTouchListener(this);

        goodsAdapter = new VipGoodsGridAdapter(activity);
        goodsGrid.setAdapter(goodsAdapter);
        // The position i indexes goodsList. The size check and the catch make a click on an empty
        // list, or any exception from get or the Serializable cast, do nothing.
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (goodsList.size() > 0) {
                        startActivity(new Intent(activity, VIP_GoodsDetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)));
                    }
                } catch (Exception e) {

                }
            }
        });
        // Shows the delete button only while the field has text. Clearing the field through the
        // delete button passes through here and hides it again.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.gray_del),
                Color.GREEN, // green
                Color.BLUE // blue
        );

        // The pull distance, in pixels, that triggers onRefresh.
        swipeLayout.setDistanceToTriggerSync(300);
        // Calls the inherited helper with false on the search field after 500 ms. The back and
        // search buttons call it with true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchEdit, false);
            }
        }, 500);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        // Each sort branch sets sortType before updateTabs and sortOrder before the query, because
        // both methods read those fields.
        switch (view.getId()) {
            case R.id.img_back:
                toggleSoftInput(searchEdit, true);
                finish();
                break;
            // The popular and top tabs share sortType 0 and differ only in the sortOrder they
            // send.
            case R.id.tx_pople:
                sortType = 0;
                updateTabs(popularTab);
                sortOrder = "0";
                resetPage();
                searchGoods();
                break;
            case R.id.tx_top:
                sortType = 0;
                updateTabs(topTab);
                sortOrder = "1";
                resetPage();
                searchGoods();
                break;
            // Alternates the offer direction. The first click sends "4" with arrows j_1/j_2_1 and
            // sets offerAsc to false, and the next click sends "5" with arrows j_1_1/j_2.
            case R.id.rel_offer:
                sortType = 2;
                updateTabs(newestTab);
                resetPage();
                if (offerAsc) {
                    sortOrder = "4";
                    searchGoods();
                    offerAsc = !offerAsc;
                } else {
                    sortOrder = "5";
                    searchGoods();
                    offerAsc = !offerAsc;
                }
                break;
            // Alternates the price direction the same way, sending "2" and then "3".
            case R.id.rel_price:
                sortType = 1;
                updateTabs(priceTab);
                resetPage();
                if (priceAsc) {
                    sortOrder = "2";
                    searchGoods();
                    priceAsc = !priceAsc;
                } else {
                    sortOrder = "3";
                    searchGoods();
                    priceAsc = !priceAsc;
                }
                break;
            // A new search keeps the current sortOrder and resets only the page, without scrolling
            // the grid to the top.
            case R.id.tx_search:
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("搜索内容不能为空");
                    return;
                }
                toggleSoftInput(searchEdit, true);
                pageNumber = 1;
                searchGoods();
                break;
            // Clears only the text field. keyword still holds the last search, so sort clicks keep
            // querying it.
            case R.id.deleter:
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends an asynchronous POST for the current page, sort and keyword, and returns at
     * once. With no keyword it shows a toast and sends nothing, and it changes no flags.
     */
    private void searchGoods() {
        if (TextUtils.isEmpty(keyword)) {
            showToast("搜索内容不能为空");
            return;
        }
        // The "sign" parameter is DesEncryptor.encrypt applied to "goods,vipsearch," followed by
        // Configure.sign_key. The user id and Bearer token come from the UserConfig singleton.
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/vipsearch")
                .addParams("sign", DesEncryptor.encrypt("goods,vipsearch," + Configure.sign_key))
                .addParams("page", String.valueOf(pageNumber))
                .addParams("each", String.valueOf(pageSize))
                .addParams("sort", sortOrder)
                .addParams("keyword", keyword)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            // Steps pageNumber back only when it is above 1, so the same page is requested again.
            // For example, a failed page 3 leaves 2, and the next load-more asks for 3. isLoading
            // is cleared at once here.
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                isLoading = false;
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            // Checks "code" with org.json before Gson maps the whole body. Page 1 takes the
            // response list itself as goodsList, while later pages are appended. An empty data
            // list or a code other than 200 only shows a toast. The flag resets come after the
            // parsing inside the try block.
            public void parseResponse(String response, int id) {
                try {
                    JSONObject body = new JSONObject(response);
                    if (body.getInt("code") == 200) {
                        VIP_Goods_Bean vipBean = gson.fromJson(response, VIP_Goods_Bean.class);
                        List<VIP_Goods_Bean.DataBean> dataBeanList = vipBean.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            if (pageNumber == 1) {
                                goodsList = dataBeanList;
                                goodsAdapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(dataBeanList);

                            }
                            goodsAdapter.notifyDataSetChanged();

                        } else {
                            showToast(getString(R.string.data_emty));
                        }
                    } else {
                        showToast(body.getString("msg"));
                    }
                    refreshing = false;
                    // Keeps load-more blocked for 1.5 s after a parsed response.
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      isLoading = false;
                                                  }
                                              }
                            , 1500);
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
    }


    /**
     * Returns to page 1 and scrolls to the top. goodsList is left untouched until the page-1
     * response replaces it.
     */
    private void resetPage() {

        pageNumber = 1;
        goodsGrid.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Colours the selected tab black and the others gray. For sortType 1 or 2, it sets the
     * selected pair's arrows from the current direction flag and resets the other pair to j_1/j_2.
     * For sortType 0, it resets both pairs. For example, a price click with priceAsc true gives
     * price arrows j_1/j_2_1 and offer arrows j_1/j_2.
     */
    private void updateTabs(TextView selectedTab) {
        if (tabs == null || tabs.size() == 0) return;
        for (TextView tab : tabs) {
            if (selectedTab == tab) {
                selectedTab.setTextColor(getResources().getColor(R.color.black));
            } else {
                tab.setTextColor(getResources().getColor(R.color.gray_));
            }
            if (selectedTab == tab) {
                if (sortType == 1) {
                    if (priceAsc) {
                        priceIconFirst.setImageResource(R.mipmap.j_1);
                        priceIconSecond.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceIconFirst.setImageResource(R.mipmap.j_1_1);
                        priceIconSecond.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortType == 2) {
                    if (offerAsc) {
                        offerIconFirst.setImageResource(R.mipmap.j_1);
                        offerIconSecond.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerIconFirst.setImageResource(R.mipmap.j_1_1);
                        offerIconSecond.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                if (sortType == 1) {
                    offerIconFirst.setImageResource(R.mipmap.j_1);
                    offerIconSecond.setImageResource(R.mipmap.j_2);
                } else if (sortType == 2) {
                    priceIconFirst.setImageResource(R.mipmap.j_1);
                    priceIconSecond.setImageResource(R.mipmap.j_2);
                } else {
                    offerIconFirst.setImageResource(R.mipmap.j_1);
                    offerIconSecond.setImageResource(R.mipmap.j_2);
                    priceIconFirst.setImageResource(R.mipmap.j_1);
                    priceIconSecond.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                    isLoading = true;
                    pageNumber = 1;
                    searchGoods();
                }
            }, 1500);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        int i = event.getAction();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float nowX = event.getX();
            float nowY = event.getY();
            if (touchDownY - nowY > 30) {
                swipedUp = true;
            } else
                swipedUp = false;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (totalItemCount == lastVisibleItem && scrollState ==
                SCROLL_STATE_TOUCH_SCROLL) {
            if (swipedUp) {
                if (!isLoading) {
                    isLoading = true;
                    pageNumber++;
                    searchGoods();
                }

            }
        }
        switch (scrollState) {
            case 0:
                Picasso.with(activity).resumeTag(picassoTag);
                break;
            case 1:
                Picasso.with(activity).pauseTag(picassoTag);
                break;
            case 2:
                Picasso.with(activity).pauseTag(picassoTag);
                break;
            default:
                break;

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        lastVisibleItem = i + i1;
        totalItemCount = i2;
    }
}
