/*
 * Shows one shop order passed in through the intent and lets the user act on it according to its
 * status. initViews fills the text views from the order, then gives the two buttons an action flag
 * under tag_first and the order under tag_second. viewClick reads those tags back and hands them
 * to performStatusAction or performDoAction. These post to a "mallshopping" endpoint, start Alipay
 * on a worker thread whose result returns through payHandler, or open the comment screen. Each
 * successful action ends in finishWithResultDelayed, so the calling screen receives RESULT_OK.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.exchange.ExpressDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.self_show.show_adapter.GoodsDetailAdapter;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Detail_Activity extends BaseActivity {
    /**
     * Set to this in getLayoutId. Anonymous callbacks and the Handler use it as the Context,
     * because inside them "this" would mean the inner object.
     */
    private Order_Detail_Activity activity;
    /**
     * The order this screen shows. It is read from the "dataBean" extra and dereferenced below
     * without a null check, so callers must always supply it.
     */
    private Shop_Order_Bean.DataBeanX.DataBean dataBean;
    /**
     * statusButton carries the main action and doButton the secondary one. Each holds its action
     * flag and the order as view tags that viewClick reads.
     */
    private TextView statusButton,doButton;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.order_detail_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent!=null){
            // The extra must be a Shop_Order_Bean.DataBeanX.DataBean, or this cast throws.
            dataBean = (Shop_Order_Bean.DataBeanX.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);
        TextView name = (TextView) getView(R.id.name);
        TextView phone = (TextView) getView(R.id.phone);
        TextView locat = (TextView) getView(R.id.tx_locat);
        TextView goodsPrice = (TextView) getView(R.id.goods_price);
        TextView needPay = (TextView) getView(R.id.need_pay);
        RelativeLayout relQuan = (RelativeLayout) getView(R.id.rel_quan);
        TextView goodsPriceCut = (TextView) getView(R.id.goods_price_cut);
        doButton = (TextView) getView(R.id.tx_order_do);
        doButton.setOnClickListener(this);
        statusButton = (TextView) getView(R.id.tx_order_status);
        statusButton.setOnClickListener(this);
        TextView order_sn = (TextView) getView(R.id.order_sn);
        TextView order_time = (TextView) getView(R.id.order_time);
        TextView pay_time = (TextView) getView(R.id.pay_time);

        order_sn.setText(dataBean.getOrder_sn());
        order_time.setText(dataBean.getCreate_time());
        pay_time.setText(dataBean.getPay_time());
        name.setText(dataBean.getShipping_user());
        phone.setText(dataBean.getShipping_phone());
        locat.setText(dataBean.getAddress());
        // Amounts are joined to the currency prefix exactly as the server sends them. For example,
        // "12.5" is shown as the prefix followed by "12.5", with no formatting.
        goodsPrice.setText(getString(R.string.yuan_)+dataBean.getOrder_money());

        //设置实付金额
        needPay.setText(getString(R.string.yuan_)+dataBean.getPayment_money());

        // The discount row appears only when district_money parses to a positive float. "5.00"
        // shows the row, while "0" or "abc" hides it. When the field is empty, visibility is not
        // touched and keeps its layout default.
        String district_money = dataBean.getDistrict_money();
        if (!TextUtils.isEmpty(district_money)){
            try {
                float moneyInt = Float.valueOf(district_money);
                if (moneyInt>0f){
                    relQuan.setVisibility(View.VISIBLE);
                    goodsPriceCut.setText(getString(R.string.yuan_)+district_money);
                }else {
                    relQuan.setVisibility(View.GONE);
                }
            }catch (Exception e){
                relQuan.setVisibility(View.GONE);
            }
        }

        MyList myList = (MyList) getView(R.id.mylist);
        List<Shop_Order_Bean.DataBeanX.DataBean.DetailBean> detailBeanList = dataBean.getDetail();
        // The adapter is attached only when the order has detail lines. An empty or null list
        // leaves the list view without an adapter.
        if (detailBeanList!=null&&detailBeanList.size()>0){
            myList.setAdapter(new GoodsDetailAdapter(activity,detailBeanList));
        }

        String order_status = dataBean.getOrder_status();//0待付款，1待发，2待收货，3已收货，4已取消，5交易失败
        String is_comment = dataBean.getIs_comment();
        // statusButton flags: 1 pay, 2 refund, 3 confirm receipt, 4 comment, 5 buy again. doButton
        // flags: 1 cancel, 2 query shipping. A status outside 0–5, or an empty one, sets no tags
        // and leaves both buttons as the layout defines them.
        if (!TextUtils.isEmpty(order_status)){
            if (order_status.equals("0")){
                statusButton.setText(getString(R.string.pay_order_m));
                statusButton.setTextColor(getResources().getColor(R.color.black));
                statusButton.setTag(R.id.tag_first,1);
                statusButton.setTag(R.id.tag_second,dataBean);
                statusButton.setEnabled(true);

                doButton.setVisibility(View.VISIBLE);
                doButton.setText(getString(R.string.rel_order));
                doButton.setTag(R.id.tag_first,1);
                doButton.setTag(R.id.tag_second,dataBean);
                doButton.setEnabled(true);
            }else if (order_status.equals("1")){
                statusButton.setText(getString(R.string.req_reback));
                statusButton.setTextColor(getResources().getColor(R.color.black));
                statusButton.setTag(R.id.tag_first,2);
                statusButton.setTag(R.id.tag_second,dataBean);
                statusButton.setEnabled(true);

                doButton.setVisibility(View.GONE);
            } else if (order_status.equals("2")){
                statusButton.setText(getString(R.string.pay_order_sh));
                statusButton.setTextColor(getResources().getColor(R.color.red3));
                statusButton.setTag(R.id.tag_first,3);
                statusButton.setTag(R.id.tag_second,dataBean);
                statusButton.setEnabled(true);

                doButton.setVisibility(View.VISIBLE);
                doButton.setText(getString(R.string.wel_order));
                doButton.setTag(R.id.tag_first,2);
                doButton.setTag(R.id.tag_second,dataBean);
                doButton.setEnabled(true);
            }else if (order_status.equals("3")){
                // For a received order, the comment action is offered only when is_comment is
                // exactly "0". Any other value, or none, offers buy again.
                if (!TextUtils.isEmpty(is_comment)&&is_comment.equals("0")){
                    statusButton.setText(getString(R.string.order_comment));
                    statusButton.setTextColor(getResources().getColor(R.color.black));
                    statusButton.setTag(R.id.tag_first,4);
                    statusButton.setTag(R.id.tag_second,dataBean);
                    statusButton.setEnabled(true);
                }else {
                    statusButton.setText(getString(R.string.buy_again));
                    statusButton.setTextColor(getResources().getColor(R.color.red3));
                    statusButton.setTag(R.id.tag_first,5);
                    statusButton.setTag(R.id.tag_second,dataBean);
                    statusButton.setEnabled(true);
                }

                doButton.setVisibility(View.VISIBLE);
                doButton.setText(getString(R.string.wel_order));
                doButton.setTag(R.id.tag_first,2);
                doButton.setTag(R.id.tag_second,dataBean);
                doButton.setEnabled(true);
            }else if (order_status.equals("4")){
                statusButton.setText(getString(R.string.dh_8));
                statusButton.setEnabled(false);
                doButton.setVisibility(View.GONE);
            }else if (order_status.equals("5")){
                statusButton.setText(getString(R.string.dh_7));
                statusButton.setEnabled(false);
                doButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void viewClick(View view) {
        // If a button has no tags, unboxing the null flag throws and the empty catch swallows it,
        // so the click does nothing. The same happens for a wrongly typed order tag.
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_order_status:
                try {
                    performStatusAction((int)view.getTag(R.id.tag_first),(Shop_Order_Bean.DataBeanX.DataBean) view.getTag(R.id.tag_second));
                }catch (Exception e){}
                break;
            case R.id.tx_order_do:
                try {
                    performDoAction((int)view.getTag(R.id.tag_first),(Shop_Order_Bean.DataBeanX.DataBean) view.getTag(R.id.tag_second));
                }catch (Exception e){}
                break;
            default:
                break;
        }
    }

    /**
     * The order fields here are read from the dataBean field, not from bean. The two hold the same
     * object, because tag_second was set to dataBean in initViews.
     */
    private void performStatusAction(int actionFlag,Shop_Order_Bean.DataBeanX.DataBean bean){
        if (actionFlag==1){
            //付款
            String pay_content = dataBean.getPay_content();
            // pay_content is passed unchanged to PayTask.pay. If it is empty, the click has no
            // effect.
            if (!TextUtils.isEmpty(pay_content)){
                startAlipay(pay_content);
            }
        }else if (actionFlag==2){
            //退货申请
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn))return;
            refundOrder(order_sn);
        }else if (actionFlag==3){
            //确认收货
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn))return;
            confirmReceipt(order_sn);
        }else if (actionFlag==4){
            //评论
            startActivityForResult(new Intent(activity, SelfShop_Goods_Comment_Activity.class).putExtra("dataBean",dataBean),2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the comment screen returns RESULT_OK, this screen also returns RESULT_OK and
        // closes. The caller therefore hears about the change directly.
        if (requestCode == 2 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Unlike performStatusAction, this method reads the order from its own parameter.
     */
    private void performDoAction(int actionFlag,Shop_Order_Bean.DataBeanX.DataBean dataBean){
        if (actionFlag==1){
            //取消订单
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn))return;
            cancelOrder(order_sn);
        }else if (actionFlag==2){
            //查询物流
            String order_sn = dataBean.getOrder_sn();
            if (TextUtils.isEmpty(order_sn))return;
            queryShipping(order_sn);
        }
    }

    /**
     * No loading dialog is shown here, and network failures are ignored. The server's "msg" is
     * toasted whatever the code is. The express dialog opens only for code 200 with a non-empty
     * shipping_state list.
     */
    private void queryShipping(String orderSn) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_sn",orderSn);
        ApiClient.postWithParams("mallshopping", "shipping", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        // The same response is parsed a second time with Gson into WuLiu_Bean, so
                        // the shipping states can be read as typed objects.
                        WuLiu_Bean.DataBean dataBean = gson.fromJson(result,WuLiu_Bean.class).getData();
                        if (dataBean!=null){
                            List<WuLiu_Bean.DataBean.ShippingStateBean> stateBeanList = dataBean.getShipping_state();
                            if (stateBeanList!=null&&stateBeanList.size()>0){
                                ExpressDialog exchangeDialog = new ExpressDialog(activity, stateBeanList);
                                // Touching outside the dialog does not close it, so the user must
                                // dismiss it through the dialog itself.
                                exchangeDialog.setCanceledOnTouchOutside(false);
                                exchangeDialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {

            }
        });
    }

    private void confirmReceipt(String orderSn) {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_sn",orderSn);
        // The loading dialog is dismissed after a response is parsed, and by onFailure on a
        // network failure.
        ApiClient.postWithParams("mallshopping", "sure", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // On code 200 the "data" field is shown as the success text and the screen
                    // closes with RESULT_OK. Any other code shows "msg" and keeps the screen open.
                    if (object.getInt("code") == 200) {
                        showToast(object.getString("data"));
                        finishWithResultDelayed();
                    }else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the dialog is also dismissed when "code",
                // "data" or "msg" is missing and a JSONException is thrown.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Works like confirmReceipt, but calls the "refund" endpoint: a loading dialog, a toast of
     * "data" on 200 or "msg" otherwise, and a net_error toast on failure.
     */
    private void refundOrder(String orderSn) {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_sn",orderSn);
        ApiClient.postWithParams("mallshopping", "refund", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        showToast(object.getString("data"));
                        finishWithResultDelayed();
                    }else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Works like confirmReceipt, but calls the "cancel" endpoint. It is reached from doButton
     * while the order is still unpaid.
     */
    private void cancelOrder(String orderSn) {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_sn",orderSn);
        ApiClient.postWithParams("mallshopping", "cancel", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        showToast(object.getString("data"));
                        finishWithResultDelayed();
                    }else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    private void startAlipay(final String payInfo){

        // 必须异步调用
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the Alipay flow finishes and returns its raw result
                // string. That is why it runs on the separate thread started below.
                String result = alipay.pay(payInfo);

                // The result cannot touch views from this thread. It is sent as what=1 to
                // payHandler, which runs on the main thread.
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it. This field is
     * initialised while the activity is constructed on the main thread, so handleMessage can
     * update the UI.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult splits the raw Alipay string, and only its resultStatus decides
                    // the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //返回成功结果并关闭页面
                        finishWithResultDelayed();
                    } else {
                        // 支付错误
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户取消支付，或者系统返回的错误
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                // Toasts whatever object the message carries, after a fixed prefix.
                case 2: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }


                // Cases 100 to 102 only toast. Case 101 also closes the screen with RESULT_OK, the
                // same way a "9000" status does.
                case 100:
                    String payTisk = (String) msg.obj;
                    Toast.makeText(activity, payTisk, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    finishWithResultDelayed();
                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
               default:
                    break;
            }

        };
    };

    /**
     * This uses the handler inherited from BaseActivity. If that handler is null, nothing is
     * scheduled and the screen stays open. Otherwise RESULT_OK is set and the screen finishes 500
     * ms later.
     */
    private void finishWithResultDelayed(){
        if (handler!=null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            },500);
        }
    }

}
