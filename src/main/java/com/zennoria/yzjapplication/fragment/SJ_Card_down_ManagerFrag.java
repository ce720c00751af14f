/*
 * Lists the trader's exported card batches page by page and downloads a batch's spreadsheet when
 * its row is tapped. loadData fetches one page of 20 from the traderscore/exportlist endpoint.
 * onRefresh resets to page 1 and onLoadMore advances the page; both share the page field, which
 * onFailure steps back after a failed later page. A tap goes through postData to download: a row
 * that already has a URL is fetched straight away, while a row without one first asks the export
 * endpoint to build the file and then downloads the URL it returns. The finished file is opened in
 * File_ShowActivity.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.File_ShowActivity;
import com.zennoria.yzjapplication.adapter.DownloadAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Card_PutBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Card_down_ManagerFrag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, DownloadAdapter.OnDownloadClickListener, LoadListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set while a pull-to-refresh is running. The delayed runnable in onRefresh clears it, or it
     * is cleared at once when there is no network.
     */
    private boolean refreshing;
    private LoadListView listView;
    private Gson gson;
    private DownloadAdapter adapter;
    /**
     * Row index of the last tapped download button, read from the button's view tag.
     */
    private int position;
    private List<Card_PutBean.DataBean> dataList = new ArrayList<>();
    /**
     * 1-based page number sent with each list request. Page 1 replaces the list and higher pages
     * are appended.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        // Creates the Gson that loadData's success callback uses to map the whole reply onto
        // Card_PutBean.
        gson = new Gson();
        return R.layout.card_down_lay;
    }

    @Override
    protected void initRootView(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listView = view.findViewById(R.id.load_listview);
        listView.setInterface(this);
        adapter = new DownloadAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        // First load of page 1. It runs after the list and adapter are set up because the
        // callbacks use both.
        loadData();
    }

    private void loadData() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithDefaults("traderscore", "exportlist", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    int code = obj.getInt("code");
                    // Only a code of 200 is parsed. Other codes leave the list as it was, but the
                    // dialog below is still closed.
                    if(code == 200){
                        Card_PutBean bean = gson.fromJson(jsonString, Card_PutBean.class);
                        List<Card_PutBean.DataBean> dataArray = bean.getData();
                        if(dataArray != null && dataArray.size() > 0){
                            // Page 1 replaces the list and hands it to the adapter. A later page
                            // is appended to dataList, the list last passed to setItems. An empty
                            // or missing data array changes nothing.
                            if(page == 1){
                                dataList = dataArray;
                                adapter.setItems(dataList);
                            }else{
                                dataList.addAll(dataArray);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only on success; onFailure closes the loading dialog and resets the
                // list's loading state itself.
                dismissLoadingDialog();
                listView.resetLoading();
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Steps the page back so the next load-more asks for the same page again. For
                // example, a failed request for page 3 leaves page at 2, and the next onLoadMore
                // requests 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Guards against a second refresh while one is running. The refresh reloads from page 1
        // and stops the spinner after 1.5 seconds.
        if (!refreshing) {
            refreshing = true;
            // Without a network the spinner stops at once and the flag is cleared, so a later pull
            // can try again.
            boolean hasInternet = NetworkUtils.isNetworkAvailable(getActivity());
            if (!hasInternet) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // Resetting to page 1 makes loadData's success path replace the list instead of
            // appending to it.
            page = 1;
            loadData();
            // 1.5秒后结束刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false); // 停止刷新动画
                    refreshing = false;
                }
            }, 1500); // 1500毫秒延迟
        }
    }

    @Override
    public void onLoadMore() {
        // Advances before loading; if the request fails, loadData's onFailure undoes this step.
        page++;
        loadData();
    }

    @Override
    public void postData(View view) {
        // The button's tag holds its row index, which picks that row's download URL and batch
        // number from dataList.
        position = (int) view.getTag();
        String urlPath = dataList.get(position).getDownload_url();
        String batchNum = dataList.get(position).getBatch_num();
        download(urlPath, batchNum);
    }

    private void download(String urlPath, String batchNum) {
        // An empty URL means this batch has no file yet. The user is told the card is being made,
        // and the export request supplies the URL.
        if(TextUtils.isEmpty(urlPath)){
            Toast.makeText(getActivity(), getString(R.string.making_card), Toast.LENGTH_SHORT).show();
            requestExport(urlPath, batchNum);
        }else{
            downloadFile(urlPath, batchNum);
        }
    }

    private void requestExport(String urlPath, String batchNum){
        HashMap<String, String> map = new HashMap<>();
        map.put("batch", batchNum);
        ApiClient.postWithDefaults("traderscore", "export", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject object = new JSONObject(jsonString);
                    int code = object.getInt("code");
                    // Needs both code 200 and a data field. The data string is the download URL,
                    // and an empty one stops here without downloading.
                    if(code == 200 && object.has("data")){
                        String urlPath = object.getString("data");
                        if(!TextUtils.isEmpty(urlPath)){
                            downloadFile(urlPath, batchNum);
                        }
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

    private void downloadFile(String urlPath, String batchNum){

        OkHttpUtils.get()//
                .url(urlPath)//
                .build() //
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath()+"/jf_downloadxls", "File_" + batchNum + ".xlsx")//
                {
                    @Override
                    public void onResponse(File response, int id) {
                        onFileReady(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        // Any download error shows a fixed retry message; nothing else is reset.
                        Toast.makeText(getActivity(), "下载出现未知异常，请重试...", Toast.LENGTH_SHORT).show();
                    }
                    public void onFileReady(File downloadFile, int id){
                        String path = downloadFile.getAbsolutePath();
                        // Shows the saved path, then opens the file in File_ShowActivity with the
                        // batch number and redraws the list.
                        Toast.makeText(getActivity(), getString(R.string.making_card_path) + path, Toast.LENGTH_SHORT).show();
                        if(!TextUtils.isEmpty(path)){
                            File_ShowActivity.start(getActivity(), path, batchNum);
                        }
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
