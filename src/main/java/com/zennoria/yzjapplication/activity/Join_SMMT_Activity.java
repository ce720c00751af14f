/*
 * Shows an organisation's joining page and starts its entry payment. With an org_sn from the
 * intent, loadOrganizeDetail fetches organize/detail, and bindOrganize fills in the title,
 * description, fee and privilege list. Tapping apply calls organize/join, whose data string is the
 * Alipay order info. startAlipay runs the blocking PayTask on a worker thread and posts the raw
 * result to payHandler, which parses it on the main thread and reports the outcome by toast.
 * Without an org_sn neither request is sent and the apply button does nothing.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.VipListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Organize_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构入驻
 */
public class Join_SMMT_Activity extends BaseActivity {
    private Join_SMMT_Activity activity;
    private TextView desTitle, desText, payMoney;
    private MyList vipList;
    private UserConfig userConfig;
    /**
     * Read once from the intent; every request depends on it being non-empty.
     */
    private String orgSn;

    @Override
    protected int getLayoutId() {
        activity = this;
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        userConfig = UserConfig.instance();
        return R.layout.join_smmt_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            orgSn = intent.getStringExtra("org_sn");
        }

        View topView = getView(R.id.view_top);
        // The spacer's height equals the status bar height. With the translucent status bar set in
        // getLayoutId, this keeps the content below it from being drawn under the bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity));
        topView.setLayoutParams(layoutParams);

        ImageView imageView = (ImageView) getView(R.id.img_back);
        imageView.setOnClickListener(this);

        ImageView imageView1 = (ImageView) getView(R.id.img_apply_join);
        imageView1.setOnClickListener(this);

        desTitle = (TextView) getView(R.id.des_title);
        desText = (TextView) getView(R.id.des);
        payMoney = (TextView) getView(R.id.pay_money);
        vipList = (MyList) getView(R.id.my_list);

        if (!TextUtils.isEmpty(orgSn)) {
            loadOrganizeDetail();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    // 获取机构/入驻费用
    private void loadOrganizeDetail() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("org_sn", orgSn);
        ApiClient.postWithParams("organize", "detail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 with a data object is bound, and other codes show msg. A JSON
                    // error is logged, and the loading dialog is still dismissed after the try.
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The data object is turned back into a string and mapped with the
                            // inherited gson into Organize_Bean.DataBean.
                            Organize_Bean.DataBean dataBean = gson.fromJson(object.toString(), Organize_Bean.DataBean.class);
                            if (dataBean != null) {
                                bindOrganize(dataBean);
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    // 加载机构/入驻费用信息和特权信息
    private void bindOrganize(Organize_Bean.DataBean dataBean) {
        // The organisation name is followed by a fixed description string resource.
        String title = dataBean.getOrg_name() + getString(R.string.organize_des);
        desTitle.setText(title);
        desText.setText(dataBean.getDesc());
        payMoney.setText(dataBean.getJoinFee());
        List<Organize_Bean.DataBean.VipListBean> datas = dataBean.getVip_list();
        // The privilege list adapter is attached only when entries exist, so an empty list leaves
        // the MyList without an adapter.
        if (datas != null && datas.size() > 0) {
            VipListAdapter vipListAdapter = new VipListAdapter(activity, datas);
            vipList.setAdapter(vipListAdapter);
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {

            case R.id.img_back: {
                finish();
                break;
            }

            case R.id.img_apply_join: {
                // Without an org_sn the tap is ignored, since the join request needs it.
                if (!TextUtils.isEmpty(orgSn))
                    joinOrganize();
                break;
            }

            default:
                break;
        }
    }

    // 获取机构入驻支付信息
    private void joinOrganize() {
        // A new dialog is shown on each tap and closed in both callbacks, so a failing request
        // still releases the screen.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("org_sn", orgSn);
        ApiClient.postWithParams("organize", "join", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The data field goes unchanged to the Alipay SDK as the order string, and an
                    // empty value starts no payment. The dialog is dismissed before payment
                    // finishes, because startAlipay returns at once.
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            String payInfo = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(payInfo)) {
                                // 开启支付
                                startAlipay(payInfo);
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    // 开启支付
    private void startAlipay(final String payInfo) {

        // PayTask.pay blocks until the user finishes the Alipay flow, so it runs on a new thread.
        // The result string comes back through payHandler with what set to ALIPAY.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                Message msg = payHandler.obtainMessage();
                msg.what = ALIPAY;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 支付宝的
    private static final int ALIPAY = 1, DEL = 100, SUCCESS = 101, FAILURE = 102;
    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and can
     * show toasts. It is the only path from the payment thread back to the UI.
     */
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY: {
                    // PayResult parses the raw SDK result string. Only statuses other than 9000
                    // produce a toast: 8000 a pending-confirmation one, anything else a failure
                    // one.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }


                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;

                case DEL: {
                    String msg1 = (String) msg.obj;
                    Toast.makeText(activity, msg1, Toast.LENGTH_SHORT).show();
                    break;
                }

                case SUCCESS: {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                }

                case FAILURE: {
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }

        }

    };

}
