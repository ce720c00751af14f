/*
 * Searches merchants by keyword and shows the results in a list that pages as you scroll and
 * refreshes on a pull. The search button, the keyboard's search action, pull-to-refresh and
 * load-more all lead to searchTraders, and differ only in how they set page first. The request
 * reads the shared fields keyword and page when it is built, so both must be set before each call.
 * A response for page 1 replaces the list, and any later page is appended to it. Tapping a row
 * opens the detail screen with that row's bean.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索页面
 */

public class Sj_Search_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {

    private Sj_Search_Activity activity;
    private UserConfig userConfig;
    private EditText searchEdit;
    private ImageView deleteButton;
    private LoadListView listView;
    private ShopListAdapter resultAdapter;
    private String keyword;
    private int page = 1;
    private int pageSize = 16;
    private SwipeRefreshLayout refreshLayout;
    /**
     * This is the list the adapter shows. A page-1 response replaces it with the server's list and
     * passes it to the adapter again through setData, so other code must always read it through
     * this field and never keep an older reference.
     */
    private List<SJ_List_Bean.DataBean> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Both fields are set here as a side effect, and initViews and searchTraders rely on them.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_search_lay;
    }

    @Override
    protected void initViews() {
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        searchEdit = getView(R.id.edit_search);
        deleteButton = getView(R.id.deleter);
        deleteButton.setOnClickListener(this);
        TextView searchButton = getView(R.id.tx_search);
        searchButton.setOnClickListener(this);
        listView = getView(R.id.load_listview);
        resultAdapter = new ShopListAdapter(activity, dataList);
        listView.setAdapter(resultAdapter);
        listView.setInterface(this);
        refreshLayout = getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        // Shows the clear button only while the box has text. This also covers the setText("")
        // call from the delete button, which hides it again.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true marks it as
                // consumed, even when the box is empty, and any other action returns false so its
                // default behaviour still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast(getString(R.string.emty));
                    } else {
                        toggleSoftInput(searchEdit, true);//显示或隐藏输入法
                        // Resetting page to 1 makes the response replace the old results instead
                        // of appending to them.
                        page = 1;
                        searchTraders();//开始搜索
                    }
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataList.size() > 0) {
                    // position indexes dataList directly. The cast only succeeds if DataBean
                    // implements Serializable, which the Intent extra requires.
                    startActivity(new Intent(activity, SJ_Detail_New_Activity.class).putExtra("sj_Bean", ((Serializable) dataList.get(position))));
                }
            }
        });
        searchEdit.setFocusable(true);
        // Runs 500 ms after initViews returns, not right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchEdit, false);
            }
        }, 500);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                toggleSoftInput(searchEdit, true);//显示或隐藏输入法
                finish();
                break;
            case R.id.tx_search:
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getString(R.string.emty));
                } else {
                    toggleSoftInput(searchEdit, true);//显示或隐藏输入法
                    page = 1;
                    searchTraders();//开始搜索
                }
                break;
            // Clearing the text fires onTextChanged, which hides this button.
            case R.id.deleter:
                searchEdit.setText("");
                break;
        }
    }

    /***
     * 搜索商家_请求接口
     */
    private void searchTraders() {
        showLoadingDialog(activity, getString(R.string.loading));//显示加载框
        // The sign is built from the fixed route string plus Configure.sign_key. page and each
        // select the batch, so with page 3 and each 16 the server is asked for the third group of
        // 16. lat and lng come from userConfig.lat and userConfig.lnt.
        OkHttpUtils.post().url(AppConfig.baseUrl + "discover/tradersearch")
                .addParams("sign", DesEncryptor.encrypt("discover,tradersearch," + Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("keyword", keyword)
                .addParams("user_id", userConfig.uid)
                .addParams("lat", String.valueOf(userConfig.lat))
                .addParams("lng", String.valueOf(userConfig.lnt))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //如果失败
                dismissLoadingDialog();//隐藏对话框
                // resetLoading runs on both the error path and the success path, so the list can
                // fire onLoadMore again.
                listView.resetLoading();//加载结束
                showToast(e.getMessage());//显示错误描述
            }

            @Override
            public void onResponse(String response, int id) {
                listView.resetLoading();//加载结束
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        SJ_List_Bean bean = gson.fromJson(response.toString(), SJ_List_Bean.class);
                        List<SJ_List_Bean.DataBean> dataBeans = bean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            // With page 1 the server's list becomes dataList. Otherwise the
                            // results are appended: a first search that returns 16 rows, followed
                            // by a load-more that returns 5, leaves 21 rows.
                            if (page == 1) {
                                dataList = dataBeans;
                                resultAdapter.setData(dataList);
                            } else {
                                dataList.addAll(dataBeans);
                            }
                            if (resultAdapter != null) {
                                resultAdapter.notifyDataSetChanged();
                            }
                        } else if (page == 1) {
                            dataList.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(jo.getString("msg"));//显示错误描述
                    }
                } catch (Exception e) {
                }
                // This sits outside the try, so the dialog closes even when parsing throws and the
                // exception is swallowed.
                dismissLoadingDialog();//隐藏对话框
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so the response is treated as a later page and
        // appended.
        page++;
        searchTraders();
    }

    @Override
    public void onRefresh() {
        // Acts only while the refresh spinner is showing. With no network it stops the spinner and
        // sends no request.
        if (refreshLayout.isRefreshing()) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                return;
            }
            page = 1;
            searchTraders();
            // The spinner closes after a fixed 1.5 s, whether or not the response has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1500);// 1.5秒后关闭进度条
        }
    }
}
