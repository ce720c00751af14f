/*
 * Lists the printers bound to the account in pages of 16, with pull-to-refresh and load-more. A
 * row can be deleted by its serial number, and Printer_Sel_Activity opens to add a printer when
 * the latest page is empty. The page field is shared state. Refresh, a successful delete and a
 * successful return from adding (request 1, RESULT_OK) reset it to 1, and onLoadMore increments
 * it. loadPrinters reads it to build the request and to decide whether results replace or extend
 * the adapter. swipeLayouts is given to both the adapter and the list view, so both work on the
 * same set of open swipe rows.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PrinterAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Printer_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.custom.SwipeListLayout;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Printer_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,PrinterAdapter.OnPrinterDeleteListener, LoadListView.OnLoadMoreListener {
    private Printer_Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    /**
     * 1-based page number sent as "page"; a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Set while a pull-to-refresh is in progress, so overlapping pulls are ignored.
     */
    private boolean refreshing;
    private int pageSize = 16;
    private PrinterAdapter printerAdapter;
    private Set<SwipeListLayout> swipeLayouts = new HashSet<>();
    /**
     * Holds only the items from the most recent response, not the whole adapter list; the tx_ok
     * check relies on it.
     */
    private List<Printer_Bean.DataBean> printerList;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.printer_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack = (ImageView) findView(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView txtOk = (TextView) findView(R.id.tx_ok);
        txtOk.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findView(R.id.load_listview);
        listView.setInterface(this);
        printerAdapter = new PrinterAdapter(activity, swipeLayouts);
        printerAdapter.setListener(this);
        listView.setAdapter(printerAdapter);
        listView.setOpenLayouts(swipeLayouts);
        loadPrinters();
    }

    /**
     * On code 200 with items, page 1 replaces the adapter data and later pages append. An empty
     * page 1 clears the list, while an empty later page, say page 3, leaves it unchanged. Any
     * other code changes nothing. resetLoading runs on success and failure, so LoadListView can
     * trigger the next load.
     */
    private void loadPrinters() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("trader", "printer", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responese) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responese);
                    int rspCode = jsonObject.getInt("code");
                    if (rspCode == 200) {
                        Printer_Bean printerBean = gson.fromJson(responese, Printer_Bean.class);
                        printerList = printerBean.getData();
                        if (null != printerList && printerList.size() > 0) {
                            if (page == 1) {
                                printerAdapter.setData(printerList);
                            } else {
                                printerAdapter.addData(printerList);
                            }
                            printerAdapter.notifyDataSetChanged();
                        } else {
                            if (page == 1){
                                printerAdapter.clear();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.resetLoading();
            }
            @Override
            public void onFailure(Call call, Exception e, int requestCode) {
                dismissLoadingDialog();
                // Rolling back the increment made in onLoadMore means the next load-more retries
                // the same page; page 1 never drops below 1.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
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
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_ok:
                // A new printer can be added only when the last loaded page returned no printers;
                // otherwise the replace_new toast is shown.
                if (null != printerList && printerList.size() > 0) {
                    showToast(getString(R.string.replace_new));

                } else {
                    startActivityForResult(new Intent(activity, Printer_Sel_Activity.class), 1);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Printer_Sel_Activity sets RESULT_OK after a successful bind, so the list reloads from
        // page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1;
            loadPrinters();
        }
    }

    @Override
    public void onRefresh() {
        // With no network the spinner stops at once. Otherwise it is stopped after a fixed 1500
        // ms, whether or not the response has arrived.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadPrinters();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onDelete(Printer_Bean.DataBean printerBean) {
        String sn = printerBean.getSn();
        // Rows without a serial number are ignored; nothing is sent.
        if (!TextUtils.isEmpty(sn)) {
            deletePrinter(sn);
        }
    }

    private void deletePrinter(String sn) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", sn);
        ApiClient.postWithParams("trader", "printerdel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responese) {
                try {
                    JSONObject jsonObject = new JSONObject(responese);
                    int rspCode = jsonObject.getInt("code");
                    // The server's text in "data" is shown for both success and error codes; only
                    // success reloads the list from page 1.
                    if (rspCode == 200) {
                        showToast(jsonObject.getString("data"));
                        page = 1;
                        loadPrinters();
                    } else {
                        showToast(jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
            @Override
            public void onFailure(Call call, Exception e, int requestCode) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number is bumped before the request and is rolled back if the request
        // fails.
        page++;
        loadPrinters();
    }
}
