/*
 * Manages a merchant's coupons through two swipeable fragment pages and a three-tab bottom panel.
 * At start-up the page builds the pages and fetches today's coupon statistics into three summary
 * fields. The header tabs and swiping keep the page indicator in step, and the bottom tabs show
 * one panel at a time by view identity. A coupon code can be typed or filled from the scanner and
 * then written off on the server. The settings action fetches the current coupon configuration and
 * opens an edit dialog with it.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Normal_FragPageAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Sj_QuanBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CouponEditDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.Coupon_get_Fragment;
import com.zennoria.yzjapplication.fragment.Coupon_heX_Fragment;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家优惠管理
 */

public class SJ_Coupon_Activity extends BaseActivity {
    private SJ_Coupon_Activity mActivity;
    private UserConfig mUserConfig;
    private ImageView backimg;
    private LinearLayout lin_sel_one;
    private LinearLayout lin_sel_two;
    private View view_1;
    private View view_2;
    private ImageView tx_code;
    private TextView tx_hexiao;
    private EditText edit_code;
    private ViewPager viewPager;
    private LinearLayout lin_bottom_one;
    private LinearLayout lin_bottom_two;
    private LinearLayout lin_bottom_three;
    private View view_bt1;
    private View view_bt2;
    private View view_bt3;

    //中间显示编辑View
    private RelativeLayout rel_bottom_one;
    private RelativeLayout rel_bottom_two;
    private RelativeLayout rel_bottom_three;

    //头部的标签View
    private List<View> mListMarkView = new ArrayList<>();
    //底部View
    private List<View> mListBottomView = new ArrayList<>();
    //中间布局的View
    private List<View> mlistLay_view = new ArrayList<>();
    //Fragment填充
    private List<Fragment> list_fragment = new ArrayList<>();
    /**
     * These three summary fields are filled only by loadCouponState.
     */
    private TextView tx_all_cash;
    private TextView tx_has_get_num;
    private TextView tx_has_use_num;
    private TextView tx_coupon_setting;
    //优惠券设置
    private Sj_QuanBean.DataBean couponBean;

    @Override
    protected int getLayoutId() {
        mActivity = this;
        mUserConfig = UserConfig.instance();
        return R.layout.act_coupon_mansger;
    }

