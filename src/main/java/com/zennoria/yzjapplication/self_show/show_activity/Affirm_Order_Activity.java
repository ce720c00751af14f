/*
 * Shows an order-confirmation screen, gets price and coupon data from the server, and then places
 * the order and pays through Alipay. initViews reads either a cart list or a single item from the
 * launching Intent. It fills two JSON arrays with the chosen goods, then starts a price-quote
 * request and a coupon request. Picking a coupon through CouponSelectDialog stores its id and
 * repeats both requests. Picking an address returns through onActivityResult. The pay button
 * checks that the address fields are filled, then submits the order. The server returns a payment
 * string, which is passed to PayTask on a worker thread, and the result comes back to the UI
 * thread through the handler.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.MyCoupon_ListBean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.dialog.CouponSelectDialog;
import com.zennoria.yzjapplication.self_show.show_adapter.OrderGoodsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 确认订单
public class Affirm_Order_Activity extends BaseActivity implements CouponSelectDialog.CouponSelectCallback {

    /**
     * Self-reference set in getLayoutId; it is the Context for the adapters, dialogs, Intents and
     * the PayTask built below.
     */
    private Affirm_Order_Activity activity;
    /**
     * Decides which Intent extra is read, and sets the referrer sent to the server: "cart" when
     * true, "buy" when false.
     */
    private boolean isCart;
    private List<Cart_GoodsList.DataBeanX.DataBean> goodsList;// 购物车加入的,多商品过来

    /**
     * The one item shown and ordered when isCart is false.
     */
    private Cart_GoodsList.DataBeanX.DataBean singleGoods;

    private TextView nameView,phoneView,addressView,shipMoneyView,
            goodsPriceView,goodsPriceCutView,needPayView,allPriceView;
    private RelativeLayout couponLayout;
    /**
     * Holds one {goods_sn, number, goods_attr} object per ordered item and is sent under "goods"
     * in both the price quote and the order. It is filled only in initViews and never cleared, so
     * a coupon change resends the same goods.
     */
    private JSONArray goodsInfoArray = new JSONArray();
    /**
     * Holds one {gid, num, price} object per ordered item and is sent as goods_info to the coupon
     * query.
     */
    private JSONArray goodsNumArray = new JSONArray();

    /**
     * The coupons returned by the last successful coupon query; this list is handed to the picker
     * dialog.
     */
    private List<Coupon_Bean> couponList;
    /**
     * Null or empty means no coupon: the request then has no "conpon" entry and the discount row
     * shows the selection prompt.
     */
    private String couponId;// 选择的优惠券id

    @Override
    protected int getLayoutId() {
        // Assigned here so that activity points at this instance.
        activity = this;
        return R.layout.affirm_order_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null){
            // Falls back to false when the extra is absent, which sends control to the single-item
            // branch.
            isCart = intent.getBooleanExtra("isCart",false);
            if (isCart){
                Cart_GoodsList gooodsList = (Cart_GoodsList) intent.getSerializableExtra("cart_goodsList");
                if (gooodsList != null){
                    // The item list sits two levels down inside the deserialized cart bean.
                    goodsList = gooodsList.getData().getData();
                }
            }else{
                singleGoods = (Cart_GoodsList.DataBeanX.DataBean) intent.getSerializableExtra("cart_goods");
            }
        }

        ImageView backView = (ImageView) getView(R.id.img_back);
        backView.setOnClickListener(this);

        MyList goodsListView = (MyList) getView(R.id.mylist);// 商品列表
        nameView = (TextView) getView(R.id.name);
        phoneView = (TextView) getView(R.id.phone);
        addressView = (TextView) getView(R.id.tx_locat);

        RelativeLayout locatLayout = (RelativeLayout) getView(R.id.rel_locat);// 点击选择地址
        locatLayout.setOnClickListener(this);

        shipMoneyView = (TextView) getView(R.id.tra_price);
        goodsPriceView = (TextView) getView(R.id.goods_price);
        goodsPriceCutView = (TextView) getView(R.id.goods_price_cut);
        needPayView = (TextView) getView(R.id.need_pay);
        allPriceView = (TextView) getView(R.id.all_price);

        TextView confirmPayView = (TextView) getView(R.id.tx_pay_money);// 确认支付
        confirmPayView.setOnClickListener(this);

        couponLayout = (RelativeLayout) getView(R.id.rel_quan);// 优惠券
        couponLayout.setOnClickListener(this);

        // In cart mode only the selected items count. For example, a cart of three items with two
        // selected gives two list rows and two entries in each JSON array.
        if (isCart){
            if (goodsList != null && goodsList.size()>0){
                List<Cart_GoodsList.DataBeanX.DataBean> goodsList_ = new ArrayList<>();
                for (Cart_GoodsList.DataBeanX.DataBean goods : goodsList){
                    if (goods.getIs_Sel()){
                        goodsList_.add(goods);

                        JSONObject jsonObject1 = new JSONObject();
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject1.put("goods_sn",goods.getGoods_sn());
                            jsonObject1.put("number",goods.getGoods_num());
                            // The cart branch reads getGoods_attr_new, while the single-item
                            // branch reads getGoods_attr_sel. Concatenating with "" turns the
                            // value into a String, so a null attribute is sent as the text "null".
                            jsonObject1.put("goods_attr",goods.getGoods_attr_new()+"");
                            goodsInfoArray.put(jsonObject1);

                            jsonObject2.put("gid",goods.getGoods_id());
                            jsonObject2.put("num",goods.getGoods_num());
                            jsonObject2.put("price",goods.getPrice());
                            goodsNumArray.put(jsonObject2);
                        }catch (Exception e){

                        }
                    }
                }

                // The price quote is requested only when at least one selected item was found;
                // otherwise the price views keep their layout text.
                if (goodsList_.size()>0){
                    OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity,goodsList_);
                    goodsListView.setAdapter(adapter);

                    loadPriceQuote();
                }
            }
        }else{
            // The single-item path always wraps singleGoods in a one-element list, so the size
            // check below passes.
            List<Cart_GoodsList.DataBeanX.DataBean> goodsList_ = new ArrayList<>();
            goodsList_.add(singleGoods);

            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject1.put("goods_sn",singleGoods.getGoods_sn());
                jsonObject1.put("number",singleGoods.getGoods_num());
                jsonObject1.put("goods_attr",singleGoods.getGoods_attr_sel()+"");
                goodsInfoArray.put(jsonObject1);

                jsonObject2.put("gid",singleGoods.getGoods_id());
                jsonObject2.put("num",singleGoods.getGoods_num());
                jsonObject2.put("price",singleGoods.getPrice());
                goodsNumArray.put(jsonObject2);
            }catch (Exception e){

            }

            if (goodsList_.size()>0){
                OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity,goodsList_);
                goodsListView.setAdapter(adapter);

                loadPriceQuote();
            }
        }

        // Runs in both modes. When goodsNumArray is empty, goods_info is left out of the request.
        loadCoupons();
    }

    /**
     * Asks the server which coupons apply to the current goods and shows the coupon row only when
     * at least one is returned.
     */
    private void loadCoupons(){
        HashMap<String,String> params = new HashMap<>();

        if (goodsNumArray.length()>0) {
            params.put("goods_info",goodsNumArray.toString());
        }

        ApiClient.postWithParams("mallcoupon", "order", params,new ApiClient.ApiCallback(){

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 hides the coupon row. A JSON parse error, or a
                    // network failure (onFailure is empty), leaves the row as it was.
                    if (code == 200){
                        // The whole response is parsed with gson into MyCoupon_ListBean, and its
                        // data list becomes couponList.
                        MyCoupon_ListBean couponListBean = gson.fromJson(response,MyCoupon_ListBean.class);
                        couponList = couponListBean.getData();
                        if (couponList != null && couponList.size() > 0){
                            couponLayout.setVisibility(View.VISIBLE);
                        }else{
                            couponLayout.setVisibility(View.GONE);
                        }
                    }else{
                        couponLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {

            }
        });
    }

    /**
     * Builds an info object shaped like {"goods":[...],"conpon":[{"qid":id}]} and asks the server
     * to price it, then writes the returned amounts into the summary views.
     */
    private void loadPriceQuote() {
        JSONObject jsonObject = new JSONObject();

        if (goodsInfoArray.length() > 0) {
            try {
                jsonObject.put("goods", goodsInfoArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(couponId)){
            try{
                JSONObject jsonCon = new JSONObject();
                JSONArray conpon = new JSONArray();
                jsonCon.put("qid",couponId);
                conpon.put(jsonCon);
                jsonObject.put("conpon",conpon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The loading dialog is closed in both onSuccess and onFailure.
        showLoadingDialog(activity,getString(R.string.loading));

        HashMap<String, String> params = new HashMap<>();
        params.put("type","price");
        if (isCart){
            params.put("referrer", "cart");
        }else{
            params.put("referrer", "buy");
        }
        // toString of an empty JSONObject gives "{}", so info is sent even when there are no goods
        // and no coupon.
        if(!TextUtils.isEmpty(jsonObject.toString())){
            params.put("info",jsonObject.toString());
        }

        // The same "mallshopping"/"buy" call also places the order; the type parameter "price"
        // marks this call as a quote only.
        ApiClient.postWithParams("mallshopping", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The dialog is closed before parsing, so a malformed response cannot leave it on
                // screen.
                dismissLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        if (jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("orderMoney")){
                                String orderMonery = data.getString("orderMoney");
                                // Each amount is updated only if its key is present, so a missing
                                // key leaves the earlier text in place.
                                goodsPriceView.setText(getString(R.string.yuan_)+orderMonery);
                            }

                            if (data.has("districtMoney")){
                                String districtMoney = data.getString("districtMoney");
                                // Without a coupon the discount row shows a gray prompt and
                                // districtMoney is ignored. With a coupon it shows the amount in
                                // red.
                                if (TextUtils.isEmpty(couponId)){
                                    goodsPriceCutView.setText(getString(R.string.sel_sale_coupon));
                                    goodsPriceCutView.setTextColor(getResources().getColor(R.color.gray_new_del));
                                }else{
                                    goodsPriceCutView.setText(getString(R.string.yuan_)+districtMoney);
                                    goodsPriceCutView.setTextColor(getResources().getColor(R.color.red3));
                                }
                            }

                            if (data.has("shippingMoney")){
                                String shippingMoney = data.getString("shippingMoney");
                                // Only the exact string "0" shows the free-shipping text. A value
                                // such as "0.00" fails the equals check and is shown as an amount
                                // with the currency prefix.
                                if (!TextUtils.isEmpty(shippingMoney) && shippingMoney.equals("0")){
                                    shipMoneyView.setText(getString(R.string.ship_4));
                                }else{
                                    shipMoneyView.setText(getString(R.string.yuan_)+shippingMoney);
                                }

                            }

                            if (data.has("payMoney")){
                                String payMoney = data.getString("payMoney");
                                needPayView.setText(getString(R.string.yuan_)+payMoney);
                                // needPayView gets the currency prefix; allPriceView gets the bare
                                // number.
                                allPriceView.setText(payMoney);
                            }
                        }
                    }else if (code == 265){
                        if (jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null){
                                RechargeDialog dialog = new RechargeDialog(activity,data);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        // Handles clicks on the back icon, the address row, the coupon row and the pay button,
        // each registered with this as listener in initViews.
        int id = v.getId();
        if (id == R.id.img_back){
            finish();
        }else if (id == R.id.rel_locat){
            // Request code 1 with isSel=true. onActivityResult acts only when that screen returns
            // result code 2.
            startActivityForResult(new Intent(activity, Ex_Locat_ListActivity.class).putExtra("isSel",true),1);
        }else if (id == R.id.rel_quan){
            // couponList can be null if the coupon request has not returned yet.
            showCouponPicker();
        }else if (id == R.id.tx_pay_money){
            // The fields are checked in order: name, phone, address. The first empty one shows a
            // toast and stops the submit. Name and phone use the same message.
            String name_=nameView.getText().toString();
            String phone_=phoneView.getText().toString();
            String address_ =addressView.getText().toString();

            if (TextUtils.isEmpty(name_)){
                showToast(getString(R.string.sj_locat_sel_msg));
                return;
            }
            if (TextUtils.isEmpty(phone_)){
                showToast(getString(R.string.sj_locat_sel_msg));
                return;
            }
            if (TextUtils.isEmpty(address_)){
                showToast(getString(R.string.sj_locat_sel_address));
                return;
            }

            submitOrder(name_,phone_,address_);
        }
    }

    /**
     * Opens the coupon picker. The current couponId is passed in so the dialog knows the existing
     * choice.
     */
    private void showCouponPicker() {
        // 优惠券选择弹窗
        CouponSelectDialog menuWindow = new CouponSelectDialog(activity,couponList,couponId);
        menuWindow.setListener(this);

        Window dialogWindow = menuWindow.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with MATCH_PARENT width lets the bottom sheet span the full
        // screen width.
        dialogWindow.getDecorView().setPadding(0,0,0,0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnimation); //添加动画
        menuWindow.show();// 显示窗口
    }

    @Override
    public void onSelected(String couponId) {
        this.couponId = couponId;

        loadPriceQuote();

        // The coupon list is requested again after a change, so the row visibility and couponList
        // follow the server's current answer.
        loadCoupons();
    }

    /**
     * Sends the same info object as loadPriceQuote, but with type "order" plus the recipient name,
     * phone and address. On success it starts payment with the returned data string.
     */
    private void submitOrder(String name, String phone,String address){
        JSONObject jsonObject = new JSONObject();

        if (goodsInfoArray.length() > 0) {
            try {
                jsonObject.put("goods", goodsInfoArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(couponId)){
            try{
                JSONObject jsonCon = new JSONObject();
                JSONArray conpon = new JSONArray();
                jsonCon.put("qid",couponId);
                conpon.put(jsonCon);
                jsonObject.put("conpon",conpon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        showLoadingDialog(activity,getString(R.string.loading));

        HashMap<String, String> params = new HashMap<>();
        params.put("type","order");
        if (isCart){
            params.put("referrer", "cart");
        }else{
            params.put("referrer", "buy");
        }
        if(!TextUtils.isEmpty(jsonObject.toString())){
            params.put("info",jsonObject.toString());
        }
        params.put("name",name);
        params.put("phone",phone);
        params.put("address",address);


        ApiClient.postWithParams("mallshopping", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // msg is read and shown before the code check, so the server message is shown
                    // for every code. A response without "msg" throws JSONException and skips the
                    // rest.
                    String msg = jsonObject.getString("msg");
                    showToast(msg);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        if (jsonObject.has("data")){
                            // The data string is the payment order given to PayTask.pay. An empty
                            // string starts no payment.
                            String data = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(data)){
                                payWithAlipay(data);
                            }
                        }
                    }else if (code == 265){
                        if (jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null){
                                RechargeDialog dialog = new RechargeDialog(activity,data);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 2 fills the address. Any other result, such as returning
        // without choosing, changes nothing.
        if (requestCode == 1 && resultCode == 2){
            Ex_Locat_List_Bean.DataBean locatBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
           if (locatBean == null){
               showToast("请先选择地址");
               return;
           }

           // The three address fields are copied into the views that the pay button later reads
           // and checks.
           String address = locatBean.getShipping_address();
           String name = locatBean.getShipping_name();
           String phone = locatBean.getShipping_phone();

           nameView.setText(name);
           phoneView.setText(phone);
           addressView.setText(address);
        }
    }

    /**
     * Created while the activity is built, so it is bound to the main thread's looper.
     * handleMessage can therefore touch views and start activities for the payment thread.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw string returned by PayTask.pay, and the status code
                    // is taken from it.
                    PayResult payResult=new PayResult((String)msg.obj);
                    payResult.getResultInfo();
                    //获取交易状态码
                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" opens the order list. "8000" only shows a toast and stays
                    // here. Any other status shows a failure toast and also opens the order list.
                    if(TextUtils.equals(resultStatus, "9000")){
                        startActivity(new Intent(activity,Show_Order_Activity.class));
                    }else{
                        //判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                        if(TextUtils.equals(resultStatus,"8000")){
                            Toast.makeText(activity,"支付结果确认中", Toast.LENGTH_SHORT).show();
                        }else{
                            //其他值就可以判断为支付失败
                            Toast.makeText(activity,"支付失败", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity,Show_Order_Activity.class));
                        }
                    }
                    break;

                // These message codes carry text or fixed toasts; 101 also opens the order list.
                case 2:
                    Toast.makeText(activity, "检查结果为："+msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 100:
                    String temo=(String) msg.obj;
                    Toast.makeText(activity, temo, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(activity,Show_Order_Activity.class));
                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls PayTask.pay off the main thread because the call returns only when the payment flow
     * ends. The result string goes back to the handler as message what=1.
     */
    private void payWithAlipay(final String code) {

                //通过runnable创建新线程
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        String result = alipay.pay(code);

                        // obtainMessage takes a Message from the handler's pool and targets it at
                        // this handler, so sendMessage delivers it to handleMessage.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;

                        handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);//创建并启动新的线程是调用支付
                payThread.start();
            }

}
