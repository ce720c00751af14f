/*
 * Runs the goods search screen. A keyword can come from three places: a saved history entry, a
 * category grid item, or a "search" broadcast. Each one hides the history panel, shows the results
 * panel, sets page to 1 and calls loadGoods. loadGoods posts keyword, page, page size, sortType
 * and market code to goods/allsearch and fills the goods grid from the reply. The sort tabs change
 * sortType and reload from page 1. The touch and scroll callbacks together detect an upward drag
 * at the end of the list and request the next page. The receiver is registered on the host
 * activity in initRootView and unregistered in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.adapter.SearchHistoryGridAdapter;
import com.zennoria.yzjapplication.adapter.StringHistoryAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Search_TwoFrag extends BaseLazyFragment implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener
{

    private MyBroCast receiver;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Saved keywords decoded from the "SEARCH_CODE_LIST" preference, cut to at most 10 entries; it
     * also backs historyAdapter.
     */
    private List<String> keywordHistory = new ArrayList<>();
    private LinearLayout historyLayout;
    private LinearLayout resultLayout;
    private GridView historyGrid;
    private GridView allGrid;
    private StringHistoryAdapter historyAdapter;
    private TextView peopleText, newestText, topText, priceText;
    private RelativeLayout offerLayout, priceLayout;
    private ImageView priceIconUp, priceIconDown, offerIconUp, offerIconDown;
    private List<TextView> sortTextViews;
    private String keyword;
    /**
     * page is 1-based and is sent as "page"; pageSize is sent as "each"; sortType is sent as
     * "sort" (0 people tab, 1 top tab, 2/3 price, 4/5 offer).
     */
    private int page = 1, pageSize = 18, sortType = 0;
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    private GridView goodsGrid;
    private GoodsGridAdapter goodsAdapter;
    /**
     * Tells highlightSortTab which arrow pair belongs to the chosen tab: 1 price, 2 offer, 0
     * neither.
     */
    private int sortIndex = 0;
    /**
     * true means the next tap on that tab sends the first value of its pair (5 for offer, 3 for
     * price); each tap then flips it, so taps alternate 5,4,5… and 3,2,3….
     */
    private boolean offerToggle = true, priceToggle = true;
    private String marketCode;
    private Gson gson;
    private OnKeywordSelectListener listener;
    /**
     * Finger position at ACTION_DOWN, compared with later moves in onTouch.
     */
    private float downX, downY;
    /**
     * true while the current drag has moved more than 30 px upward; read by onScrollStateChanged.
     */
    private boolean scrolledUp;
    private UserConfig userConfig;
    /**
     * bottomIndex is first visible position plus visible count and totalCount is the item count,
     * both updated by onScroll; when they are equal, the last item is on screen.
     */
    private int bottomIndex;
    int totalCount;

    @Override
    protected int getLayoutId()
    {
        // userConfig and gson are set here and used later by initRootView's cached-menu parsing
        // and by loadGoods.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.search_two;
    }

    @Override
    protected void initRootView(View view)
    {
        historyLayout = (LinearLayout) view.findViewById(R.id.lin_all_app);
        resultLayout = (LinearLayout) view.findViewById(R.id.lin_all_data);
        historyGrid = (GridView) view.findViewById(R.id.gridview_app);
        allGrid = (GridView) view.findViewById(R.id.gridview_all);
        peopleText = (TextView) view.findViewById(R.id.tx_pople);
        peopleText.setOnClickListener(this);
        newestText = (TextView) view.findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) view.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);
        topText = (TextView) view.findViewById(R.id.tx_top);
        topText.setOnClickListener(this);
        priceText = (TextView) view.findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) view.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceIconUp = (ImageView) view.findViewById(R.id.img1);
        priceIconDown = (ImageView) view.findViewById(R.id.img2);
        // Both price arrows start in the neutral pair (j_1, j_2).
        priceIconUp.setImageResource(R.mipmap.j_1);
        priceIconDown.setImageResource(R.mipmap.j_2);
        // Order is people, newest, top, price; newestText is the label the offer tab highlights,
        // so it stands for rel_offer in highlightSortTab.
        sortTextViews = new ArrayList<>();
        sortTextViews.add(peopleText);
        sortTextViews.add(newestText);
        sortTextViews.add(topText);
        sortTextViews.add(priceText);
        offerIconUp = (ImageView) view.findViewById(R.id.img1_offer);
        offerIconDown = (ImageView) view.findViewById(R.id.img2_offer);
        ImageView cleanIcon = (ImageView) view.findViewById(R.id.img_clean);
        cleanIcon.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // The market code is later sent as the "special" parameter; loadGoods turns a null
            // value into "".
            marketCode = bundle.getString("Market_code");
            // The category list from the arguments takes priority. If it is missing or empty, the
            // JSON cached under "MAIN_MEUA" is parsed instead. If neither has items, allGrid gets
            // no adapter.
            List<TBbean.DataBean> dataBeenList = (List<TBbean.DataBean>) bundle.getSerializable("dataBeanList");
            if (dataBeenList != null && dataBeenList.size() > 0)
                initAllGrid(dataBeenList);
            else
            {
                String string = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_MEUA", "");
                if (!TextUtils.isEmpty(string))
                {
                    TBbean bean = gson.fromJson(string, TBbean.class);
                    if (bean != null)
                    {
                        List<TBbean.DataBean> dataBeans = bean.getData();
                        if (dataBeans != null && dataBeans.size() > 0)
                            initAllGrid(dataBeans);
                    }
                }
            }
        }
        // The fragment is both scroll and touch listener, which feeds the paging check in
        // onScrollStateChanged.
        goodsGrid = (GridView) view.findViewById(R.id.gridview);
        goodsGrid.setOnScrollListener(this);
        goodsGrid.setOnTouchListener(this);
        goodsAdapter = new GoodsGridAdapter(getActivity());
        goodsGrid.setAdapter(goodsAdapter);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                try
                {
                    // Opens the detail screen with the tapped bean; any exception from the lookup
                    // is swallowed, so a failing tap does nothing.
                    if (goodsList.size() > 0)
                        startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)));
                } catch (Exception exception)
                {
                }
            }
        });

        // Called only when arguments are present; loads saved keywords first, then starts
        // listening for "search" broadcasts.
        initSearchHistory();
        registerSearchReceiver();
    }

    private void initSearchHistory()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        String string = prefs.getString("SEARCH_CODE_LIST", "");
        if (!TextUtils.isEmpty(string))
        {
            try
            {
                // If decoding fails, the list stays empty and no history grid is set up.
                keywordHistory = RouteUtils.decodeList(string);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (keywordHistory.size() > 0)
        {
            if (keywordHistory.size() > 10)
                keywordHistory = keywordHistory.subList(0, 10);
            // When there is no history at start, historyAdapter stays null and the grid gets no
            // click listener; the clean button checks for that null.
            historyAdapter = new StringHistoryAdapter(getActivity(), keywordHistory);
            historyGrid.setAdapter(historyAdapter);
            historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Taps go through the same flow as category taps: show results, notify the
                    // listener, restart from page 1.
                    keyword = keywordHistory.get(i);
                    historyLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    if (listener != null)
                        listener.onKeywordSelected(keyword);
                    page = 1;
                    loadGoods();
                }
            });
        }
    }

    private void initAllGrid(final List<TBbean.DataBean> dataList)
    {
        SearchHistoryGridAdapter allAdapter = new SearchHistoryGridAdapter(getActivity(), dataList);
        allGrid.setAdapter(allAdapter);
        allGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                try
                {
                    // An item with an empty name is ignored; exceptions in the handler are
                    // swallowed.
                    String name = dataList.get(i).getName();
                    if (!TextUtils.isEmpty(name))
                    {
                        keyword = name;
                        historyLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        if (listener != null)
                            listener.onKeywordSelected(keyword);
                        page = 1;
                        loadGoods();
                    }
                } catch (Exception e)
                {
                }
            }
        });
    }

    private void registerSearchReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search");
        receiver = new MyBroCast();
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_clean:
                // Clears the in-memory list and writes an empty string with a synchronous commit,
                // so the next initSearchHistory finds no history.
                if (keywordHistory.size() > 0)
                {
                    keywordHistory.clear();
                    prefsEditor.putString("SEARCH_CODE_LIST", "");
                    prefsEditor.commit();
                    if (historyAdapter != null)
                        historyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.rel_offer:
                // Highlighting runs before offerToggle flips, so the arrows show the value being
                // sent: with offerToggle true, sortType 5 is sent and the arrows become j_1/j_2_1.
                sortIndex = 2;
                highlightSortTab(newestText);
                resetPage();
                if (offerToggle)
                {
                    sortType = 5;
                    loadGoods();
                    offerToggle = !offerToggle;
                } else
                {
                    sortType = 4;
                    loadGoods();
                    offerToggle = !offerToggle;
                }
                break;
            case R.id.rel_price:
                // Same pattern as the offer tab: first tap sends 3, the next sends 2, and so on.
                sortIndex = 1;
                highlightSortTab(priceText);
                resetPage();
                if (priceToggle)
                {
                    sortType = 3;
                    loadGoods();
                    priceToggle = !priceToggle;
                } else
                {
                    sortType = 2;
                    loadGoods();
                    priceToggle = !priceToggle;
                }
                break;
            case R.id.tx_pople:
                // People and top both use sortIndex 0, which resets every arrow to neutral in
                // highlightSortTab.
                sortIndex = 0;
                highlightSortTab(peopleText);
                resetPage();
                sortType = 0;
                loadGoods();
                break;
            case R.id.tx_top:
                sortIndex = 0;
                highlightSortTab(topText);
                resetPage();
                sortType = 1;
                loadGoods();
                break;
        }
    }

    private void highlightSortTab(TextView textView)
    {
        // Colors the chosen tab black and the rest gray. On the chosen tab, the active group's
        // arrows follow its toggle. On each other tab, the opposite group's arrows reset, or both
        // groups reset when sortIndex is 0. Example: a price tap with priceToggle true sets the
        // price arrows to j_1/j_2_1 and resets the offer arrows.
        if (sortTextViews == null || sortTextViews.size() == 0)
            return;
        for (TextView text : sortTextViews)
        {
            if (textView == text)
                text.setTextColor(Color.BLACK);
            else
                text.setTextColor(Color.GRAY);
            if (textView == text)
            {
                if (sortIndex == 1)
                {
                    if (priceToggle)
                    {
                        priceIconUp.setImageResource(R.mipmap.j_1);
                        priceIconDown.setImageResource(R.mipmap.j_2_1);
                    } else
                    {
                        priceIconUp.setImageResource(R.mipmap.j_1_1);
                        priceIconDown.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortIndex == 2)
                {
                    if (offerToggle)
                    {
                        offerIconUp.setImageResource(R.mipmap.j_1);
                        offerIconDown.setImageResource(R.mipmap.j_2_1);
                    } else
                    {
                        offerIconUp.setImageResource(R.mipmap.j_1_1);
                        offerIconDown.setImageResource(R.mipmap.j_2);
                    }
                }
            } else
            {
                if (sortIndex == 1)
                {
                    offerIconUp.setImageResource(R.mipmap.j_1);
                    offerIconDown.setImageResource(R.mipmap.j_2);
                } else if (sortIndex == 2)
                {
                    priceIconUp.setImageResource(R.mipmap.j_1);
                    priceIconDown.setImageResource(R.mipmap.j_2);
                } else
                {
                    offerIconUp.setImageResource(R.mipmap.j_1);
                    offerIconDown.setImageResource(R.mipmap.j_2);
                    priceIconUp.setImageResource(R.mipmap.j_1);
                    priceIconDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    private void resetPage()
    {
        // Only the page number is reset; goodsList is replaced when the page-1 reply arrives.
        page = 1;
        goodsGrid.smoothScrollToPositionFromTop(0, 0);
    }

    private void loadGoods()
    {
        if (TextUtils.isEmpty(marketCode))
            marketCode = "";
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/allsearch");
        // The sign is the DES-encrypted string "goods,allsearch," plus Configure.sign_key, sent
        // together with a bearer token header.
        String data = "goods,allsearch," + Configure.sign_key;
        String sign = DesEncryptor.encrypt(data);
        PostFormBuilder params = builder.addParams("sign", sign).addParams("keyword", keyword)
                .addParams("page", String.valueOf(page)).addParams("each", String.valueOf(pageSize)).addParams("sort", String.valueOf(sortType))
                .addParams("user_id", userConfig.uid).addParams("exchange_gold", "true").addParams("mtype", "2")
                .addParams("special", marketCode).addHeader("Authorization", "Bearer " + userConfig.token);
        params.build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int i)
            {
                // Rolls back the page number after a failed request, so the next drag asks for the
                // same page again.
                if (page > 1)
                    page--;
            }

            @Override
            public void onResponse(String response, int i)
            {
                try
                {
                    JSONObject object = new JSONObject(response);
                    // Only code 200 is parsed into CommodyList; any other code shows the server's
                    // "msg". Parse errors are swallowed.
                    if (object.getInt("code") == 200)
                    {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> commodyBeans = commodyList.getData();
                        // An empty page changes nothing: the shown list stays and page keeps its
                        // incremented value.
                        if (commodyBeans != null && commodyBeans.size() > 0)
                        {
                            // Page 1 replaces both goodsList and the adapter items; later pages
                            // are appended to goodsList before the adapter is notified.
                            if (page == 1)
                            {
                                goodsList = commodyBeans;
                                goodsAdapter.setItems(commodyBeans);
                            } else
                            {
                                goodsList.addAll(commodyBeans);
                            }
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e)
                {
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the same activity it was registered on in registerSearchReceiver.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    public class MyBroCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("search"))
            {
                // Reads the keyword from the "search_code" extra and ignores an empty one. Unlike
                // grid taps, this path does not notify the listener, and the current sortType is
                // kept.
                keyword = intent.getStringExtra("search_code");
                if (!TextUtils.isEmpty(keyword))
                {
                    historyLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    page = 1;
                    loadGoods();
                }
            }
        }
    }

    /**
     * The listener receives the keyword when a history or category item is tapped.
     */
    public void setOnKeywordSelectListener(OnKeywordSelectListener listener)
    {
        this.listener = listener;
    }

    public interface OnKeywordSelectListener
    {
        void onKeywordSelected(String keyword);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }
        int action = motionEvent.getAction();
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            float moveX = motionEvent.getX();
            float moveY = motionEvent.getY();
            // Example: down at y=500, move to y=460 gives 40 > 30, so scrolledUp is true; moving
            // down or by 30 px or less sets it false.
            if ((downY - moveY) > 30)
                scrolledUp = true;
            else
                scrolledUp = false;
        }
        // Returning false leaves the touch to the grid, so normal scrolling still works.
        return false;
    }

    // Loads the next page when the last item is visible and the user drags the list upward.
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
        // Example: first visible 12 plus 6 visible gives bottomIndex 18, equal to totalCount 18,
        // so a touch scroll with scrolledUp true requests the next page.
        if (totalCount == bottomIndex && i == SCROLL_STATE_TOUCH_SCROLL && scrolledUp)
        {
            // No paging before any keyword has been chosen.
            if (!TextUtils.isEmpty(keyword))
            {
                page++;
                loadGoods();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2)
    {
        // i is the first visible position, i1 the number visible, i2 the total item count.
        bottomIndex = i + i1;
        totalCount = i2;
    }
}
