/*
 * Lists a merchant's own products for one status, twenty per page, from "trader/product", with
 * pull-to-refresh, load-more, edit and delete. page is shared by every path: refresh, a return
 * from editing and a successful delete reset it to 1 and reload, load-more raises it, and a failed
 * load lowers it again. Editing opens the add-goods screen for a result with request code 1.
 * Deleting goes through a confirm dialog whose OK handler uses the goodsId saved when delete was
 * tapped. Each load ends with resetLoading on the list so the next load-more can fire.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Add_GoodsActivity;
import com.zennoria.yzjapplication.adapter.GoodsManageAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.SJ_Goods_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理
 */
public class SJ_Goods_M_Fragment extends BaseLazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, GoodsManageAdapter.OnGoodsClickListener, LoadListView.OnLoadMoreListener {
    private int page = 1;
    private int pageSize = 20;
    private GoodsManageAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    private Gson gson;
    /**
     * Product status filter taken from the "key_code" argument, default 0, and sent unchanged as
     * "status".
     */
    private int status;
    /**
     * Blocks overlapping pulls in onRefresh until the delayed reset clears it.
     */
    private boolean refreshing;
    /**
     * Id of the product chosen for deletion, held between onGoodsDelete and onDialogOk.
     */
    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.sj_goods_frag_manager;
    }

    @Override
    protected void initRootView(View view) {
        gson = new Gson();
        Bundle arguments = getArguments();
        if (arguments != null) {
            status = arguments.getInt("key_code", 0);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) view.findViewById(R.id.listview);
        listView.setInterface(this);
        adapter = new GoodsManageAdapter(getActivity());
        adapter.setOnGoodsClickListener(this);
        listView.setAdapter(adapter);
        loadGoods();
    }

    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("status", String.valueOf(status));
        ApiClient.postWithParams("trader", "product", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        SJ_Goods_Bean sj_goods_bean = gson.fromJson(results, SJ_Goods_Bean.class);
                        SJ_Goods_Bean.DataBeanX dataBeanX = sj_goods_bean.getData();
                        if (dataBeanX != null) {
                            List<SJ_Goods_Bean.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // Page 1 replaces the adapter's rows; later pages append to them.
                                if (page == 1) {
                                    adapter.setList(dataBeans);
                                } else {
                                    adapter.addList(dataBeans);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page 1 clears the list, so a status with no products
                                // shows nothing; an empty later page leaves the rows as they are.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every parse outcome, including a JSONException or a non-200 code, so
                // the list's loading state is always released.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch in onGoodsEdit; only result code 2 triggers a reload
        // from page 1.
        if (requestCode == 1 && resultCode == 2) {
            page = 1;
            loadGoods();
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // With no network the spinner stops at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadGoods();
            // The spinner stops after a fixed 1.5 seconds, not when the reply arrives, using the
            // handler inherited from the base fragment.
            handler.postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request is sent; a failed load steps it back.
        page++;
        loadGoods();
    }

    @Override
    public void onGoodsDelete(SJ_Goods_Bean.DataBeanX.DataBean bean) {
        if (bean != null) {
            goodsId = bean.getId();
            // The confirm dialog appears only for a product with an id; its OK button leads to
            // onDialogOk.
            if (!TextUtils.isEmpty(goodsId)) {
                showDialogWithTitle(getActivity(), getString(R.string.title), getString(R.string.del_goods));
            }
        }
    }

    @Override
    public void onGoodsEdit(SJ_Goods_Bean.DataBeanX.DataBean bean) {
        // The product is passed as "DataBean" with request code 1, so onActivityResult can reload
        // after the edit.
        startActivityForResult(new Intent(getActivity(), SJ_Add_GoodsActivity.class)
                .putExtra("DataBean", bean), 1);
    }

    @Override
    public void onDialogOk() {
        HashMap<String, String> params = new HashMap<>();
        // goodsId is the id stored by the most recent onGoodsDelete.
        params.put("id", goodsId);
        ApiClient.postWithParams("trader", "delproduct", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    // The server's "msg" is shown whatever the code; only code 200 reloads the
                    // list from page 1.
                    showToast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        page = 1;
                        loadGoods();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }
}
