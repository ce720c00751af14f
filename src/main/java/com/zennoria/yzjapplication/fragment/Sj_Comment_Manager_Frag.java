/*
 * Lists the trader's comments from the "trader"/"tradercomment" endpoint in pages of 18,
 * optionally filtered by the "code" argument sent as is_replay. Pull-to-refresh and the reply
 * screen's result reload page 1, while load-more on scroll asks for the next page; all three go
 * through loadComments, which shares the page counter and the comment list with them. Tapping a
 * comment opens SJ_RePlay_Activity with its id and text under request code 1, and a result code of
 * 2 from that screen triggers the reload.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_RePlay_Activity;
import com.zennoria.yzjapplication.adapter.CommentManageAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.SJ_Commit_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Sj_Comment_Manager_Frag extends BaseLazyFragment implements SwipeRefreshLayout .OnRefreshListener , CommentManageAdapter.OnCommentClickListener, LoadListView.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private boolean refreshing;
    private Gson gson;
    private CommentManageAdapter adapter;
    private LoadListView listView;
    /**
     * Null when the fragment has no arguments or no "code" entry; the is_replay parameter is sent
     * only when this is non-empty.
     */
    private String isReplay;

//    默认参数
    private int page = 1;
    private int pageSize = 18;

    private List<SJ_Commit_Bean.DataBeanX.DataBean> comments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        // The loader's callback parses with this instance, so it must be set before the first
        // response is handled.
        gson = new Gson();
        return R.layout.sj_cmment_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null){
            isReplay = bundle.getString("code");
        }
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);

        adapter = new CommentManageAdapter(getActivity());
        adapter.setOnCommentClickListener(this);
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        loadComments();
    }

    private void loadComments() {
        HashMap<String,String> map = new HashMap<>();
        map.put("page" , String.valueOf(page));
        map.put("pagesize" , String.valueOf(pageSize));
        if (!TextUtils.isEmpty(isReplay)){
            map.put("is_replay" , isReplay);
        }
        ApiClient.postWithParams("trader" , "tradercomment" , map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject parent = new JSONObject(json);
                    if (parent.getInt("code") == 200){
                        SJ_Commit_Bean obj = gson.fromJson(json , SJ_Commit_Bean.class);
                        SJ_Commit_Bean.DataBeanX data = obj.getData();
                        if (data != null){
                            List<SJ_Commit_Bean.DataBeanX.DataBean> datas = data.getData();
                            // A later empty page changes nothing, but an empty or missing first
                            // page clears the adapter so rows from an earlier load do not stay on
                            // screen.
                            if (datas != null && datas.size() > 0){
                                if (page == 1){
                                    // The parsed list becomes the list that later pages are
                                    // appended to.
                                    comments = datas;
                                    adapter.setList(comments);
                                }else {
                                    comments.addAll(datas);
                                }
                                adapter.notifyDataSetChanged();
                            }else if (page == 1){
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Loading is reset on a response here and on a failure in onFailure.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // Steps back the page advanced by onLoadMore, so a retry requests the same page;
                // page 1 is left as is.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // With no network the refresh ends at once without a request; otherwise the spinner is
            // hidden after a fixed 1500 ms, not when the response arrives.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            } else {
                page = 1;
                loadComments();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        loadComments();
    }

    @Override
    public void onCommentClick(SJ_Commit_Bean.DataBeanX.DataBean bean) {
        if (bean != null){
            // Request code 1 is what onActivityResult checks for; nothing is opened for a null
            // bean.
            startActivityForResult(new Intent(getActivity(), SJ_RePlay_Activity.class)
                    .putExtra("id" , bean.getId()).putExtra("comment" , bean.getComment()) , 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 for request 1 reloads; the page counter is reset first so the
        // response replaces the list rather than being appended.
        if (requestCode == 1 && resultCode == 2){
            page = 1;
            loadComments();
        }
    }
}
