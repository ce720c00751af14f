/*
 * Shows the whole list of the store's goods fetched from traderstore/goodlist, lets the user pick
 * them with a select-all toggle, and posts the chosen IDs to traderstore/auth. The goods list and
 * the selectedIds list are the shared state: loadGoods re-marks each fetched item from
 * selectedIds, the select-all button fills or empties both, and a successful auth clears the
 * selection and reloads. Tapping a row opens Shop_Goods_Edit_Activity with request code 1, and an
 * OK result from it triggers a reload. Pull-to-refresh also reloads, while load-more does nothing
 * because the list arrives in one request.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_Goods_Edit_Activity;
import com.zennoria.yzjapplication.adapter.ShopAllAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Shop_GoodAll;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InShop_Ma_Fragment extends BaseLazyFragment implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener, ShopAllAdapter.ShopAllListener,
        LoadListView.OnLoadMoreListener {


    private Gson gson;
    private TextView selNumView, postView;
    /**
     * Guards onRefresh against overlapping pulls; set before the request and cleared by the
     * delayed runnable or the no-network exit.
     */
    private boolean isRefreshing;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listView;
    private ShopAllAdapter adapter;
    /**
     * Rows shown by the adapter; loadGoods replaces this reference with each non-empty fetched
     * list and passes it to adapter.setData, so read it fresh rather than keeping an old
     * reference.
     */
    private List<Shop_GoodAll.DataBeanX.DataBean> goods = new ArrayList<>();
    private ImageView selectAllImage;
    /**
     * True after select-all checked every row; the next tap on img_sel unchecks them instead.
     */
    private boolean allSelected;
    /**
     * IDs chosen for auth; kept across reloads so loadGoods can restore the checked state, and
     * emptied only by select-all off or resetSelection.
     */
    private List<String> selectedIds = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.shop_ma_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        selectAllImage = (ImageView) rootView.findViewById(R.id.img_sel);
        selectAllImage.setOnClickListener(this);
        selNumView = (TextView) rootView.findViewById(R.id.tx_sel_num);
        postView = (TextView) rootView.findViewById(R.id.tx_post);
        postView.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        adapter = new ShopAllAdapter(getActivity(), goods);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An index outside goods throws here, and the empty catch turns that tap into a
                // no-op.
                try {
                    Shop_GoodAll.DataBeanX.DataBean data = goods.get(position);
                    if (data != null) {
                        // Request code 1 is what onActivityResult checks before reloading.
                        startActivityForResult(new Intent(getActivity(),
                                Shop_Goods_Edit_Activity.class).putExtra("dataBean", data), 1);
                    }
                } catch (Exception e) {
                }
            }
        });
        loadGoods();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit-screen result reporting RESULT_OK reloads; cancels and other request codes
        // keep the current rows.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadGoods();
        }
    }


    private void loadGoods() {
        // The dialog stays up until a callback dismisses it; a JSONException while parsing still
        // reaches the dismiss after the catch.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        ApiClient.postWithParams("traderstore", "goodlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Shop_GoodAll shop_goodAll = gson.fromJson(result, Shop_GoodAll.class);
                        Shop_GoodAll.DataBeanX dataBeanX = shop_goodAll.getData();
                        if (dataBeanX != null) {
                            List<Shop_GoodAll.DataBeanX.DataBean> temp = dataBeanX.getData();
                            if (temp != null && temp.size() > 0) {
                                selNumView.setText(String.format(getString(R.string.sj_yj_all), temp.size()));
                                // With no saved selection the is_sel flags stay as Gson parsed
                                // them; otherwise each flag is rebuilt from selectedIds, so with
                                // saved IDs "5","7" and fetched IDs 5 and 6, item 5 is checked and
                                // 6 unchecked.
                                if (selectedIds.size() > 0) {
                                    for (Shop_GoodAll.DataBeanX.DataBean d : temp) {
                                        String id = d.getId();
                                        if (!TextUtils.isEmpty(id) && selectedIds.contains(id)) {
                                            d.setIs_sel(true);
                                        } else {
                                            d.setIs_sel(false);
                                        }
                                    }
                                }
                                goods = temp;
                                adapter.setData(goods);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty or missing data list empties the current rows and sets
                                // the counter to 0.
                                goods.clear();
                                adapter.notifyDataSetChanged();
                                selNumView.setText(String.format(getString(R.string.sj_yj_all), goods.size()));
                            }
                        }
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
        // Runs right after the request is queued, not inside a callback, so the list's loading
        // state is reset before the response arrives.
        listView.resetLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_sel:
                // With nothing loaded the toggle neither changes the icon nor flips allSelected.
                if (goods.size() <= 0) {
                    showToast("暂未有商品可供选择");
                    return;
                }
                if (allSelected) {
                    selectAllImage.setImageResource(R.mipmap.ic_uncheck_s);
                    selectedIds.clear();
                    for (Shop_GoodAll.DataBeanX.DataBean d : goods) {
                        d.setIs_sel(false);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    selectAllImage.setImageResource(R.mipmap.ic_check_s);
                    // IDs already present are skipped, so a repeated select-all after a reload
                    // adds no duplicates.
                    for (Shop_GoodAll.DataBeanX.DataBean d : goods) {
                        if (!selectedIds.contains(d.getId())) {
                            selectedIds.add(d.getId());
                        }
                        d.setIs_sel(true);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The flag flips after the rows are updated, so inside the branches it still holds
                // the state before this tap.
                allSelected = !allSelected;
                break;
            case R.id.tx_post:
                if (selectedIds.size() == 0) {
                    showToast("请先选择商品");
                    return;
                }
                // selectedIds is joined with "," into the pro_ids value; the empty check stops a
                // post when the join yields nothing.
                String proIdsStr = RouteUtils.joinList(selectedIds, ",");
                if (!TextUtils.isEmpty(proIdsStr)) {
                    authGoods(proIdsStr);
                }
                break;
        }
    }

    private void authGoods(String proIds) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        params.put("pro_ids", proIds);
        ApiClient.postWithParams("traderstore", "auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On code 200 the server's data field is shown and the selection is reset,
                    // which also reloads; any other code shows its msg field and keeps the
                    // selection.
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));
                        resetSelection();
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

    /**
     * Clears the icon, flag and IDs before loadGoods, so the reload leaves each row's is_sel as
     * the server sent it.
     */
    private void resetSelection() {
        selectAllImage.setImageResource(R.mipmap.ic_uncheck_s);
        allSelected = false;
        selectedIds.clear();
        loadGoods();
    }


    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            // Without a network the spinner is stopped at once and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            loadGoods();
            // The spinner is hidden after a fixed 1500 ms, independent of when the response
            // arrives; until then isRefreshing blocks further pulls.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1500);

        }
    }

    /**
     * Left empty because loadGoods sends no page parameters and replaces the whole list on each
     * reply, so there is no further page to fetch.
     */
    @Override
    public void onLoadMore() {

    }


}
