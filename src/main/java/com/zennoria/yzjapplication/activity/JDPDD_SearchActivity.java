/*
 * Searches JD or PDD goods by keyword and shows them in a grid with pull-to-refresh and
 * scroll-to-bottom paging. Every request goes through searchGoods, which reads the shared page,
 * sortType and keyword fields. Tab clicks set sortType and reset page to 1, the search button
 * captures keyword, onRefresh reloads page 1, and onScrollStateChanged increments page. Page 1
 * replaces goods and hands it to the adapter, and later pages are appended. The loading flag is
 * set before a next-page or refresh request and cleared after the reply, so scroll paging cannot
 * stack requests.
 */
package com.zennoria.yzjapplication.activity;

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
import com.zennoria.yzjapplication.adapter.JdPddGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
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

public class JDPDD_SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AbsListView.OnScrollListener {

    private JdPddGridAdapter adapter;
    private GridView gridView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * 1-based page number sent to the server. A failed request decrements it again, so a failed
     * next-page load is retried with the same number.
     */
    private int page = 1;
    /**
     * Items asked for per request, sent as the each parameter.
     */
    private int pageSize = 14;
    private JDPDD_SearchActivity self;
    private Gson jsonParser;
    private String code;
    private List<TextView> tabs;
    private TextView popularTab;
    private TextView newestTab;
    private TextView topTab;
    private TextView priceTab;
    private EditText searchEdit;
    private ImageView deleteButton;
    private UserConfig userConfig;
    private String keyword;
    private ImageView priceImage1, priceImage2;
    private ImageView offerImage1, offerImage2;
    private RelativeLayout priceLayout;
    private RelativeLayout offerLayout;
    /**
     * Direction flag for the price sort: it picks sort code 2 or 3 and which price arrow is drawn,
     * and flips after every price click.
     */
    private boolean priceAscending = true;
    /**
     * Direction flag for the offer sort: it picks sort code 4 or 5 and which offer arrow is drawn,
     * and flips after every offer click.
     */
    private boolean offerAscending = true;
    /**
     * Active sort group for arrow drawing in highlightTab: 0 for the popular and top tabs, 1 for
     * price, 2 for the offer layout.
     */
    private int sortTab = 0;
    private String sortType = "0";
    /**
     * Keeps onRefresh from scheduling a second delayed reload while one is still pending.
     */
    private boolean refreshing = false;
    /**
     * Items shown in the grid; item clicks index into it by grid position.
     */
    private List<JDPDD_Bean.DataBean> goods = new ArrayList<>();
    private Object picassoTag;// Picasso 暂停/恢复加载的标记

    /**
     * One past the index of the last visible cell, computed in onScroll. It equals totalItemCount
     * when the grid's last item is on screen.
     */
    private int lastVisibleItem;
    private boolean pullingUp;// 向上滑
    /**
     * Finger position at ACTION_DOWN, compared with later moves to detect an upward swipe.
     */
    private float touchDownX, touchDownY;
    private int totalItemCount;
    /**
     * Guards against firing a second next-page request. It is cleared 1.5 s after a response
     * arrives, or when the request fails.
     */
    boolean loading;

    @Override
    protected int getLayoutId() {
        this.self = this;
        this.userConfig = UserConfig.instance();
        this.jsonParser = new Gson();
        this.picassoTag = new Object();//图片加载
        return R.layout.jdpdd_search_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // A null code would throw in searchGoods at code.equals.
        this.code = getIntent().getStringExtra("the_code");


        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        this.searchEdit = (EditText) getView(R.id.edit_search);
        this.deleteButton = (ImageView) getView(R.id.deleter);
        this.deleteButton.setOnClickListener(this);
        ((TextView) getView(R.id.tx_search)).setOnClickListener(this);


        popularTab = (TextView) findViewById(R.id.tx_pople);
        popularTab.setOnClickListener(this);
        newestTab = (TextView) findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) findViewById(R.id.rel_offer);
        topTab = (TextView) findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceImage1 = (ImageView) findViewById(R.id.img1);
        priceImage2 = (ImageView) findViewById(R.id.img2);
        priceImage1.setImageResource(R.mipmap.j_1);
        priceImage2.setImageResource(R.mipmap.j_2);

