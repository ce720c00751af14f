/*
 * Shows the VIP screen. The header holds the user's profile and a list of level-up goods, and a
 * two-column grid of VIP goods pages below it through endless scrolling. getLayoutId also sets the
 * window flags and the shared references, and initViews wires the grid, header and footer, then
 * starts both requests. The page counter, the goods list and the footer visibility are shared by
 * the scroll listener, the refresh handler and the loadVipGoods callbacks. Page 1 replaces the
 * list, and later pages append to it. A failed request rolls the page counter back.
 */
package com.zennoria.yzjapplication.vip_module;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Up_Tao_Gold_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Vip_Module_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Up_Tao_Gold_Adapter adapter;
    /**
     * Self reference used as the Context inside anonymous callbacks.
     */
    private Vip_Module_Activity activity;

    private UserConfig userConfig;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set while a pull-to-refresh is in progress, so that overlapping refresh gestures are
     * ignored.
     */
    private boolean isRefreshing;
    private ImageView vipBadgeImage;
    private CircleImageView avatarImage;
    private TextView nameText, vipText;

    private MyList myList;
    private HeaderRecyclerView headerRecyclerView;
    private  View footerView;
    /**
     * The same list object is handed to the adapter, so appending to it feeds the grid directly.
     */
    private List<CommodyList.DataBean>goodsList = new ArrayList<>();
    /**
     * One-based page number sent to the server. Load-more advances it, a refresh resets it, and a
     * failure rolls it back.
     */
    private int page=1;
    /**
     * Sent as "each". A response with this many items or more is taken as a sign that more pages
     * exist.
     */
    private int pageSize = 20;
    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this sets the user config and the self reference that the
        // rest of the screen uses.
        userConfig = UserConfig.instance();
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }//透明状态栏

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        return R.layout.vip_module_lay;
    }

    @Override
    protected void initViews() {
        // Sizes the top spacer to the status bar height, so content is not hidden under the
        // translucent status bar.
        getView(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity)));
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);

        headerRecyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        adapter = new Up_Tao_Gold_Adapter(activity);

        // Two columns per row despite the variable name.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity,2);

        headerRecyclerView.setLayoutManager(linearLayoutManager);
        headerRecyclerView.setFocusable(false);
        headerRecyclerView.setHasFixedSize(true);
        adapter.setData(goodsList);
        headerRecyclerView.setAdapter(adapter);
        headerRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {


            @Override
            public void onLoadMore() {
                // With goods already loaded, the next page is requested; with an empty list,
                // loading starts again from page 1.
                if (goodsList.size() > 0) {
                    page++;
                }else {
                    page = 1;
                }
                loadVipGoods();
            }
        });

        // Header and footer are inflated against the recycler for layout params but not attached;
        // addHeaderView/addFooterView attach them.
        View view = LayoutInflater.from(activity).inflate(R.layout.vip_module_head, headerRecyclerView, false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, headerRecyclerView, false);

        headerRecyclerView.addHeaderView(view);
        headerRecyclerView.addFooterView(footerView);
        // These lookups run against the header view, because these widgets live in the header
        // layout.
        avatarImage = (CircleImageView) view.findViewById(R.id.img_icon);
        nameText = (TextView) view.findViewById(R.id.tx_name_me);
        vipText = (TextView) view.findViewById(R.id.tx_vip);
        myList = (MyList) view.findViewById(R.id.my_list);
        vipBadgeImage = (ImageView) view.findViewById(R.id.img_icon_dl);
        // The level-up load shows the loading dialog and the VIP load dismisses it, so whichever
        // response arrives first hides it.
        loadLevelUpGoods();
        loadVipGoods();
        // Profile text comes from the cached UserConfig, and onRefresh does not reload it.
        nameText.setText(userConfig.nickname);
        vipText.setText(userConfig.level_tips_name);
        ImageLoader.loadImage(activity, userConfig.icon, avatarImage);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
    /**
     * 加载升级商品列表
     *
     */
    private void loadLevelUpGoods(){
        // Requests one fixed page of up to 60 "levelUp" goods; it ignores the paging state.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", "1");
        paramsMap.put("pagesize", "60");
        paramsMap.put("gtype", "levelUp");
        paramsMap.put("order", "1");
        ApiClient.postWithParams("mallshop", "list", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Show_Goods_Bean show_goods_bean = gson.fromJson(response, Show_Goods_Bean.class);
                        List<Show_Goods_Bean.DataBean> levelList = show_goods_bean.getData();
                        // An empty or missing list keeps whatever adapter the header list already
                        // has.
                        if (levelList!=null&&levelList.size()>0){
                            ShowGoodsAdapter goodsAdapter = new ShowGoodsAdapter(activity,levelList);
                            myList.setAdapter(goodsAdapter);
                        }
                    } else if (code == 401) {//登录失效
                        // Code 401 means the login has expired, so the user is logged out.
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int reqType) {

            }
        });
    }
    /**
     * 分页加载会员商品列表
     *
     */
    private void loadVipGoods(){
        // Requests the page currently held in page, with pageSize items per page.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order", "1");
        paramsMap.put("agent_vip", "1");
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("each", String.valueOf(pageSize));

        ApiClient.postWithParams("tlj", "list", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                //对返回数据进行解析
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response,CommodyList.class);
                        List<CommodyList.DataBean>data = commodyList.getData();
                        if (data!=null&&data.size()>0){
                            // Page 1 swaps in the response list and rebinds the adapter, so later
                            // appends go to this new list.
                            if (page == 1){
                                goodsList = data;
                                adapter.setData(goodsList);
                            }else {
                                goodsList.addAll(data);
                                // The insert start is the count after appending minus the batch
                                // size. For example, a count of 40 after appending 20 gives start
                                // 20 and count 20.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - data.size(),data.size());
                            }
                            // A full page shows the footer because more may follow. For example,
                            // 20 of 20 shows it, while 7 of 20 marks the last page and hides it.
                            if (data.size()>=pageSize){
                                footerView.setVisibility(View.VISIBLE);
                            }else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty first page clears the grid. An empty later page keeps the
                            // items already shown.
                            if (page == 1){
                                adapter.clear();
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    }else {
                        // Any other code only hides the footer. Unlike the level-up load, this
                        // path has no logout.
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int reqType) {
                dismissLoadingDialog();
                // Rolls back the increment made by load-more, so the next scroll asks for the same
                // page again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }
    @Override
    public void viewClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            // Without a network, the spinner stops at once and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            loadLevelUpGoods();
            // Reset before loadVipGoods so that the response replaces the list instead of
            // appending.
            page = 1;
            loadVipGoods();
            // The spinner is stopped after a fixed 1.5 seconds, whether or not the responses have
            // arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1500);
        }
    }
}
