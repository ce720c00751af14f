/*
 * Shows one redeemable goods item and runs its purchase: a looping picture banner, detail images,
 * shipping text, attribute choice, address pick, order submission and, when the server asks for
 * it, an Alipay payment. Goods arrive either as a serialized bean, which bindGoods shows at once,
 * or as an id that loadGoodsDetail fetches; onResume fetches again on every visit, and that
 * response also supplies status and shipping. The pay button checks login and status and may open
 * AttrDialog first; then buyGoods opens the address picker and onActivityResult hands the chosen
 * address to submitOrder. The submitOrder response leads to the order list, a recharge dialog or
 * startAlipay, whose background thread reports back through payHandler. The banner advances every
 * 6 s through autoScrollRunnable on the inherited handler, and pauses while the pager is pressed.
 */
package com.zennoria.yzjapplication.vip_module;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.RecordAdapter;
import com.zennoria.yzjapplication.adapter.TaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.RecordBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AttrDialog;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.exchange.ImageGridAdapter;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for banner page changes and touches, pull-to-refresh, task clicks in
 * attrAdapter and attribute choices from AttrDialog, so every callback reads and writes the same
 * fields, chiefly goodsId, status, attrList and selectedAttrs.
 */
public class Up_Level_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskAdapter.TaskClickListener, MyAd_ViewPager.OnViewPagerTouchListener, AttrDialog.OnAttrDialogListener {
    private String catName;
    private TextView goodsNameText;
    private TextView priceText;
    private TextView oldPriceText;
    private TextView saleNumText;
    private MyAd_ViewPager adPager;
    private LinearLayout tagLayout;
    private ImageView[] pointViews;
    /**
     * True while the banner is pressed; autoScrollRunnable then keeps rescheduling itself but
     * skips the page change.
     */
    private boolean autoScrollPaused = false;
    private DurationScroller scroller;
    private TextView payButton;
    private MyList detailList;
    private List<String> goodsPics;
    private List<String> detailImages;
    private Up_Level_GoodsDetailActivity activity;
    private UserConfig userConfig;
    private ImageGridAdapter detailImageAdapter;
    private String goodsId;
    /**
     * Pay gate: the value "0" greys the pay button and makes viewClick refuse the purchase; any
     * other value, or none, lets it go on. bindGoods sets it from the bean, and the detail
     * response overwrites it when it carries a status.
     */
    private String status;
    private List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> attrList;
    private RecordAdapter recordAdapter;
    private List<RecordBean> records = new ArrayList<>();
    private ListView logList;
    private TextView emptyText;
    private RelativeLayout logContainer;
    private LinearLayout detailLayout;
    private View detailTabIndicator;
    private View logTabIndicator;
    private TextView detailTab;
    private TextView logTab;
    private String catId;
    /**
     * Finger positions used by the log list's touch listener; their difference must exceed 25 px
     * before the gesture is handed to, or kept from, the outer ScrollView.
     */
    private float touchStartY;
    private float touchCurrentY;
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList;
    private MyGridview itemGrid;
    private LinearLayout taskLayout;
    private TaskAdapter attrAdapter;
    private ScrollView scrollView;
    private TextView msgDescText;
    private LinearLayout goodsAttrLayout;
    private TextView selectedAttrText;
    private SwipeRefreshLayout swipeLayout;
    private boolean refreshing;
    private Exchange_Goods_Bean.DataBeanX.DataBean goodsBean;
    /**
     * Set only when the pay button opened the attribute dialog, so that onAttrSelected continues
     * into buyGoods; the attribute row clears it, so a choice made there only updates the label.
     */
    private boolean pendingAttrPurchase;
    /**
     * Maps each attribute group to its chosen value and is replaced wholesale by the map
     * AttrDialog passes back; submitOrder turns it into the goods_attr parameter.
     */
    private HashMap<String, String> selectedAttrs = new HashMap<>();
    private LinearLayout flagAllLayout;
    private LinearLayout flag1Layout;
    private LinearLayout flag2Layout;
    private LinearLayout flag3Layout;
    private TextView num1Text;
    private TextView num2Text;
    private TextView num3Text;
    private TextView tag2Text;
    private TextView tag3Text;
    private int page = 1;
    private int pageSize = 10;
    private boolean hasMore;
    private TextView payStatusText;
    /**
     * Both come only from the detail response and drive showShipping; shippingFee is printed only
     * for type 4.
     */
    private String shippingType;
    private String shippingFee;

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        // Besides naming the layout, this assigns activity and userConfig, which the click
        // handlers and network callbacks read.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.up_goods_info;
    }

    @Override
    protected void initViews() {
        ImageView backImg = (ImageView) getView(R.id.img_back);
        backImg.setOnClickListener(this);
        goodsNameText = (TextView) getView(R.id.tx_goods_name);
        priceText = (TextView) getView(R.id.tx_price);
        scrollView = (ScrollView) getView(R.id.scroll_view);
        oldPriceText = (TextView) getView(R.id.tx_old_price);
        saleNumText = (TextView) getView(R.id.tx_sale_num);
        tagLayout = (LinearLayout) getView(R.id.ll_tag);
        adPager = (MyAd_ViewPager) getView(R.id.my_ad_viewpage);
        // The pager reports press and release through onTouchStateChanged, which pauses and
        // resumes the auto-scroll.
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        payButton = (TextView) getView(R.id.tx_pay);
        payButton.setOnClickListener(this);
        emptyText = (TextView) getView(R.id.tx_emty);

        detailLayout = (LinearLayout) getView(R.id.lin_detail);
        logContainer = (RelativeLayout) getView(R.id.rel_listView_log);
        msgDescText = (TextView) getView(R.id.tx_msg_des);
        flagAllLayout = (LinearLayout) getView(R.id.lin_flag_all);
        flag1Layout = (LinearLayout) getView(R.id.lin_flag_1);
        flag2Layout = (LinearLayout) getView(R.id.lin_flag_2);
        flag3Layout = (LinearLayout) getView(R.id.lin_flag_3);
        num1Text = (TextView) getView(R.id.txt_num_1);
        num2Text = (TextView) getView(R.id.txt_num_2);
        num3Text = (TextView) getView(R.id.txt_num_3);
        tag2Text = (TextView) getView(R.id.txt_tag_2);
        tag3Text = (TextView) getView(R.id.txt_tag_3);
        detailList = (MyList) getView(R.id.listView);
        // The inner lists and the grid are made non-focusable so they cannot take focus; a focused
        // child inside a ScrollView would be scrolled into view.
        detailList.setFocusable(false);
        MyList taskList = (MyList) getView(R.id.list_task);
        attrAdapter = new TaskAdapter(activity);
        attrAdapter.setListener(this);
        taskList.setAdapter(attrAdapter);
        taskLayout = (LinearLayout) getView(R.id.lin_task);
        goodsAttrLayout = (LinearLayout) getView(R.id.lin_goods_attr);
        goodsAttrLayout.setOnClickListener(this);
        selectedAttrText = (TextView) getView(R.id.tx_ed_attr);
        detailTab = (TextView) getView(R.id.tx_detail);
        logTab = (TextView) getView(R.id.tx_detail_log);
        detailTab.setOnClickListener(this);
        logTab.setOnClickListener(this);
        LinearLayout hotLineLayout = (LinearLayout) getView(R.id.lin_hot_line);
        hotLineLayout.setOnClickListener(this);
        logList = (ListView) getView(R.id.listView_log);
        logList.setFocusable(false);
        recordAdapter = new RecordAdapter(activity, records);
        logList.setAdapter(recordAdapter);
        // Shares vertical drags between the record list and the enclosing ScrollView, judged by
        // the distance from the press point.
        logList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        // On press the outer ScrollView is told not to intercept, so the record
                        // list scrolls itself first.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchCurrentY = event.getY();
                        // At the top of the list, a downward drag of more than 25 px, for example
                        // from y 100 to 130, hands the gesture back to the ScrollView so the page
                        // itself scrolls; an upward drag keeps it in the list.
                        if (logList.getFirstVisiblePosition() == 0) {
                            if (touchCurrentY - touchStartY > 0 && Math.abs(touchCurrentY - touchStartY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(false);
                                return false;
                            } else if (touchCurrentY - touchStartY < 0 && Math.abs(touchCurrentY - touchStartY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        // At the bottom of the list, an upward drag of more than 25 px releases
                        // the gesture to the ScrollView when hasMore is true and otherwise only
                        // advances page; a downward drag keeps the list in control. Drags of 25 px
                        // or less change nothing.
                        if (logList.getLastVisiblePosition() == logList.getCount() - 1) {
                            if (touchCurrentY - touchStartY < 0 && Math.abs(touchCurrentY - touchStartY) > 25) {
                                if (hasMore) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                    return false;
                                }
                                page += 1;
                            } else if (touchCurrentY - touchStartY > 0 && Math.abs(touchCurrentY - touchStartY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                }
                // Returning false leaves each event to the ListView's own handling, so it still
                // scrolls normally.
                return false;
            }
        });
        detailTabIndicator = (View) getView(R.id.view_1);
        logTabIndicator = (View) getView(R.id.view_2);
        payStatusText = (TextView) getView(R.id.tx_ispay);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        itemGrid = (MyGridview) getView(R.id.listView_item);
        itemGrid.setFocusable(false);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a recommended item rebinds this screen to it in place and scrolls back
                // to the top instead of opening a new screen.
                if (goodsList != null && goodsList.size() > 0) {
                    Exchange_Goods_Bean.DataBeanX.DataBean bean = goodsList.get(position);
                    if (bean != null) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        goodsBean = bean;
                        bindGoods(bean);
                    }
                }
            }
        });
        // A serialized bean from the caller is shown at once. Without one only the Goods_id extra
        // is known, and the screen stays empty until the detail request answers. Either way,
        // onResume then fetches fresh detail.
        Intent intent = getIntent();
        if (intent != null) {
            goodsBean = (Exchange_Goods_Bean.DataBeanX.DataBean) intent.getSerializableExtra("goodsBean");
            String extraGoodsId = intent.getStringExtra("Goods_id");
            if (goodsBean != null) {
                goodsId = goodsBean.getGoods_id();
                bindGoods(goodsBean);
            } else {
                goodsId = extraGoodsId;
                loadGoodsDetail(extraGoodsId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return, for example from the address picker or the
        // order screen, so price, status and shipping are refreshed from the server each time.
        if (!TextUtils.isEmpty(goodsId)) {
            loadGoodsDetail(goodsId);
        }
    }

    /**
     * Posts goodsid to the usershop detail endpoint. Only a code of 200 changes anything: the data
     * object is parsed into a bean with the inherited gson and bound, then shipping and status are
     * read from the same JSON. Other codes, parse errors and network failures leave the screen as
     * it was.
     */
    private void loadGoodsDetail(String goodsid) {
        if (TextUtils.isEmpty(goodsid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsid", goodsid);
        ApiClient.postWithPath("zgnmt", "usershop", "detail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject dataJson = object.getJSONObject("data");
                        Exchange_Goods_Bean.DataBeanX.DataBean bean = gson.fromJson(dataJson.toString(), Exchange_Goods_Bean.DataBeanX.DataBean.class);
                        if (bean != null) {
                            bindGoods(bean);
                        }
                        if (dataJson.has("shipping_fee")) {
                            shippingFee = dataJson.getString("shipping_fee");
                        }
                        if (dataJson.has("shipping_type")) {
                            shippingType = dataJson.getString("shipping_type");
                        }
                        // This status overrides the one bindGoods just took from the bean, and the
                        // pay button colour is set again to match it.
                        if (dataJson.has("status")) {
                            status = dataJson.getString("status");
                            if (!TextUtils.isEmpty(status) && status.equals("0")) {
                                payButton.setBackgroundResource(R.drawable.task_gray_bg);
                            } else {
                                payButton.setBackgroundResource(R.drawable.oval_red_bg);
                            }
                        }
                        // Called even when neither shipping key was present; the values from an
                        // earlier response are then shown again.
                        showShipping();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Maps shippingType to the text in oldPriceText. Types 1 and 2 show a fixed string and hide
     * payStatusText. Type 4 shows ship_3 followed by the fee and the yuan string, so a fee of 8
     * puts 8 between the two texts, and it shows payStatusText. Any other type, or an empty one,
     * leaves both views untouched.
     */
    private void showShipping() {
        if (!TextUtils.isEmpty(shippingType)) {
            if (shippingType.equals("1")) {
                oldPriceText.setText(getString(R.string.ship_1));
                payStatusText.setVisibility(View.GONE);
            } else if (shippingType.equals("2")) {
                oldPriceText.setText(getString(R.string.ship_2));
                payStatusText.setVisibility(View.GONE);
            } else if (shippingType.equals("4")) {
                oldPriceText.setText(getString(R.string.ship_3) + shippingFee + getString(R.string.yuan));
                payStatusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies one goods bean onto every view and resets goodsId, catId, status and the attribute
     * groups, so picking another item from the grid turns this screen into that item.
     */
    private void bindGoods(Exchange_Goods_Bean.DataBeanX.DataBean bean) {
        goodsId = bean.getGoods_id();
        goodsBean = bean;
        attrList = bean.getGoods_attr();
        catName = bean.getCat_name();
        catId = bean.getCat_id();
        goodsNameText.setText(bean.getShort_title());
        msgDescText.setText(bean.getGoods_title());
        priceText.setText(getString(R.string.yuan_) + bean.getCash_price());
        status = bean.getStatus();
        saleNumText.setText(getString(R.string.mouth_sale_num) + bean.getSales_num());
        goodsPics = bean.getGoods_pic();
        setupBanner(goodsPics);
        // Detail images prefer small_images; an empty or missing list falls back to the banner
        // pictures.
        List<String> smallImages = bean.getSmall_images();
        if (smallImages != null && smallImages.size() > 0) {
            detailImages = smallImages;
        } else {
            detailImages = goodsPics;
        }
        if (detailImages != null && detailImages.size() > 0) {
            // The adapter is built after a 500 ms wait so that detailLayout has been laid out and
            // the width passed to the adapter is not still 0.
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailImageAdapter = new ImageGridAdapter(activity, detailImages, detailLayout.getWidth());
                    detailList.setAdapter(detailImageAdapter);
                }
            }, 500);
        }
        if (!TextUtils.isEmpty(status) && status.equals("0")) {
            payButton.setBackgroundResource(R.drawable.task_gray_bg);
        } else {
            payButton.setBackgroundResource(R.drawable.oval_red_bg);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_goods_attr:
                pendingAttrPurchase = false;
                showAttrDialog();
                break;
            case R.id.lin_hot_line:
                // With no customer service number configured, a toast is shown instead of opening
                // the dialer.
                if (TextUtils.isEmpty(AppConfig.customerServicePhone)) {
                    showToast(getString(R.string.hot_phone_no));
                } else {
                    dialPhone(AppConfig.customerServicePhone);
                }
                break;
            // The two tabs swap between the detail image list and the purchase record list, moving
            // the indicator and the dark text colour to the chosen tab.
            case R.id.tx_detail:
                detailList.setVisibility(View.VISIBLE);
                logContainer.setVisibility(View.GONE);
                detailTabIndicator.setVisibility(View.VISIBLE);
                logTabIndicator.setVisibility(View.GONE);
                detailTab.setTextColor(getResources().getColor(R.color.black));
                logTab.setTextColor(getResources().getColor(R.color.gray_));
                break;
            case R.id.tx_detail_log:
                detailList.setVisibility(View.GONE);
                logContainer.setVisibility(View.VISIBLE);
                detailTabIndicator.setVisibility(View.GONE);
                logTabIndicator.setVisibility(View.VISIBLE);
                detailTab.setTextColor(getResources().getColor(R.color.gray_));
                logTab.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tx_pay:
                // Checks run in this order: no login token sends the user to logout(); a status of
                // "0" stops with a toast; goods with attribute groups but no choice yet open the
                // dialog with pendingAttrPurchase set, so the purchase resumes from
                // onAttrSelected; everything else goes straight to buyGoods.
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    if (!TextUtils.isEmpty(status) && status.equals("0")) {
                        showToast("兑换条件未满足,无法兑换！");
                        return;
                    }
                    if (attrList != null && attrList.size() > 0) {
                        if (selectedAttrs.isEmpty()) {
                            pendingAttrPurchase = true;
                            showAttrDialog();
                        } else {
                            buyGoods();
                        }
                    } else {
                        buyGoods();
                    }
                }
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; any failure to start it, such as having no dialer app, is swallowed.
     */
    public void dialPhone(String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Every purchase path passes through here. Without a goodsId it stops with a toast; otherwise
     * the address picker opens and the order is sent from onActivityResult.
     */
    private void buyGoods() {
        if (!TextUtils.isEmpty(goodsId)) {
            chooseAddress();
        } else {
            showToast("商品ID丢失了...");
        }
    }

    /**
     * This only shows the bottom attribute dialog, and only when attrList, the bound goods'
     * attribute groups, is not empty.
     */
    private void showAttrDialog() {
        if (attrList != null && attrList.size() > 0) {
            AttrDialog dialog = new AttrDialog(activity, goodsBean);
            dialog.setListener(this);
            // The dialog window is pinned to the bottom, stretched to full width with no decor
            // padding, and given the dialogAnimation style.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialogAnimation);
            dialog.show();
        }
    }

    /**
     * Opens the address list in selection mode with request code 1; onActivityResult acts only
     * when it comes back with result code 2.
     */
    private void chooseAddress() {
        Intent intent = new Intent(activity, Ex_Locat_ListActivity.class);
        intent.putExtra("isSel", true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Name and address are required; phone and coordinates may be empty and are then left out
        // of the request. A missing bean, or a blank name or address, ends with a toast asking for
        // an address.
        if (requestCode == 1 && resultCode == 2) {
            Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
            if (dataBean != null) {
                String locat = dataBean.getShipping_address();
                String locat_name = dataBean.getShipping_name();
                String locat_mobile = dataBean.getShipping_phone();
                String lat = dataBean.getShipping_lat();
                String lng = dataBean.getShipping_lng();
                if (!TextUtils.isEmpty(locat) && !TextUtils.isEmpty(locat_name)) {
                    submitOrder(locat_name, locat, locat_mobile, lat, lng);
                } else {
                    showToast("请先选择地址");
                }
            } else {
                showToast("请先选择地址");
            }
        }
    }

    /**
     * The attribute map is sent as its toString with each = replaced by a colon, so {color=red,
     * size=L} becomes {color:red, size:L}; the order of pairs follows HashMap iteration. goodsid,
     * phone, goods_attr, lng and lat are added only when non-empty, while name and address are
     * always sent.
     */
    private void submitOrder(String locat_name, String locat, String locat_mobile, String lat, String lng) {
        String attr = "";
        if (!selectedAttrs.isEmpty()) {
            attr = selectedAttrs.toString();
            if (!TextUtils.isEmpty(attr) && attr.contains("=")) {
                attr = attr.replace("=", ":");
            }
        }
        // The loading dialog opened here is closed in both callbacks.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(goodsId)) {
            params.put("goodsid", goodsId);
        }
        if (!TextUtils.isEmpty(locat_mobile)) {
            params.put("phone", locat_mobile);
        }
        if (!TextUtils.isEmpty(attr)) {
            params.put("goods_attr", attr);
        }
        params.put("name", locat_name);
        params.put("address", locat);
        if (!TextUtils.isEmpty(lng)) {
            params.put("lng", lng);
        }
        if (!TextUtils.isEmpty(lat)) {
            params.put("lat", lat);
        }
        ApiClient.postWithPath("zgnmt", "usershopping", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    // On code 200 with data, any msg is toasted first, then pay_content decides
                    // the next screen. The value account, an empty value or a missing key opens
                    // the order list; any other string is treated as an Alipay order string and
                    // paid through startAlipay. A 200 response without data does nothing further.
                    if (code == 200) {
                        if (object.has("data")) {
                            JSONObject dataJson = object.getJSONObject("data");
                            if (dataJson != null) {
                                if (dataJson.has("msg")) {
                                    Toast.makeText(activity, dataJson.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                if (dataJson.has("pay_content")) {
                                    String orderCode = dataJson.getString("pay_content");
                                    if (!TextUtils.isEmpty(orderCode)) {
                                        if (orderCode.equals("account")) {
                                            Intent intent = new Intent(activity, Ex_Order_Activity.class);
                                            startActivity(intent);
                                        } else {
                                            startAlipay(orderCode);
                                        }
                                    } else {
                                        Intent intent = new Intent(activity, Ex_Order_Activity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(activity, Ex_Order_Activity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else if (code == 265) {
                        if (object.has("data")) {
                            JSONObject dataJson = object.getJSONObject("data");
                            if (dataJson != null) {
                                final RechargeDialog dialog = new RechargeDialog(activity, dataJson);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    } else {
                        // Any other code toasts the server message, and code 250 also opens the
                        // order list.
                        Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (object.getInt("code") == 250) {
                            Intent intent = new Intent(activity, Ex_Order_Activity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is closed on this success path; onFailure closes it for a
                // failed call.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onPageScrolled(int howPosition, float offset, int offsetPixels) {

    }

    /**
     * Maps the pager position onto a dot with position % size, so position 7 with 3 pictures
     * lights dot 1; this keeps the dots right while the auto-scroll moves to ever higher
     * positions.
     */
    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        if (goodsPics == null || goodsPics.size() == 0) {
            return;
        }
        int size = goodsPics.size();
        int newPosition = position % size;
        for (int i = 0; i < pointViews.length; i++) {
            if (i == newPosition) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean pressed) {
        // Pressing the banner removes the pending auto-scroll; releasing posts it again with a
        // full 6 s delay, so a page never advances right after the finger lifts.
        autoScrollPaused = pressed;
        if (autoScrollRunnable != null) {
            if (autoScrollPaused) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                handler.postDelayed(autoScrollRunnable, 6000);
            }
        }
    }

    /**
     * Advances the banner one page every 6 s on the inherited handler. Before each move it uses
     * reflection to swap ViewPager's private mScroller for a DurationScroller set to 600 ms, so
     * the animation runs at that speed. If reflection fails, the page still advances with the
     * default scroller.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollPaused) {
                try {
                    Field mFieldScroller = ViewPager.class.getDeclaredField("mScroller");
                    mFieldScroller.setAccessible(true);
                    if (scroller == null) {
                        scroller = new DurationScroller(adPager.getContext(), new AccelerateInterpolator());
                    }
                    mFieldScroller.set(adPager, scroller);
                    scroller.setDuration(600);
                } catch (Exception e) {
                }
                int currentItem = adPager.getCurrentItem();
                adPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing this runnable before reposting leaves exactly one pending copy after each
            // run; it reschedules even while paused, so scrolling carries on once the banner is
            // released.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * The parameter hides the field of the same name. A null list, like an empty one, leaves the
     * banner as it is.
     */
    private void setupBanner(List<String> goodsPics) {
        // Dots and auto-scroll start only for more than one picture; removeAllViews first clears
        // the dots of a previously bound item.
        if (goodsPics != null && goodsPics.size() > 0) {
            PicPagerAdapter pa = new PicPagerAdapter(activity, goodsPics);
            adPager.setAdapter(pa);
            tagLayout.removeAllViews();
            if (goodsPics.size() > 1) {
                addPageIndicators(goodsPics.size());
                handler.postDelayed(autoScrollRunnable, 6000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the auto-scroll here keeps the runnable from moving adPager after the screen is
        // gone.
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        super.onDestroy();
    }

    /**
     * Builds one dot per picture, 40 by 40 px with 10 px of padding on each side, which leaves 20
     * px for the image; dot 0 starts selected to match the first page.
     */
    private void addPageIndicators(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView pageView = new ImageView(activity);
            if (i == 0) {
                pageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pageView.setImageResource(R.mipmap.page_point_normal);
            }
            pageView.setPadding(10, 10, 10, 10);
            pageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = pageView;
            tagLayout.addView(pageView);
        }
    }

    /**
     * Created on the main thread, so messages from the payment thread are handled there and can
     * touch views. Message 1 carries the raw Alipay result: status 9000 opens the order list, 8000
     * only shows a toast that the result is still being confirmed, and any other status shows a
     * failure toast and also opens the order list.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateTo(Ex_Order_Activity.class);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            navigateTo(Ex_Order_Activity.class);
                        }
                    }
                    break;
                // The remaining codes show a toast: 2 shows msg.obj after a fixed prefix, 100
                // shows msg.obj as the text, 101 reports success and opens the order list, and 102
                // reports failure.
                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 101: //支付成功
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    navigateTo(Ex_Order_Activity.class);
                    break;
                case 100:
                    String reasonxx = (String) msg.obj;
                    Toast.makeText(activity, reasonxx, Toast.LENGTH_SHORT).show();
                    break;
                case 102: //支付失败
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * PayTask.pay blocks until the payment UI returns, so it runs on a new thread and the result
     * string is passed back through payHandler as message 1.
     */
    private void startAlipay(String payInfo) {
        final String orderInfo = payInfo;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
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

    @Override
    public void onAttrSelected(String speci, String price, HashMap<String, String> attrs) {
        // The label always shows the chosen spec text. Only when the pay button opened the dialog
        // does a non-empty choice continue into buyGoods; an empty one then asks for a choice with
        // a toast.
        selectedAttrText.setText(speci);
        selectedAttrs = attrs;
        if (pendingAttrPurchase) {
            if (!selectedAttrs.isEmpty()) {
                buyGoods();
            } else {
                showToast("请先选择规格");
            }
        }
    }

    @Override
    public void onRefresh() {
        // The refreshing flag ignores pulls while one is already running. Without a network the
        // spinner stops at once; otherwise a detail request is sent and the spinner stops after a
        // fixed 1.5 s, whether or not the response has arrived.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // 刷新数据
            loadGoodsDetail(goodsId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onTaskClick() {
        // A click on a task row in attrAdapter closes this screen 300 ms later; nothing happens if
        // the inherited handler is null.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        }
    }
}
