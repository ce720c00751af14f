/*
 * Shows a paged list of coupons with swipe-to-refresh and load-more, and lets the user receive a
 * coupon from the list. loadCoupons sends page and page size. A reply replaces the adapter's list
 * on page 1 and appends otherwise. Any reply that yields no items makes the page field step back.
 * Receiving sends the coupon id, toasts the server's msg and, on code 200, marks that coupon's
 * bean with status "1" and redraws. A loading dialog covers the first list load and each receive
 * request.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.bean.Coupon_Centen_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.CouponCenterAdapter;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 名: Coupon_Centent_Activity
 * 功 能: 优惠卷中心
 */

public class Coupon_Centent_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener, CouponCenterAdapter.CouponGetListener {
    private Coupon_Centent_Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean refreshing;
    private LoadListView loadListView;
    private CouponCenterAdapter adapter;
    /**
     * Page for the next request. onLoadMore raises it, refresh resets it to 1, and the failure
     * paths lower it again, never below 1.
     */
    private int page = 1;
    private int pageSize = 18;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.coupon_centent_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadListView = (LoadListView) getView(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new CouponCenterAdapter(activity);
        adapter.setListener(this);
        loadListView.setAdapter(adapter);
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView txt_manager = (TextView) getView(R.id.tx_manager);
        txt_manager.setOnClickListener(this);
        // The dialog is shown only for the first load. Both list callbacks dismiss it, so the
        // calls from refresh and load-more dismiss a dialog that is not showing.
        showLoadingDialog(activity, getString(R.string.loading));
        loadCoupons();
    }

    @Override
    protected void initData() {

    }

    /**
     * 优惠卷列表
     */
    private void loadCoupons() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("mallcoupon", "list", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                loadListView.resetLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Coupon_Centen_Bean coupon_centen_bean = gson.fromJson(response, Coupon_Centen_Bean.class);
                        List<Coupon_Bean> list = coupon_centen_bean.getData();
                        if (list != null && list.size() > 0) {
                            // Replace or append is decided by the page field when the reply
                            // arrives. A refresh that resets page to 1 before an earlier load-more
                            // reply comes back therefore changes which branch runs.
                            if (page == 1) {
                                adapter.setList(list);
                            } else {
                                adapter.addList(list);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (page > 1) {
                            page--;
                        }
                    } else if (page > 1) {
                        page--;
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON also rolls the page back, like an empty list
                    // or a non-200 code.
                    if (page > 1) {
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                loadListView.resetLoading();
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tx_manager) {
            // The manager label opens the user's own coupons screen.
            navigateTo(My_Coupon_Activity.class);
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // The list is not cleared here; the page-1 reply replaces it once it arrives.
            page = 1;
            loadCoupons();
            // Each refresh creates its own Handler to hide the spinner after a fixed 1500 ms,
            // whatever the reply time.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
        // The page is lowered again when the call fails or returns nothing, so the next load-more
        // asks for the same page.
        page++;
        loadCoupons();
    }

    @Override
    public void onGetCoupon(Coupon_Bean coupon_centen_bean) {
        String id = coupon_centen_bean.getId();
        receiveCoupon(id, coupon_centen_bean);
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(String couponId, final Coupon_Bean coupon_bean) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("coupon_id", couponId);
        ApiClient.postWithParams("mallcoupon", "receive", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    showToast(msg);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Only a code of 200 marks the coupon as received. Other codes just show
                        // the server's message.
                        coupon_bean.setStatus("1");
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A failed receive only closes the dialog and leaves the coupon's status
                // unchanged.
                dismissLoadingDialog();
            }
        });
    }

}
