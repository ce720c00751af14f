/*
 * Shows one goods item taken from the launching intent, prices it as unit price times quantity,
 * and places an order for it paid through Alipay. initViews reads the "cart_goods" extra and fills
 * the price fields through showGoodsInfo, which also stores goodsId and goodsNum for later use by
 * submitOrder. Tapping the address row opens the address list with request code 1, and
 * onActivityResult copies the chosen name, phone and address into the text views. Tapping pay
 * checks those three fields, then submitOrder posts the order. On code 200 with a non-empty "data"
 * string, startAliPay runs PayTask on a worker thread and sends its result to payHandler on the
 * main thread.
 */
package com.zennoria.yzjapplication.material;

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
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.self_show.show_adapter.OrderGoodsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Affirm_Material_Activity extends BaseActivity {
    /**
     * Refers to this screen, and is used as the Context inside the anonymous callbacks, the
     * handler and the pay thread.
     */
    private Affirm_Material_Activity activity;
    private TextView nameText, phoneText, addressText;
    private TextView goodsPriceText, allPriceText, needPayText;
    private TextView shipPriceText, goodsPriceCutText;
    private RelativeLayout quanLayout;
    private JSONArray goodsArray = new JSONArray();
    private JSONArray attrArray = new JSONArray();
    /**
     * The single item being ordered, read from the "cart_goods" extra; it stays null when the
     * intent lacks that extra.
     */
    private Cart_GoodsList.DataBeanX.DataBean cartGoods;
    private boolean isCart;
    /**
     * Copied from cartGoods in showGoodsInfo and sent as "num" and "gid"; they stay null when
     * cartGoods is null, and submitOrder then leaves them out.
     */
    private String goodsNum, goodsId;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.affirm_material_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (null != intent) {
            isCart = intent.getBooleanExtra("isCart", false);
            cartGoods = (Cart_GoodsList.DataBeanX.DataBean) intent.getSerializableExtra("cart_goods");
        }

        ImageView imgBac = (ImageView) getView(R.id.img_back);
        imgBac.setOnClickListener(this);
        MyList myList = (MyList) getView(R.id.mylist);
        nameText = (TextView) getView(R.id.name);
        phoneText = (TextView) getView(R.id.phone);
        addressText = (TextView) getView(R.id.tx_locat);
        RelativeLayout relLocat = (RelativeLayout) getView(R.id.rel_locat);
        relLocat.setOnClickListener(this);
        shipPriceText = (TextView) getView(R.id.tra_price);
        goodsPriceText = (TextView) getView(R.id.goods_price);
        goodsPriceCutText = (TextView) getView(R.id.goods_price_cut);
        needPayText = (TextView) getView(R.id.need_pay);
        allPriceText = (TextView) getView(R.id.all_price);
        TextView pay_money = (TextView) getView(R.id.tx_pay_money);
        pay_money.setOnClickListener(this);
        quanLayout = (RelativeLayout) getView(R.id.rel_quan);
        quanLayout.setOnClickListener(this);

        // OrderGoodsAdapter takes a list, so the single item is wrapped in one.
        List<Cart_GoodsList.DataBeanX.DataBean> beanList = new ArrayList<>();
        beanList.add(cartGoods);
        if (beanList.size() > 0) {
            OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(activity, beanList);
            myList.setAdapter(goodsAdapter);
        }

        if (cartGoods != null) {
            showGoodsInfo(cartGoods);
        }

    }

    /**
     * Fills the price views from the item; the shipping text is set every time, while an empty
     * quantity leaves all price views untouched.
     */
    private void showGoodsInfo(Cart_GoodsList.DataBeanX.DataBean bean) {

        goodsId = bean.getGoods_id();
        goodsNum = bean.getGoods_num();

        shipPriceText.setText(getString(R.string.ship_4));

        if (!TextUtils.isEmpty(goodsNum)) {

            // A quantity of "1" shows the server's price string unchanged, so "10" stays "10"
            // instead of becoming the float text "10.0".
            if (goodsNum.equals("1")) {

                goodsPriceText.setText(getString(R.string.yuan_) + bean.getPrice());

                needPayText.setText(getString(R.string.yuan_) + bean.getPrice());

                allPriceText.setText(bean.getPrice());
            } else {
                try {
                    float Num = Float.valueOf(goodsNum);

                    String goodPrice = bean.getPrice();

                    float goodsPrices = 0;
                    // An empty price counts as 0, so the total becomes 0.0.
                    if (!TextUtils.isEmpty(goodPrice))
                        goodsPrices = Float.valueOf(goodPrice);

                    // Example: quantity "3" and price "12.5" give 37.5, shown as the yuan prefix
                    // plus "37.5".
                    float priceMoney = Num * goodsPrices;

                    goodsPriceText.setText(getString(R.string.yuan_) + priceMoney);

                    needPayText.setText(getString(R.string.yuan_) + priceMoney);

                    allPriceText.setText(String.valueOf(priceMoney));
                } catch (Exception ignored) {
                    goodsPriceText.setText(getString(R.string.yuan_) + bean.getPrice());

                    needPayText.setText(getString(R.string.yuan_) + bean.getPrice());

                    allPriceText.setText(bean.getPrice());
                }

            }


        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.tx_pay_money:
                // These views are filled only by onActivityResult, so they stay empty until an
                // address has been picked.
                String name = nameText.getText().toString();
                String phone = phoneText.getText().toString();
                String address = addressText.getText().toString();

                // A missing name and a missing phone show the same message; only a missing address
                // has its own message.
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.sj_locat_sel_msg));
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.sj_locat_sel_msg));
                    return;
                }

                if (TextUtils.isEmpty(address)) {
                    showToast(getString(R.string.sj_locat_sel_address));
                    return;
                }

                submitOrder(name, phone, address);

                break;
            case R.id.rel_locat:
                // Request code 1 is matched in onActivityResult; "isSel" is passed to the address
                // list.
                startActivityForResult(new Intent(activity, Ex_Locat_ListActivity.class).putExtra("isSel", true), 1);
                break;
        }
    }

    /**
     * Builds the form fields for the order. The loading dialog opened here is closed in both
     * callbacks.
     */
    private void submitOrder(String name, String phone, String address) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(goodsId)) {
            map.put("gid", goodsId);
        }
        if (!TextUtils.isEmpty(goodsNum)) {
            map.put("num", goodsNum);
        }
        // String.valueOf turns a null attribute into the text "null", so this second test keeps an
        // absent attribute out of the request.
        if (!TextUtils.isEmpty(String.valueOf(cartGoods.getGoods_attr_sel())) && !String.valueOf(cartGoods.getGoods_attr_sel()).equals("null")) {
            map.put("goods_attr", String.valueOf(cartGoods.getGoods_attr_sel()));
        }
        map.put("shipping_name", name);
        map.put("shipping_phone", phone);
        map.put("shipping_address", address);
        ApiClient.postWithParams("servergoods", "order", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                // The dialog is dismissed here and in onFailure.
                dismissLoadingDialog();

                try {
                    JSONObject object = new JSONObject(json);
                    // The server message is shown for every code, including failures.
                    showToast(object.getString("msg"));
                    int code = object.getInt("code");
                    if (code == 200) {

                        // A success reply without a payload ends with just the toast, and no
                        // payment starts.
                        if (!object.has("data")) {
                            return;
                        }
                        String data = object.getString("data");
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // The "data" string is passed unchanged to PayTask as the order info.
                        startAliPay(data);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog has already been dismissed
                    // above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 2 is handled; any other result leaves the address fields
        // as they were.
        if (requestCode == 1 && resultCode == 2) {
            Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
            // If no bean comes back, a prompt is shown and the earlier address is kept.
            if (null == dataBean) {
                showToast("请先选择地址");
                return;
            }
            String shipping_address = dataBean.getShipping_address();
            String shipping_name = dataBean.getShipping_name();
            String shipping_phone = dataBean.getShipping_phone();
            nameText.setText(shipping_name);
            phoneText.setText(shipping_phone);
            addressText.setText(shipping_address);


        }
    }

    /**
     * Created while the activity is being constructed, so it handles messages on the main thread.
     * startAliPay sends only what = 1; nothing in this class sends the other codes.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            switch (status) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 9000 为支付成功，8000 为结果确认中，其余视为支付失败
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both success and outright failure open the order list; the "8000"
                        // pending case stays on this screen.
                        navigateTo(Material_Order_Activity.class);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            navigateTo(Material_Order_Activity.class);
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String ss = (String) msg.obj;
                    Toast.makeText(activity, ss, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    navigateTo(Material_Order_Activity.class);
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
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread. The result
     * string goes back to payHandler as what = 1, and the UI work happens there.
     */
    private void startAliPay(final String data) {
        final String payInfo = data;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
