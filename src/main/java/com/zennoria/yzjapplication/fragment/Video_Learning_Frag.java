/*
 * Shows a paged list of video entries from the "video" API, with pull-to-refresh, load-more at the
 * list end, tap to open a player, and long-press to delete an entry. The "index" argument picks
 * the endpoint once in initRootView: 0 reads "list", and any other value reads "history". page is
 * the one cursor shared by loadData, onRefresh, onLoadMore and onDialogOk. Each of them sets or
 * changes it and then calls loadData, whose callback either replaces dataList (page 1) or appends
 * to it. logId carries the long-pressed entry's id from the long-click handler to onDialogOk.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Video_Play_Activity;
import com.zennoria.yzjapplication.adapter.VideoLearnAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Video_Learning_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Video_Learning_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,LoadListView.OnLoadMoreListener{
    private SwipeRefreshLayout swipeLayout;
    private LoadListView loadListView;
    private VideoLearnAdapter adapter;

    /**
     * index defaults to 0 when the argument is absent. page is 1-based and is reset to 1 by every
     * refresh or delete. pageSize 12 goes into each request as "pagesize".
     */
    private int index=0,page=1,pageSize=12;
    private String listType,logId;

    private Gson gson;
    /**
     * Holds the rows loaded so far; item clicks look up rows in it by list position.
     */
    private List<Video_Learning_Bean.DataBeanX.DataBean> dataList=new ArrayList<Video_Learning_Bean.DataBeanX.DataBean>();

    @Override
    protected int getLayoutId() {
        // Gson is created here, and loadData's callback relies on it being set before any response
        // arrives.
        gson=new Gson();
        return R.layout.video_learning_frag;
    }

    @Override
    protected void initRootView(View rootView) {

        Bundle bundle=getArguments();
        if(bundle!=null){index=bundle.getInt("index",0);}
        swipeLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout) ;
        swipeLayout.setOnRefreshListener(this);
        loadListView=(LoadListView)rootView.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter=new VideoLearnAdapter(getActivity());
        loadListView.setAdapter(adapter);
        loadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Any exception from the lookup, such as a position past the list end, is
                    // swallowed, so the tap does nothing.
                    if(dataList!=null&&dataList.size()>0){
                        Video_Learning_Bean.DataBeanX.DataBean item=dataList.get(position);
                        // The whole bean goes into the Intent under "video_data", so its type must
                        // be Serializable or Parcelable for putExtra to accept it.
                        startActivity(new Intent(getActivity(), Video_Play_Activity.class).putExtra("video_data",item));
                    }
                }catch (Exception e){}
            }
        });

        loadListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    if(dataList!=null&&dataList.size()>0){
                        Video_Learning_Bean.DataBeanX.DataBean item=dataList.get(position);
                        // onDialogOk takes no arguments and reads the id from this field. An entry
                        // with an empty id gets no dialog.
                        logId=item.getLogid();
                        if(!TextUtils.isEmpty(logId)){
                            showDialogWithTitle(getActivity(),getString(R.string.tip_li),getString(R.string.tip_del));
                        }
                    }
                }catch (Exception e){}
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        if(index==0){
            listType="list";
        }else {
            listType="history";//学习历史
        }

        loadData();
    }

    @Override
    public void onDialogOk() {
        HashMap<String,String> params=new HashMap<String,String>();
        // Without a logId the request still goes out, just with no "logid" parameter.
        if(!TextUtils.isEmpty(logId))params.put("logid",logId);

        ApiClient.postWithParams("video", "historydel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    // On code 200 the server's "data" text is shown and the list reloads from page
                    // 1, so the deleted row drops out. Any other code shows "msg".
                    if (code==200){
                        showToast(jsonObject.getString("data"));
                        page=1;
                        loadData();
                    }else {
                        showToast(jsonObject.getString("msg"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // A failed delete request leaves the list and page unchanged.
            @Override
            public void onFailure(Call call, Exception e, int errorId) {

            }
        });
    }

    private void loadData(){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pageSize));

        ApiClient.postWithParams("video", listType, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Loading state is reset before parsing, so this happens even when the reply is
                // not valid JSON.
                loadListView.resetLoading();
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        Video_Learning_Bean.DataBeanX dataBeanX= gson.fromJson(result, Video_Learning_Bean.class).getData();
                        if(dataBeanX!=null){
                             List<Video_Learning_Bean.DataBeanX.DataBean> dataBeans=dataBeanX.getData();
                            if(dataBeans!=null&&dataBeans.size()>0){
                                // Page 1 replaces dataList with the new rows and hands them to the
                                // adapter. Later pages append to dataList, e.g. after two full
                                // pages of 12 it holds 24 rows.
                                if(page==1){
                                    dataList=dataBeans;
                                    adapter.setData(dataList);
                                }
                                else {
                                    dataList.addAll(dataBeans);
                                }
                                adapter.notifyDataSetChanged();
                            }else if(page==1){
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorId) {
                // Undoes the increment from onLoadMore: a failure on page 3 returns to 2, so a
                // retry asks for 3 again. Page 1 never drops below 1.
                if(page>1){
                    page--;
                }
                loadListView.resetLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Acts only while the spinner is showing. With no network, the spinner is stopped and page
        // is left untouched.
        if(swipeLayout.isRefreshing())
        {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                return;
            }
            page=1;
            loadData();

            // handler comes from the base class. The spinner is hidden after a fixed 1200 ms,
            // whether or not the response has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1200);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loading; a failed request steps it back.
        page++;
        loadData();
    }
}
