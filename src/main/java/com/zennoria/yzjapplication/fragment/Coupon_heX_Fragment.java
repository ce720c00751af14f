/*
 * Lists coupons of type "2", the used ones, from the trader couponlist endpoint, with
 * pull-to-refresh and load-more paging. The first page is requested as soon as the views are set
 * up. Refresh and load-more both set page and then call requestCoupons. On success, page 1
 * replaces the adapter's coupons and any later page is appended. On failure, page steps back so
 * the same page is fetched on the next load-more.
 */
package com.zennoria.yzjapplication.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CouponAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CouponListBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已使用的优惠券列表
 */

public class Coupon_heX_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private CouponAdapter adapter;
    private LoadListView listView;
    private SwipeRefreshLayout refreshLayout;
    private Gson gson;
    /**
     * Sent as "page" and "pagesize"; 20 coupons are asked for per request.
     */
    private int page = 1, pageSize = 20;

    @Override
    protected int getLayoutId() {
        // gson is built in getLayoutId; the request callback depends on it being set.
        gson=new Gson();
        return R.layout.coupon_has_hex;
    }

    @Override
    protected void initRootView(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), 0xff00ff00, 0xff0000ff);

        listView = (LoadListView) rootView.findViewById(R.id.my_Listview);
        listView.setInterface(this);

        adapter = new CouponAdapter(getActivity());
        listView.setAdapter(adapter);

        requestCoupons();
    }

    private void requestCoupons() {
        HashMap<String, String> params = new HashMap<>();
        // Type "2" is what separates this list from the type "1" list that uses the same endpoint.
        params.put("type", "2");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("trader", "couponlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Clearing the loading state first keeps load-more usable even when the body fails
                // to parse or holds no coupons.
                listView.resetLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        CouponListBean mCouponListBean = gson.fromJson(result, CouponListBean.class);
                        CouponListBean.DataBeanX mBean_Coupon = mCouponListBean.getData();
                        if (mBean_Coupon != null) {
                            List<CouponListBean.DataBeanX.DataBean> mCouponList = mBean_Coupon.getData();
                            // A missing data object or empty coupon list changes nothing on
                            // screen.
                            if (mCouponList != null && mCouponList.size() > 0) {
                                if (page == 1) {
                                    adapter.setCoupons(mCouponList);
                                } else {
                                    adapter.addCoupons(mCouponList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int statusCode) {
                // Rolls back the page that onLoadMore raised. For example, a failure on page 2
                // returns page to 1, so the next load-more asks for 2 again. On page 1 it stays at
                // 1.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Only a refresh that is actually showing its spinner sends a request. Without network,
        // the spinner is stopped. Otherwise it is cleared after 1500 ms regardless of the
        // response.
        if (refreshLayout.isRefreshing()) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                return;
            }

            page = 1;
            requestCoupons();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and lowered again only when the request fails, not
        // when the server returns nothing.
        page++;
        requestCoupons();
    }
}
