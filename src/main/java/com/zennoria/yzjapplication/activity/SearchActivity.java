/*
 * Takes a keyword from the edit box, records it in a newest-first history kept in the default
 * shared preferences, and announces it in a "search" broadcast that carries the keyword under
 * "search_code". Two pager tabs hold Search_OneFrag and Search_TwoFrag. Both get the market code
 * and any "dataBeanList" from the launching intent, and both call back here to fill the edit box
 * with a chosen keyword. The sort controls reset paging and post the current keyword, page and
 * sort code to goods/tbsearch, and the results fill the goods grid. An optional "code" extra runs
 * a search on its own shortly after startup.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.adapter.StringHistoryAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.fragment.Search_OneFrag;
import com.zennoria.yzjapplication.fragment.Search_TwoFrag;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements Search_OneFrag.KeywordListener,Search_TwoFrag.OnKeywordSelectListener {

    private SearchActivity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private String marketCode;

    private ScrollView scrollView;
    private EditText searchEdit;
    private ImageView deleteButton;
    private GridView appGridView, allGridView;
    private RelativeLayout offerLayout, priceLayout;
    private LinearLayout appLayout, dataLayout;
    private StringHistoryAdapter historyAdapter;
    private TextView popleText, newestText, topText, priceText;
    private ImageView offerImg1, offerImg2, priceImg1, priceImg2;
    private List<TextView> sortTextViews;

    /**
     * Sent as the "sort" parameter: "0" for the popular text, "1" for the top text, "3"/"2" for
     * the two price directions and "5"/"4" for the two offer directions.
     */
    private String sortType = "0";//排序参数
    private int sortMode = 0;//0=默认,1=价格,2=优惠
    /**
     * Each price or offer tap reads its flag to pick a code and then inverts it, so taps alternate
     * between that control's two codes.
     */
    private boolean offerAscending = true, priceAscending = true;

    /**
     * 搜索结果
     */
    private MyGridview goodsGridView;
    private GoodsGridAdapter goodsAdapter;
    /**
     * page goes back to 1 on every sort tap through resetPage; pageSize is sent as "each", so each
     * request asks for 14 items.
     */
    private int page=1,pageSize=14;
    /**
     * Cleared 1200 ms after every response handled in searchGoods.
     */
    private boolean isLoading;
    /**
     * Backs the goods grid; item clicks index into it by position.
     */
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();

    private String keyword;
    private UserConfig userConfig;
    private Gson gson;
    private int tabIndex=0;
    /**搜索内容缓存**/
    private List<String> searchHistory=new ArrayList<>();
    /**
     * Both are set by loadSearchHistory, which must run before any history save or clear uses
     * prefsEditor.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected int getLayoutId() {
        // activity is assigned here and read later by initViews and the request and click
        // callbacks.
        activity = this;
        return R.layout.search_lay;
    }

    @Override
    protected void initViews() {

        userConfig = UserConfig.instance();
        gson = new Gson();

        Intent intent=getIntent();
        if (intent!=null){
            // marketCode stays null without an intent, and setupPages passes it to both fragments
            // as it is.
            marketCode=intent.getStringExtra("Market_code");
        }

        tabLayout= (TabLayout) getView(R.id.tabs_lay);
        viewPager= (ViewPager) getView(R.id.view_pager);

        ImageView backView = (ImageView) getView(R.id.img_back);
        backView.setOnClickListener(this);

        searchEdit = (EditText) getView(R.id.edit_search);
        deleteButton = (ImageView) getView(R.id.deleter);
        deleteButton.setOnClickListener(this);

        TextView searchTextView = (TextView) getView(R.id.tx_search);
        searchTextView.setOnClickListener(this);

        appLayout = (LinearLayout) getView(R.id.lin_all_app);
        dataLayout = (LinearLayout) getView(R.id.lin_all_data);

        ImageView cleanView = (ImageView) getView(R.id.img_clean);//清楚记录
        cleanView.setOnClickListener(this);

        appGridView = (GridView) getView(R.id.gridview_app);
        allGridView = (GridView) getView(R.id.gridview_all);

        popleText = (TextView) getView(R.id.tx_pople);
        popleText.setOnClickListener(this);

        newestText = (TextView) getView(R.id.tx_newest);

        offerLayout = (RelativeLayout) getView(R.id.rel_offer);
        offerLayout.setOnClickListener(this);

        topText = (TextView) getView(R.id.tx_top);
        topText.setOnClickListener(this);

        priceText = (TextView) getView(R.id.tx_price);
        priceLayout = (RelativeLayout) getView(R.id.rel_price);
        priceLayout.setOnClickListener(this);

        priceImg1 = (ImageView) getView(R.id.img1);
        priceImg2 = (ImageView) getView(R.id.img2);

        priceImg1.setImageResource(R.mipmap.j_1);
        priceImg2.setImageResource(R.mipmap.j_2);

        sortTextViews = new ArrayList<>();
        sortTextViews.add(popleText);
        sortTextViews.add(newestText);
        sortTextViews.add(topText);
        sortTextViews.add(priceText);

        offerImg1 = (ImageView) findViewById(R.id.img1_offer);
        offerImg2 = (ImageView) findViewById(R.id.img2_offer);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is visible only while the box holds text, so clearing the box
                // through it also hides it.
                if (!TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.VISIBLE);
                }else{
                    deleteButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. It returns true and consumes the
                // action even when the box is empty and only a toast appears; other actions return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        toggleSoftInput(searchEdit, true);
                        saveSearchHistory(keyword);
                        sendSearchBroadcast(keyword);
                    } else {
                        showToast("搜索内容不能为空");
                    }
                    return true;
                }
                return false;
            }
        });

        scrollView = (ScrollView) getView(R.id.scroll_view);
        goodsGridView = (MyGridview) getView(R.id.gridview);
        goodsAdapter = new GoodsGridAdapter(activity);
        goodsGridView.setAdapter(goodsAdapter);

        //子项点击
        goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A click while the list is empty does nothing, and an exception from a stale
                    // position is swallowed.
                    if (goodsList.size() > 0) {
                        startActivity(new Intent(activity, Goods_DetailActivity.class)
                                .putExtra("goodsBean",(Serializable) goodsList.get(position)));
                    }
                } catch (Exception e) {

                }
            }
        });

        // Loaded before the auto-search below, which saves to history through prefsEditor.
        loadSearchHistory();

        String code=getIntent().getStringExtra("code");
        // With a "code" extra the keyword is filled in at once and the loading dialog shown. After
        // 800 ms the second tab is selected, the keyword is saved and broadcast, and the dialog
        // closes. setupPages runs at the end of initViews, so the pager already has its adapter
        // when setCurrentItem(1) executes.
        if (!TextUtils.isEmpty(code)){
            showLoadingDialog(activity, getString(R.string.loading));
            keyword=code;
            searchEdit.setText(code);
            toggleSoftInput(searchEdit, true);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                    tabIndex=1;
                    saveSearchHistory(keyword);
                    sendSearchBroadcast(keyword);
                    dismissLoadingDialog();
                }
            },800);
        }else {
            // Without a code the box is made focusable, and toggleSoftInput is called with false
            // after 400 ms.
            searchEdit.setFocusable(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleSoftInput(searchEdit, false);
                }
            },400);
        }

        setupPages();

    }

    /**
     * Each fragment gets its own Bundle with the same market code. The list extra is copied only
     * when it is non-null and non-empty, so otherwise the fragments see no "dataBeanList" key.
     * Titles and fragments pair by index: search_1 with Search_OneFrag and search_2 with
     * Search_TwoFrag.
     */
    private void setupPages() {

        Bundle bundle1=new Bundle();
        bundle1.putString("Market_code",marketCode);
        Bundle bundle2=new Bundle();
        bundle2.putString("Market_code",marketCode);

        List itemList=(List)getIntent().getSerializableExtra("dataBeanList");
        if (itemList!=null&&itemList.size()>0){
            bundle1.putSerializable("dataBeanList",getIntent().getSerializableExtra("dataBeanList"));
            bundle2.putSerializable("dataBeanList",getIntent().getSerializableExtra("dataBeanList"));
        }

        List<String> titleList=new ArrayList<>();
        titleList.add(getString(R.string.search_1));
        titleList.add(getString(R.string.search_2));

        List<Fragment> fragmentList=new ArrayList<>();
        Search_OneFrag oneFrag=new Search_OneFrag();
        oneFrag.setKeywordListener(this);
        oneFrag.setArguments(bundle1);
        fragmentList.add(oneFrag);

        Search_TwoFrag twoFrag=new Search_TwoFrag();
        twoFrag.setOnKeywordSelectListener(this);
        twoFrag.setArguments(bundle2);
        fragmentList.add(twoFrag);

        setupTabs(titleList,fragmentList);

    }

    /**
     * Creates the pager adapter on the first call and only refreshes it on later calls, then binds
     * the tab strip to the pager in fixed mode. Every call adds one more selection listener, which
     * records the selected position in tabIndex.
     */
    private void setupTabs(List<String> titleList, List<Fragment> fragmentList) {
        if (pagerAdapter==null){
            pagerAdapter=new Material_PagerAdapter(getSupportFragmentManager(),titleList,fragmentList);
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex=tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * A missing or empty stored string leaves searchHistory as the empty list. A decode failure is
     * printed and also leaves the current list in place.
     */
    private void loadSearchHistory() {

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        //读取缓存
        String list = prefs.getString("SEARCH_CODE_LIST", "");
        if (!TextUtils.isEmpty(list)) {
            try {
                searchHistory = RouteUtils.decodeList(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                toggleSoftInput(searchEdit, true);
                finish();
                break;
            case R.id.deleter://删除内容
                // Setting empty text fires onTextChanged, which hides this button.
                searchEdit.setText("");
                break;
            case R.id.tx_search://搜索
                // Follows the keyboard action: empty input shows a toast and returns before any
                // save or broadcast.
                keyword = searchEdit.getText().toString();

                if (TextUtils.isEmpty(keyword)) {
                    showToast("搜索内容不能为空");
                    return;
                }

                toggleSoftInput(searchEdit, true);
                saveSearchHistory(keyword);
                sendSearchBroadcast(keyword);
                break;

            case R.id.img_clean://清除历史数据
                // Clearing empties the in-memory list and stores an empty string, which
                // loadSearchHistory treats as no history on the next start. Nothing is written
                // when the list is already empty.
                if (searchHistory.size() > 0) {
                    searchHistory.clear();
                    prefsEditor.putString("SEARCH_CODE_LIST", "");
                    prefsEditor.commit();
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Popular and top set sortMode 0, so highlightSort resets both arrow pairs to j_1/j_2.
            case R.id.tx_pople:
                sortMode = 0;
                highlightSort(popleText);
                resetPage();
                sortType = "0";
                searchGoods();
                break;
            case R.id.tx_top:
                sortMode = 0;
                highlightSort(topText);
                resetPage();
                sortType = "1";
                searchGoods();
                break;
            // highlightSort runs before the flag flips, so the arrows show the direction being
            // requested. Example: a first offer tap with offerAscending true sets j_1/j_2_1, sends
            // "5" and makes the flag false. The next tap sets j_1_1/j_2, sends "4" and makes the
            // flag true again.
            case R.id.rel_offer://优惠
                sortMode = 2;
                highlightSort(newestText);
                resetPage();
                if (offerAscending) {
                    sortType = "5";
                    searchGoods();
                    offerAscending = !offerAscending;
                } else {
                    sortType = "4";
                    searchGoods();
                    offerAscending = !offerAscending;
                }
                break;
            // Same pattern as the offer control: the first tap sends "3", the second "2" and the
            // third "3" again.
            case R.id.rel_price://价格
                sortMode = 1;
                highlightSort(priceText);
                resetPage();
                if (priceAscending) {
                    sortType = "3";
                    searchGoods();
                    priceAscending = !priceAscending;
                } else {
                    sortType = "2";
                    searchGoods();
                    priceAscending = !priceAscending;
                }
                break;
        }
    }


    /**
     * Any component registered for the "search" action receives the keyword; no server request is
     * made here.
     */
    private void sendSearchBroadcast(String code) {
        Intent intent = new Intent();
        intent.setAction("search");
        intent.putExtra("search_code", code);
        sendBroadcast(intent);
    }

    /**
     * New keywords go to the front, so the list runs newest first, and a keyword already present
     * is neither duplicated nor moved. A copy of the list is encoded, stored under
     * SEARCH_CODE_LIST and committed synchronously. An exception after the in-memory insert is
     * swallowed, which leaves the list and the stored value out of step.
     */
    private void saveSearchHistory(String code) {
        if (!searchHistory.contains(code)) {//如果没有输入过这个内容
            try {
                searchHistory.add(0, code);
                List<String> list=new ArrayList<>();
                list.addAll(searchHistory);
                String to_json = RouteUtils.encodeList(list);
                prefsEditor.putString("SEARCH_CODE_LIST", to_json);
                prefsEditor.commit();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts a sign built by DesEncryptor from a fixed string plus Configure.sign_key, along with
     * the current keyword, page, page size, sort code and user id, and a bearer token from
     * UserConfig. Network errors are ignored.
     */
    private void searchGoods() {
        OkHttpUtils.post().url(AppConfig.baseUrl+"goods/tbsearch")
                .addParams("sign", DesEncryptor.encrypt("goods,tbsearch," + Configure.sign_key))
                .addParams("keyword",keyword)
                .addParams("page",""+page)
                .addParams("each",""+pageSize)
                .addParams("sort",sortType)
                .addParams("user_id",userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String o, int id) {
                handleResponse(o, id);
            }

            public void handleResponse(String o, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    // Only code 200 with a non-empty data list changes the grid: page 1 replaces
                    // goodsList and hands it to the adapter, while later pages append to it. An
                    // empty result leaves the previous items on screen.
                    if (jsonObject.getInt("code") == 200) {
                        CommodyList result = gson.fromJson(o, CommodyList.class);
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            if (page == 1) {
                                goodsList = result.getData();
                                goodsAdapter.setItems(goodsList);
                            } else {
                                goodsList.addAll(result.getData());
                            }
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Non-200 responses show the server's msg, and parse errors are swallowed.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {

                }
                // Runs after every response, including failed parses, but not after onError.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                    }
                }, 1200);
            }
        });


    }

    /**
     * Must run before searchGoods on each sort change so the response replaces the grid instead of
     * appending to it; it also scrolls the page back to the top.
     */
    private void resetPage() {
        page = 1;
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Colors the chosen text black and the rest gray, then sets arrows from sortMode. On the
     * chosen view, the active control's arrows show its current direction. Passes over the other
     * views reset the inactive control's arrows to j_1/j_2, or both pairs when sortMode is 0.
     * Returns early if the list is null or empty.
     */
    private void highlightSort(TextView textView) {
        if (sortTextViews == null || sortTextViews.size() == 0) return;
        for (TextView view : sortTextViews) {
            if (textView == view) {
                view.setTextColor(Color.BLACK);
            } else {
                view.setTextColor(Color.GRAY);
            }

            if (textView == view) {//选中
                if (sortMode == 1) {//升降序
                    if (priceAscending) {
                        priceImg1.setImageResource(R.mipmap.j_1);
                        priceImg2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceImg1.setImageResource(R.mipmap.j_1_1);
                        priceImg2.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortMode == 2) {
                    if (offerAscending) {
                        offerImg1.setImageResource(R.mipmap.j_1);
                        offerImg2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerImg1.setImageResource(R.mipmap.j_1_1);
                        offerImg2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                if (sortMode == 1) {
                    offerImg1.setImageResource(R.mipmap.j_1);
                    offerImg2.setImageResource(R.mipmap.j_2);
                } else if (sortMode == 2) {
                    priceImg1.setImageResource(R.mipmap.j_1);
                    priceImg2.setImageResource(R.mipmap.j_2);
                } else {
                    offerImg1.setImageResource(R.mipmap.j_1);
                    offerImg2.setImageResource(R.mipmap.j_2);
                    priceImg1.setImageResource(R.mipmap.j_1);
                    priceImg2.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Fragment keyword callbacks only fill the edit box; they neither search nor save history.
     */
    @Override
    public void onKeywordSelected(String s) {
        if (searchEdit!=null){
            searchEdit.setText(s);
        }
    }

    /**
     * Handled the same way as onKeywordSelected.
     */
    @Override
    public void onKeywordSelected2(String s) {
        if (searchEdit!=null){
            searchEdit.setText(s);
        }
    }
}
