/*
 * Shows the user's coupons in a paged list with pull-to-refresh and load-more. initRootView wires
 * the swipe layout, list and adapter to this fragment, reads the "index" argument into orderType
 * and fetches the first page. loadCoupons posts page, page size and an order code derived from
 * orderType. It then replaces the adapter's data on page 1 and extends it on later pages.
 * onRefresh resets page to 1, onLoadMore raises it before fetching, and a failed request rolls it
 * back.
 */
package com.zennoria.yzjapplication.self_show.show_frag;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.bean.Coupon_Centen_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.MineCouponAdapter;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon_frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener, MineCouponAdapter.CouponUseListener {

    private Gson gson;
    private boolean refreshing;
    private int page = 1, pageSize = 18;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView loadListView;
    /**
     * Tab position from the "index" argument. It stays 0 when there are no arguments, and
     * loadCoupons maps it to the "order" parameter.
     */
    private int orderType;
    private MineCouponAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_frag;
    }

    @Override
    protected void initRootView(View view) {
        gson = new Gson();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        loadListView = (LoadListView) view.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new MineCouponAdapter(getActivity());
        adapter.setListener(this);
        loadListView.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("index", 0);
        }

        loadCoupons();
    }

    private void loadCoupons() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));

        // Maps tab position to the "order" value: 0 sends "3", 1 sends "0" and 2 sends "1". Any
        // other value, negatives included, sends "2".
        if (orderType == 0) {
            params.put("order", "3");
        } else if (orderType == 1) {
            params.put("order", "0");
        } else if (orderType == 2) {
            params.put("order", "1");
        } else {
            params.put("order", "2");
        }

        ApiClient.postWithParams("mallcoupon", "my", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                loadListView.resetLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        Coupon_Centen_Bean allTicket = gson.fromJson(result, Coupon_Centen_Bean.class);
                        List<Coupon_Bean> mlist = allTicket.getData();
                        // An empty or missing list changes nothing. A non-200 code is ignored, and
                        // malformed JSON is only logged.
                        if (mlist != null && mlist.size() > 0) {
                            if (page == 1) {
                                adapter.setList(mlist);
                            } else {
                                adapter.addList(mlist);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call arg0, Exception arg1, int arg2) {
                loadListView.resetLoading();
                // Undoes the increment made by onLoadMore, so the failed page is asked for again.
                // For example, if page 3 fails, page drops back to 2 and the next load-more
                // requests 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // refreshing drops overlapping pulls. With no network, the spinner stops at once and
        // nothing is sent.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadCoupons();
            // The spinner is hidden after a fixed 1500 ms, not when the reply arrives. Only then
            // is another refresh accepted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }

    }

    @Override
    public void onLoadMore() {
        page++;
        loadCoupons();
    }

    @Override
    public void onCouponUse(Coupon_Bean coupon_bean) {

    }


}