        tabs = new ArrayList<TextView>();

        offerImage1 = (ImageView) findViewById(R.id.img1_offer);
        offerImage2 = (ImageView) findViewById(R.id.img2_offer);
        offerImage1.setImageResource(R.mipmap.j_1);
        offerImage2.setImageResource(R.mipmap.j_2);

        tabs.add(popularTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);

        offerLayout.setOnClickListener(this);


        // The grid reports both scroll state (paging, Picasso pause) and raw touches (swipe
        // direction) to this activity.
        gridView = (GridView) findViewById(R.id.commody_grid);
        gridView.setOnScrollListener(this);
        gridView.setOnTouchListener(this);
        adapter = new JdPddGridAdapter(self, code);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Any exception from the list lookup or from starting the detail screen is
                // swallowed, so a tap on a position not in goods does nothing.
                try {
                    if (goods.size() > 0) {
                        startActivity(new Intent(self, JDPDD_GoodsDetailActivity.class).
                                putExtra("goodsBean", (Serializable) goods.get(position)).
                                putExtra("the_code", code));
                    }
                } catch (Exception e) {

                }
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        this.swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        this.swipeLayout.setOnRefreshListener(this);
        // Scheme colors for animation
        this.swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);
        // Raises the pull distance needed to trigger onRefresh to 300 px.
        this.swipeLayout.setDistanceToTriggerSync(300);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            // Popular and top both use sortTab 0, so highlightTab resets both arrow pairs for
            // them.
            case R.id.tx_pople:
                sortTab = 0;
                highlightTab(popularTab);
                sortType = "0";
                resetPage();
                searchGoods();
                break;

            case R.id.tx_top:
                sortTab = 0;
                highlightTab(topTab);
                sortType = "1";
                resetPage();
                searchGoods();
                break;

            // highlightTab runs before the flag flips, so the arrows drawn match the code sent:
            // the first click sends 2, the second sends 3, the third sends 2 again.
            case R.id.rel_price://按价格
                sortTab = 1;
                highlightTab(priceTab);
                resetPage();
                if (priceAscending) {
                    sortType = "2";
                    searchGoods();
                    priceAscending = !priceAscending;
                } else {
                    sortType = "3";
                    searchGoods();
                    priceAscending = !priceAscending;
                }


                break;

            // Highlights the newest tab text and alternates sort codes 4 and 5 in the same way as
            // price.
            case R.id.rel_offer:
                sortTab = 2;
                highlightTab(newestTab);
                resetPage();
                if (offerAscending) {
                    sortType = "4";
                    searchGoods();
                    offerAscending = !offerAscending;
                } else {
                    sortType = "5";
                    searchGoods();
                    offerAscending = !offerAscending;
                }

                break;

            // keyword is captured only here. Tab clicks and refreshes reuse the last submitted
            // keyword, and they show a toast instead of searching if none has been submitted yet.
            case R.id.tx_search:
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("搜索内容不能为空");
                    return;
                }
                toggleSoftInput(searchEdit, true);
                // Only page is reset here; the current sortType is kept and the grid is not
                // scrolled back.
                page = 1;
                searchGoods();

                break;

            case R.id.deleter:
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Posts one search for the current page, sortType and keyword, then folds the reply into
     * goods.
     */
    private void searchGoods() {
        if (TextUtils.isEmpty(keyword)){
            showToast("搜索内容不能为空");
            return;
        }
        String path;
        // Any code other than jd goes to pddsearch. path is also part of the signed string.
        if (code.equals("jd")) {
            path = "jdsearch";
        } else {
            path = "pddsearch";
        }


        // sign is the DesEncryptor output of "goods,<path>,<sign_key>", built fresh for each
        // request. The user id and bearer token come from UserConfig.
        PostFormBuilder fm = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/" + path)
                .addParams("sign", DesEncryptor.encrypt("goods," + path + "," + Configure.sign_key))
                .addParams("page", page + "").addParams("each", pageSize + "").addParams("sort", sortType)
                .addParams("keyword", keyword)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid).addHeader("Authorization", "Bearer " + userConfig.token);
        fm.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 is parsed into beans; any other code shows the server's msg.
                    if (jsonObject.getInt("code") == 200) {
                        JDPDD_Bean jdpddBean = jsonParser.fromJson(response, JDPDD_Bean.class);
                        List<JDPDD_Bean.DataBean> dd = jdpddBean.getData();
                        if (dd.size() > 0) {
                            // Page 1 replaces the list and passes it to the adapter. Later pages
                            // are added to goods with no further setItems call.
                            if (page == 1) {
                                goods = dd;
                                adapter.setItems(goods);
                            } else {
                                goods.addAll(dd);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page only shows a toast and leaves page as it is, so a
                            // next-page load that returned nothing keeps its incremented number.
                            showToast(getString(R.string.data_emty));
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                    // loading is cleared 1.5 s later rather than now. Until then
                    // onScrollStateChanged cannot start another page right after the grid grows.
                    refreshing = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                        }
                    }, 1500L);
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                loading = false;
                // Undoes the increment made by scroll paging so the same page is asked for next
                // time; page 1 never goes below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Called by tab clicks before a newly sorted search; it also scrolls the grid smoothly back to
     * the first item.
     */
    private void resetPage() {
        page = 1;
        gridView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Paints the chosen tab black and the rest gray. The chosen tab's own arrow pair shows the
     * current direction flag. While the other tabs are walked, the other sort group's arrows are
     * reset, or both pairs when sortTab is 0.
     */
    private void highlightTab(TextView textView) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        for (TextView textView1 : tabs) {
            if (textView == textView1) {
                textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView1.setTextColor(getResources().getColor(R.color.gray_));
            }

            if (textView == textView1) {
                if (sortTab == 1) {//价格 箭头控制
                    if (priceAscending) {
                        priceImage1.setImageResource(R.mipmap.j_1);
                        priceImage2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceImage1.setImageResource(R.mipmap.j_1_1);
                        priceImage2.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortTab == 2) {//New箭头控制
                    if (offerAscending) {
                        offerImage1.setImageResource(R.mipmap.j_1);
                        offerImage2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerImage1.setImageResource(R.mipmap.j_1_1);
                        offerImage2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                if (sortTab == 1) {//价格 箭头更新
                    offerImage1.setImageResource(R.mipmap.j_1);
                    offerImage2.setImageResource(R.mipmap.j_2);
                } else if (sortTab == 2) {//New 箭头更新
                    priceImage1.setImageResource(R.mipmap.j_1);
                    priceImage2.setImageResource(R.mipmap.j_2);
                } else {
                    //其他 Tab：重置全部箭头
                    offerImage1.setImageResource(R.mipmap.j_1);
                    offerImage2.setImageResource(R.mipmap.j_2);
                    priceImage1.setImageResource(R.mipmap.j_1);
                    priceImage2.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs 1.5 s after the pull, and any pulls during that wait are ignored.
        if (!refreshing) {
            refreshing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                    // Set so that scroll paging stays blocked until the page-1 reply clears it.
                    loading = true;
                    page = 1;
                    searchGoods();
                }
            }, 1500L);
        }
    }

    /**
     * Only records swipe direction. It returns false so the grid still handles the touch and
     * scrolls.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //当手指接触屏幕
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = motionEvent.getX();
            touchDownY = motionEvent.getY();
        }

        //当手指在屏幕滑动时判断滑动方向
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float downX = motionEvent.getX();
            float downY = motionEvent.getY();


            //向上滑动
            if (touchDownY - downY > 30) {
                pullingUp = true;
            } else {
                pullingUp = false;
            }
        }

        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动到底部可以显示下一页数据
        if (totalItemCount == lastVisibleItem && scrollState ==
                SCROLL_STATE_TOUCH_SCROLL && pullingUp && !loading) {
            loading = true;
            page++;
            searchGoods();
        }

        // Picasso requests tagged with picassoTag pause while the grid is dragged or flung and
        // resume when it comes to rest.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                Picasso.with(self).resumeTag(picassoTag);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                Picasso.with(self).pauseTag(picassoTag);
                break;
            case SCROLL_STATE_FLING:
                Picasso.with(self).pauseTag(picassoTag);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 6 with 8 visible gives 14, matching a full first page of 14
        // items.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }


}
