/*
 * Lists push messages page by page from the "push"/"list" API and lets the user write and send a
 * new one through SendMessageDialog. Page 1 is loaded from initViews, from pull-to-refresh and
 * after a successful send, and replaces the adapter's data. LoadListView's onLoadMore advances
 * page and appends the results. resetLoading tells the list that a load has finished, so it can
 * ask for more again.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PushMsgAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Push_Msg_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.custom.SendMessageDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：推送信息
 */
public class Msg_Push_Activity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener, SendMessageDialog.SendListener {
    private Msg_Push_Activity context;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;

    private PushMsgAdapter adapter;
    /**
     * Keeps a second pull from starting another reload while the 1.5 s spinner timer is pending.
     */
    private boolean refreshing;
    /**
     * page is 1-based and read when each request is built; pageSize is sent as "pagesize".
     */
    private int page = 1;
    private int pageSize = 18;

    @Override
    protected int getLayoutId() {
        this.context = this;
        return R.layout.msg_push_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        ((TextView) getView(R.id.new_msg)).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        listView = (LoadListView) getView(R.id.load_listview);
        listView.setInterface(this);

        adapter = new PushMsgAdapter(context);
        listView.setAdapter(adapter);
        loadPushList();
    }

    /**
     * The code is checked with a plain JSONObject before the full Gson parse. A null data object
     * or an empty "res" list leaves the adapter unchanged.
     */
    private void loadPushList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("push", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                listView.resetLoading();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getInt("code")==200){
                        Push_Msg_Bean push_msg_bean=gson.fromJson(s, Push_Msg_Bean.class);
                        Push_Msg_Bean.DataBeanX dataBeanX=push_msg_bean.getData();
                        if(dataBeanX!=null){
                            List<Push_Msg_Bean.DataBeanX.ResBean> res_list=dataBeanX.getRes();
                            if(res_list!=null&&res_list.size()>0){
                                // Page 1 replaces the adapter contents, so a refresh or a
                                // post-send reload shows only the newest page.
                                if(page==1){
                                    adapter.setData(res_list);
                                }else{
                                    adapter.addData(res_list);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This lets LoadListView ask for the next page again. It is not called when
                // parsing throws something other than a JSONException.
                listView.resetLoading();
            }
        });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.new_msg: {
                showSendDialog();
                break;
            }
        }
    }

    /**
     * A new dialog is built for each tap and cannot be closed by touching outside it; its send
     * action comes back to sendMessage.
     */
    private void showSendDialog() {
        SendMessageDialog messageDialog = new SendMessageDialog(context);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setSendListener(this);
        messageDialog.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRefresh() {
        if (refreshing) return;
        refreshing = true;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        page = 1;
        loadPushList();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadPushList();
    }

    @Override
    public void sendMessage(String title, String content) {
        showLoadingDialog(context, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        ApiClient.postWithParams("push", "send", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String s) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    showToast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        page = 1;
                        loadPushList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
