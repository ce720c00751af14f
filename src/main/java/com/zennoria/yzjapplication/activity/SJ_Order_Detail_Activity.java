/*
 * Shows one order passed in as the serializable "order_de" extra, filling the text views in
 * bindOrder. It lets the viewer open a shipping-progress dialog or change the shipping mode. With
 * "is_User" true the mode field is read-only; otherwise tapping it opens a three-option picker,
 * and the choice is posted with the order number and current shipping status. bindOrder captures
 * orderSn and shippingStatus, and both network calls depend on them. Without a bound order, the
 * status tap does nothing and the mode request leaves those keys out.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Tread_OrderBean;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.exchange.ExpressDialog;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Order_Detail_Activity extends BaseActivity {
    private SJ_Order_Detail_Activity activity;
    private TextView traderName, paymentText, goodsCountText, discountText,
            extraText, descText, addressText, userMsgText, orderSnText, phoneText,
            createTimeText, statusText, appointTime;
    private MyList goodsList;
    private RelativeLayout addressLayout, messageLayout, statusLayout;
    /**
     * From the "is_User" extra; true disables the mode field and hides its arrow.
     */
    private boolean isUser;
    /**
     * bindOrder sets orderSn and shippingStatus, and both requests read them. selectedMode holds
     * the last picker choice.
     */
    private String orderSn,shippingStatus,selectedMode;
    private ImageView nextArrow;
    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_order_de_lay;
    }

    @Override
    protected void initViews() {
        final ImageView imgBack = getView(R.id.img_back);
        imgBack.setOnClickListener(this);

        goodsList = (MyList) getView(R.id.my_list);
        traderName = getView(R.id.sj_name);
        paymentText = getView(R.id.txt_1);
        goodsCountText = getView(R.id.txt_2);
        discountText = getView(R.id.txt_3);
        extraText = getView(R.id.txt_4);
        descText = getView(R.id.des);
        addressText = getView(R.id.locat);
        userMsgText = getView(R.id.user_msg);
        orderSnText = getView(R.id.order_sn);
        createTimeText = getView(R.id.time);
        addressLayout = getView(R.id.rel_locat);
        messageLayout = getView(R.id.rel_msg);
        statusLayout = getView(R.id.rel_status);
        statusLayout.setOnClickListener(this);
        statusText = getView(R.id.tx_status);

        phoneText = getView(R.id.phone);

        nextArrow = getView(R.id.img_next);
        appointTime = getView(R.id.time_yy);
        Intent intent = getIntent();
        if (intent != null) {
            isUser = intent.getBooleanExtra("is_User",false);
            if (isUser){
                // bindOrder sets these states again based on the order's desc.
                descText.setEnabled(false);
                nextArrow.setVisibility(View.GONE);
            }else {
                descText.setEnabled(true);
            }
            final Tread_OrderBean.DataBeanX.DataBean bean =
                    (Tread_OrderBean.DataBeanX.DataBean) intent.getSerializableExtra("order_de");
            // Without the extra nothing is bound and orderSn stays null, so a status tap returns
            // early.
            if (bean != null) {
                bindOrder(bean);
            }
        }
    }

    private void bindOrder(Tread_OrderBean.DataBeanX.DataBean bean) {
        // A raw list passed straight to OrderGoodsAdapter. A null or empty list leaves the list
        // view without an adapter.
        List goodsBeans = bean.getGoods();
        if (goodsBeans != null && goodsBeans.size() > 0) {
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity, goodsBeans);
            goodsList.setAdapter(adapter);
        }
        orderSn = bean.getOrder_sn();

        traderName.setText(bean.getTrader_nickname());
        paymentText.setText("实付款：¥" + bean.getPaymoney());
        // Counts goods entries, not their quantities: two entries of three items each show 2.
        goodsCountText.setText("共" + (goodsBeans != null ? goodsBeans.size() : 0) + "件");
        discountText.setText("¥" + bean.getDiscount());
        phoneText.setText(bean.getShipping_phone());

        String appoint = bean.getAppoint_time();
        // The literal text "null" is treated like an empty value and shows the time_no string.
        if (TextUtils.isEmpty(appoint) || appoint.equals("null")){
            appointTime.setText(getString(R.string.time_no));
        }else {
            appointTime.setText(appoint);
        }
        final String desc = bean.getDesc();
        final String status = bean.getOrder_status();
        shippingStatus =  bean.getShipping_status();
        // Orders whose desc is exactly "店内" hide the arrow and the address, message and status
        // rows, and the mode field becomes inert.
        if (!TextUtils.isEmpty(desc) && desc.equals("店内")){
            descText.setText(desc);
            nextArrow.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            descText.setEnabled(false);
        }else {
            // Only non-user viewers get a click listener on the mode field, and only for orders
            // that are not "店内".
            if (!isUser){
                nextArrow.setVisibility(View.VISIBLE);
                descText.setEnabled(true);
                descText.setOnClickListener(this);
            }else {
                nextArrow.setVisibility(View.GONE);
                descText.setEnabled(false);
            }
            // Every non-"店内" order starts out showing "商家配送", whatever its desc was.
            descText.setText("商家配送");
            addressLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            String shipping =  bean.getShipping_string();
            // The status row shows the order's shipping string; tapping it loads the detailed
            // progress.
            statusText.setText(shipping);
        }
        addressText.setText(bean.getShipping_address());
        userMsgText.setText(bean.getShipping_name()+ "    " + bean.getShipping_phone());
        orderSnText.setText(bean.getOrder_sn());
        createTimeText.setText(bean.getCreate_at());
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_status:
                // Nothing is requested when no order was bound.
                if (TextUtils.isEmpty(orderSn)) return;
                loadShippingInfo();
                break;
            case R.id.des:
                // submitShippingMode maps these option texts to type codes, so they must match its
                // strings.
                List<String> stringDes = new ArrayList<>();
                stringDes.add("商家配送");
                stringDes.add("骑手配送");
                stringDes.add("全民传送");
                showShippingModePicker(stringDes);
                break;
        }
    }

    /**
     * Posts order_sn to trader shippinginfo. A failure, a non-200 reply or an empty array shows
     * nothing.
     */
    private void loadShippingInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);
        ApiClient.postWithParams("trader", "shippinginfo", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200 && object.has("data")) {
                        JSONArray array = object.getJSONArray("data");
                        if (array.length() > 0) {
                            List<WuLiu_Bean.DataBean.ShippingStateBean> list = new ArrayList<>();
                            // Each array element is re-serialized and parsed by Gson into a
                            // shipping-state entry, keeping the server's order.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                WuLiu_Bean.DataBean.ShippingStateBean resultBean =
                                        gson.fromJson(jsonObject.toString(), WuLiu_Bean.DataBean.ShippingStateBean.class);
                                list.add(resultBean);
                            }
                            if (list.size() > 0){
                                ExpressDialog dialog = new ExpressDialog(activity, list);
                                // The dialog is not closed by tapping outside it.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitShippingMode(String mode){
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String,String> params = new HashMap<>();
        // order_sn and status are sent only when present; an order with no shipping status leaves
        // the status key out.
        if (!TextUtils.isEmpty(orderSn)) params.put("order_sn",orderSn);
        if (!TextUtils.isEmpty(shippingStatus)) params.put("status",shippingStatus);
        // Maps the option to type: "商家配送" gives 1 and "骑手配送" gives 2. Anything else, including
        // "全民传送", gives 4.
        if (mode.equals("商家配送")){
            params.put("type","1");
        }else if (mode.equals("骑手配送")){
            params.put("type","2");
        }else {
            params.put("type","4");
        }
        ApiClient.postWithPath("zgnmt", "trader", "shippingstatus", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200){
                        // On success the toast text comes from data, otherwise from msg.
                        String msg = object.getString("data");
                        showToast(msg);
                    }else {
                        String msg = object.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any success response, including one that fails JSON parsing, so the
                // loading dialog is dismissed on that path as well as on failure.
                dismissLoadingDialog();
            }
        });
    }

    private void showShippingModePicker(final List<String> stringList) {
        final List<String> modes = new ArrayList<>();
        // Copied into a final local so the select callback reads the same list the picker shows.
        modes.addAll(stringList);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedMode = modes.get(options1);
                if (!TextUtils.isEmpty(selectedMode)) {
                    // The field shows the new mode before the request completes.
                    descText.setText(selectedMode);
                    submitShippingMode(selectedMode);
                }
            }
        }).setTitleText(getString(R.string.sel_meua))
                .a(0xFFFFFFFF)
                .e(0xFF000000)
                .f(0xFF000000)
                .d(20)
                .b(16)
                .c(16)
                .a(false)
                .build();
        pvOptions.setPicker(modes);
        pvOptions.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
