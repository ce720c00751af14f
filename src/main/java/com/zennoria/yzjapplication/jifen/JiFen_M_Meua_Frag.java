/*
 * Shows one category's goods in a two-column grid with an empty header row, pull-to-refresh, and
 * load-more on scroll. The category id comes from the "TBCate" argument and is sent as "cate" to
 * the traderscore/selectgoods endpoint. An empty or missing id sends no "cate", so the request is
 * not narrowed to a category. page, loadingPage and goodsList are shared by the scroll listener,
 * onRefresh and the request callbacks. page is set before each request and stepped back after a
 * failed or empty later page.
 */
package com.zennoria.yzjapplication.jifen;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiClient.ApiCallback;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFen_M_Meua_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String category;
    /**
     * Guards onRefresh only, for its fixed 1.5 s window.
     */
    private boolean loading;
    /**
     * True from the start of loadGoods until either callback runs. Only the scroll listener checks
     * it, so a refresh can still send a request while another is pending.
     */
    private boolean loadingPage;
    private int page = 1;
    private int pageSize = 20;
    private SwipeRefreshLayout refreshLayout;
    private JF_M_Goods_Adapter adapter;
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private HeaderRecyclerView recyclerView;
    private UserConfig userConfig;
    private Gson gson;

    @Override
    protected int getLayoutId() {
        // gson is created here and is what the success callback uses to parse the response body.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.manager_meua_lay;
    }

    @Override
    protected void initRootView(View view) {
        // Without arguments, category stays null, which loadGoods treats the same as an empty id.
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString("TBCate");
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycleview);
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        adapter = new JF_M_Goods_Adapter(getActivity());
        // The adapter starts out with goodsList, which is empty until the first page arrives.
        adapter.setGoods(goodsList);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        // The header is inflated against the grid for its layout parameters but not attached
        // (false). addHeaderView then places it above the goods.
        View headerview = LayoutInflater.from(getActivity()).inflate(R.layout.emty_head, recyclerView, false);
        recyclerView.addHeaderView(headerview);
        RecyclerView.OnScrollListener onScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                // Advances the page only when something is already loaded; with an empty list it
                // asks for page 1 again. Nothing is asked while a page is still on its way.
                if (loadingPage) {
                    return;
                }
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
        loadGoods();
    }


    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // The fixed first tab of JiFen_Manager_Fragment passes an empty cid, so its requests carry
        // only page and pagesize.
        if (!TextUtils.isEmpty(category)) {
            params.put("cate", category);
        }
        // Set before the call so that scroll events arriving while this request is pending are
        // ignored by the listener.
        loadingPage = true;
        ApiClient.postWithParams("traderscore", "selectgoods", params, new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                loadingPage = false;
                boolean loaded = false;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Exchange_Goods_Bean jiFen_goods_bean = gson.fromJson(body, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX beanX = jiFen_goods_bean.getData();
                        if (beanX != null) {
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> dataBeans = beanX.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // Page 1 replaces the list and hands it to the adapter. Later
                                // pages append and report only the inserted range.
                                if (page == 1) {
                                    goodsList = dataBeans;
                                    adapter.setGoods(goodsList);
                                } else {
                                    goodsList.addAll(dataBeans);
                                     // The insert start is the item count minus the batch size.
                                     // For example, if the count is 40 after a batch of 20 is
                                     // appended, positions 20 to 39 are reported as inserted.
                                     adapter.notifyItemRangeInserted(adapter.getItemCount() - dataBeans.size(),dataBeans.size());

                                }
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
                // A failure also releases loadingPage, otherwise the scroll listener would never
                // load again.
                loadingPage = false;
                if (page > 1) {
                    page--;
                }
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
            // The spinner and the loading flag are cleared after a fixed 1.5 s, independent of the
            // request's outcome.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    refreshLayout.setRefreshing(false);
                    loading = false;

                }
            }, 1500);
        }

    }


}
