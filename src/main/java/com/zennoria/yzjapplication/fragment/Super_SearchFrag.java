/*
 * A search home screen with a search box that sends typed text to a search activity, a tappable
 * bar that opens another search activity, a grid of past search terms fetched from the server, and
 * an animated counter. Both onResume and the pull-to-refresh handler re-fetch the history and set
 * a new random counter target. The history callback shows or hides the history panel and passes
 * the list to showSearchHistory, which creates its adapter on the first call and refreshes it
 * after that. The clean icon posts a delete request and hides the panel when the server reports
 * success. initRootView binds every view the other methods use, so it has to run before any of
 * them.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.activity.SuperSearch_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.Super_SearchActivity;
import com.zennoria.yzjapplication.adapter.SuperSearchHistoryAdapter;
import com.zennoria.yzjapplication.adapter.SearchGridAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;
import com.zennoria.yzjapplication.bean.SuperSearch_HisBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.RunTextView;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Super_SearchFrag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Supplies the token that both server requests send as a Bearer Authorization header.
     */
    private UserConfig userConfig;
    private Gson gson;
    private List<SuperSearch_Bean.DataBean> goodsList = new ArrayList<>();
    private boolean isRefreshing = false;

    private int page = 1;
    private int pageSize = 14;

    private ScrollView scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private MyGridview appGridView;
    private SearchGridAdapter appGridAdapter;
    private RunTextView quanNumView;

    private EditText searchEdit;
    private ImageView deleteButton;
    private TextView searchButton;
    private String keyword;
    private MyGridview historyGridView;

    private SuperSearchHistoryAdapter historyAdapter;
    private LinearLayout viewPageLayout, historyLayout;

    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private ImageView cleanButton;

    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        // Sets the top spacer's height to the status bar height so the content below starts under
        // the status bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        quanNumView = (RunTextView) rootView.findViewById(R.id.tx_quan_num);
        viewPageLayout = (LinearLayout) rootView.findViewById(R.id.lin_viewPage);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpagemeua);
        viewPagerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.indicator_line);
        appGridView = (MyGridview) rootView.findViewById(R.id.gridview);
        appGridAdapter = new SearchGridAdapter(getActivity());
        appGridView.setAdapter(appGridAdapter);
        appGridView.setOnItemClickListener(this);
        // Keeps the grid from taking focus inside the scroll view.
        appGridView.setFocusable(false);
        //初始化搜索组件
        RelativeLayout socusLayout = (RelativeLayout) rootView.findViewById(R.id.rel_search);
        socusLayout.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);
        deleteButton = (ImageView) rootView.findViewById(R.id.deleter);
        deleteButton.setOnClickListener(this);
        searchButton = (TextView) rootView.findViewById(R.id.tx_search);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is shown only while the box has text. Tapping it sets the text
                // to empty, and this watcher then hides the icon again.
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //下拉刷新组件
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置进度划动的颜色,混合使用颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        //设置加载刷新距离，超过这个距离会出现刷新图标，否则刷新手势无效
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        //设置加载用表格的方式展示历史记录
        historyGridView = (MyGridview) rootView.findViewById(R.id.gridview_app);
        historyLayout = (LinearLayout) rootView.findViewById(R.id.lin_all_app);
        cleanButton = (ImageView) rootView.findViewById(R.id.img_clean);
        cleanButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取历史记录
        loadSearchHistory();
        // The counter target is 29,000,000 plus start times 100,000, where start is in [1, 10).
        // For example, start 3.5 gives 29,350,000, so targets run from 29,100,000 up to just under
        // 30,000,000.
        if (quanNumView != null) {
            double start = Math.random() * 9D + 1D;
            quanNumView.animateTo(29000000 + (int) (start * 100000D));
        }
    }

    /**
     * Posts the history request and handles the reply on the callback. Because failures are
     * ignored, the panel keeps whatever visibility it already had.
     */
    private void loadSearchHistory() {
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "dtk/history")
                .addParams("sign", DesEncryptor.encrypt("dtk,history," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleHistoryResponse(response, id);
                    }

                    // The panel is shown only when the code is 200 and the data list is non-empty;
                    // any other code or an empty list hides it. A parse failure or a null bean
                    // throws, the exception is caught, and the panel is left unchanged.
                    public void handleHistoryResponse(String response, int id) {
                        try {
                            SuperSearch_HisBean hisBean = gson.fromJson(response, SuperSearch_HisBean.class);
                            int code = hisBean.getCode();
                            if (code == 200) {
                                List<SuperSearch_HisBean.DataBean> data = hisBean.getData();
                                if (data != null && data.size() > 0) {
                                    //显示历史记录
                                    historyLayout.setVisibility(View.VISIBLE);
                                    showSearchHistory(data);
                                } else {
                                    historyLayout.setVisibility(View.GONE);
                                }
                            } else {
                                historyLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    /**
     * Reuses a single adapter across reloads. The click listener is set again on every call so
     * that it captures the latest list, which keeps tapped positions lined up with the items on
     * screen.
     */
    private void showSearchHistory(final List<SuperSearch_HisBean.DataBean> historyList) {
        if (historyAdapter == null) {
            historyAdapter = new SuperSearchHistoryAdapter(getActivity(), historyList);
            historyGridView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setItems(historyList);
            historyAdapter.notifyDataSetChanged();
        }
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuperSearch_HisBean.DataBean hisBean = historyList.get(position);
                String keyword = hisBean.getKeyword();
                // Hides the keyboard, then opens the search activity with the tapped term under
                // "search_code".
                toggleSoftInput(searchEdit, true);
                getActivity().startActivity(new Intent(getActivity(), Super_SearchActivity.class).putExtra("search_code", keyword));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.super_search_frag;
    }

    /**
     * Prevents overlapping refreshes. It is cleared at once when the network is down, or 1500 ms
     * after a refresh starts.
     */
    private boolean isRefreshRunning = false;

    @Override
    public void onRefresh() {
        if (!isRefreshRunning) {
            isRefreshRunning = true;
            boolean isNetOk = NetworkUtils.isNetworkAvailable(getActivity());
            // When offline, stops the spinner straight away and resets the guard so the next pull
            // can start a refresh.
            if (!isNetOk) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshRunning = false;
                return;
            }
            isRefreshing = true;
            //获取历史记录
            loadSearchHistory();
            //随机设置券数
            if (quanNumView != null) {
                double start = Math.random() * 9D + 1D;
                quanNumView.animateTo(29000000 + (int) (start * 100000D));
            }
            // Dismisses the spinner after a fixed 1500 ms, whether or not the history request has
            // finished. The Handler binds to the thread calling onRefresh, which
            // SwipeRefreshLayout runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshRunning = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped item. A non-empty list also passes up to its
        // first ten items, and any exception is swallowed so the tap does nothing instead of
        // crashing.
        try {
            if (goodsList.size() > 0) {
                List<SuperSearch_Bean.DataBean> goodsBeanList = getFirstTenGoods();
                startActivity(new Intent(getActivity(), SuperSearch_GoodsDetailActivity.class)
                        .putExtra("goodsBean", goodsList.get(position))
                        .putExtra("GoodsBean_List", (Serializable) goodsBeanList));
            } else {
                startActivity(new Intent(getActivity(), SuperSearch_GoodsDetailActivity.class)
                        .putExtra("goodsBean", goodsList.get(position)));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Copies at most the first ten items in order: 14 items give 10, 3 give 3, and an empty list
     * gives an empty list.
     */
    public List<SuperSearch_Bean.DataBean> getFirstTenGoods() {
        List<SuperSearch_Bean.DataBean> goodsBeanList = new ArrayList<>();
        int maxSize = 10;
        for (int i = 0; i < goodsList.size() && i < maxSize; i++) {
            goodsBeanList.add(goodsList.get(i));
        }
        return goodsBeanList;
    }

    //各个模块的点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleter:
                searchEdit.setText("");
                break;
            case R.id.rel_search:
                getActivity().startActivity(new Intent(getActivity(), Super_SearchActivity.class));
                break;
            case R.id.tx_search:
                //执行搜索事件
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("搜索内容不能为空");
                    return;
                }
                // The text goes to SearchActivity under "code", while history taps go to
                // Super_SearchActivity under "search_code".
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("code", keyword));
                toggleSoftInput(searchEdit, true);
                break;
            case R.id.img_clean:
                //删除搜索历史
                deleteSearchHistory();
                break;
        }
    }

    /**
     * Posts the delete request. The server's msg is shown as a toast whatever the code is, and the
     * panel is hidden only on 200; history is not reloaded afterwards.
     */
    private void deleteSearchHistory() {
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "dtk/del")
                .addParams("sign", DesEncryptor.encrypt("dtk,del," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleDeleteResponse(response, id);
                    }

                    public void handleDeleteResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            // Throws if msg is missing, and the catch then skips both the toast
                            // and the hiding.
                            String msg = json.getString("msg");
                            showToast(msg);
                            if (code == 200) {
                                //隐藏历史记录
                                historyLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    /**
     * When isClose is true, hides the keyboard using the edit text's window token; when false,
     * shows it with SHOW_FORCED.
     */
    public void toggleSoftInput(EditText editText, boolean isClose) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (!isClose) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    0);
        }
    }
}
