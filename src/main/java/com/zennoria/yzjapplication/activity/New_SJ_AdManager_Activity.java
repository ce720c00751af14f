/*
 * Lists the ads for the current agent type and lets the user add or delete them. The "isDL" extra
 * sets apuiser_type to "2", otherwise it is "3", for both the list and delete requests. loadAdList
 * posts to "agent"/"adv" and parses each entry of "data" into an AD_Bean_Sub. It records every
 * entry's name and position but hands only entries with links to the adapter. The add button
 * passes those names and positions to New_Add_Activity. Deleting works in steps: the adapter's
 * callback stores an id and opens a confirm dialog, onDialogOk posts agent/deladv, and a code of
 * 200 reloads the list.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.AdListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AD_Bean_Sub;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class New_SJ_AdManager_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdListAdapter.OnAdIdSelectListener {
    private boolean isDistributorMode;
    private SwipeRefreshLayout swipeLayout;
    private AdListAdapter adAdapter;

    /**
     * All three lists are cleared at the start of every load. The adNames and adPositions lists
     * take every parsed ad, while adBeans takes only ads whose list is non-empty, so the lists can
     * differ in length.
     */
    private List<AD_Bean_Sub> adBeans=new ArrayList<>();
    private List<String> adNames = new ArrayList<>();
    private List<String> adPositions = new ArrayList<>();
    /**
     * Set by onIdSelected and read by onDialogOk; a later selection overwrites an earlier one.
     */
    private String pendingDeleteId;
    /**
     * Keeps pull-to-refresh from starting another load while the previous refresh is still
     * running.
     */
    private boolean refreshing;
    private UserConfig userConfig;

    private New_SJ_AdManager_Activity thisActivity;

    @Override
    protected int getLayoutId() {
        thisActivity=this;
        userConfig=UserConfig.instance();
        return R.layout.new_ad_manager;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        isDistributorMode = getIntent().getBooleanExtra("isDL", false);
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        TextView addAdButton = getView(R.id.tx_add);
        addAdButton.setOnClickListener(this);
        ListView adListView = getView(R.id.listview);
        adAdapter = new AdListAdapter(thisActivity, isDistributorMode);
        adAdapter.setListener(this);
        adListView.setAdapter(adAdapter);
        swipeLayout = getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        loadAdList();
    }
    private void loadAdList(){
        adBeans.clear();
        adNames.clear();
        adPositions.clear();
        showLoadingDialog(thisActivity,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // For example, if the data holds entry a (name X, position 2, one link) and entry b (name
        // Y, position 5, no links), the result is adNames [X, Y], adPositions ["2", "5"], and only
        // a in adBeans.
        params.put("apuiser_type", isDistributorMode?"2" : "3");
        ApiClient.postWithParams("agent", "adv", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resultObj = new JSONObject(response);
                    int statusCode = resultObj.getInt("code");
                    if (statusCode ==200){
                        JSONObject dataObj = resultObj.getJSONObject("data");

                        Iterator<String> keys = dataObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String json = dataObj.getString(key);

                            // Empty entry values are skipped entirely, so they add no name or
                            // position.
                            if(!TextUtils.isEmpty(json)) {
                                AD_Bean_Sub item = gson.fromJson(json,AD_Bean_Sub.class);
                                if (item != null) {
                                    // 保存广告信息到相应的列表中
                                    adNames.add(item.getName());
                                    int adPosition = item.getPosition();
                                    adPositions.add(String.valueOf(adPosition));
                                    List<AD_Bean_Sub.ListBean> spreadLinkList = item.getList();
                                    if (spreadLinkList != null && spreadLinkList.size() > 0) {
                                        adBeans.add(item);
                                    }
                                }
                            }
                        }
                        // 如果成功解析广告信息，则更新 ListView 适配器数据
                        if (adBeans.size() > 0) {
                            adAdapter.setDataList(adBeans);
                            adAdapter.notifyDataSetChanged();
                        } else {
                            adAdapter.setDataList(adBeans);
                            adAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-200 code shows the server's msg. A JSON error is only logged. In
                        // both cases the loading dialog is dismissed after the try block.
                        String message = resultObj.getString("msg");
                        showToast(message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorType) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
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
            case R.id.tx_add:
                Intent addAdIntent = new Intent(thisActivity, New_Add_Activity.class);
                addAdIntent.putExtra("isDL", isDistributorMode);
                // The fields are initialised as ArrayList, so these casts hold.
                addAdIntent.putStringArrayListExtra("name_list", (ArrayList<String>) adNames);
                addAdIntent.putStringArrayListExtra("position_list", (ArrayList<String>) adPositions);
                startActivity(addAdIntent);
                break;
        }
    }

    @Override
    public void onIdSelected(String adId) {
        // Only the id is stored here; the deletion itself happens in onDialogOk.
        this.pendingDeleteId = adId;
        showConfirmDialog(thisActivity, getString(R.string.del_ad));
    }

    @Override
    public void onDialogOk() {
        deleteAd(pendingDeleteId);
    }

    /**
     * Posts with OkHttpUtils directly. The sign is DesEncryptor applied to "agent,deladv," plus
     * Configure.sign_key, and the bearer token comes from UserConfig.
     */
    private void deleteAd(String adId){
        showLoadingDialog(thisActivity,getString(R.string.loading));
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "agent/deladv")
                .addParams("sign", DesEncryptor.encrypt("agent,deladv," + Configure.sign_key))
                .addParams("id", adId)
                .addParams("apuiser_type", isDistributorMode ? "2" : "3")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response,id);
                    }

                    // The server's msg is shown whatever the code is. Only code 200 triggers
                    // loadAdList, which opens its own loading dialog. A parse error skips the
                    // reload, but the dialog is still dismissed.
                    public void handleResponse(String response,int id){
                        try {
                                JSONObject responseObject = new JSONObject(response);
                                String message=responseObject.getString("msg");
                                showToast(message);
                                int code=responseObject.getInt("code");
                                if (code==200){
                                    loadAdList();
                                }
                            }catch (Exception e){

                            }
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops at once. Otherwise the list reloads, and the spinner
        // and the guard are cleared after a fixed 1800 ms, whether or not the request has
        // finished.
        if (refreshing) {
            return;
        }
        refreshing = true;

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(thisActivity);
        if (!networkAvailable) {
            swipeLayout.setRefreshing(false);
            refreshing = false;
        } else {
            loadAdList();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1800);
        }

    }
}
