/*
 * Shows a paged news list for the category in the "cate" argument, with pull-to-refresh and
 * load-more. loadNews posts page, pagesize and cate to "news"/"list". Page 1 replaces the
 * adapter's list and later pages append to it. The page counter is shared: refresh resets it to 1,
 * load-more raises it, and a failed request lowers it again. A code-200 response can also replace
 * the global AppConfig.hiddenPageElements and set the adapter's banners.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.NewsListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.News_ListBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,LoadListView.OnLoadMoreListener {

    private Gson gson;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards against overlapping refresh gestures. It is cleared by a fixed timer in onRefresh,
     * not by the response.
     */
    private boolean refreshing;
    private LoadListView listView;

    private String category;

    private NewsListAdapter adapter;

    /**
     * Next page to request, 1-based. pageSize is sent as "pagesize".
     */
    private int page = 1;
    private int pageSize = 18;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.news_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        Bundle bundle=getArguments();
        if(bundle!=null){
            category=bundle.getString("cate");
        }

        this.swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        this.swipeLayout.setOnRefreshListener(this);

        this.listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        this.listView.setInterface(this);

        this.adapter = new NewsListAdapter(getActivity());
        this.listView.setAdapter(this.adapter);

        loadNews();
    }

    private void loadNews() {

        // The page is captured at request time so the callback chooses replace or append by the
        // page this request asked for. Refresh sends page 1 and calls setNewsList; load-more sends
        // page 2 and calls addNews.
        final int requestPage = page;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", String.valueOf(requestPage));
        paramsMap.put("pagesize", String.valueOf(pageSize));
        // With no category, the request carries only page and pagesize.
        if(!TextUtils.isEmpty(category))
            paramsMap.put("cate", category);


        ApiClient.postWithParams("news", "list", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Undoes the increment from onLoadMore. If loading page 3 fails, page returns to
                // 2, so the next scroll asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {

                        News_ListBean pageBean = gson.fromJson(response, News_ListBean.class);

                        News_ListBean.DataBeanX dataBean = pageBean.getData();
                        if (dataBean != null) {
                            List<News_ListBean.DataBeanX.DataBean> tempList = dataBean.getData();
                            // A null or empty page leaves the adapter untouched, so a refresh that
                            // returns nothing keeps the items already shown.
                            if (tempList != null && tempList.size() > 0) {
                                if (requestPage == 1)
                                    adapter.setNewsList(tempList);
                                else
                                    adapter.addNews(tempList);

                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The same response may also carry the tab rules, which replace the global
                        // AppConfig.hiddenPageElements, and banners; these are handled even when the
                        // news list is empty.
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            if (data.has("rules")) {
                                JSONObject rules = data.getJSONObject("rules");
                                if (rules.has("class")) {
                                    JSONArray array = rules.getJSONArray("class");
                                    // A missing or empty "class" array keeps the previous list.
                                    if (array != null && array.length() > 0) {
                                        AppConfig.hiddenPageElements = new ArrayList<>();
                                        for (int i = 0; i < array.length(); ++i) {
                                            AppConfig.hiddenPageElements.add(array.getString(i));
                                        }
                                    }
                                }
                            }

                            if (data.has("banner")) {
                                JSONArray array = data.getJSONArray("banner");
                                if (array != null && array.length() > 0) {

                                    List<Lock_Banner> banners = new ArrayList<>();
                                    for (int i = 0; i < array.length(); ++i) {
                                        // Each banner element is converted back to a string and
                                        // parsed by Gson into Lock_Banner.
                                        JSONObject temp = (JSONObject) array.get(i);
                                        banners.add(gson.fromJson(temp.toString(), Lock_Banner.class));
                                    }

                                    if (banners.size() > 0 && adapter != null) {
                                        adapter.setBannerList(banners);
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The load-more state is reset even after a JSON error so later scrolls can load
                // again.
                listView.resetLoading();
            }
        });

    }

    @Override
    public void onRefresh() {

        if (!refreshing) {
            refreshing = true;
            // Without a network, the spinner stops at once and the flag is cleared, so no request
            // is made.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            page = 1;
            loadNews();

            // The spinner always stops 1.5 seconds after the request starts, whether or not the
            // response has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }

    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request; a failed request steps it back.
        page++;
        loadNews();
    }
}
