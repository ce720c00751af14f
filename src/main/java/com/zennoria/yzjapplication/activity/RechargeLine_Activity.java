/*
 * Lists line recharge packages from the server in a grid, lets the user pick one and pays for it
 * through the Alipay SDK. loadSuites fills the balance, the account label, the shared
 * UserConfig.line_money and the grid. A grid tap stores the chosen package's id and price, the pay
 * button asks for confirmation, and onDialogOk requests a payment string for that id. startAlipay
 * runs the blocking PayTask on a new thread and posts its result to payHandler, which works on the
 * main thread and reloads the packages after success so the new balance shows.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.PageListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Line_page;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLine_Activity extends BaseActivity {
    private RechargeLine_Activity rechargeLineActivity;
    private UserConfig userConfig;
    private GridView lineGridView;
    private PageListAdapter lineAdapter;
    private TextView balanceText, accountText;
    /**
     * Kept as the same list handed to the adapter, so a grid position indexes the package the user
     * tapped.
     */
    private List<Line_page.DataBean.ListBean> lineList = new ArrayList<>();
    /**
     * Empty until a package is tapped; while it is empty or selectedPrice is still null, the pay
     * button refuses to continue.
     */
    private String selectedId = "";
    private String selectedPrice;

    @Override
    protected int getLayoutId() {
        rechargeLineActivity = this;
        userConfig = UserConfig.instance();
        return R.layout.recharge_line_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.racharge_money)).setOnClickListener(this);
        balanceText = (TextView) getView(R.id.tx_balance);
        accountText = (TextView) getView(R.id.tx_account_num);
        lineGridView = (GridView) findViewById(R.id.gridView);
        lineAdapter = new PageListAdapter(rechargeLineActivity);
        lineGridView.setAdapter(lineAdapter);
        lineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped entry that is null leaves the earlier selection in place.
                view.setPressed(true);
                Line_page.DataBean.ListBean sel = lineList.get(position);
                if (sel != null) {
                    selectedId = sel.getId();
                    selectedPrice = sel.getPrice();
                }
            }
        });
        loadSuites();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    // Loads the balance, account and the available recharge packages
    private void loadSuites() {
        // Also run after Alipay reports success, to show the new balance. The grid is replaced
        // only when the list is non-empty, so an empty list keeps the packages shown before.
        showLoadingDialog(rechargeLineActivity, getString(R.string.loading));
        ApiClient.postWithDefaults("call", "asuite", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200) {
                        // The code is read from a JSONObject first; only a 200 reply is then
                        // parsed in full by gson into Line_page.
                        Line_page linePage = gson.fromJson(json, Line_page.class);
                        if (linePage != null) {
                            Line_page.DataBean data = linePage.getData();
                            if (data != null) {
                                balanceText.setText(data.getCall_money());
                                accountText.setText(getString(R.string.post_account) + data.getAccount());
                                userConfig.line_money = data.getCall_money();
                                List<Line_page.DataBean.ListBean> levels = data.getList();
                                if (levels != null && levels.size() > 0) {
                                    lineList = levels;
                                    lineAdapter.setPages(levels);
                                    lineAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("加载失败");
            }
        });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.racharge_money:
                // Both the id and the price must be set, which happens only after a grid tap.
                if (TextUtils.isEmpty(selectedPrice) || TextUtils.isEmpty(selectedId)) {
                    showToast(getString(R.string.sel_fir));
                    return;
                }
                showConfirmDialog(rechargeLineActivity, getString(R.string.sure_recharge));
                break;
        }
    }


    /**
     * Sends the selected package id to call/apay with a bearer token and a sign made by encrypting
     * "call,apay," joined with Configure.sign_key. This request uses OkHttpUtils directly rather
     * than ApiClient, so the sign and the header are built here.
     */
    @Override
    public void onDialogOk() {
        showLoadingDialog(rechargeLineActivity, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "call/apay")
                .addParams("id", selectedId)
                .addParams("sign", DesEncryptor.encrypt("call,apay," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("支付失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a 200 reply with a non-empty data string starts payment; any other
                    // reply, or an exception, just closes the loading dialog with no message.
                    if (jsonObject.getInt("code") == 200 && jsonObject.has("data")) {
                        String payContent = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(payContent)) {
                            startAlipay(payContent);
                        }
                    }
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
     * is sent to payHandler as message 1 because UI updates must happen on the main thread.
     */
    private void startAlipay(String payInfo) {
        final String orderInfo = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(rechargeLineActivity);
                String result = alipay.pay(orderInfo);
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult parses the SDK's result string. Status 9000 reloads the packages,
                    // 8000 shows a pending-confirmation toast, and any other status shows a
                    // failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultInfo = payResult.getResultStatus();
                    if (TextUtils.equals(resultInfo, "9000")) {
                        loadSuites();
                    } else {
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(rechargeLineActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(rechargeLineActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(rechargeLineActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100: {
                    String msgInfo = (String) msg.obj;
                    Toast.makeText(rechargeLineActivity, msgInfo, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 101: {
                    Toast.makeText(rechargeLineActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    loadSuites();
                    break;
                }
                case 102: {
                    Toast.makeText(rechargeLineActivity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
