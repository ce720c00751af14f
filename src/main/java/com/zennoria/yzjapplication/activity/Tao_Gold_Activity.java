/*
 * Shows a two-column grid of items loaded page by page from the "tlj"/"list" endpoint, with three
 * sort tabs, pull-to-refresh and loading more on scroll. Every load goes through loadTljList,
 * which reads the shared fields order, currpage and each, so callers set those first and then call
 * it. A page-1 reply replaces the list and later pages are appended. The footer view stays visible
 * only while replies fill a whole page. Scrolling moves currpage forward, the tabs and refresh
 * reset it to 1, and a failed request steps it back.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Tao_Gold_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Tao_Gold_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private TextView composite;
    private TextView sales;
    private TextView price;
    private View footlyout;
    private Tao_Gold_Activity activity;

    /**
     * 1-based page number sent as "page". A failed request lowers it again so that the same page
     * is asked for on the next scroll.
     */
    private int currpage = 1;
    /**
     * Page size sent as "each". A reply with at least this many rows keeps the footer visible, and
     * a shorter reply hides it.
     */
    private int each = 18;
    /**
     * Sort key sent as "order". The composite, sales and price tabs in viewClick set it to "1",
     * "2" and "3".
     */
    private String order = "1";
    /**
     * Guard that stays set for the 1500 ms after a pull, so repeated pulls in that window start no
     * further load.
     */
    private boolean swiperefreshing = false;
    private com.zennoria.yzjapplication.adapter.Tao_Gold_Adapter Adapter;
    /**
     * Rows behind the adapter. A page-1 reply replaces this reference with the returned list, and
     * later pages are appended to whichever list it then holds.
     */
    private List<CommodyList.DataBean> cities = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.tao_gold_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        composite = (TextView) getView(R.id.composite);
        sales = (TextView) getView(R.id.sales);
        price = (TextView) getView(R.id.price);
        composite.setOnClickListener(this);
        sales.setOnClickListener(this);
        price.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        GridLayoutManager manager = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        Adapter = new Tao_Gold_Adapter(activity);
        Adapter.setData(cities);
        recyclerView.setAdapter(Adapter);
        swipeLayout.setOnRefreshListener(this);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.emty_head, recyclerView, false);
        footlyout = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footlyout);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                // With rows already shown, the next page is requested; with none, paging starts
                // over at 1. For example, after page 1 returns 18 rows, scrolling to the end asks
                // for page 2.
                if (cities.size() > 0) {
                    currpage++;
                } else {
                    currpage = 1;
                }
                loadTljList();
            }
        });
        loadTljList();
    }

    private void loadTljList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order", order);
        params.put("agent_vip", "0");
        params.put("page", String.valueOf(currpage));
        params.put("each", String.valueOf(each));
        ApiClient.postWithParams("tlj", "list",params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 leaves the shown rows as they are and only hides the
                    // footer.
                    if(code==200){
                        CommodyList sendmsdbean=  gson.fromJson(result, CommodyList.class);
                        List<CommodyList.DataBean> regionLists = sendmsdbean.getData();
                        if(regionLists!=null&&regionLists.size()>0){
                            if(currpage==1){
                                cities = regionLists;
                                Adapter.setData(cities);
                            }else{
                                // The count is taken before addAll so that the insert notice
                                // starts right after the existing rows. If the adapter reports 18
                                // and 18 new rows arrive, positions 18 to 35 are announced.
                                int start = Adapter.getItemCount();
                                cities.addAll(regionLists);
                                Adapter.notifyItemRangeInserted(start, regionLists.size());
                            }
                             if(regionLists.size()>=each){
                                 footlyout.setVisibility(View.VISIBLE);
                             }else {
                                 footlyout.setVisibility(View.GONE);
                             }
                        }else{
                            // An empty page 1 clears the grid, for example when a new sort returns
                            // nothing. An empty later page leaves the shown rows untouched.
                            if(currpage==1){
                                Adapter.clear();
                            }
                            footlyout.setVisibility(View.GONE);
                        }
                    }else{
                        footlyout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. Control still reaches dismissLoadingDialog
                    // below, so the dialog is closed in this case too.
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Undoes the step forward made in onLoadMore, so the next scroll retries the same
                // page. A failure on page 1 leaves currpage at 1.
                if (currpage > 1) {
                    currpage--;
                }
                dismissLoadingDialog();
            }
        });

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.composite:
                composite.setTextColor(getResources().getColor(R.color.red3));
                sales.setTextColor(getResources().getColor(R.color.gray_new_lift));
                price.setTextColor(getResources().getColor(R.color.gray_new_lift));
                // Each tab highlights itself, greys the other two, sets its sort key and restarts
                // from page 1 behind a loading dialog that the request callbacks dismiss.
                order ="1";
                currpage =1;
                showLoadingDialog(activity, getString(R.string.loading));
                loadTljList();
                break;
            case R.id.sales:
                composite.setTextColor(getResources().getColor(R.color.gray_new_lift));
                sales.setTextColor(getResources().getColor(R.color.red3));
                price.setTextColor(getResources().getColor(R.color.gray_new_lift));
                order ="2";
                currpage =1;
                showLoadingDialog(activity, getString(R.string.loading));
                loadTljList();
                break;
            case R.id.price:
                composite.setTextColor(getResources().getColor(R.color.gray_new_lift));
                sales.setTextColor(getResources().getColor(R.color.gray_new_lift));
                price.setTextColor(getResources().getColor(R.color.red3));
                order ="3";
                currpage =1;
                showLoadingDialog(activity, getString(R.string.loading));
                loadTljList();
                break;
            default:
                break;

        }
    }

    @Override
    public void onRefresh() {
        if (swiperefreshing==false){
            swiperefreshing = true;
            boolean isConn = NetworkUtils.isNetworkAvailable(activity);
            // With no network, the spinner stops at once and the guard is released, so no request
            // is made.
            if (!isConn) {
                swipeLayout.setRefreshing(false);
                swiperefreshing = false;
                return;
            }
            currpage = 1;
            loadTljList();
            // The spinner stops after a fixed 1500 ms, not when the reply arrives. Only after that
            // can another pull start a load.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    swiperefreshing = false;
                }
            }, 1500);
        }
    }
}
