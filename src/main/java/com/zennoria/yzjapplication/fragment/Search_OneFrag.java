/*
 * Runs a product search screen with two panels: a start panel showing a category grid and up to
 * ten past keywords, and a result panel with a paged product grid and sort tabs. A keyword comes
 * from a category tap, a history tap or a "search" broadcast. Each of these hides the start panel,
 * resets the page to 1 and posts the keyword with the current sort code to the goods/allsearch
 * endpoint. Sort clicks reset to page 1 and request again with a new sort code. An upward swipe
 * that starts while the last item is visible fetches the next page and appends it. Tapping a
 * result opens one of two detail screens depending on the item's ctype.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.adapter.SearchResultGridAdapter;
import com.zennoria.yzjapplication.adapter.SearchHistoryGridAdapter;
import com.zennoria.yzjapplication.adapter.StringHistoryAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The fragment is its own click, touch and scroll listener, so sort tabs, grid gestures and paging
 * all go through methods of this class and share its fields.
 */
public class Search_OneFrag extends BaseLazyFragment implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

    private GridView resultGrid;
    private GridView allGridView;
    private GridView historyGrid;

    private SearchResultGridAdapter goodsAdapter;
    private SharedPreferences prefs;
    private UserConfig userConfig;
    private KeywordListener keywordListener;
    private SharedPreferences.Editor prefsEditor;
    private String marketCode;

    private MyBroCast broadcastReceiver;
    private Gson gson;
    private LinearLayout appLayout;
    private LinearLayout dataLayout;
    /**
     * One-based page sent as "page". It is set back to 1 for every new keyword or sort, raised by
     * one on a paging gesture, and lowered by one when a request fails.
     */
    private int page = 1;
    private int pageSize = 18;
    /**
     * Sort code sent as "sort": 0 from the people tab and 1 from the top tab. The price layout
     * alternates 3 and 2, and the offer layout alternates 5 and 4.
     */
    private int sortType = 0;
    private String keyword;

    private TextView peopleTab, newestTab, topTab, priceTab;
    private ImageView priceArrow1, priceArrow2, offerArrow1, offerArrow2;
    private List<TextView> tabViews;
    /**
     * Items behind the result grid; a grid position from a tap is used directly as an index into
     * this list.
     */
    private List<CommodyList.DataBean> goods = new ArrayList<>();
    /**
     * Tells updateTabs which arrow pair to draw for the selected tab: 1 for price, 2 for offer, 0
     * for neither, which resets both pairs.
     */
    private int tabType = 0;
    private StringHistoryAdapter historyAdapter;
    private RelativeLayout priceLayout, offerLayout;
    /**
     * Each flag holds the direction the next click will use. The click picks its sort code and
     * arrow images from the current value and then flips it.
     */
    private boolean offerAscending = true, priceAscending = true;
    private List<String> searchHistory = new ArrayList<>();
    /**
     * Written by onScroll as first visible index plus visible count, then compared with totalCount
     * in onScrollStateChanged to detect that the end of the list is showing.
     */
    private int lastVisibleEnd;
    /**
     * Set by onTouch while the finger moves and read by onScrollStateChanged to allow loading the
     * next page.
     */
    private boolean scrolledUp;
    private float touchDownX;
    private float touchDownY;
    int totalCount;

    @Override
    protected int getLayoutId() {
        // userConfig and gson are assigned only here; the cached-menu parsing in initRootView and
        // every requestGoods call read them.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.search_one;
    }

    @Override
    protected void initRootView(View view) {

        appLayout = view.findViewById(R.id.lin_all_app);
        dataLayout = view.findViewById(R.id.lin_all_data);

        ImageView cleanButton = view.findViewById(R.id.img_clean);
        historyGrid = view.findViewById(R.id.gridview_app);
        allGridView = view.findViewById(R.id.gridview_all);
        cleanButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Sent later as the "special" request parameter; requestGoods turns null into an empty
            // string.
            marketCode = bundle.getString("Market_code");
            // 获取传递过来的数据
            List<TBbean.DataBean> dataBeanList = (List<TBbean.DataBean>) bundle.getSerializable("dataBeanList");
            // 设置GridView的适配器
            if (dataBeanList != null && dataBeanList.size() > 0) {
                // A non-empty list from the arguments wins; the cached preference JSON is only a
                // fallback.
                setupAllGrid(dataBeanList);
            } else {
                // Fallback: the cached JSON is parsed as TBbean. If it is empty, parses to null or
                // has no data, the category grid stays without an adapter.
                String main_meua = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_MEUA", "");
                if (!TextUtils.isEmpty(main_meua)) {
                    TBbean dataBean = gson.fromJson(main_meua, TBbean.class);
                    if (dataBean != null) {
                        List<TBbean.DataBean> data = dataBean.getData();
                        if (data != null && data.size() > 0) {
                            setupAllGrid(data);
                        }
                    }
                }
            }
        }
        peopleTab = view.findViewById(R.id.tx_pople);
        peopleTab.setOnClickListener(this);
        newestTab = view.findViewById(R.id.tx_newest);

        offerLayout = view.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);

        topTab = view.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = view.findViewById(R.id.tx_price);

        priceLayout = view.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);

        priceArrow1 = view.findViewById(R.id.img1);
        priceArrow2 = view.findViewById(R.id.img2);
        // Only the price arrows get starting images here; the offer arrows keep their layout
        // images until updateTabs first sets them.
        priceArrow1.setImageResource(R.mipmap.j_1);
        priceArrow2.setImageResource(R.mipmap.j_2);

        // newestTab is in the list but has no click listener of its own; the offer layout click
        // highlights it.
        tabViews = new ArrayList<>();
        tabViews.add(peopleTab);
        tabViews.add(newestTab);
        tabViews.add(topTab);
        tabViews.add(priceTab);

        offerArrow1 = view.findViewById(R.id.img1_offer);
        offerArrow2 = view.findViewById(R.id.img2_offer);
        resultGrid = view.findViewById(R.id.gridview);
        // The same grid gets both listeners: touches give the swipe direction and scroll callbacks
        // give the position, and onScrollStateChanged combines the two.
        resultGrid.setOnScrollListener(this);
        resultGrid.setOnTouchListener(this);

        goodsAdapter = new SearchResultGridAdapter(getActivity());
        resultGrid.setAdapter(goodsAdapter);

        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A tap on an empty list is ignored, and a null item returns early. Any
                    // exception from the lookup or the launch is caught and the tap dropped.
                    if (goods.size() > 0) {
                        int ctype;
                        CommodyList.DataBean goodsBean = goods.get(position);
                        if (goodsBean == null) {
                            return;
                        }
                        ctype = goodsBean.getCtype();
                        openDetail(ctype, goodsBean);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Runs after all view lookups, because history taps and broadcasts touch appLayout,
        // dataLayout and the grids found above.
        loadSearchHistory();
        registerSearchReceiver();
    }

    /**
     * Binds the category grid. A tap on an item with a non-empty name makes that name the keyword
     * and switches panels. It also reports the name through keywordListener and requests page 1
     * with whatever sortType is current.
     */
    private void setupAllGrid(final List<TBbean.DataBean> dataBeanList) {

        // 设置GridView的适配器
        SearchHistoryGridAdapter adapter = new SearchHistoryGridAdapter(getActivity(), dataBeanList);
        allGridView.setAdapter(adapter);

        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the same list handed to the adapter, so both must stay
                    // in step.
                    TBbean.DataBean dataBean = dataBeanList.get(position);
                    String name = dataBean.getName();
                    if (!TextUtils.isEmpty(name)) {
                        keyword = name;
                        appLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        if (keywordListener != null) {
                            keywordListener.onKeywordSelected2(keyword);
                        }
                        page = 1;
                        requestGoods();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Reads the stored history from the default preferences and shows at most ten entries. Taps on
     * the history grid start a search exactly like category taps.
     */
    private void loadSearchHistory() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        String string = prefs.getString("SEARCH_CODE_LIST", "");

        if (!TextUtils.isEmpty(string)) {
            try {
                // If decoding throws, searchHistory keeps its empty initial list and no history
                // adapter is created.
                searchHistory = RouteUtils.decodeList(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (searchHistory.size() > 0) {
            if (searchHistory.size() > 10) {
                // With 14 stored entries, entries 0 to 9 are shown. subList returns a view backed
                // by the decoded list, not a copy.
                searchHistory = searchHistory.subList(0, 10);
            }
            historyAdapter = new StringHistoryAdapter(getActivity(), searchHistory);
            historyGrid.setAdapter(historyAdapter);
            // The click listener is attached only when history existed at load time.
            historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    keyword = searchHistory.get(position);
                    appLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    if (keywordListener != null) {
                        keywordListener.onKeywordSelected2(keyword);
                    }
                    page = 1;
                    requestGoods();
                }
            });
        }
    }

    /**
     * ctype 1 or 2 opens Goods_DetailActivity with the whole bean as an extra; 3 or 4 goes to
     * openJdPddDetail; any other value does nothing.
     */
    private void openDetail(int ctype, CommodyList.DataBean goodsBean) {
        switch (ctype) {
            case 1:
            case 2:
                startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean", goodsBean));
                break;
            case 3:
            case 4:
                openJdPddDetail(goodsBean);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the search item's fields into a JDPDD_Bean.DataBean, turning numeric fields into
     * strings. It then opens JDPDD_GoodsDetailActivity with the sku id and a platform code; any
     * exception is caught.
     */
    private void openJdPddDetail(CommodyList.DataBean goodsBean) {
        try {
            JDPDD_Bean.DataBean dataBean = new JDPDD_Bean.DataBean();
            dataBean.setDiscount(String.valueOf(goodsBean.getQuan_price()));
            dataBean.setSales(String.valueOf(goodsBean.getSales_num()));
            dataBean.setSkuName(goodsBean.getTitle());
            dataBean.setPicUrl(goodsBean.getPic());
            dataBean.setWlPrice_after(String.valueOf(goodsBean.getPrice()));
            dataBean.setCouponList(goodsBean.getQuan_link());
            dataBean.setWlPrice(String.valueOf(goodsBean.getOrg_Price()));
            dataBean.setSkuDesc(goodsBean.getIntroduce());
            String imgs = goodsBean.getImgs();

            // The image string is split only when it contains a comma: "a,b" gives [a, b], while a
            // single "a" leaves the picture list unset.
            if (!TextUtils.isEmpty(imgs) && imgs.contains(",")) {
                String[] split = imgs.split(",");
                if (split.length > 0) {
                    List<String> img = Arrays.asList(split);
                    dataBean.setGoodPicUrls(img);
                }
            }


            dataBean.setEndTime(goodsBean.getQuan_time());
            dataBean.setSkuId(goodsBean.getGoodsID());
            dataBean.setCid(goodsBean.getCid());
            dataBean.setShopName(goodsBean.getSellerName());
            dataBean.setShopId(goodsBean.getSellerID());
            dataBean.setAvgDesc(goodsBean.getSeller_desc());
            dataBean.setAvgLgst(goodsBean.getSeller_Dsr_Score());
            dataBean.setAvgServ(goodsBean.getSeller_Service_Score());
            dataBean.setShare_com(goodsBean.getShare_com());
            dataBean.setMax_share_com(goodsBean.getMax_share_com());
            String goodsType = "";
            // ctype 3 maps to "jd"; any other value reaching here, in practice 4, maps to "pdd".
            if (goodsBean.getCtype() == 3) {
                goodsType = "jd";
                dataBean.setCtype(3);
            } else {
                goodsType = "pdd";
                dataBean.setCtype(4);
            }

            startActivity(new Intent(getActivity(), JDPDD_GoodsDetailActivity.class)
                    .putExtra("GoodsId", dataBean.getSkuId())
                    .putExtra("the_code", goodsType));
        } catch (Exception e) {

        }

    }

    /**
     * Listens for broadcasts with action "search" on the hosting activity; onDestroy must
     * unregister the same receiver.
     */
    private void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("search");
        broadcastReceiver = new MyBroCast();
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clean:
                if (searchHistory.size() > 0) {
                    searchHistory.clear();
                    // commit writes synchronously. The empty string makes the next
                    // loadSearchHistory skip decoding and show no history.
                    prefsEditor.putString("SEARCH_CODE_LIST", "");
                    prefsEditor.commit();
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.rel_offer:
                // updateTabs runs before offerAscending flips, so arrows and sort code match. With
                // the flag true the request uses 5 and the flag becomes false; the next click uses
                // 4 and flips it back.
                tabType = 2;
                updateTabs(newestTab);
                resetList();

                if (offerAscending) {
                    sortType = 5;
                    requestGoods();
                    offerAscending = !offerAscending;
                } else {
                    sortType = 4;
                    requestGoods();
                    offerAscending = !offerAscending;
                }
                break;
            case R.id.rel_price:
                // Same pattern as the offer case: with priceAscending true it sends 3 and draws
                // that arrow state, then flips; the next click sends 2.
                tabType = 1;
                updateTabs(priceTab);
                resetList();

                if (priceAscending) {
                    sortType = 3;
                    requestGoods();
                    priceAscending = !priceAscending;
                } else {
                    sortType = 2;
                    requestGoods();
                    priceAscending = !priceAscending;
                }
                break;
            case R.id.tx_pople:
                // The people and top tabs use tabType 0, so updateTabs resets both arrow pairs to
                // their neutral images.
                tabType = 0;
                updateTabs(peopleTab);
                resetList();
                sortType = 0;
                requestGoods();
                break;
            case R.id.tx_top:
                tabType = 0;
                updateTabs(topTab);
                resetList();
                sortType = 1;
                requestGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the current keyword, page, page size and sort code. Page 1 replaces the grid contents
     * and later pages are appended. Callers set page and sortType first; this method only reads
     * them.
     */
    private void requestGoods() {
        if (TextUtils.isEmpty(marketCode)) {
            marketCode = "";
        }
        // The sign parameter is DesEncryptor's output for the fixed route text plus
        // Configure.sign_key. The bearer token and uid come from userConfig.
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/allsearch")
                .addParams("sign", DesEncryptor.encrypt("goods,allsearch," + Configure.sign_key))
                .addParams("keyword", keyword)
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("sort", String.valueOf(sortType))
                .addParams("user_id", userConfig.uid)
                .addParams("mtype", "1")
                .addParams("special", marketCode)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls the page back so the next gesture asks again for the page that failed. If
                // page 3 fails, page returns to 2 and the next swipe requests 3 again. Page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        CommodyList dataBean = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> data = dataBean.getData();
                        // A 200 response with no items leaves the grid as it was, and the page
                        // counter keeps its increment.
                        if (data != null && data.size() > 0) {

                            // Page 1 replaces goods and hands it to the adapter through setData.
                            // Later pages only add to goods and call notifyDataSetChanged, without
                            // setData.
                            if (page == 1) {
                                goods = data;
                                goodsAdapter.setData(goods);
                            } else {
                                goods.addAll(data);
                            }
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any code other than 200 shows the server's msg text; a parse failure is
                        // caught and shows nothing.
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        });

    }

    /**
     * Colours the chosen tab black and the rest gray, and sets the sort arrows. The chosen tab's
     * pair follows the current direction flag. Every other tab in the loop resets the pair that
     * does not belong to tabType, or both pairs when tabType is 0.
     */
    private void updateTabs(TextView tab1) {
        if (tabViews == null || tabViews.size() == 0) {
            return;
        }
        Iterator<TextView> iterator = tabViews.iterator();
        while (iterator.hasNext()) {
            TextView tab = iterator.next();
            if (tab1 == tab) {
                tab.setTextColor(Color.BLACK);
            } else {
                tab.setTextColor(Color.GRAY);
            }
            if (tab1 == tab) {
                if (tabType == 1) {
                    if (priceAscending) {
                        priceArrow1.setImageResource(R.mipmap.j_1);
                        priceArrow2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrow1.setImageResource(R.mipmap.j_1_1);
                        priceArrow2.setImageResource(R.mipmap.j_2);
                    }
                } else if (tabType == 2) {
                    if (offerAscending) {
                        offerArrow1.setImageResource(R.mipmap.j_1);
                        offerArrow2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerArrow1.setImageResource(R.mipmap.j_1_1);
                        offerArrow2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                // With tabType 1 only the offer pair is reset here and with 2 only the price pair,
                // so the chosen pair set above is never overwritten.
                if (tabType == 1) {
                    offerArrow1.setImageResource(R.mipmap.j_1);
                    offerArrow2.setImageResource(R.mipmap.j_2);
                } else if (tabType == 2) {
                    priceArrow1.setImageResource(R.mipmap.j_1);
                    priceArrow2.setImageResource(R.mipmap.j_2);
                } else {
                    offerArrow1.setImageResource(R.mipmap.j_1);
                    offerArrow2.setImageResource(R.mipmap.j_2);
                    priceArrow1.setImageResource(R.mipmap.j_1);
                    priceArrow2.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    /**
     * goods is not cleared here; the old items stay visible until the page 1 response replaces
     * them.
     */
    private void resetList() {
        page = 1;
        resultGrid.smoothScrollToPositionFromTop(0, 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSearchReceiver, which runs in initRootView.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    /**
     * Starts a search from a broadcast's "search_code" extra. Unlike category and history taps, it
     * does not call keywordListener.
     */
    public class MyBroCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("search")) {
                keyword = intent.getStringExtra("search_code");

                // keyword is overwritten even when the extra is empty or missing, but only a
                // non-empty value switches panels and sends a request.
                if (!TextUtils.isEmpty(keyword)) {
                    appLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    page = 1;
                    requestGoods();
                }
            }
        }
    }

    /**
     * Told the keyword picked from the category or history grid, so the host can show it.
     */
    public interface KeywordListener {
        void onKeywordSelected2(String keyword2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();
            float moveY = event.getY();
            // a finger moving up by more than 30px marks an upward swipe
            if (touchDownY - moveY > 30) {
                scrolledUp = true;
            } else {
                scrolledUp = false;
            }
        }

        // Returning false leaves the event unconsumed, so the grid still scrolls and delivers item
        // clicks.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: 18 items with first visible 12 and 6 visible gives lastVisibleEnd 18, equal to
        // totalCount, so the end is showing. A new touch drag that is also an upward swipe then
        // loads the next page when a keyword exists.
        if (totalCount == lastVisibleEnd) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (scrolledUp) {
                    if (!TextUtils.isEmpty(keyword)) {
                        page++;
                        requestGoods();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only stores positions; loading is decided in onScrollStateChanged.
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;
    }
}
