/*
 * Lists order records from "call/comorder" page by page, with optional filters for phone number
 * and date range. initViews attaches a RechargeAdapter and loads page 1. LoadListView's load-more
 * triggers onLoadMore, which advances page and loads again. Search copies the fields into phone,
 * startTime and endTime and restarts at page 1. Page 1 replaces the list and later pages append to
 * it. An end date can only be picked after a start date, and its picker begins at that start.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.RechargeAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Comor_Log;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DateUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONObject;

public class Finance_DetailActivity extends BaseActivity implements LoadListView.OnLoadMoreListener {

    private Finance_DetailActivity thisActivity;
    private LoadListView listView;
    private RechargeAdapter recordAdapter;

    private TimeSelector timeSelector;
    private TextView startTimeText, endTimeText;
    private String selectedStartTime;
    private EditText phoneEdit;

    // 请求token
    private UserConfig userConfig;

    /**
     * page is 1-based. onLoadMore raises it before each request, and onError lowers it again when
     * it is above 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * These filters change only when search is tapped, so editing the fields does not affect
     * load-more requests.
     */
    private String phone, startTime, endTime;

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        // The UserConfig instance is captured once, and loadOrders reads its token field for each
        // request's Bearer header.
        userConfig = UserConfig.instance();
        return R.layout.finance_detail_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        listView.setInterface(this);

        startTimeText = (TextView) getView(R.id.tx_data_start);
        endTimeText = (TextView) getView(R.id.tx_data_end);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        phoneEdit = (EditText) getView(R.id.edit_phone);
        TextView searchBtn = (TextView) getView(R.id.tx_search);
        searchBtn.setOnClickListener(this);

        recordAdapter = new RechargeAdapter(thisActivity);
        listView.setAdapter(recordAdapter);
        loadOrders();
    }


    private void loadOrders() {
        showLoadingDialog(thisActivity, getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        // The sign is DesEncryptor.encrypt over "call,comorder," followed by Configure.sign_key.
        // The password screen builds its sign the same way for its own routes.
        map.put("sign", DesEncryptor.encrypt("call,comorder,"+ Configure.sign_key));
        map.put("exchange_gold", "true");
        map.put("mobile_globle_model", "android");

        // Empty filters are left out entirely, so a search with all fields blank requests the
        // unfiltered list.
        if(!TextUtils.isEmpty(phone)){
            map.put("phone", phone);
        }

        if(!TextUtils.isEmpty(startTime)){
            map.put("start_time", startTime);
        }

        if(!TextUtils.isEmpty(endTime)){
            map.put("end_time", endTime);
        }

        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "call/comorder");
        builder.params(map).addHeader("Authorization", "Bearer "+ userConfig.token).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Undoes onLoadMore's increment so the same page is requested again. For
                        // example, if page 3 fails, page goes back to 2 and the next load-more
                        // asks for 3 again.
                        if (page > 1) {
                            page--;
                        }
                        dismissLoadingDialog();
                        listView.resetLoading();
                    }

                    public void handleResponse(String result, int position) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if(code == 200){

                                // The body is parsed a second time with the inherited gson into
                                // Comor_Log to get the typed rows.
                                Comor_Log comor_log = gson.fromJson(result, Comor_Log.class);
                                List<Comor_Log.DataBean> dataJSON = comor_log.getData();

                                // Page 1 always replaces the list, with an empty list when data is
                                // null, which clears old search results. A later page appends only
                                // when it has rows. An empty later page leaves the list as it is,
                                // and page stays advanced.
                                if(page == 1){
                                    recordAdapter.setDataList(dataJSON != null ? dataJSON : new ArrayList<Comor_Log.DataBean>());
                                    recordAdapter.notifyDataSetChanged();
                                }else if (dataJSON != null && dataJSON.size() > 0) {
                                    recordAdapter.appendData(dataJSON);
                                    recordAdapter.notifyDataSetChanged();
                                }
                            }else{
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                        // Runs after success, a server error and a parse failure alike, so the
                        // dialog always closes and the list's loading state is reset.
                        dismissLoadingDialog();
                        listView.resetLoading();
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_data_start:
                pickStartTime();
                break;
            case R.id.tx_data_end:
                // The end picker uses selectedStartTime as its lower bound, so it cannot open
                // until a start has been chosen.
                if(TextUtils.isEmpty(selectedStartTime)){
                    showToast(getString(R.string.sel_time));
                    break;
                }
                pickEndTime();
                break;
            case R.id.tx_search:
                phone = phoneEdit.getText().toString().trim();
                // The dates sent are the visible text, which is only the part before the first
                // space, not the full picker string kept in selectedStartTime.
                startTime = startTimeText.getText().toString().trim();
                endTime = endTimeText.getText().toString().trim();
                page = 1;
                loadOrders();
                break;
        }
    }

    public void pickStartTime() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // The picker's result has date and time separated by a space. Only the date is
                    // shown, while the full string is kept as the end picker's lower bound. A
                    // result without a space is ignored.
                    if (time.contains(" ")) {
                        startTimeText.setText(time.split(" ")[0]);
                        selectedStartTime = time;
                    }
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    public void pickEndTime() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        endTimeText.setText(time.split(" ")[0]);
                    }
                }
            }
        }, selectedStartTime, DateUtils.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        loadOrders();
    }
}
