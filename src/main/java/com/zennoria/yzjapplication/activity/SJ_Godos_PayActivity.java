/*
 * Runs a merchant order confirmation screen. The shop bean and amount from the intent fill the
 * views, the eligible coupons are chosen, and a "price" request to trader/buy fills in the totals,
 * fees, discounts and appointment date. Later changes to the diners, date, pay type, address, tab
 * or confirmed coupon update shared fields such as persons, appointTime, payType, the shipping
 * fields and inStore, then resend orderBean for a new quote. Paying rebuilds the order and sends
 * an "order" request. Its data string goes to the Alipay PayTask on a worker thread, and the
 * result comes back through payHandler.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.CouponPickAdapter;
import com.zennoria.yzjapplication.adapter.GoodsAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.SJ_Order_Bean;
import com.zennoria.yzjapplication.bean.Specs_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

//商家确认支付订单
public class SJ_Godos_PayActivity extends BaseActivity {

    /**
     * Holds this same instance so that anonymous listeners and callbacks can pass it as a Context.
     */
    private SJ_Godos_PayActivity activity;
    private UserConfig userConfig;
    private TextView inStoreTab;
    private TextView deliveryTab;
    private LinearLayout locationLayout;
    private MyList goodsList;
    private TextView shopNameText;
    private TextView shopAddrText;
    private RelativeLayout couponLayout;
    private TextView noCouponText;
    private TextView selectedCouponText;
    private TextView payMoneyText;
    private TextView allMoneyText;
    private TextView cutMoneyText;
    private ImageView userIcon;
    private TextView userTip;
    private RelativeLayout userDiscountLayout;
    private TextView timeText;
    private TimeSelector timeSelector;
    private RelativeLayout deliverFeeLayout;
    private TextView deliverFeeText;
    private RelativeLayout payTypeLayout;
    private TextView payTypeText;
    private LinearLayout cashPayLayout;
    private LinearLayout alipayLayout;
    private TextView payLabelText;
    private RelativeLayout coverNumLayout;
    private TextView peopleNumText;
    private TextView coverMoneyText;
    private TextView coverMoneyText1;
    private RelativeLayout coverMoneyLayout;
    private RelativeLayout coverMoneyLayout1;
    private View couponDialogView;
    private PopupWindow couponPopup;
    /**
     * Shop bean read from the "sj_bean" intent extra. The coupon confirm, pay and tab handlers
     * dereference it, so they rely on the intent having carried it.
     */
    private SJ_List_Bean.DataBean shopData;
    /**
     * Amount from the "money" intent extra, 0 when missing. It is only used as the threshold that
     * coupons are compared against.
     */
    private double money;
    /**
     * Cart lines from the shop bean. Every buildOrder call turns them into the "good" array of the
     * order.
     */
    private List<SJ_List_Bean.DataBean.GoodBean> goodCar;
    /**
     * Coupon highlighted in the popup. Item clicks change it, and only the confirm button applies
     * it through selectCoupon.
     */
    private SJ_List_Bean.DataBean.ConponBean currentCoupon;
    /**
     * Coupon shown in the coupon row and sent on payment. It is set from currentCoupon at load and
     * on each confirm.
     */
    private SJ_List_Bean.DataBean.ConponBean selectedCoupon;
    /**
     * Pay type codes, parallel to payTypeValues: the label at index i maps to the code at index i.
     */
    private List<String> payTypeKeys;
    private List<String> payTypeValues;
    private String shippingPhone;
    private String shippingLat;
    private String shippingLng;
    private String shopType;
    /**
     * Date part chosen in the picker, or the value the price reply last returned. It is sent only
     * when non-empty.
     */
    private String appointTime;
    /**
     * Last deliverFee from a price reply. It is kept across replies that lack the key, and it
     * decides which pay label and amount format are shown.
     */
    private String deliverFee;
    private String goodPayType;
    /**
     * True for dine-in, false for delivery. It selects the "店内"/"外送" shopType value and which name
     * and address fields are shown and sent.
     */
    private boolean inStore = true;
    private List<SJ_List_Bean.DataBean.ConponBean> coupons = new ArrayList<>();
    /**
     * When false, which happens for shopType "1" or "2", the dine-in/delivery tab is fixed and
     * tapping it only shows a toast. When true, which holds for any other shopType or when
     * shopType is empty, the tab toggles.
     */
    private boolean typeLocked = true;
    private String shippingAddress;
    private String shippingName;
    /**
     * "1" shows the cash and Alipay layouts and the paymoney amount. Any other code shows the
     * shopmoney formats. It starts at "1" until the cart or the picker changes it.
     */
    private String payType = "1";
    private boolean coverAvailable = true;
    /**
     * Diner count sent for dine-in only. It is a string from "1" to "50" set by the people picker.
     */
    private String persons = "1";
    /**
     * Order last sent for a price quote. Refreshes resend this same object, so it only changes
     * when a coupon is confirmed.
     */
    private SJ_Order_Bean orderBean;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, and initViews reads both of them.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_goods_pay;
    }

    @Override
    protected void initViews() {
        // Each view that takes clicks registers this activity as its listener. The ids are handled
        // in viewClick.
        LinearLayout typeLayout = (LinearLayout) getView(R.id.lin_type_sel);
        typeLayout.setOnClickListener(this);
        inStoreTab = (TextView) getView(R.id.tx_sel_dn);
        deliveryTab = (TextView) getView(R.id.tx_sel_ws);
        locationLayout = (LinearLayout) getView(R.id.lin_locat);
        locationLayout.setOnClickListener(this);
        ImageView backButton = (ImageView) getView(R.id.img_back);
        backButton.setOnClickListener(this);
        goodsList = (MyList) getView(R.id.my_list);
        shopNameText = (TextView) getView(R.id.sj_msg_1);
        shopAddrText = (TextView) getView(R.id.sj_msg_2);
        couponLayout = (RelativeLayout) getView(R.id.rel_youhui);
        couponLayout.setOnClickListener(this);
        noCouponText = (TextView) getView(R.id.youhui_no);
        selectedCouponText = (TextView) getView(R.id.youhui_sel);
        payMoneyText = (TextView) getView(R.id.tx_money);
        allMoneyText = (TextView) getView(R.id.tx_all_money);
        cutMoneyText = (TextView) getView(R.id.tx_cut_money);
        TextView payButton = (TextView) getView(R.id.tx_pay);
        payButton.setOnClickListener(this);
        userIcon = (ImageView) getView(R.id.user_icon);
        // Shows the user's level logo at once. A level_logo from a later price reply may replace
        // it.
        ImageLoader.loadImage(activity, userConfig.lv_logo, userIcon);
        userTip = (TextView) getView(R.id.user_tip);
        userDiscountLayout = (RelativeLayout) getView(R.id.rel_user_yh);
        timeText = (TextView) getView(R.id.tx_time_sel);
        RelativeLayout timeLayout = (RelativeLayout) getView(R.id.rel_time_sel);
        timeLayout.setOnClickListener(this);
        deliverFeeLayout = (RelativeLayout) getView(R.id.rel_deliver_fee);
        deliverFeeText = (TextView) getView(R.id.tx_fee);
        payTypeLayout = (RelativeLayout) getView(R.id.rel_pay_type);
        payTypeLayout.setOnClickListener(this);
        payTypeText = (TextView) getView(R.id.pay_type);
        cashPayLayout = (LinearLayout) getView(R.id.cash_pay);
        alipayLayout = (LinearLayout) getView(R.id.lin_zfb);
        payLabelText = (TextView) getView(R.id.tx_txt);
        coverNumLayout = (RelativeLayout) getView(R.id.cover_num);
        coverNumLayout.setOnClickListener(this);
        peopleNumText = (TextView) getView(R.id.people_num);
        coverMoneyText = (TextView) getView(R.id.cover_money);
        coverMoneyLayout = (RelativeLayout) getView(R.id.rel_cover_money);
        coverMoneyText1 = (TextView) getView(R.id.cover_money_1);
        coverMoneyLayout1 = (RelativeLayout) getView(R.id.rel_cover_money_1);
        // A missing "money" extra leaves money at 0, so only coupons whose threshold is empty or
        // at most 0 pass the filter. A missing "sj_bean" leaves the screen unbound, and no price
        // request is sent.
        Intent intent = getIntent();
        if (intent != null) {
            money = intent.getDoubleExtra("money", 0);
            shopData = (SJ_List_Bean.DataBean) intent.getSerializableExtra("sj_bean");
            if (shopData != null) {
                bindShopData(shopData);
            }
        }
    }

    /**
     * Copies the shop bean into the views and fields in a fixed order: pay type, tab mode,
     * coupons, cart list. Only then does it build the first order and request its price, because
     * requestPrice reads the name and address text views and the payType and inStore fields set
     * above.
     */
    private void bindShopData(SJ_List_Bean.DataBean data) {
        List<SJ_List_Bean.DataBean.GoodBean> goodList = data.getGood();
        if (goodList != null && goodList.size() > 0) {
            // Only the first cart good's payType is read. "2" selects the second pay label, and
            // "1" or any other non-empty code falls back to cash.
            goodPayType = goodList.get(0).getPayType();
            if (!TextUtils.isEmpty(goodPayType)) {
                if (goodPayType.equals("1")) {
                    payType = "1";
                    payTypeText.setText(getString(R.string.pay_cash));
                } else if (goodPayType.equals("2")) {
                    payType = "2";
                    payTypeText.setText(getString(R.string.pay_dhq));
                } else {
                    payType = "1";
                    payTypeText.setText(getString(R.string.pay_cash));
                }
                // This runs before shopType is read below, so showPayOptions still sees the
                // earlier inStore value, which is true on first load.
                showPayOptions();
            }
        }

        // Both lists are read as-is. The pay type picker indexes payTypeKeys with a position found
        // in payTypeValues, so they must line up.
        payTypeKeys = data.getKey_code();
        payTypeValues = data.getValue_code();
        shopType = data.getShopType();

        if (!TextUtils.isEmpty(shopType)) {
            if (shopType.equals("1")) {
                inStore = true;
                typeLocked = false;
                // shopType "1" fixes dine-in: the in-store tab is highlighted and the shop's own
                // name and address are shown.
                deliveryTab.setBackground(null);
                deliveryTab.setTextColor(getResources().getColor(R.color.red3));
                inStoreTab.setBackgroundResource(R.drawable.sj_pay_txt_bg);
                inStoreTab.setTextColor(getResources().getColor(R.color.white));
                shopNameText.setText(data.getName());
                shopAddrText.setText(data.getAddr());

                if (coverAvailable) {
                    coverNumLayout.setVisibility(View.VISIBLE);
                    coverMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    coverNumLayout.setVisibility(View.GONE);
                    coverMoneyLayout.setVisibility(View.GONE);
                }
            } else if (shopType.equals("2")) {
                // shopType "2" fixes delivery. Before any address has been picked, the name line
                // shows a prompt and the address line is empty, and the delivery refresh and the
                // pay check both read that empty address.
                inStore = false;
                typeLocked = false;
                inStoreTab.setBackground(null);
                inStoreTab.setTextColor(getResources().getColor(R.color.red3));
                deliveryTab.setBackgroundResource(R.drawable.sj_pay_txt_bg);
                deliveryTab.setTextColor(getResources().getColor(R.color.white));
                if (TextUtils.isEmpty(shippingAddress) && TextUtils.isEmpty(shippingName)) {
                    shopNameText.setText(getString(R.string.sj_locat_sel_ed));
                    shopAddrText.setText("");
                } else {
                    shopNameText.setText(shippingName);
                    shopAddrText.setText(shippingAddress);
                }
                coverNumLayout.setVisibility(View.GONE);
                coverMoneyLayout.setVisibility(View.GONE);
                coverMoneyLayout1.setVisibility(View.GONE);
            } else if (shopType.equals("3")) {
                // For "3" and any other type, the tab is left toggleable and inStore keeps its
                // value, which is true on first load.
                typeLocked = true;
                shopNameText.setText(data.getName());
                shopAddrText.setText(data.getAddr());
            } else {
                typeLocked = true;
                shopNameText.setText(data.getName());
                shopAddrText.setText(data.getAddr());
            }
        }

        // A coupon is eligible when money is at least its qdiscount. An empty qdiscount counts as
        // 0. Example: money 50 keeps a coupon with qdiscount "50" or "" and drops one with "60".
        List<SJ_List_Bean.DataBean.ConponBean> couponBeans = data.getConpon();
        if (couponBeans != null && couponBeans.size() > 0) {
            for (SJ_List_Bean.DataBean.ConponBean bean : couponBeans) {
                if (bean != null) {
                    double qdiscount = 0;
                    if (!TextUtils.isEmpty(bean.getQdiscount())) {
                        qdiscount = Double.valueOf(bean.getQdiscount());
                    }
                    if (money >= qdiscount) {
                        coupons.add(bean);
                    }
                }
            }
            if (coupons.size() > 0) {
                noCouponText.setVisibility(View.GONE);
                selectedCouponText.setVisibility(View.VISIBLE);
                // The first eligible coupon is preselected. With showPopup false, selectCoupon
                // only sets selectedCoupon and its title and sends no request, because the request
                // follows below.
                currentCoupon = coupons.get(0);
                selectCoupon(currentCoupon, false);
            } else {
                noCouponText.setVisibility(View.VISIBLE);
                selectedCouponText.setVisibility(View.GONE);
            }
        } else {
            noCouponText.setVisibility(View.VISIBLE);
            selectedCouponText.setVisibility(View.GONE);
        }

        goodCar = data.getGood_car();
        if (goodCar != null && goodCar.size() > 0) {
            goodsList.setVisibility(View.VISIBLE);
            GoodsAdapter goodsAdapter = new GoodsAdapter(activity, goodCar);
            goodsList.setAdapter(goodsAdapter);
        } else {
            goodsList.setVisibility(View.GONE);
        }

        // orderBean starts with the coupon chosen at load time. Later refreshes from the person,
        // time, pay type, address and tab changes resend it. Confirming in the coupon popup
        // replaces it with an order carrying the new coupon.
        orderBean = buildOrder(data.getPhone(), data.getOrder(), goodCar, currentCoupon);

        // buildOrder always returns a new object, so this check never skips the first price
        // request.
        if (orderBean != null) {
            requestPrice(orderBean);
        }
    }

    /**
     * Sends a "price" request for the current screen state and writes the reply into the total,
     * fee, pay amount, discount, date and level views. The name and address sent are whatever the
     * text views show: the shop's own for dine-in, the picked shipping address for delivery. A
     * loading dialog is shown until the reply or failure comes in.
     */
    private void requestPrice(SJ_Order_Bean orderBean) {
        String address = shopAddrText.getText().toString();
        String shopName = shopNameText.getText().toString();
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "price");
        if (!TextUtils.isEmpty(appointTime)) {
            params.put("appoint_time", appointTime);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("shipping_address", address);
        }
        if (inStore) {
            // Dine-in sends persons and never shipping_phone. Delivery sends shipping_phone and
            // never persons.
            params.put("shopType", "店内");
            if (!TextUtils.isEmpty(shopName)) {
                params.put("shipping_name", shopName);
            }
            if (!TextUtils.isEmpty(persons)) {
                params.put("persons", persons);
            }
        } else {
            params.put("shopType", "外送");
            if (!TextUtils.isEmpty(shopName)) {
                params.put("shipping_name", shopName);
            }
            if (!TextUtils.isEmpty(shippingPhone)) {
                params.put("shipping_phone", shippingPhone);
            }
        }
        if (!TextUtils.isEmpty(payType)) {
            params.put("payType", payType);
        }
        // The order object is serialized to JSON as the "product" value.
        params.put("product", GsonUtil.toJson(orderBean));
        // These are sent on every price request, in both modes. String.valueOf turns an unset
        // coordinate into the text "null".
        params.put("shipping_lat", String.valueOf(shippingLat));
        params.put("shipping_lng", String.valueOf(shippingLng));
        ApiClient.postWithPath("zgnmt", "trader", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Code 200 fills the views. 265 opens a RechargeDialog built from the data
                    // object. Any other code shows the reply's msg.
                    if (responseObject.getInt("code") == 200) {
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        if (dataObject.has("amount")) {
                            String amount = dataObject.getString("amount");
                            // Each field is applied only when its key is present, so a reply
                            // without it leaves the previous text in place.
                            allMoneyText.setText(getString(R.string.yuan_) + amount);
                        }
                        if (dataObject.has("tableTip")) {
                            String tableTip = dataObject.getString("tableTip");
                            coverMoneyText.setText(getString(R.string.yuan_) + tableTip);
                            // The same tableTip fills both cover rows. showPayOptions and the tab
                            // toggle decide which row is visible.
                            coverMoneyText1.setText(getString(R.string.yuan_) + tableTip);
                        }
                        if (dataObject.has("deliverFee")) {
                            deliverFee = dataObject.getString("deliverFee");
                            if (!TextUtils.isEmpty(deliverFee)) {
                                deliverFeeLayout.setVisibility(View.VISIBLE);
                                deliverFeeText.setText(getString(R.string.yuan_) + deliverFee);
                            } else {
                                deliverFeeLayout.setVisibility(View.GONE);
                            }
                        }
                        // Cash pay shows paymoney alone. Otherwise a non-empty deliverFee other
                        // than "0" or "null" gives the combined form. Example: deliverFee "5" and
                        // shopmoney "30" show the yuan prefix, then 5, the pay_ps text, "+30" and
                        // the yuan_dh text. With no fee, shopmoney is shown bare.
                        if (!TextUtils.isEmpty(payType) && payType.equals("1")) {
                            payLabelText.setText(getString(R.string.cash_pay));
                            if (dataObject.has("paymoney")) {
                                String paymoney = dataObject.getString("paymoney");
                                payMoneyText.setText(getString(R.string.yuan_) + paymoney);
                            }
                        } else {
                            if (!TextUtils.isEmpty(deliverFee) && !deliverFee.equals("0") && !deliverFee.equals("null")) {
                                payLabelText.setText(getString(R.string.real_pay));
                                if (dataObject.has("shopmoney")) {
                                    String shopmoney = dataObject.getString("shopmoney");
                                    payMoneyText.setText(getString(R.string.yuan_) + deliverFee + getString(R.string.pay_ps) + "+" +
                                            shopmoney + getString(R.string.yuan_dh));
                                }
                            } else {
                                payLabelText.setText(getString(R.string.dhq_pay));
                                if (dataObject.has("shopmoney")) {
                                    String shopmoney = dataObject.getString("shopmoney");
                                    payMoneyText.setText(shopmoney);
                                }
                            }
                        }
                        // A non-negative reduce is shown as a deduction, for example "3" gives "-
                        // " plus the yuan prefix and 3. A negative, empty or missing reduce shows
                        // the reply's title instead, if it has one. Parsing reduce as a float
                        // throws NumberFormatException for non-numeric text, and this catch block
                        // does not handle that.
                        if (dataObject.has("reduce")) {
                            String reduce = dataObject.getString("reduce");
                            if (!TextUtils.isEmpty(reduce)) {
                                if (Float.valueOf(reduce) >= 0) {
                                    cutMoneyText.setText("- " + getString(R.string.yuan_) + reduce);
                                } else {
                                    if (dataObject.has("title")) {
                                        String title = dataObject.getString("title");
                                        cutMoneyText.setText(title);
                                    }
                                }
                            } else {
                                if (dataObject.has("title")) {
                                    String title = dataObject.getString("title");
                                    cutMoneyText.setText(title);
                                }
                            }
                        } else {
                            if (dataObject.has("title")) {
                                String title = dataObject.getString("title");
                                cutMoneyText.setText(title);
                            }
                        }

                        // The server's appoint_time overwrites the local one. A later request then
                        // sends the server's value unless the picker changes it.
                        if (dataObject.has("appoint_time")) {
                            String appoint_time = dataObject.getString("appoint_time");
                            if (!TextUtils.isEmpty(appoint_time)) {
                                appointTime = appoint_time;
                                timeText.setText(appointTime);
                            }
                        }

                        // When level_discount is present, the level row is shown with its logo and
                        // title. When it is missing, the row is hidden.
                        if (dataObject.has("level_discount")) {
                            JSONObject level_discount = dataObject.getJSONObject("level_discount");
                            userDiscountLayout.setVisibility(View.VISIBLE);
                            if (level_discount.has("level_logo")) {
                                String logo = level_discount.getString("level_logo");
                                if (!TextUtils.isEmpty(logo)) {
                                    ImageLoader.loadImage(activity, logo, userIcon);
                                }
                            }
                            if (level_discount.has("title")) {
                                String title = level_discount.getString("title");
                                userTip.setText(title);
                            }
                        } else {
                            userDiscountLayout.setVisibility(View.GONE);
                        }
                    } else if (responseObject.getInt("code") == 265) {
                        if (responseObject.has("data")) {
                            JSONObject jsonObject = responseObject.getJSONObject("data");
                            if (jsonObject != null) {
                                RechargeDialog dialog = new RechargeDialog(activity, jsonObject);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    } else {
                        showToast(responseObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is closed after parsing, including when parsing threw a
                // JSONException, because that exception is caught above. onFailure closes it as
                // well.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络请求失败");
            }

        });
    }

    /**
     * Turns the cart and one optional coupon into an order. Each good carries its id and its
     * number as a string, plus a "specs" object when the good has spec groups. It never returns
     * null.
     */
    private SJ_Order_Bean buildOrder(String trader_phone, String trader_order, List<SJ_List_Bean.DataBean.GoodBean> goodCar, SJ_List_Bean.DataBean.ConponBean bean) {
        SJ_Order_Bean orderBean = new SJ_Order_Bean();
        orderBean.setTrader_phone(trader_phone);
        orderBean.setTrader_order(trader_order);
        List<JsonObject> goods = new ArrayList<>();
        if (goodCar != null && goodCar.size() > 0) {
            for (SJ_List_Bean.DataBean.GoodBean goodBean : goodCar) {
                JsonObject good = new JsonObject();
                try {
                    good.addProperty("id", goodBean.getGid());
                    good.addProperty("number", String.valueOf(goodBean.getNum()));
                } catch (JsonIOException e) {
                    e.printStackTrace();
                }
                // For each spec group, only the first option with attr_sel true is stored under
                // the group's att_name. A group with no selected option adds nothing, and a later
                // group with the same att_name overwrites an earlier one.
                List<Specs_Bean> specs = goodBean.getSpecs();
                if (specs != null && specs.size() > 0) {
                    JsonObject specsObject = new JsonObject();
                    for (Specs_Bean specsBean : specs) {
                        String att_name = specsBean.getAtt_name();
                        List<Specs_Bean.OptionBean> optionBeans = specsBean.getOption();
                        if (optionBeans != null && optionBeans.size() > 0) {
                            for (Specs_Bean.OptionBean optionBean : optionBeans) {
                                if (optionBean.getAttr_sel()) {
                                    try {
                                        specsObject.addProperty(att_name, optionBean.getAttr());
                                    } catch (JsonIOException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // "specs" is attached whenever the spec list is non-empty, even when no option
                    // was selected, in which case the object is empty.
                    try {
                        good.add("specs", specsObject);
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                }
                goods.add(good);
            }
        }
        orderBean.setGood(goods);
        // The coupon list holds only the coupon's qid. It is empty when bean is null, which sends
        // the order without a coupon.
        List<SJ_Order_Bean.ConponBean> coupons = new ArrayList<>();
        if (bean != null) {
            SJ_Order_Bean.ConponBean couponObject = new SJ_Order_Bean.ConponBean();
            couponObject.setQid(bean.getQid());
            coupons.add(couponObject);
        }
        orderBean.setConpon(coupons);
        return orderBean;
    }

    /**
     * Records the coupon as the selected one and shows its title. Only when showPopup is true does
     * the freshly built order replace orderBean and get quoted. With false, the built order is not
     * kept.
     */
    private void selectCoupon(SJ_List_Bean.DataBean.ConponBean bean, boolean showPopup) {
        if (bean != null) {
            selectedCoupon = bean;
            selectedCouponText.setText(bean.getTitle());
        }
        // This reads shopData, so it needs the shop bean from the intent.
        SJ_Order_Bean order = buildOrder(shopData.getPhone(), shopData.getOrder(), goodCar, bean);
        if (order != null) {
            if (showPopup) {
                orderBean = order;
                requestPrice(order);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            // Opens the diner picker. Its choice updates persons and refreshes the price.
            case R.id.cover_num:
                showPeoplePicker();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_locat:
                // The address picker only opens in delivery mode. Its result comes back to
                // onActivityResult with request code 1.
                if (inStore) {
                    return;
                }
                startActivityForResult(new Intent(activity, Ex_Locat_ListActivity.class).putExtra("isSel", true), 1);
                break;
            case R.id.lin_type_sel:
                // Because typeLocked is false, shopType "1" or "2" shows its toast and keeps the
                // current mode.
                if (!typeLocked) {
                    if (!TextUtils.isEmpty(shopType)) {
                        if (shopType.equals("1")) {
                            showToast(getString(R.string.stype_1));
                        } else if (shopType.equals("2")) {
                            showToast(getString(R.string.stype_2));
                        }
                    }
                    return;
                }
                // inStore still holds the old mode here, so this branch switches the views to
                // delivery and the else branch switches them back to dine-in. The flag is flipped
                // afterwards.
                if (inStore) {
                    inStoreTab.setBackground(null);
                    inStoreTab.setTextColor(getResources().getColor(R.color.red3));
                    deliveryTab.setBackgroundResource(R.drawable.sj_pay_txt_bg);
                    deliveryTab.setTextColor(getResources().getColor(R.color.white));
                    if (TextUtils.isEmpty(shippingAddress) && TextUtils.isEmpty(shippingName)) {
                        shopNameText.setText(getString(R.string.sj_locat_sel_ed));
                        shopAddrText.setText("");
                    } else {
                        shopNameText.setText(shippingName);
                        shopAddrText.setText(shippingAddress);
                    }
                    coverNumLayout.setVisibility(View.GONE);
                    coverMoneyLayout.setVisibility(View.GONE);
                    coverMoneyLayout1.setVisibility(View.GONE);
                } else {
                    deliveryTab.setBackground(null);
                    deliveryTab.setTextColor(getResources().getColor(R.color.red3));
                    inStoreTab.setBackgroundResource(R.drawable.sj_pay_txt_bg);
                    inStoreTab.setTextColor(getResources().getColor(R.color.white));
                    shopNameText.setText(shopData.getName());
                    shopAddrText.setText(shopData.getAddr());
                    // Back in dine-in, cash pay shows the diner row with the first cover row.
                    // Other pay types show it with the second cover row.
                    if (coverAvailable) {
                        if (!TextUtils.isEmpty(payType) && payType.equals("1")) {
                            coverNumLayout.setVisibility(View.VISIBLE);
                            coverMoneyLayout.setVisibility(View.VISIBLE);
                            coverMoneyLayout1.setVisibility(View.GONE);
                        } else {
                            coverNumLayout.setVisibility(View.VISIBLE);
                            coverMoneyLayout.setVisibility(View.GONE);
                            coverMoneyLayout1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        coverNumLayout.setVisibility(View.GONE);
                        coverMoneyLayout.setVisibility(View.GONE);
                        coverMoneyLayout1.setVisibility(View.GONE);
                    }
                }
                inStore = !inStore;
                // A delivery quote is only requested once an address is shown. Right after
                // switching with no address picked, the address line is empty and no request is
                // sent.
                if (!inStore) {
                    String address = shopAddrText.getText().toString();
                    if (!TextUtils.isEmpty(address)) {
                        if (orderBean != null) {
                            requestPrice(orderBean);
                        }
                    }
                } else {
                    if (orderBean != null) {
                        requestPrice(orderBean);
                    }
                }
                break;
            // Confirm button of the coupon popup. It closes the popup and applies the coupon
            // highlighted last, which replaces orderBean and requests a new price.
            case R.id.tx_sel_ok:
                if (couponPopup != null) {
                    if (couponPopup.isShowing()) {
                        couponPopup.dismiss();
                    }
                }
                if (currentCoupon != null) {
                    selectCoupon(currentCoupon, true);
                }
                break;
            case R.id.rel_youhui:
                // The popup opens only when at least one coupon passed the money filter.
                if (coupons != null && coupons.size() > 0) {
                    showCouponDialog(coupons);
                }
                break;
            // Delivery requires a non-empty address line, which is only filled once an address has
            // been picked. Dine-in submits the shop's own name and address.
            case R.id.tx_pay:
                String shopName = shopNameText.getText().toString();
                String shopAddress = shopAddrText.getText().toString();
                if (!inStore) {
                    if (TextUtils.isEmpty(shopAddress)) {
                        showToast("配送地址不能为空");
                        return;
                    }
                }
                // The order is rebuilt here from the current cart and selectedCoupon rather than
                // reusing orderBean, so it carries the last coupon the user confirmed.
                SJ_Order_Bean order = buildOrder(shopData.getPhone(), shopData.getOrder(), goodCar, selectedCoupon);
                if (order != null) {
                    submitOrder(order, shopName, shopAddress);
                }
                break;
            // Opens the date picker. A chosen date updates appointTime and refreshes the price.
            case R.id.rel_time_sel:
                pickAppointTime();
                break;
            case R.id.rel_pay_type:
                // The pay type picker needs the shop's labels. With none, tapping does nothing.
                if (payTypeValues != null && payTypeValues.size() > 0) {
                    showPayTypePicker(payTypeValues);
                }
                break;
        }
    }

    /**
     * Offers 1 to 50 diners. The picked index is 0-based, so index 3 gives persons "4", which is
     * shown with the man suffix and sent on the next quote.
     */
    private void showPeoplePicker() {
        final List<String> options = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            options.add(String.valueOf(i));
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                persons = options.get(options1);
                peopleNumText.setText(persons + getString(R.string.man));
                if (orderBean != null) {
                    requestPrice(orderBean);
                }
            }
        })
                .setTitleText("就餐人数")
                .a(Color.WHITE)
                .e(0xff000000)
                .f(0xff000000)
                .d(18)
                .b(16)
                .c(16)
                .a(false)
                .build();
        pickerView.setPicker(options);
        pickerView.show();
    }

    /**
     * Maps a picked label back to its code through the parallel key list. indexOf returns the
     * first match, so repeated labels all resolve to the key of the first one. Example: values [A,
     * B] and keys ["1", "2"], picking B sets payType "2".
     */
    private void showPayTypePicker(final List<String> payTypeValues) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String value = payTypeValues.get(options1);
                if (!TextUtils.isEmpty(value)) {
                    payTypeText.setText(value);
                    int position = payTypeValues.indexOf(value);
                    if (payTypeKeys != null && payTypeKeys.size() > 0) {
                        // The pay options are updated first, then the price is requested, so the
                        // reply's label branch sees the new payType.
                        payType = payTypeKeys.get(position);
                        showPayOptions();
                        if (orderBean != null) {
                            requestPrice(orderBean);
                        }
                    }
                }
            }
        })
                .setTitleText("支付方式")
                .a(Color.WHITE)
                .e(0xff000000)
                .f(0xff000000)
                .d(18)
                .b(16)
                .c(16)
                .a(false)
                .build();
        pickerView.setPicker(payTypeValues);
        pickerView.show();
    }

    /**
     * Shows the cash and Alipay layouts only for payType "1". Any other type hides them and shows
     * the second cover row, but only in dine-in with the cover rows enabled.
     */
    private void showPayOptions() {
        if (!TextUtils.isEmpty(payType) && payType.equals("1")) {
            cashPayLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.VISIBLE);
            coverMoneyLayout1.setVisibility(View.GONE);
        } else {
            cashPayLayout.setVisibility(View.GONE);
            alipayLayout.setVisibility(View.GONE);
            if (inStore) {
                if (coverAvailable) {
                    coverMoneyLayout1.setVisibility(View.VISIBLE);
                } else {
                    coverMoneyLayout1.setVisibility(View.GONE);
                }
            } else {
                coverMoneyLayout1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 时间选择
     */
    public void pickAppointTime() {
        // The picker works in year-month-day mode between DateUtils' start and end dates. Only the
        // text before the first space is kept as appointTime, and a result with no space is
        // ignored.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains(" ")) {
                        appointTime = s.split(" ")[0];
                        timeText.setText(appointTime);
                        if (orderBean != null) {
                            requestPrice(orderBean);
                        }
                    }
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * Sends an "order" request with the same fields as a price request. The difference is that
     * shipping_lat and shipping_lng are sent only for delivery. A 200 reply's data string is
     * treated as Alipay order info and starts payment.
     */
    private void submitOrder(SJ_Order_Bean orderBean, String shopName, String address) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "order");
        if (!TextUtils.isEmpty(appointTime)) {
            params.put("appoint_time", appointTime);
        }
        if (inStore) {
            params.put("shopType", "店内");
            if (!TextUtils.isEmpty(shopName)) {
                params.put("shipping_name", shopName);
            }
            if (!TextUtils.isEmpty(persons)) {
                params.put("persons", persons);
            }
        } else {
            params.put("shopType", "外送");
            if (!TextUtils.isEmpty(shopName)) {
                params.put("shipping_name", shopName);
            }
            if (!TextUtils.isEmpty(shippingPhone)) {
                params.put("shipping_phone", shippingPhone);
            }
            params.put("shipping_lat", String.valueOf(shippingLat));
            params.put("shipping_lng", String.valueOf(shippingLng));
        }
        params.put("product", GsonUtil.toJson(orderBean));
        if (!TextUtils.isEmpty(address)) {
            params.put("shipping_address", address);
        }
        if (!TextUtils.isEmpty(payType)) {
            params.put("payType", payType);
        }
        // Code 265 opens the same RechargeDialog as the price request. Other non-200 codes show
        // the reply's msg.
        ApiClient.postWithPath("zgnmt", "trader", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("code") == 200) {
                        if (responseObject.has("data")) {
                            //alipay response
                            String data = responseObject.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                startAlipay(data);
                            }
                        }
                    } else if (responseObject.getInt("code") == 265) {
                        if (responseObject.has("data")) {
                            JSONObject jsonObject = responseObject.getJSONObject("data");
                            if (jsonObject != null) {
                                RechargeDialog dialog = new RechargeDialog(activity, jsonObject);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    } else {
                        showToast(responseObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络请求失败");
            }

        });
    }

    /**
     * Shows the coupons in a bottom popup with the confirmed coupon highlighted. indexOf gives -1
     * when selectedCoupon is not in the list. Tapping an item only moves the highlight and
     * currentCoupon; the confirm button, handled as tx_sel_ok in viewClick, applies it.
     */
    private void showCouponDialog(final List<SJ_List_Bean.DataBean.ConponBean> coupons) {
        int index = 0;
        if (selectedCoupon != null) {
            index = coupons.indexOf(selectedCoupon);
        }
        couponDialogView = LayoutInflater.from(activity).inflate(R.layout.pay_car_dialog, null);
        ListView couponList = (ListView) couponDialogView.findViewById(R.id.listview);
        TextView confirmTextView = (TextView) couponDialogView.findViewById(R.id.tx_sel_ok);
        confirmTextView.setOnClickListener(this);
        final CouponPickAdapter adapter = new CouponPickAdapter(activity, coupons, index);
        couponList.setAdapter(adapter);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                currentCoupon = coupons.get(position);
            }
        });
        couponPopup = new PopupWindow(couponDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The activity window is dimmed to alpha 0.4 while the popup shows, and the dismiss
        // listener restores it to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        couponPopup.update();
        couponPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        // A focusable, outside-touchable popup with a background drawable closes on an outside tap
        // or Back, and that runs the dismiss listener.
        couponPopup.setFocusable(true);
        couponPopup.setOutsideTouchable(true);
        couponPopup.setBackgroundDrawable(new BitmapDrawable());
        couponPopup.setTouchable(true);
        couponPopup.setAnimationStyle(R.style.pop_shop_anim);
        couponPopup.showAtLocation(couponDialogView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 from the address list is handled. The shipping
        // fields are assigned before validation, so they keep the new values even when a toast is
        // shown.
        if (requestCode == 1) {
            if (resultCode == 2) {
                Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
                if (dataBean == null) {
                    showToast("请先选择地址");
                    return;
                }
                shippingAddress = dataBean.getShipping_address();
                shippingName = dataBean.getShipping_name();
                shippingPhone = dataBean.getShipping_phone();
                shippingLat = dataBean.getShipping_lat();
                shippingLng = dataBean.getShipping_lng();
                // Both the address and the name must be non-empty before they are shown and
                // quoted.
                if (TextUtils.isEmpty(shippingAddress) || TextUtils.isEmpty(shippingName)) {
                    showToast("请先选择地址");
                    return;
                }
                shopNameText.setText(shippingName);
                shopAddrText.setText(shippingAddress);
                if (orderBean != null) {
                    requestPrice(orderBean);
                }
            }
        }
    }

    /**
     * Handles payment results on the thread that created the activity. what 1 carries the PayTask
     * result string. Status "9000" goes straight to the order list, while "8000" and every other
     * status show a toast first and then go there too.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝返回的支付结果信息
                    PayResult result = new PayResult((String) msg.obj);
                    result.parseResult();
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        navigateTo(Sj_Order_List_activity.class);
                    } else {
                        if (TextUtils.equals(result.getResultStatus(), "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        navigateTo(Sj_Order_List_activity.class);
                    }

                    break;
                // what 2, 100, 101 and 102 only show toasts. Only 101 also opens the order list.
                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    navigateTo(Sj_Order_List_activity.class);
                    break;
                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String result2 = (String) msg.obj;
                    Toast.makeText(activity, result2, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. Its result is
     * posted to payHandler as what 1, and the UI is updated there.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);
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
