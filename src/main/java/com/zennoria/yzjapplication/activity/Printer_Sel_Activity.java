/*
 * Lets the user pick a printer model from a server list and then bind a printer by scanning its QR
 * code. Tapping a row stores the model in selectedModel and opens CaptureActivity (request 1). The
 * scan text and selectedModel are then sent together to trader/printeradd, so a row tap must come
 * before the scan. On success, the activity returns RESULT_OK to its caller after a short delay.
 * The model list is fetched on creation and on pull-to-refresh; load-more does nothing.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PrinterSnAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Printer_Sn_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Printer_Sel_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private Printer_Sel_Activity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Latest model list from the server, indexed directly by the tapped row position.
     */
    private List<Printer_Sn_Bean.DataBean> printerModels;
    private LoadListView listView;
    private boolean refreshing;
    /**
     * Model of the last tapped row; it is sent as pr_model when the scan result comes back.
     */
    private String selectedModel;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.printer_sel_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack = (ImageView) findView(R.id.img_back);
        imgBack.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findView(R.id.load_listview);
        listView.setInterface(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception during the lookup is swallowed, so a tap before the list has
                // loaded (printerModels still null) does nothing. A row with an empty model does
                // not open the scanner.
                try{
                    Printer_Sn_Bean.DataBean printerBean = printerModels.get(position);
                    selectedModel = printerBean.getModel();
                    if (!TextUtils.isEmpty(selectedModel)) {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }catch (Exception e){

                }
            }
        });
        loadPrinterModels();
    }

    private void loadPrinterModels() {
        // No paging parameters are sent; the whole model list arrives in one response. Each
        // successful non-empty load installs a new PrinterSnAdapter, an empty list keeps the
        // previous adapter, and failures are ignored.
        ApiClient.postWithDefaults("trader", "printermodel", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responese) {
                try {
                    JSONObject jsonObject = new JSONObject(responese);
                    int rspCode = jsonObject.getInt("code");
                    if (rspCode == 200) {
                        Printer_Sn_Bean printerBean = gson.fromJson(responese, Printer_Sn_Bean.class);
                        printerModels = printerBean.getData();
                        if (null != printerModels && printerModels.size() > 0) {
                            PrinterSnAdapter printerSnAdapter = new PrinterSnAdapter(activity, printerModels);
                            listView.setAdapter(printerSnAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.resetLoading();
            }
            @Override
            public void onFailure(Call call, Exception e, int requestCode) {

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
        }
    }

    @Override
    public void onRefresh() {
        // Same guard as in Printer_Activity. With no network the spinner stops at once; otherwise
        // it is cleared after a fixed 1500 ms.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadPrinterModels();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code matches result code 161 from CaptureActivity, not RESULT_OK, and reads the
        // scanned text from the "qr_scan_result" extra. An empty scan shows the sm_err toast and
        // sends nothing.
        if (requestCode == 1 && resultCode == 161) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(scanResult)) {
                showToast(getString(R.string.sm_suc));
                bindPrinter(scanResult);
            } else {
                showToast(getString(R.string.sm_err));
            }
        }
    }

    private void bindPrinter(String scanResult) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // Sends the scanned text as "orcode" and the previously tapped model as "pr_model".
        params.put("orcode", scanResult);
        params.put("pr_model", selectedModel);
        ApiClient.postWithParams("trader", "printeradd", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responese) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responese);
                    int rspCode = jsonObject.getInt("code");
                    if (rspCode == 200) {
                        showToast(jsonObject.getString("data"));
                        // handler is inherited, not declared here, and the finish happens only
                        // when it is non-null. The delayed RESULT_OK is what makes
                        // Printer_Activity reload from page 1. Error codes show "msg", while
                        // success shows "data".
                        if (null != handler) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 500);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int requestCode) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Left empty because the model list is fetched whole, with no pages to extend.
     */
    @Override
    public void onLoadMore() {

    }
}
