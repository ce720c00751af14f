/*
 * Shows a screen with three tabbed fragments in a ViewPager and a header with two account figures
 * that are fetched from "trader/account" when the views are built. The scan icon opens
 * CaptureActivity with request code 1. A non-empty scan result is posted as a coupon to
 * "traderstore/sure", and the server's reply is shown as a toast. The tx_tix view opens
 * Shop_TiXian_MoneyActivity. Each network call shows a loading dialog before the request and
 * dismisses it in its callback.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.InShop_Ma_Fragment;
import com.zennoria.yzjapplication.fragment.InShop_Order_Fragment;
import com.zennoria.yzjapplication.fragment.InShop_SelFragment;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class INShop_GoodsManager_Activity extends BaseActivity {
    private INShop_GoodsManager_Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView moneyAllText;
    private TextView txMoneyAllText;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        // Keeps a reference to this activity, used as the context for dialogs and intents,
        // including inside the anonymous callbacks.
        activity = this;
        return R.layout.int_shop_lay;
    }

    @Override
    protected void initViews() {
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.viewpage);
        ImageView imageView = getView(R.id.img_qrew);
        ImageView backBtn = getView(R.id.back_btn);
        backBtn.setOnClickListener(this);
        imageView.setOnClickListener(this);
        moneyAllText = getView(R.id.money_all);
        txMoneyAllText = getView(R.id.tx_money_all);
        TextView txTix = getView(R.id.tx_tix);
        txTix.setOnClickListener(this);
        // The titles and the fragments are paired by index, so both lists must keep the same order
        // and length: the tab at position 0 shows the first title over the first fragment.
        List<String> title = new ArrayList<>();
        title.add(getString(R.string.inshop_sel));
        title.add(getString(R.string.inshop_order));
        title.add(getString(R.string.inshop_manager));
        List<Fragment> fragments = new ArrayList<>();
        InShop_SelFragment inshop_SelFragment = new InShop_SelFragment();
        InShop_Order_Fragment shop_Order_Fragment = new InShop_Order_Fragment();
        InShop_Ma_Fragment inshop_Ma_Fragment = new InShop_Ma_Fragment();
        fragments.add(inshop_SelFragment);
        fragments.add(shop_Order_Fragment);
        fragments.add(inshop_Ma_Fragment);
        setupTabs(title, fragments);
        // In this class the balance is requested only here, so the header figures are not
        // refreshed while the screen stays open.
        loadTraderAccount();
    }

    /**
     * On a code-200 reply, the optional data fields "store_money" and "store_total" are written to
     * the two header texts, and a missing key leaves that text unchanged. Any other code is
     * ignored without a message, and a failure only closes the dialog.
     */
    private void loadTraderAccount() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "account", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object.has("store_money")) {
                            moneyAllText.setText(object.getString("store_money"));
                        }
                        if (object.has("store_total")) {
                            // The total is shown with the yuan_ string as a prefix; for example, a
                            // store_total of "12.50" is shown as that prefix followed by 12.50.
                            txMoneyAllText.setText(getString(R.string.yuan_) + object.getString("store_total"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter is created on the first call only. A later call only calls notifyDataSetChanged,
     * so the lists passed in are not handed to the existing adapter.
     */
    private void setupTabs(List<String> list, List<Fragment> fragments) {
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), list,fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs take their labels from the adapter's page titles, so this must run after the
        // adapter is attached.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        // Handles the three views that initViews registers with this activity as their click
        // listener.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.img_qrew:
                Intent intent = new Intent(activity, CaptureActivity.class);
                // Request code 1 is the value onActivityResult checks for before it reads the scan
                // result.
                startActivityForResult(intent, 1);
                break;
            case R.id.tx_tix:
                Intent intent1 = new Intent(activity, Shop_TiXian_MoneyActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 161 is the result code returned by the scanner on success
        if (requestCode == 1 && resultCode == 161) {
            Bundle bundle = data.getExtras();
            // The scanned text is read from the "qr_scan_result" extra. A missing or empty value
            // shows the sm_err toast and sends nothing.
            String code = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(code)) {
                submitCoupon(code);
            } else {
                showToast(getString(R.string.sm_err));
            }
        }
    }

    /**
     * 提交优惠券数据
     */
    private void submitCoupon(String coupon) {
        // Sends the scanned text as the "coupon" parameter. With code 200 the "data" field is a
        // message string that is shown as a toast; any other code shows "msg".
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("coupon", coupon);
        ApiClient.postWithParams("traderstore", "sure", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                showToast(getString(R.string.net_error));
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        String msg = jsonObject.getString("data");
                        showToast(msg);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismiss call sits after the try/catch, so the dialog also closes when
                // parsing throws a JSONException.
                dismissLoadingDialog();
            }
        });
    }
}
