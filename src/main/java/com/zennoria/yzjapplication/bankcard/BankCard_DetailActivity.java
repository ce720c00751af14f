/*
 * Shows one card product passed in through the intent and offers three actions: recharge/upgrade,
 * apply and share. initViews binds the serialized Bank_card_Bean.DataBean and records its prodId.
 * Apply opens ApplyDialog, whose callback submitApply posts the form to account/applycard. Share
 * posts prodId to account/creditshare and forwards the returned URL to BankCard_Share_Activity.
 * Each action first calls logout when the stored token is empty, apply and share also need a
 * non-empty prodId, and the user_type in UserConfig decides which of the recharge and price views
 * are visible.
 */
package com.zennoria.yzjapplication.bankcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MustReadAgreementDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard_DetailActivity extends BaseActivity implements ApplyDialog.ApplyListener {
    private BankCard_DetailActivity thisActivity;
    /**
     * Kept so the share screen can be started with the same bean; stays null when the intent
     * carries no card.
     */
    private Bank_card_Bean.DataBean cardData;
    /**
     * Set only by bindCard; empty or null means no card was bound, which blocks both apply and
     * share.
     */
    private String prodId;
    private ImageView productImage;
    private TextView titleView;
    private TextView priceView;
    private TextView profitView;
    private TextView feeView;
    private TextView descView;
    private TextView ipMsgView;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // initViews reads userConfig, which is assigned only here, so this method has to run
        // before initViews; thisActivity is set here too for use inside the network callbacks.
        thisActivity = this;
        userConfig = UserConfig.instance();
        return R.layout.bank_card_detail;
    }

    @Override
    protected void initViews() {
        ImageView closeButton = findView(R.id.img_back);
        closeButton.setOnClickListener(this);
        productImage = findView(R.id.img);
        titleView = findView(R.id.title);
        priceView = findView(R.id.tx_price);
        TextView applyButton = findView(R.id.tx_apply);
        applyButton.setOnClickListener(this);
        profitView = findView(R.id.txt_1);
        feeView = findView(R.id.txt_2);
        TextView shareButton = findView(R.id.tx_share);
        shareButton.setOnClickListener(this);
        descView = findView(R.id.tx_des);
        RelativeLayout rechargeButton = findView(R.id.rel_up);
        rechargeButton.setOnClickListener(this);
        ipMsgView = findView(R.id.tx_ip_msg);
        // user_type "2" or "3" shows the estimated earnings and hides the recharge entry, "4" does
        // the reverse, any other non-empty value keeps the layout's default visibility, and an
        // empty type hides only the recharge entry.
        if (!TextUtils.isEmpty(userConfig.user_type)) {
            if (userConfig.user_type.equals("2") || userConfig.user_type.equals("3")) {
                rechargeButton.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
            } else if (userConfig.user_type.equals("4")) {
                rechargeButton.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
            }
        } else {
            rechargeButton.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Same extra key that Bank_RecycleAdapter writes and BankCard_Share_Activity reads.
            cardData = (Bank_card_Bean.DataBean) intent.getSerializableExtra("BankCard_Bean");
            if (cardData != null) {
                bindCard(cardData);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * The tip line formats the goods_yj string resource with level_name_dl_first and then appends
     * total_com, so a total_com of 12.5 makes it end in "12.5"; the price line puts a fixed prefix
     * before the same value.
     */
    private void bindCard(Bank_card_Bean.DataBean bean) {
        prodId = bean.getProdId();
        ImageLoader.loadImage(thisActivity, bean.getImg(), productImage);
        titleView.setText(bean.getTitle());
        priceView.setText("预估赚 ¥" + bean.getTotal_com());
        profitView.setText(bean.getProfit());
        feeView.setText(bean.getFee());
        descView.setText(bean.getDesc());
        ipMsgView.setText(String.format(getString(R.string.goods_yj), userConfig.level_name_dl_first) + bean.getTotal_com());
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_up:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    // For user_type "4": when AppConfig.enabled is false, go to customer service.
                    // When it is true and AppConfig.systemAgreement is empty, open the upgrade screen;
                    // otherwise show status dialog 2. All other user types open the upgrade screen
                    // directly.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                        if (AppConfig.enabled) {
                            if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                navigateTo(Up_Activity.class);
                            } else {
                                showStatusDialog(2);
                            }
                        } else {
                            navigateTo(KeFu_Activity.class);
                        }
                    } else {
                        navigateTo(Up_Activity.class);
                    }
                }
                break;
            // Apply and share both send prodId, which is empty when no card was bound, so the user
            // gets a toast instead of a request.
            case R.id.tx_apply:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else if (!TextUtils.isEmpty(prodId)) {
                    showApplyDialog();
                } else {
                    showToast("商品编码为空，请重新获取...");
                }
                break;
            case R.id.tx_share:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else if (!TextUtils.isEmpty(prodId)) {
                    shareCard();
                } else {
                    showToast("商品编码为空，请重新获取...");
                }
                break;
        }
    }

    /**
     * The int goes straight to MustReadAgreementDialog, and the only call here passes 2; touching
     * outside does not close it.
     */
    private void showStatusDialog(int s) {
        MustReadAgreementDialog mDialog = new MustReadAgreementDialog(thisActivity, s);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void shareCard() {
        showLoadingDialog(thisActivity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("prodId", prodId);
        ApiClient.postWithParams("account", "creditshare", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 with a non-empty data.url opens the share screen, and a 200
                    // without url changes nothing visible. Other codes toast the server msg. A
                    // missing data object makes getJSONObject throw, which the catch absorbs.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object.has("url")) {
                            String res = object.getString("url");
                            if (!TextUtils.isEmpty(res)) {
                                // The card bean and URL travel together because the share screen
                                // needs both before its share button does anything.
                                startActivity(new Intent(thisActivity, BankCard_Share_Activity.class)
                                        .putExtra("BankCard_Bean", cardData)
                                        .putExtra("url", res));
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs only when onSuccess returns. A thrown JSONException is caught above, so the
                // dialog is still closed. onFailure closes the dialog on a failed request.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int error) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });
    }

    private void showApplyDialog() {
        ApplyDialog mDialog = new ApplyDialog(thisActivity);
        mDialog.setListener(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Called by ApplyDialog after it has dismissed itself; prodId is the value bound from the
     * intent and was checked non-empty before the dialog was shown.
     */
    @Override
    public void submitApply(String name, String mobile, String card) {
        showLoadingDialog(thisActivity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("idCard", card);
        params.put("prodId", prodId);
        ApiClient.postWithParams("account", "applycard", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server msg is toasted for every response code, before the code is
                    // inspected.
                    showToast(jsonObject.getString("msg"));
                    // Code 200 treats data as a URL and opens it in WebActivity, code 265 treats
                    // data as an object and shows it in a RechargeDialog, and other codes leave
                    // only the toast. For 265, data that is not an object makes getJSONObject
                    // throw, and the catch still lets the loading dialog close.
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            String url = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                startActivity(new Intent(thisActivity, WebActivity.class).putExtra("url", url));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 265) {
                        if (jsonObject.has("data")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null) {
                                RechargeDialog mDialog= new RechargeDialog(thisActivity, object);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int error) {
                // A failed request closes the loading dialog and shows a network error toast;
                // nothing is retried.
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });

    }
}
