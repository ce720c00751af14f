/*
 * Lists consumption orders in three tabs, each one the same order fragment given a different
 * "code" argument, and lets the merchant scan a QR code to verify a coupon. The scan button starts
 * CaptureActivity with request code 1. onActivityResult reads the scanned string and passes it to
 * verifyCoupon. verifyCoupon posts it to trader/suretrader and shows the server's reply as a
 * toast.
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

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.SJ_Goods_Pay_Order;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费订单列表页
 */

public class Sj_consume_List_Activity extends BaseActivity {

    private Sj_consume_List_Activity activity;
    private Material_PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_consume_list;
    }

    @Override
    protected void initViews() {
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.all_found_page);
        ImageView qrEwButton = getView(R.id.img_qrew);//二维码
        qrEwButton.setOnClickListener(this);
        setupTabs();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /***
     * 点击事件
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_qrew://扫二维码验证消费
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
                break;
        }
    }

    /***
     * Activity之间返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 returning result code 161 is handled, and any other result, such as a
        // cancelled scan, is ignored. In that case data and its extras are expected to be present.
        if (requestCode == 1 && resultCode == 161) {
            // An empty scan string produces the sm_err toast instead of a request.
            String mNumberString = data.getExtras().getString("qr_scan_result");
            if (!TextUtils.isEmpty(mNumberString)) {
                verifyCoupon(mNumberString);
            } else {
                showToast(getString(R.string.sm_err));
            }
        }
    }

    /***
     * 验证核销码
     */
    private void verifyCoupon(String info) {
        showLoadingDialog(activity, getString(R.string.loading));//显示加载框
        HashMap<String, String> params = new HashMap<>();
        params.put("coupon", info);
        // Sends the scanned value as the single parameter "coupon", addressed by the module and
        // action names "trader" and "suretrader".
        ApiClient.postWithParams("trader", "suretrader", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {//失败
                // A failure only closes the dialog and shows the user no message.
                dismissLoadingDialog();//隐藏对话框
            }

            @Override
            public void onSuccess(String res) {//成功
                JSONObject jo;
                try {
                    jo = new JSONObject(res);
                    if (jo.getInt("code") == 200) {
                        // On code 200 the "data" field is read as a string and shown as it is. Any
                        // other code shows "msg".
                        showToast(jo.getString("data"));//显示返回信息
                    } else {
                        showToast(jo.getString("msg"));//显示错误描述
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits after the try/catch, so the dialog closes even when the reply is not
                // valid JSON.
                dismissLoadingDialog();//隐藏对话框
            }
        });
    }

    /***
     * tab
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.pay_1));
        titles.add(getString(R.string.pay_4));
        titles.add(getString(R.string.pay_5));
        List<Fragment> fragments = new ArrayList<>();
        SJ_Goods_Pay_Order auditingFra = new SJ_Goods_Pay_Order();
        Bundle bundle1 = new Bundle();
        // Each tab's fragment reads "code": 0, 1 and 2 are paired by index with the titles pay_1,
        // pay_4 and pay_5.
        bundle1.putString("code", "0");
        auditingFra.setArguments(bundle1);
        SJ_Goods_Pay_Order approvalFra = new SJ_Goods_Pay_Order();
        Bundle bundle2 = new Bundle();
        bundle2.putString("code", "1");
        approvalFra.setArguments(bundle2);
        SJ_Goods_Pay_Order finishFra = new SJ_Goods_Pay_Order();
        Bundle bundle3 = new Bundle();
        bundle3.putString("code", "2");
        finishFra.setArguments(bundle3);
        fragments.add(auditingFra);
        fragments.add(approvalFra);
        fragments.add(finishFra);
        // setupTabs is called only from initViews, so the adapter is created here. The else branch
        // only notifies an existing adapter and does not hand it the lists built above.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Runs in both branches, so the tabs are always bound to the pager's current adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
