/*
 * Lists cards for one card status and lets the user send a recharge for a card to a phone number.
 * initRootView wires the swipe layout, the load-more list and the adapter, then fetches page 1.
 * onLoadMore and onRefresh move the shared page counter and call loadCards again; its response
 * either replaces the adapter's cards (page 1) or appends to them. onRecharge, raised by the
 * adapter, opens a dialog whose confirm button posts the phone and card id in sendRecharge.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CardListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJCardBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SJDL_WCZCard_ManagerFrag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, CardListAdapter.OnRechargeListener, LoadListView.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;//下拉刷新
    private LoadListView listView;//ListView
    private CardListAdapter adapter;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * 1-based page index sent with each list request; loadCards treats 1 as "replace the list" and
     * any other value as "append".
     */
    private int page = 1;
    private int pageSize = 20;
    private AlertDialog rechargeDialog;
    /**
     * Set while a pull-to-refresh is in progress, so a second refresh gesture is ignored until the
     * 1500 ms timer in onRefresh clears it.
     */
    private boolean refreshing;

    /**
     * gson and userConfig are only set here, and loadCards and sendRecharge use both.
     */
    @Override
    protected int getLayoutId() {
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.wcz_frag;
    }

    @Override
    protected void initRootView(View view) {
        refreshLayout = view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        listView = view.findViewById(R.id.load_view);
        listView.setInterface(this);

        // The adapter reports recharge taps back to this fragment through onRecharge.
        adapter = new CardListAdapter(getActivity(), 3);
        adapter.setOnRechargeListener(this);
        listView.setAdapter(adapter);

        loadCards();
    }

    /**
     * Posts the current page and pageSize to card/alist with status "1" and exchange_gold "true".
     * The sign is DesEncryptor's output for "card,alist," followed by Configure.sign_key, and the
     * user token goes in the Authorization header.
     */
    private void loadCards() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("exchange_gold", "true");
        params.put("sign", DesEncryptor.encrypt("card,alist," + Configure.sign_key));
        params.put("status", "1");
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "card/alist")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String o, int id) {
                        // resetLoading runs on both success and error, so the list can ask for
                        // another page once this one finishes.
                        listView.resetLoading();
                        handleResponse(o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.resetLoading();
                        showToast("网络异常，请检查重试...");
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String msg = object.getString("msg");
                            // Only code 200 is parsed into SJCardBean; any other code toasts the
                            // server's msg, and a parse failure or missing key falls into the
                            // catch and shows the network-error toast.
                            if (object.getInt("code") == 200) {
                                SJCardBean gsonBean = gson.fromJson(response, SJCardBean.class);
                                List<SJCardBean.DataBean> datas = gsonBean.getData();
                                // Null or empty data leaves the adapter untouched, so page keeps
                                // its incremented value after scrolling past the end. Example:
                                // page 1 replaces the list; after two load-mores page is 3, and
                                // that batch is appended after pages 1 and 2.
                                if (datas != null && datas.size() > 0) {
                                    if (page == 1) {
                                        adapter.setCards(datas);
                                    } else {
                                        adapter.addCards(datas);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Advances the shared page before requesting it, so loadCards appends because page is no
        // longer 1.
        page++;
        loadCards();
    }

    @Override
    public void onRecharge(String cardId) {
        // Empty or null ids are ignored, so no dialog opens for a card without an id.
        if (!TextUtils.isEmpty(cardId)) {
            showRechargeDialog(cardId);
        }
    }

    private void showRechargeDialog(String cardId) {
        RelativeLayout dialog = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recharge_dialog, null);
        // The dialog gets a throwaway EditText before show() and has its window content replaced
        // afterwards. AlertDialog keeps the soft keyboard enabled only when its view can take text
        // input, and setting the content after show() keeps the dialog's own setup from
        // overwriting it.
        rechargeDialog = new AlertDialog.Builder(getActivity()).create();
        EditText ed = new EditText(getActivity());
        rechargeDialog.setView(ed);
        rechargeDialog.show();
        // Touches outside do not close it; only the cancel or confirm buttons dismiss it.
        rechargeDialog.setCanceledOnTouchOutside(false);
        Window window = rechargeDialog.getWindow();
        window.setContentView(dialog);

        final EditText etPhone = dialog.findViewById(R.id.edit_phone);
        TextView okTv = dialog.findViewById(R.id.shangjia_ok);
        TextView cancelTv = dialog.findViewById(R.id.shangjia_cancle);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // An empty trimmed phone keeps the dialog open with a prompt instead of sending.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "请输入手机号码...", Toast.LENGTH_SHORT).show();
                    return;
                }
                rechargeDialog.dismiss();
                okTv.setEnabled(false);
                sendRecharge(phone, cardId);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeDialog.dismiss();
            }
        });
    }

    /**
     * Posts the phone and card id to card/adiradd with the same sign scheme and bearer token as
     * loadCards.
     */
    private void sendRecharge(String phone, String id) {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "card/adiradd")
                .addParams("phone", phone)
                .addParams("id", id)
                .addParams("exchange_gold", "true")
                .addParams("sign", DesEncryptor.encrypt("card,adiradd," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String o, int id) {
                        handleResponse(o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_error));
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String msg = object.getString("msg");
                            // Code 401 leads to navigateToLogin. Every other code, success
                            // included, only toasts msg, and the card list is not reloaded
                            // afterwards.
                            if (object.getInt("code") == 401) {
                                navigateToLogin();
                            } else {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Ignores a refresh while one is already marked in progress.
        if (!refreshing) {
            refreshing = true;
        } else {
            return;
        }
        // Without a network the spinner stops at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // Resetting page to 1 makes the response replace the list instead of appending to it.
        page = 1;
        loadCards();
        // The spinner and the refreshing flag are cleared on a fixed 1500 ms timer, independent of
        // when the request returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }
}