    @Override
    protected void initViews() {
        // The lists built below rely on index order: mark views and fragments share indexes 0 and
        // 1, and bottom underlines and panels share indexes 0 to 2.
        backimg = (ImageView) findViewById(R.id.img_back);
        backimg.setOnClickListener(this);
        tx_code = (ImageView) findViewById(R.id.tx_code);
        tx_code.setOnClickListener(this);
        lin_sel_one = (LinearLayout) findViewById(R.id.lin_sel_one);
        lin_sel_two = (LinearLayout) findViewById(R.id.lin_sel_two);
        lin_sel_one.setOnClickListener(this);
        lin_sel_two.setOnClickListener(this);
        view_1 = (View) findViewById(R.id.view_1);
        view_2 = (View) findViewById(R.id.view_2);
        mListMarkView.add(view_1);
        mListMarkView.add(view_2);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // The selected page index picks the mark view, so mListMarkView must stay in the
                // same order as list_fragment.
                showPageIndicator(mListMarkView.get(arg0));
            }
        });

        lin_bottom_one = (LinearLayout) findViewById(R.id.lin_bottom_one);
        lin_bottom_two = (LinearLayout) findViewById(R.id.lin_bottom_two);
        lin_bottom_three = (LinearLayout) findViewById(R.id.lin_bottom_three);
        lin_bottom_one.setOnClickListener(this);
        lin_bottom_two.setOnClickListener(this);
        lin_bottom_three.setOnClickListener(this);

        view_bt1 = (View) findViewById(R.id.view_bt1);
        view_bt2 = (View) findViewById(R.id.view_bt2);
        view_bt3 = (View) findViewById(R.id.view_bt3);
        mListBottomView.add(view_bt1);
        mListBottomView.add(view_bt2);
        mListBottomView.add(view_bt3);

        rel_bottom_one = (RelativeLayout) findViewById(R.id.rel_bottom_one);
        rel_bottom_two = (RelativeLayout) findViewById(R.id.rel_bottom_two);
        rel_bottom_three = (RelativeLayout) findViewById(R.id.rel_bottom_three);
        mlistLay_view.add(rel_bottom_one);
        mlistLay_view.add(rel_bottom_two);
        mlistLay_view.add(rel_bottom_three);
        edit_code = (EditText) findViewById(R.id.edit_code);
        tx_hexiao = (TextView) findViewById(R.id.tx_hexiao);
        tx_hexiao.setOnClickListener(this);

        tx_all_cash = (TextView) findViewById(R.id.tx_all_cash);
        tx_has_get_num = (TextView) findViewById(R.id.tx_has_get_num);
        tx_has_use_num = (TextView) findViewById(R.id.tx_has_use_num);
        tx_coupon_setting = (TextView) findViewById(R.id.tx_coupon_setting);
        tx_coupon_setting.setOnClickListener(this);
        // The pages are created before the statistics request so the pager has its adapter before
        // any callback arrives.
        createPages();
        loadCouponState();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Fetches the coupon settings from trader/cp and opens the edit dialog only when the reply has
     * code 200 or cannot be parsed. With any other code the dialog never opens.
     */
    private void loadCoupons() {
        showLoadingDialog(mActivity, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "cp", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        try {
                            // gson is inherited from the base activity and maps the whole reply
                            // onto Sj_QuanBean.
                            Sj_QuanBean sj_quanBean = gson.fromJson(result, Sj_QuanBean.class);
                            couponBean = sj_quanBean.getData();
                            showCouponDialog();
                        } catch (Exception E) {
                            // If mapping fails, the dialog still opens with the previous
                            // couponBean, which is null if no load has ever succeeded.
                            showCouponDialog();
                        }

                    }
                } catch (JSONException e) {
                    showCouponDialog();
                    e.printStackTrace();
                }
                // The loading dialog is dismissed after the dialog is shown, on every success
                // path.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Fills the summary fields from data.today_deduct, deduct_number and un_deduct_number, each
     * optional. A missing key leaves that field unchanged.
     */
    private void loadCouponState() {
        ApiClient.postWithDefaults("trader", "couponstate", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        JSONObject object_data = object.getJSONObject("data");
                        if (object_data.has("today_deduct")) {

                            // For example, a today_deduct of "12.5" is shown as "12.5" followed by
                            // the yuan string resource. The counts get the zhang resource appended
                            // instead.
                            String maket_money = object_data.getString("today_deduct") + getString(R.string.yuan);
                            tx_all_cash.setText(maket_money);
                        }
                        if (object_data.has("deduct_number")) {
                            String yh_num = object_data.getString("deduct_number") + getString(R.string.zhang);
                            tx_has_use_num.setText(yh_num);
                        }
                        if (object_data.has("un_deduct_number")) {
                            String usn_num = object_data.getString("un_deduct_number") + getString(R.string.zhang);
                            tx_has_get_num.setText(usn_num);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the summary keeps its layout defaults.
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Page 0 is the received-coupon fragment and page 1 is the write-off fragment. This order
     * matches lin_sel_one and lin_sel_two in viewClick.
     */
    private void createPages() {
        Coupon_get_Fragment fragment1 = new Coupon_get_Fragment();
        Coupon_heX_Fragment fragment2 = new Coupon_heX_Fragment();
        list_fragment.add(fragment1);
        list_fragment.add(fragment2);
        if (list_fragment.size() > 0) {
            Normal_FragPageAdapter fragPageAdapter = new Normal_FragPageAdapter(getSupportFragmentManager(), list_fragment);
            viewPager.setAdapter(fragPageAdapter);
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_sel_one:
                // The indicator is set directly here, and the page-change listener also sets it
                // when the pager moves.
                showPageIndicator(view_1);
                viewPager.setCurrentItem(0);
                break;
            case R.id.lin_sel_two:
                showPageIndicator(view_2);
                viewPager.setCurrentItem(1);
                break;
            case R.id.lin_bottom_one:
                showBottomTab(view_bt1, rel_bottom_one);
                break;
            case R.id.lin_bottom_two:
                showBottomTab(view_bt2, rel_bottom_two);
                break;
            case R.id.lin_bottom_three:
                showBottomTab(view_bt3, rel_bottom_three);
                break;
            case R.id.tx_code:
                // Opens the scanner with request code 1. Its result only fills the code field; the
                // coupon is not written off automatically.
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tx_hexiao:
                // The code is trimmed, so input made only of spaces counts as empty.
                String code = edit_code.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    writeOffCoupon(code);
                } else {
                    showToast("请输入优惠券码");
                }
                break;
            case R.id.tx_coupon_setting:
                loadCoupons();
                break;
            default:
                break;
        }

    }

    /**
     * Outside taps do not close the dialog; only its cancel listener dismisses it.
     */
    private void showCouponDialog() {
        final CouponEditDialog dialog = new CouponEditDialog(mActivity, couponBean);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Writes off a coupon by code at trader/deduct, authenticating with a sign value and a Bearer
     * token header taken from UserConfig.
     */
    private void writeOffCoupon(String code) {
        showLoadingDialog(mActivity, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "trader/deduct")
                .addParams("sign", DesEncryptor.encrypt("trader,deduct," + Configure.sign_key))
                .addParams("coupon_sn", code)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + mUserConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On a network error the loading dialog is closed without any message.
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int i) {
                parseDeductResponse(response, i);
            }

            public void parseDeductResponse(String response, int id) {
                try {
                    JSONObject jsonObject_main = new JSONObject(response);
                    // The server's msg is shown whatever the code, so both success and refusal are
                    // reported through it. A reply that cannot be parsed shows nothing.
                    showToast(jsonObject_main.getString("msg"));
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // 扫码页面成功返回时的结果码
                if (resultCode == 161) {
                    // Only the 161 result is read. The scanned text comes from the qr_scan_result
                    // extra, and an empty result shows the scan-error toast.
                    Bundle bundle = data.getExtras();
                    String saoma_str = bundle.getString("qr_scan_result");
                    if (!TextUtils.isEmpty(saoma_str)) {
                        showToast(getString(R.string.sm_suc));
                        edit_code.setText(saoma_str);
                    } else {
                        showToast(getString(R.string.sm_err));
                    }
                }
                break;
            default:
                break;
        }

    }


    /**
     * Shows only the mark view passed in and hides the other, comparing by reference.
     */
    private void showPageIndicator(View v) {
        for (View view : mListMarkView) {
            if (v == view) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the matching underline and panel and hides the rest. The two lists are matched
     * separately by reference, so each call must pass views from the same tab.
     */
    private void showBottomTab(View v, RelativeLayout v_relay) {
        for (View view : mListBottomView) {
            if (v == view) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        for (View view : mlistLay_view) {
            if (v_relay == view) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
