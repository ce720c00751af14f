/*
 * Shows a merchant's points-exchange goods in a paged vertical list, loading fourteen items per
 * request from the "discover/scoreshop" endpoint. initRootView reads the merchant bean from the
 * arguments, builds the list with an empty header and a footer, and starts the first load.
 * Reaching the end of the list raises page and loads again. The fields page, goodsList and
 * footerView are shared by the scroll listener, the request callback and the failure handler. The
 * footer stays visible only while the last page came back full, and tapping the "all goods" area
 * opens the full goods screen for the same merchant.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.JiFen_Goods_Activity;
import com.zennoria.yzjapplication.adapter.SJ_JF_Goods_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Goods_Frag extends BaseLazyFragment implements View.OnClickListener {

    /**
     * phone and order are copied from the merchant bean once in initRootView, then sent with every
     * load and handed to the adapter.
     */
    private String phone;
    private String order;
    private View footerView;
    /**
     * 1-based number of the next page to request; onLoadMore raises it and a failed request lowers
     * it again.
     */
    private int page = 1;
    /**
     * Sent as "pagesize"; a reply with at least this many items is taken to mean more pages may
     * follow.
     */
    private int pageSize = 14;
    private RelativeLayout jfLayout;
    private Gson gson;
    private HeaderRecyclerView headerRecyclerView;
    private SJ_JF_Goods_Adapter adapter;
    /**
     * Rows bound to the adapter; page 1 replaces this reference with the reply list, and later
     * pages append to it.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private UserConfig userConfig;
    private SJ_List_Bean.DataBean sjBean;

    @Override
    protected int getLayoutId() {
        // getLayoutId runs before initRootView, so gson and userConfig are ready before the first
        // load.
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.sj_goods_frag;
    }

    @Override
    protected void initRootView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The merchant bean arrives under "sj_bean"; without it phone and order stay null, so
            // phone is left out of the request and order is sent empty.
            sjBean = (SJ_List_Bean.DataBean) arguments.getSerializable("sj_bean");
            if (sjBean != null) {
                phone = sjBean.getPhone();
                order = sjBean.getOrder();
            }
        }
        headerRecyclerView = (HeaderRecyclerView) view.findViewById(R.id.listview_goods_jf);
        headerRecyclerView.setFocusable(false);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter takes phone and order at construction, so they must be read from the
        // arguments before this line.
        adapter = new SJ_JF_Goods_Adapter(getActivity(), phone, order);
        adapter.setGoods(goodsList);
        headerRecyclerView.setAdapter(adapter);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.emty_head, headerRecyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, headerRecyclerView, false);
        // The header and footer wrap the adapter, so the footer always sits after the last goods
        // row as a load-more indicator.
        headerRecyclerView.addHeaderView(headerView);
        headerRecyclerView.addFooterView(footerView);
        headerRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With rows already shown, the next page is requested; with none, loading restarts
                // from page 1, so after an empty first reply page stays 1 instead of becoming 2.
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lin_all_goods);
        layout.setOnClickListener(this);
        jfLayout = (RelativeLayout) view.findViewById(R.id.rel_jf);
        //加载数据
        loadGoods();
    }

    /**
     * 展示积分兑换商品
     */
    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // phone is sent only when set, while order is always sent, as an empty string when
        // missing.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        } else {
            params.put("order", "");
        }
        ApiClient.postWithParams("discover", "scoreshop", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Exchange_Goods_Bean exchange_goods_bean = gson.fromJson(results, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX dataBeanX = exchange_goods_bean.getData();
                        if (dataBeanX != null) {
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> bgoods = dataBeanX.getData();
                            if (bgoods != null && bgoods.size() > 0) {
                                // Page 1 replaces the list and rebinds the adapter; later pages
                                // append and notify only the new range, e.g. 14 new rows are
                                // inserted starting 14 positions before the end of the item count.
                                if (page == 1) {
                                    goodsList = bgoods;
                                    adapter.setGoods(goodsList);
                                } else {
                                    goodsList.addAll(bgoods);
                                    adapter.notifyItemRangeInserted(adapter.getItemCount() - bgoods.size(), bgoods.size());
                                }
                                // A full page (14 of 14) keeps the footer for more loading; a
                                // short page such as 9 items hides it as the end of the list.
                                if (bgoods.size() >= pageSize) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            } else {
                                // Empty data, a missing data block or a non-200 code each hide the
                                // footer and leave the shown rows unchanged.
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network error steps back the page that onLoadMore raised.
            @Override
            public void onFailure(Call call, Exception e, int id) {
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_all_goods:
                // The merchant's phone and order are passed as "sj_phone" and "sj_order" so the
                // full goods screen shows the same merchant's items.
                startActivity(new Intent(getActivity(), JiFen_Goods_Activity.class)
                        .putExtra("sj_phone", sjBean.getPhone())
                        .putExtra("sj_order", sjBean.getOrder()));
                break;
        }
    }
}
