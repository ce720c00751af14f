/*
 * Shows the store's goods filtered by one of four status tabs, fetching pages of 18 from
 * traderstore/goodsel, and lets each row be put up or deleted through a confirm dialog. The status
 * string, the page counter and the goods list are shared by the tab clicks, refresh, load-more and
 * the two actions, which all set page to 1 or advance it and then call loadGoods. onPutOn and
 * onDelete store the row's pro_id and an isDelete flag and show the confirm dialog; onDialogOk
 * then calls upGoods or deleteGoods, each of which reloads from page 1 on success.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopSelectAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Shop_Goodsel;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InShop_SelFragment extends BaseLazyFragment implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener, ShopSelectAdapter.OnItemActionListener,
        LoadListView.OnLoadMoreListener {

    private Gson gson;
    private TextView tagView1, tagView2, tagView3, tagView4;
    private LoadListView listView;
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefreshing;
    private ShopSelectAdapter adapter;
    /**
     * 1-based page for the next goodsel request; loadGoods reads it when the reply comes back to
     * choose between replacing and appending.
     */
    private int page = 1;
    private int pageSize = 18;
    /**
     * Rows shown by the adapter; a page 1 reply replaces this reference, and later pages are added
     * to it.
     */
    private List<Shop_Goodsel.DataBeanX.DataBean> goods = new ArrayList<>();
    /**
     * Status sent to goodsel: "0" to "3" for tabs 1 to 4, set by onClick.
     */
    private String status = "0";
    /**
     * pro_id of the row whose action awaits confirmation, read by upGoods and deleteGoods after
     * onDialogOk.
     */
    private String selectedProId;
    /**
     * Chooses the action onDialogOk runs; set together with selectedProId by onPutOn or onDelete.
     */
    private boolean isDelete;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.inshop_sel_frag;
    }

    @Override
    protected void initRootView(View rootView) {

        tagView1 = (TextView) rootView.findViewById(R.id.tx_tag_1);
        tagView2 = (TextView) rootView.findViewById(R.id.tx_tag_2);
        tagView3 = (TextView) rootView.findViewById(R.id.tx_tag_3);
        tagView4 = (TextView) rootView.findViewById(R.id.tx_tag_4);
        tagView1.setOnClickListener(this);
        tagView2.setOnClickListener(this);
        tagView3.setOnClickListener(this);
        tagView4.setOnClickListener(this);
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        adapter = new ShopSelectAdapter(getActivity(), goods);
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        // Marks the first tab to match the initial status "0" used by this first load.
        tagView1.setSelected(true);
        loadGoods();
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        // ispage "1" goes with page and pagesize, so each call fetches one page of at most 18
        // rows.
        params.put("ispage", "1");
        params.put("status", status);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderstore", "goodsel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                listView.resetLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Shop_Goodsel shop_goodsel = gson.fromJson(result, Shop_Goodsel.class);
                        Shop_Goodsel.DataBeanX dataBeanX = shop_goodsel.getData();
                        if (dataBeanX != null) {
                            List<Shop_Goodsel.DataBeanX.DataBean> temp = dataBeanX.getData();
                            if (temp != null && temp.size() > 0) {
                                // page is read here, when the reply arrives, not when the request
                                // was sent; with page 1 the list and adapter data are replaced,
                                // and with page 2 the new rows are appended to goods.
                                if (page == 1) {
                                    goods = temp;
                                    adapter.setData(goods);
                                } else {
                                    goods.addAll(temp);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page clears the rows so a tab with no goods shows
                                // none, while an empty later page leaves the loaded rows as they
                                // are.
                                if (page == 1) {
                                    adapter.clearData();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the dialog opened by a tab click or by upGoods or deleteGoods; refresh
                // and load-more open none.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listView.resetLoading();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Each tab selects only itself, resets to page 1, sets its status and shows the loading dialog
     * before fetching; for example tab 3 sends status "2".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_tag_1:
                tagView1.setSelected(true);
                tagView2.setSelected(false);
                tagView3.setSelected(false);
                tagView4.setSelected(false);
                page = 1;
                status = "0";
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadGoods();
                break;
            case R.id.tx_tag_2:
                tagView1.setSelected(false);
                tagView2.setSelected(true);
                tagView3.setSelected(false);
                tagView4.setSelected(false);
                page = 1;
                status = "1";
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadGoods();
                break;
            case R.id.tx_tag_3:
                tagView1.setSelected(false);
                tagView2.setSelected(false);
                tagView3.setSelected(true);
                tagView4.setSelected(false);
                page = 1;
                status = "2";
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadGoods();
                break;
            case R.id.tx_tag_4:
                tagView1.setSelected(false);
                tagView2.setSelected(false);
                tagView3.setSelected(false);
                tagView4.setSelected(true);
                page = 1;
                status = "3";
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadGoods();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            // Reset so the reply replaces the list for the current status.
            page = 1;
            loadGoods();
            // The spinner is hidden after a fixed 1300 ms, independent of the response;
            // isRefreshing blocks pulls until then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1300);
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so the reply is appended to goods because page is then
        // above 1.
        page += 1;
        loadGoods();
    }

    @Override
    public void onPutOn(int position) {
        // position indexes goods, which has to match the adapter's rows; an empty pro_id shows no
        // dialog and leaves isDelete unchanged.
        selectedProId = goods.get(position).getPro_id();
        if (!TextUtils.isEmpty(selectedProId)) {
            isDelete = false;
            showConfirmDialog(getActivity(), getString(R.string.sure_put));
        }
    }

    @Override
    public void onDelete(int position) {
        // Same flow as onPutOn, but sets isDelete so the confirmation runs deleteGoods.
        selectedProId = goods.get(position).getPro_id();
        if (!TextUtils.isEmpty(selectedProId)) {
            isDelete = true;
            showConfirmDialog(getActivity(), getString(R.string.delete_put));
        }
    }

    /**
     * Runs the pending action from the last onPutOn or onDelete; selectedProId and isDelete stay
     * set afterwards.
     */
    @Override
    public void onDialogOk() {
        if (isDelete) {
            deleteGoods();
        } else {
            upGoods();
        }
    }

    private void upGoods() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        // pro_ids carries the single pro_id stored by onPutOn.
        params.put("pro_ids", selectedProId);
        ApiClient.postWithParams("traderstore", "goodup", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On code 200 the data field is shown and the list reloads from page 1 under
                    // the current status; other codes show msg and keep the rows.
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));
                        page = 1;
                        loadGoods();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    //删除
    private void deleteGoods() {
        // Mirrors upGoods with the gooddel action: the stored pro_id is sent as pro_ids, and a 200
        // reply reloads from page 1.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        params.put("pro_ids", selectedProId);
        ApiClient.postWithParams("traderstore", "gooddel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));
                        page = 1;
                        loadGoods();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }
}
