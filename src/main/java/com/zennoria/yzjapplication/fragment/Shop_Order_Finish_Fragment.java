/*
 * Lists the user's orders with status "1" from the "traderstore"/"orderuser" endpoint, 18 per
 * page. The list grows through LoadListView's load-more and resets with pull-to-refresh. The
 * single page counter is shared by refresh, load-more and failure rollback. Tapping an order's
 * navigate action opens a map screen at that shop's coordinates.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Tengxun_SJMapActivity;
import com.zennoria.yzjapplication.adapter.OrderUserAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.OrderUser_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Order_Finish_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,OrderUserAdapter.OrderNavigateListener,
        LoadListView.OnLoadMoreListener {
    private boolean refreshing;
    private SwipeRefreshLayout swipeLayout;
    private com.zennoria.yzjapplication.custom.LoadListView listView;
    private OrderUserAdapter orderAdapter;
    private Gson gson;
    private int page=1,pageSize=18;
    /**
     * Page 1 replaces this list with the response list and passes it to the adapter. Later pages
     * are appended to it. onNavigate indexes into it by position.
     */
    private List<OrderUser_Bean.DataBeanX.DataBean>orders=new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.shop_order_do;
    }
    @Override
    protected void initRootView(View rootView) {
        gson=new Gson();
        swipeLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listView=(LoadListView)rootView.findViewById(R.id.load_listview);
        // Registers this fragment as the list's load-more listener.
        listView.setInterface(this);
        orderAdapter=new OrderUserAdapter(getActivity());
        orderAdapter.setListener(this);
        listView.setAdapter(orderAdapter);
        requestOrders();
    }

    private void requestOrders() {
        HashMap<String,String>param=new HashMap<>();
        param.put("page",String.valueOf(page));
        param.put("pagesize",String.valueOf(pageSize));
        param.put("status","1");
        ApiClient.postWithParams("traderstore", "orderuser", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String rt) {
                // Called on both success and failure, so the list can trigger its next load-more.
                listView.resetLoading();
                try {
                    JSONObject object=new JSONObject(rt);
                    int code=object.getInt("code");
                    if(code==200){
                        OrderUser_Bean orderBean=gson.fromJson(rt,OrderUser_Bean.class);
                        OrderUser_Bean.DataBeanX orderBeanX=orderBean.getData();
                        if(orderBeanX!=null){
                            List<OrderUser_Bean.DataBeanX.DataBean>dataBeans=orderBeanX.getData();
                            if(dataBeans!=null&&dataBeans.size()>0){
                                // Reads page when the response arrives. An empty or missing page
                                // changes neither the list nor page.
                                if(page==1){
                                    orders=dataBeans;
                                    orderAdapter.setData(orders);
                                }else {
                                    orders.addAll(dataBeans);
                                }
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int msgId) {
                listView.resetLoading();
                // Steps back one page, never below 1, so the next load-more retries the same page.
                if(page>1){
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if(!refreshing){
            refreshing=true;
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page=1;
            requestOrders();
            // The spinner is hidden after a fixed 1.5 s, whatever the request returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing=false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // Every load-more advances page, even after an empty page. A failed request steps it back
        // one, and page goes back to 1 on refresh.
        page++;
        requestOrders();
    }

    @Override
    public void onNavigate(int pos) {
        // pos is an index into orders, the same list the adapter was given.
        OrderUser_Bean.DataBeanX.DataBean item=orders.get(pos);
        if(item!=null){
            String lnt=item.getTrader_lnt();
            String lat=item.getTrader_lat();
            String locat=item.getTrader_address();
            float fLnt=0.0f,fLat=0.0f;
            // A null or unparsable string throws here and is caught, and the value stays 0. For
            // example, lat "30.5" with an empty lnt leaves fLnt at 0.
            try {
                fLat=Float.valueOf(lat);
                fLnt=Float.valueOf(lnt);
            }catch (Exception e){
                fLat=0.0f;
            }
            // A zero in either coordinate is treated as no location: a toast shows and no map
            // opens.
            if(fLnt==0||fLat==0){
                showToast(getResources().getString(R.string.locat_err));
                return;
            }
            startActivity(new Intent(getActivity(), Tengxun_SJMapActivity.class).putExtra("lnt",fLnt)
                    .putExtra("lat",fLat).putExtra("locat",locat));
        }
    }
}
