/*
 * Shows one of two paged account histories in a load-more list, chosen by the "INDEX" argument.
 * Index 0 shows the balance header and profit records from "account/profitinfo"; any other index
 * hides the header and lists cash records from "account/cashinfo". initRootView reads the argument
 * and calls setupList, which attaches the matching adapter and fetches page 1. Each later scroll
 * to the list end calls onLoadMore, which advances currentPage and repeats the same fetch. Both
 * fetch methods share currentPage and pageSize, replace the adapter rows on page 1, append on
 * later pages, and reset the list's loading state when a reply arrives.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.BalanceAdapter;
import com.zennoria.yzjapplication.adapter.ProfitLogAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.ProfitinfoBean;
import com.zennoria.yzjapplication.bean.TiXianBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class My_AccountFrag extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {

    private LoadListView listView;
    private LinearLayout balanceLayout;
    private TextView balanceText;
    /**
     * Selects the view from the "INDEX" argument; it stays 0 when no arguments are given, so the
     * profit view is the default.
     */
    private int index;

    private BalanceAdapter cashAdapter;
    private ProfitLogAdapter profitAdapter;

    /**
     * One-based page number sent with each request; onLoadMore moves it forward and an error moves
     * it back, so it never drops below 1.
     */
    private int currentPage = 1;
    /**
     * Number of rows asked for per request, sent as "pagesize".
     */
    private int pageSize = 16;
    private UserConfig userConfig;
    private Gson gson;

    @Override
    protected int getLayoutId() {
        // userConfig and gson are created here and are read later by setupList and by both
        // response callbacks.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.my_accoun_frag;
    }

    @Override
    protected void initRootView(View v) {
        listView = (LoadListView) v.findViewById(R.id.listView);
        // Makes this fragment the load-more listener, so reaching the end of the list calls
        // onLoadMore.
        listView.setInterface(this);
        balanceLayout = (LinearLayout) v.findViewById(R.id.lin_balance);
        balanceText = (TextView) v.findViewById(R.id.tx_balance_num);

        Bundle arg = getArguments();
        if (arg != null) {
            // Bundle.getInt returns 0 for a missing key, which also selects the profit view.
            index = arg.getInt("INDEX");
        }
        setupList();
    }

    private void setupList() {
        // Only one adapter is created per fragment; the other stays null, and each response
        // handler checks its own adapter for null before using it.
        if (index == 0) {
            balanceLayout.setVisibility(View.VISIBLE);
            // The balance comes from the cached user config, not from the profit request.
            balanceText.setText(userConfig.new_money);
            profitAdapter = new ProfitLogAdapter(getActivity());
            listView.setAdapter(profitAdapter);
            loadProfitInfo();
        } else {
            balanceLayout.setVisibility(View.GONE);
            cashAdapter = new BalanceAdapter(getActivity());
            listView.setAdapter(cashAdapter);
            loadCashInfo();
        }
    }

    private void loadCashInfo() {
        // Cash records are fetched with GET and the user id as a parameter; sign is the
        // DES-encrypted text "account,cashinfo," followed by the shared key, and the token goes in
        // a Bearer header.
        OkHttpUtils.get().url(AppConfig.baseUrl + "account/cashinfo")
                .addParams("page", "" + currentPage)
                .addParams("pagesize", "" + pageSize)
                .addParams("user_id", userConfig.uid)
                .addParams("exchange_gold", "true")
                .addParams("sign", DesEncryptor.encrypt("account,cashinfo," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    // On a failed request the list's loading state is reset and the page is
                    // stepped back.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        listView.resetLoading();
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        // Any parse error or null reply is caught here so that resetLoading below
                        // still runs.
                        try {
                            TiXianBean list = gson.fromJson(result, TiXianBean.class);
                            if (list.getCode() == 200) {
                                TiXianBean.DataBeanX beanX = list.getData();
                                if (beanX != null) {
                                    List<TiXianBean.DataBeanX.DataBean> data = beanX.getData();
                                    if (data != null) {
                                        // An empty page leaves the adapter untouched: on page 1
                                        // the old rows stay, and on later pages currentPage stays
                                        // advanced.
                                        if (data.size() > 0 && cashAdapter != null) {
                                            // Page 1 replaces the rows and later pages append; for
                                            // example, the third onLoadMore call asks for page 4
                                            // and adds up to 16 rows below the 48 from pages 1 to
                                            // 3.
                                            if (currentPage == 1) {
                                                cashAdapter.setData(data);
                                            } else {
                                                cashAdapter.addData(data);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both a parsed reply and a parse failure, so the list can fire
                        // onLoadMore again.
                        listView.resetLoading();
                    }
                });
    }

    private void loadProfitInfo() {
        // Profit records are fetched with POST and, unlike loadCashInfo, send no user_id; sign
        // covers "account,profitinfo," plus the shared key.
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/profitinfo")
                .addParams("page", "" + currentPage)
                .addParams("pagesize", "" + pageSize)
                .addParams("exchange_gold", "true")
                .addParams("sign", DesEncryptor.encrypt("account,profitinfo," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The page counter only goes back if onLoadMore has already advanced it
                        // past 1.
                        listView.resetLoading();
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        try {
                            ProfitinfoBean list = gson.fromJson(result, ProfitinfoBean.class);
                            if (list.getCode() == 200) {
                                ProfitinfoBean.DataBeanX beanX = list.getData();
                                if (beanX != null) {
                                    List<ProfitinfoBean.DataBeanX.DataBean> data = beanX.getData();
                                    if (data != null) {
                                        // Same rule as the cash list: an empty page changes
                                        // nothing, page 1 replaces the rows and later pages
                                        // append.
                                        if (data.size() > 0 && profitAdapter != null) {
                                            if (currentPage == 1) {
                                                profitAdapter.setData(data);
                                            } else {
                                                profitAdapter.addData(data);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listView.resetLoading();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, so a request that returns nothing
        // still leaves the counter one page further on; a failed one steps it back.
        currentPage++;
        // The index picks the same endpoint that setupList used, so load-more continues the list
        // already on screen.
        if (index == 0) {
            loadProfitInfo();
        }else {
            loadCashInfo();
        }
    }
}
