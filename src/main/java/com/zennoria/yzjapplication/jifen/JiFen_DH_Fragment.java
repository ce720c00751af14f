/*
 * Shows a paged list of goods in a pull-to-refresh list that loads more rows when it reaches its
 * end, and opens an edit screen when a row is tapped. loadGoods posts the current page and page
 * size to the traderscore/goodlist endpoint. On a 200 response, page 1 replaces the list and later
 * pages are appended to it. The page field is shared by refresh, load-more and the request
 * callbacks: callers set or advance it before calling loadGoods, and the callbacks step it back
 * when a later page fails or brings nothing. A result code of 2 from the edit screen triggers a
 * delayed reload of page 1.
 */
package com.zennoria.yzjapplication.jifen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiClient.ApiCallback;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFen_DH_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {


    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    /**
     * Guards onRefresh only. It stays true for the fixed 1.5 s window of a refresh, so a second
     * pull inside that window does nothing.
     */
    private boolean loading;
    private int page = 1;
    private int pageSize = 20;
    private JiFen_Goods_Adapter adapter;
    /**
     * This is the same list object the adapter holds, because JiFen_Goods_Adapter stores the
     * reference it is given. Appending here and calling notifyDataSetChanged is therefore enough
     * for new rows to show. On page 1 the list is replaced and handed to the adapter again.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private Gson gson;

    @Override
    protected int getLayoutId() {

        return R.layout.frag_dh;
    }

    @Override
    protected void initRootView(View view) {
        gson = new Gson();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        listView = (LoadListView) view.findViewById(R.id.load_listview);
        refreshLayout.setOnRefreshListener(this);
        listView.setInterface(this);
        adapter = new JiFen_Goods_Adapter(getActivity(), goodsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes goodsList directly. The field is read at click time, so a tap
                // uses whatever list the last page-1 load installed.
                if (goodsList.size() > 0) {
                    Exchange_Goods_Bean.DataBeanX.DataBean apply_mer_bean = goodsList.get(position);
                    // Request code 1 is what onActivityResult matches. The tapped bean travels as
                    // the "goodsBean" extra.
                    startActivityForResult(new Intent(getActivity(), JIFen_Edit_GoodsActivity.class)
                            .putExtra("goodsBean", apply_mer_bean), 1);

                }
            }
        });
        loadGoods();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 2 reloads. Any other result, including a cancelled edit,
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == 2) {
            if(refreshLayout==null){
                return;
            }
            // setRefreshing(true) is posted to the layout's message queue rather than called
            // directly, so the spinner is shown when the layout processes the message.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            refreshAfterDelay();
        }
    }
    /**
     * Waits 1.5 s on a plain background thread, then on the UI thread resets to page 1, reloads
     * and hides the spinner. The spinner therefore hides when the request is sent, not when its
     * response arrives.
     */
    private void refreshAfterDelay() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getActivity() is read after the sleep, so it is whatever the fragment is
                // attached to at that moment; once detached it is null and nothing is reloaded.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadGoods();
                        refreshLayout.setRefreshing(false);

                    }
                });

            }
        }.start();
    }


    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        // Both values go as strings. For example, after two load-mores with size 20 the request
        // carries "page" "3" and "pagesize" "20".
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderscore", "goodlist", params, new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                // resetLoading runs first here and also in onFailure, so the list's load-more
                // state is cleared however the request ends.
                listView.resetLoading();
                boolean loaded = false;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // A code other than 200, a null data block or an empty list all leave loaded
                    // false. A JSONException, such as a body that is not JSON or has no "code",
                    // does the same.
                    if (code == 200) {
                        Exchange_Goods_Bean jiFen_goods_bean = gson.fromJson(body, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX beanX = jiFen_goods_bean.getData();
                        if (beanX != null) {
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> dataBeans = beanX.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // Page 1 swaps in the returned list as the new shared list. For
                                // example, after three pages of 20 rows, a refresh shrinks the
                                // list back to the first 20.
                                if (page == 1) {
                                    goodsList = dataBeans;
                                    adapter.setGoods(goodsList);
                                } else {
                                    goodsList.addAll(dataBeans);
                                }
                                adapter.notifyDataSetChanged();
                                loaded = true;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A page that brought nothing is stepped back, so the next load-more asks for it again.
                if (!loaded && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                // A failure steps page back like an empty page does, while page 1 stays at 1. For
                // example, load-more moves page 1 to 2, the request fails, page returns to 1, and
                // the next load-more asks for 2 again.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }

        });

    }


    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // With no network the spinner is hidden at once and the flag is cleared, so the next
            // pull can try again.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;
            loadGoods();
            // The spinner and the loading flag are cleared after a fixed 1.5 s, whenever
            // loadGoods's response actually arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }

    }


    @Override
    public void onLoadMore() {
        // page is incremented before the request; a failed or empty page steps it back when the
        // request completes.
        page++;
        loadGoods();
    }


}
