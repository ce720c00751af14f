/*
 * Shows the user's cards and coupons in a paged LoadListView from the "account/cardinfo" endpoint.
 * The request is signed with the DES-encrypted "account,cardinfo," plus Configure.sign_key and
 * carries the bearer token. initViews loads page 1, and onLoadMore increments page and appends the
 * results. Tapping an adapter tag with non-empty content opens a CouponShowDialog.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CardPageAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CardInfo_Bean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CouponShowDialog;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description：卡券
 */
public class MyCard_PageActivity extends BaseActivity implements CardPageAdapter.OnTagClickListener, LoadListView
        .OnLoadMoreListener {
    private MyCard_PageActivity context;
    private LoadListView listView;
    private ImageView backButton;
    private UserConfig userConfig;
    private CardPageAdapter cardAdapter;
    /**
     * page is 1-based and read when each request is built; pageSize is sent as "pagesize".
     */
    private int page = 1;
    private int pageSize = 16;

    @Override
    protected int getLayoutId() {
        this.context = this;
        userConfig = UserConfig.instance();
        return R.layout.my_card_lay;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) getView(R.id.img_back);
        backButton.setOnClickListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        listView.setInterface(this);
        cardAdapter = new CardPageAdapter(context);
        cardAdapter.setClickListener(this);
        listView.setAdapter(cardAdapter);
        loadCards();
    }

    /**
     * The loading dialog is shown for every page, including load-more pages. It is dismissed and
     * resetLoading is called on both the error and the response paths.
     */
    private void loadCards() {
        showLoadingDialog(context, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/cardinfo")
                .addParams("sign", DesEncryptor.encrypt("account,cardinfo," + Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", String.valueOf(pageSize))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    // Steps page back so that a failed load-more retries the same page: if page 3
                    // fails, page returns to 2 and the next onLoadMore asks for 3 again.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (page > 1) {
                            page--;
                        }
                        dismissLoadingDialog();
                        listView.resetLoading();
                    }

                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }


                    public void handleResponse(String response, int id) {
                        // Any exception from parsing is swallowed. The dismissal and resetLoading
                        // after the try still run, so the list can ask for more again.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                CardInfo_Bean cardInfo_bean = gson.fromJson(response, CardInfo_Bean.class);
                                List<CardInfo_Bean.DataBean> dataBeanList = cardInfo_bean.getData();
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    // Page 1 replaces the adapter contents and later pages are
                                    // appended; an empty or null data list changes nothing.
                                    if (page == 1) {
                                        cardAdapter.setData(dataBeanList);
                                    } else {
                                        cardAdapter.appendData(dataBeanList);
                                    }
                                    cardAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {

                        }
                        dismissLoadingDialog();
                        listView.resetLoading();
                    }
                });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onLoadMore() {
        page++;
        loadCards();
    }

    @Override
    public void onTagClick(String content, String info) {
        if (!TextUtils.isEmpty(content)) {
            showCardDialog(content, info);
        }
    }

    private void showCardDialog(String content, String info) {
        // The dialog cannot be closed by touching outside it.
        CouponShowDialog dialog = new CouponShowDialog(context, content, info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
