/*
 * Lists the user's exported card batches page by page and downloads a chosen batch as an .xlsx
 * file. loadExportList posts the current page and pageSize, and its callback either replaces the
 * list (page 1) or appends to it. onLoadMore from LoadListView advances page before each further
 * request. postData from DownloadAdapter finds the row by its view tag, startDownload checks for a
 * URL, and downloadFile saves the file through OkHttpUtils and then opens it in File_ShowActivity.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DownloadAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Card_PutBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class Card_PostOut_Activity extends BaseActivity implements View.OnClickListener, DownloadAdapter.OnDownloadClickListener, LoadListView.OnLoadMoreListener {

    private LoadListView listView;
    private DownloadAdapter adapter;
    private Card_PostOut_Activity activity;
    /**
     * Rows requested per page; it is sent as "pageSize" with every request.
     */
    private int pageSize=16;
    private int page=1;
    private List<Card_PutBean.DataBean> dataList=new ArrayList<>();
    private UserConfig userConfig;
    private Integer position;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, not in a constructor; initViews and the
        // network callbacks read activity.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.card_post;
    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        listView = (LoadListView) findViewById(R.id.loadView);
        listView.setInterface(this);
        adapter = new DownloadAdapter(activity,this);
        listView.setAdapter(adapter);
        showLoadingDialog(activity, getString(R.string.loading));
        loadExportList();

    }

    /**
     * Sends "page" and "pageSize" as strings, for example page 3 and pageSize 16 become "3" and
     * "16".
     */
    private void loadExportList() {
        HashMap<String,String> parms = new HashMap<>();
        parms.put("page",String.valueOf(page));
        parms.put("pageSize",String.valueOf(pageSize));
        ApiClient.postWithParams("card", "aexportlist", parms, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                listView.resetLoading();
            }

            @Override
            public void onSuccess(String response) {
                // resetLoading runs in both callbacks, so the list's load-more state is released
                // whether the request succeeds or fails.
                listView.resetLoading();
                try {
                    Card_PutBean bean = gson.fromJson(response, Card_PutBean.class);
                    if (bean.getCode() == 200) {
                        List<Card_PutBean.DataBean> data = bean.getData();
                        if(data != null && data.size() > 0){
                            // Page 1 replaces dataList with the response list and hands it to the
                            // adapter; a non-empty later page is appended to dataList. An empty or
                            // null data list changes nothing on either page.
                            if(page == 1){
                                dataList = data;
                                adapter.setItems(dataList);
                            }else{
                                dataList.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else if (bean.getCode() == 401) {
                        // Code 401 calls logout; any other code apart from 200 shows the server's
                        // msg as a toast.
                        logout();
                    }
                    else {
                        Toast.makeText(activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
                // Parse errors are swallowed by the empty catch above, and the loading dialog is
                // still dismissed here.
                dismissLoadingDialog();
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
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so the first load-more after the initial load asks
        // for page 2.
        page++;
        loadExportList();
    }

    @Override
    public void postData(View v) {
        // The tag is the row's index into dataList, so the tapped row and dataList must share the
        // same order.
        position = (Integer) v.getTag();
        String download_url = dataList.get(position).getDownload_url();
        String batch_num = dataList.get(position).getBatch_num();
        startDownload(download_url,batch_num);
    }

    private void startDownload(String weburl,String batch_num) {
        // An empty download URL shows the making_card toast and sends no request.
        if(TextUtils.isEmpty(weburl)){
            Toast.makeText(activity, getString(R.string.making_card), Toast.LENGTH_SHORT).show();
            return;
        }
        downloadFile(weburl,batch_num);
    }
    private void downloadFile(String weburl , final String batch_num) {
        // The file is written to downloadxls under the external storage root with the batch number
        // in its name; batch "A12" gives File_A12.xlsx.
        OkHttpUtils
                .get()
                .url(weburl)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloadxls", "File_"+batch_num+".xlsx")
                {
                    @Override
                    public void onResponse(File response, int id) {
                        File res= response;
                        onFileDownloaded(res,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(activity, "下载出现未知异常，请重试...", Toast.LENGTH_SHORT).show();

                    }

                    // Shows the saved path in a toast and opens File_ShowActivity with that path
                    // and the batch number; the adapter is refreshed afterwards.
                    public void onFileDownloaded(File file, int id) {
                        String absolutePath = file.getAbsolutePath();
                        Toast.makeText(activity, getString(R.string.making_card_path)+ absolutePath, Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(absolutePath)) {
                            File_ShowActivity.start(activity, absolutePath,batch_num);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
