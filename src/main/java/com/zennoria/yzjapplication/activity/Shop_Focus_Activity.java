/*
 * Lists the shops the trader has collected, 16 per page. Pull-to-refresh reloads page 1, and
 * reaching the list's end loads the next page. Both paths share the page field, and the response
 * handler reads it to decide whether to replace or append rows. Deleting a row posts collectdel
 * and removes the item locally on a 200 reply. One openLayouts set is shared by the adapter and
 * the list view.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopFocusAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.custom.SwipeListLayout;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Focus_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ShopFocusAdapter.OnShopDeleteListener, LoadListView.OnLoadMoreListener {
    private Shop_Focus_Activity activity;
    private LoadListView listView;
    /**
     * Page numbers are 1-based and sent as "page"; pageSize is sent as "each".
     */
    private int page = 1;
    private int pageSize = 16;
    private ShopFocusAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefreshing = false;
    /**
     * The same Set instance goes to the adapter and to the list view, so both see which swipe rows
     * are open.
     */
    private Set<SwipeListLayout> openLayouts = new HashSet<>();

    @Override
    protected int getLayoutId() {
        activity = Shop_Focus_Activity.this;
        return R.layout.shop_focus_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        listView = (LoadListView) getView(R.id.load_listview);
        // Registers this activity so that the list's load-more event calls onLoadMore.
        listView.setInterface(this);

        adapter = new ShopFocusAdapter(activity, openLayouts);
        adapter.setDeleteListener(this);
        listView.setAdapter(adapter);
        listView.setOpenLayouts(openLayouts);
        loadCollectionList();
    }

    private void loadCollectionList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("each", String.valueOf(pageSize));
        ApiClient.postWithParams("trader", "collectionlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // The response is parsed a second time with gson into Shop_Bean, and the
                        // rows are found under data.data.
                        Shop_Bean shop_bean = gson.fromJson(response, Shop_Bean.class);
                        List<Shop_Bean.DataBeanX.DataBean> data = shop_bean.getData().getData();
                        // An empty or missing page leaves the list unchanged. page still keeps its
                        // increment, so if page 3 came back empty the next load-more asks for page
                        // 4.
                        if (null != data && data.size() > 0) {
                            // Page 1 replaces all rows and any later page appends.
                            if (page == 1)
                                adapter.setData(data);
                            else
                                adapter.addData(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (code == 401) {
                        // A 401 logs out and closes this page.
                        logout();
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even when parsing fails, so load-more can fire again. onFailure also
                // calls it.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listView.resetLoading();
                // A toast appears only when the exception carries a non-empty message.
                if (e != null && !TextUtils.isEmpty(e.getMessage()))
                    showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (isRefreshing) return;
        isRefreshing = true;
        // With no network the spinner and flag are reset at once and page stays as it was.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            swipeLayout.setRefreshing(false);
            isRefreshing = false;
            return;
        }
        // page is reset before the request so that the response replaces the list instead of
        // appending to it.
        page = 1;
        loadCollectionList();
        // The spinner stops after a fixed 1.5 s, independent of the request's result.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        // Adds one to page, for example from 1 to 2, before requesting.
        page += +1;
        loadCollectionList();
    }

    //删除关注
    @Override
    public void onDelete(Shop_Bean.DataBeanX.DataBean data) {
        if (data == null) return;
        // The row's phone is sent as the identifier together with its order.
        removeFocus(data.getPhone(), data.getOrder(), data);
    }

    //取消收藏
    private void removeFocus(String id, String order, final Shop_Bean.DataBeanX.DataBean item) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // phone is left out when empty, while order is always sent and falls back to an empty
        // string.
        if (!TextUtils.isEmpty(id))
            params.put("phone", id);
        if (!TextUtils.isEmpty(order))
            params.put("order", order);
        else
            params.put("order", "");
        ApiClient.postWithParams("trader", "collectdel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Dismissed first so that the dialog closes even if parsing fails.
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(response);
                    // The toast is shown before the code check for every reply. If "data" is
                    // missing, the exception skips the removal.
                    showToast(object.getString("data"));
                    int code = object.getInt("code");
                    if (code == 200) {
                        if (adapter != null) {
                            // Only the local item is removed; the list is not reloaded from the
                            // server.
                            adapter.removeItem(item);
                        }
                    } else if (code == 401) {
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

}
