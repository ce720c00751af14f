/*
 * Shows one goods item's detail page. initViews reads the goods id from the launching intent and
 * posts it to servergoods/detail, and bindGoodsData then fills in the name, prices, sales, tags,
 * image banner and detail-image list from the parsed bean. The banner advances every 6000 ms
 * through a Runnable that re-posts itself on the inherited handler; it is paused while the pager
 * reports a touch, and onPageSelected keeps the dot indicators in step. The spec dialog returns
 * the chosen text, quantity and attribute map through onConfirm, and those fields feed both the
 * add-to-cart request and the buy-now handoff to the confirmation screen.
 */
package com.zennoria.yzjapplication.material;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Comment_Bean;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Material_Bean;
import com.zennoria.yzjapplication.bean.Show_Arr_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.exchange.ImageGridAdapter;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.self_show.dialog.CouponReceiveDialog;
import com.zennoria.yzjapplication.self_show.dialog.ShowArrDialog;
import com.zennoria.yzjapplication.self_show.show_activity.Coupon_Centent_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Car_Activity;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for banner page changes, pull-to-refresh, banner touch state
 * and spec confirmation, so all of those callbacks read and write the fields below.
 */
public class Material_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener
        , SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener, ShowArrDialog.SpecConfirmListener {
    private TextView tvGoodsName;
    private TextView tvPrice;
    private TextView tvPriceOld;
    private TextView tvSale;
    private MyAd_ViewPager adViewPager;
    private LinearLayout llTag;

    private TextView txPay;
    private TextView txCar;
    private LinearLayout linDetail;          //图文的外层布局
    private MyList listView;                //图文详情的容器

    private TextView txtTag2;
    private TextView txtTag3;
    private LinearLayout flagAll;
    private LinearLayout flag1;
    private LinearLayout flag2;
    private LinearLayout flag3;


    private TextView txtNum1;
    private TextView txtNum2;
    private TextView txtNum3;
    private ScrollView scrollView;

    private DurationScroller scroller;                              //banner自动翻页动画控制类
    /**
     * Set to true while the user touches the banner; autoScroll checks it before advancing but
     * keeps rescheduling itself either way.
     */
    private boolean scrollPaused = false;                           //记录自动翻页的状态
    /**
     * Stays null until a banner with more than one image is set up; onPageSelected returns early
     * while it is null.
     */
    private ImageView[] pointViews;                                 //存储所有的点View，即小圆点
    /**
     * bindGoodsData replaces this list with the bean's attribute list. Its size decides whether
     * the spec dialog opens and whether buyNow demands a selection.
     */
    private List<Show_Arr_Bean> goodsAttrs = new ArrayList<>();     //存对应的是属性
    private ImageGridAdapter detailAdapter;
    private List<String> picList;
    private List<Comment_Bean> comments = new ArrayList<>();
    private List<Coupon_Bean> coupons = new ArrayList<>();
    /**
     * Maps each attribute to its chosen value and is replaced by the map onConfirm receives. When
     * it is empty, nothing has been chosen and no goods_attr_sel is sent.
     */
    private HashMap<String, String> selectedAttrs = new HashMap<>();
    /**
     * Display text of the last confirmed spec, handed back into the dialog when it reopens.
     */
    private String selectedAttr;
    private Material_GoodsDetailActivity activity;
    private UserConfig userConfig;
    private boolean attrSelected;
    private TextView txEdAttr;
    private TextView txDetail;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards onRefresh against re-entry until the 1500 ms timer, or the offline branch, clears it.
     */
    private boolean refreshing;
    private String goodsId;
    /**
     * Starts at one piece and is replaced by the quantity from onConfirm. It is kept as a string
     * because it goes straight into request params and the order bean.
     */
    private String goodsNum = "1";
    private String catName;
    private String catId;
    /**
     * Null until the first successful detail load; buyNow returns without doing anything while it
     * is null.
     */
    private Material_Bean.DataBean goodsData;

    @Override
    protected int getLayoutId() {
        // Assigns activity as a side effect, so every later use of that field depends on this
        // method having run first.
        activity = Material_GoodsDetailActivity.this;
        // With a translucent status bar the content draws under it; initViews makes up for this by
        // sizing view_top to the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//半透明状态
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        userConfig = UserConfig.instance();
        return R.layout.material_goods_info;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initViews() {
        // Gives the top spacer exactly the status bar height, so the page content starts below the
        // translucent bar.
        getView(R.id.view_top).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity)));

        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        tvGoodsName = (TextView) getView(R.id.tx_goods_name);     //商品名称
        tvPrice = (TextView) getView(R.id.tx_price);           //商品价格
        tvPriceOld = (TextView) getView(R.id.tx_price_old);
        tvSale = (TextView) getView(R.id.tx_sale);
        ((RelativeLayout) getView(R.id.rel_goods_attr)).setOnClickListener(this);   //属性选择

        scrollView = (ScrollView) getView(R.id.scroll_view);
        llTag = (LinearLayout) getView(R.id.ll_tag);

        adViewPager = (MyAd_ViewPager) getView(R.id.my_ad_viewpage);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        txPay = (TextView) getView(R.id.tx_pay);
        txPay.setOnClickListener(this);
        txCar = (TextView) getView(R.id.tx_car);
        txCar.setOnClickListener(this);

        linDetail = (LinearLayout) getView(R.id.lin_detail);


        relCoupon = (RelativeLayout) getView(R.id.rel_coupon);
        relCoupon.setOnClickListener(this);
        couponNum = (TextView) getView(R.id.coupon_num);
        coupon1 = (TextView) getView(R.id.coupon_1);
        coupon2 = (TextView) getView(R.id.coupon_2);
        coupon3 = (TextView) getView(R.id.coupon_3);


        //服务说明
        txMsgDes = (TextView) getView(R.id.tx_msg_des);

        flagAll = (LinearLayout) getView(R.id.lin_flag_all);
        flag1 = (LinearLayout) getView(R.id.lin_flag_1);
        flag2 = (LinearLayout) getView(R.id.lin_flag_2);
        flag3 = (LinearLayout) getView(R.id.lin_flag_3);

        txtNum1 = (TextView) getView(R.id.txt_num_1);
        txtNum2 = (TextView) getView(R.id.txt_num_2);
        txtNum3 = (TextView) getView(R.id.txt_num_3);

        txtTag2 = (TextView) getView(R.id.txt_tag_2);
        txtTag3 = (TextView) getView(R.id.txt_tag_3);


        listView = (MyList) getView(R.id.listView);
        // Keeps the nested list from taking focus, which inside a ScrollView would otherwise
        // scroll the page to the list once its content arrives.
        listView.setFocusable(false);

        txEdAttr = (TextView) getView(R.id.tx_ed_attr);
        txDetail = (TextView) getView(R.id.tx_detail);
        txDetail.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // Loading starts only when the intent carries a non-empty goods_id. Without one, the page
        // stays empty and pull-to-refresh has nothing to reload either.
        Intent intent = getIntent();
        if (intent != null) {
            goodsId = intent.getStringExtra("goods_id");
            if (!TextUtils.isEmpty(goodsId)) {
                loadGoodsDetail(goodsId);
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
        // Routes each click by view id to the matching action.
        switch (v.getId()) {

            case R.id.rel_goods_attr: {
                // The spec sheet opens only when the goods has attributes; otherwise a toast says
                // there are none.
                attrSelected = false;
                if (goodsAttrs.size() > 0) {
                    showAttrDialog();
                } else {
                    showToast(getString(R.string.arr_no));
                }
                break;
            }
            case R.id.tx_car: {
                addToCart();
                break;
            }
            case R.id.img_shop_car: {
                navigateTo(Show_Car_Activity.class);
                break;
            }
            case R.id.img_shop_car_hide: {
                navigateTo(Show_Car_Activity.class);

                break;
            }
            case R.id.img_back: {
                finish();
                break;
            }
            // tx_detail shows the image-detail list and darkens its label; tx_detail_log hides the
            // list and greys the same label.
            case R.id.tx_detail: {
                listView.setVisibility(View.VISIBLE);
                txDetail.setTextColor(getResources().getColor(R.color.black));
                break;
            }
            case R.id.tx_detail_log: {
                listView.setVisibility(View.GONE);
                txDetail.setTextColor(getResources().getColor(R.color.gray_));
                break;
            }

            case R.id.tx_pay: {
                buyNow();
                break;
            }
            case R.id.img_more_hide:
            case R.id.img_more: {
                navigateTo(Coupon_Centent_Activity.class);
                break;
            }

            case R.id.rel_coupon: {
                // Opens the coupon sheet only when the coupon list has entries.
                if (coupons.size() > 0) {
                    showCouponDialog();
                }
                break;
            }
        }
    }


    /**
     * Copies the category, serial number and cash price into fields that later requests and
     * dialogs read, then fills the header views. Tags are joined with a separator, so ["A", "B"]
     * shows as "A | B"; with no tags the short title is shown instead.
     */
    private void bindGoodsData(Material_Bean.DataBean bean) {

        catName = bean.getCat_name();
        catId = bean.getCat_id();
        goodsSn = bean.getGoods_sn();
        tvGoodsName.setText(bean.getGoods_title());

        List<String> tag = bean.getTag();
        if (tag != null && tag.size() > 0) {
            txMsgDes.setText(RouteUtils.joinList(tag, " | "));
        } else {
            txMsgDes.setText(bean.getShort_title());
        }

        // cashPrice is kept because showAttrDialog passes it to the spec sheet.
        cashPrice = bean.getCash_price();
        tvPrice.setText(cashPrice);
        tvPriceOld.setText(getString(R.string.old_price_) + getString(R.string.yuan_) + bean.getYuan_price());
        // setFlags replaces all of the paint's flags, so only strike-through and anti-aliasing
        // stay set on the old price.
        tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加上删除线
        tvSale.setText(getString(R.string.sale_s) + bean.getSales_num());

        goodsAttrs = bean.getGoods_attr();
        List<String> goods_pic = bean.getGoods_pic();
        setupBanner(goods_pic);

        // The detail images are preferred; when the bean has none, the banner pictures are reused
        // for the detail list.
        picList = new ArrayList<>();
        List<String> detail = bean.getDetail();
        if (detail != null && detail.size() > 0) {
            picList = detail;
        } else {
            picList = goods_pic;
        }

        if (picList != null && picList.size() > 0) {
            // The adapter is given linDetail's width, which is zero before layout, so the 500 ms
            // delay lets a layout pass happen first. payHandler serves here only as a timer.
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailAdapter = new ImageGridAdapter(activity, picList, linDetail.getWidth());
                    listView.setAdapter(detailAdapter);
                }
            }, 500L);
        }
    }


    /**
     * Refuses to continue while attributes exist but none is chosen. It then builds a single
     * cart-style bean from the current fields and opens the confirmation screen with isCart set to
     * false. For example, a selection {color: red} travels as goods_attr_sel = {"color":"red"}.
     */
    private void buyNow() {
        if (goodsAttrs.size() > 0 && selectedAttrs.isEmpty()) {
            showToast(getString(R.string.sel_goods_size));
            return;
        }
        // Until a detail load has succeeded there is no goods to order, so the tap does nothing.
        if (goodsData == null) {
            return;
        }
        Cart_GoodsList.DataBeanX.DataBean dataBean = new Cart_GoodsList.DataBeanX.DataBean();
        dataBean.setGoods_num(goodsNum);
        dataBean.setGoods_sn(goodsSn);
        dataBean.setGoods_id(goodsId);
        dataBean.setGoods_pic(goodsData.getGoods_pic());
        dataBean.setGoods_title(goodsData.getGoods_title());
        dataBean.setPrice(goodsData.getCash_price());
        // The chosen attributes reach the order bean as a JSON object in goods_attr_sel.
        if (!selectedAttrs.isEmpty()) {
            dataBean.setGoods_attr_sel(new JSONObject(selectedAttrs).toString());
        }

        startActivity(new Intent(activity, Affirm_Material_Activity.class).putExtra("isCart", false).putExtra("cart_goods", dataBean));
    }

    /**
     * Sends mallcart/add with only the non-empty values among goods_sn, goods_num and the
     * attribute JSON. A loading dialog covers the call until one of the callbacks runs.
     */
    private void addToCart() {
        String json = "";
        if (!selectedAttrs.isEmpty()) {
            json = new JSONObject(selectedAttrs).toString();
        }
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(goodsSn)) {
            map.put("goods_sn", goodsSn);
        }

        if (!TextUtils.isEmpty(goodsNum)) {
            map.put("goods_num", goodsNum);
        }
        if (!TextUtils.isEmpty(json)) {
            map.put("goods_attr_sel", json);
        }

        ApiClient.postWithParams("mallcart", "add", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The dialog is dismissed before parsing, so a malformed response, which only
                    // logs the JSONException, still clears it.
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On code 200 the server's data string is shown as a toast and the cart opens;
                    // any other code shows the server's msg.
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));
                        navigateTo(Show_Car_Activity.class);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });

    }


    //弹出优惠券领取
    private void showCouponDialog() {
        // Styles the coupon dialog as a bottom sheet. Gravity goes to the bottom, decor padding is
        // removed and the width is set to MATCH_PARENT, so it spans the whole screen width.
        CouponReceiveDialog couponReceiveDialog = new CouponReceiveDialog(activity, coupons);
        Window window = couponReceiveDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部

        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度持平
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        window.setWindowAnimations(R.style.dialogAnimation);
        couponReceiveDialog.show();

    }


    /**
     * Passes the current selection text, quantity, price, first banner picture, attribute list and
     * chosen map to the dialog. Because the activity registers itself as listener, the dialog's
     * result comes back through onConfirm.
     */
    private void showAttrDialog() {
        if (goodsAttrs != null && goodsAttrs.size() > 0) {
            ShowArrDialog showArrDialog = new ShowArrDialog(activity, selectedAttr, goodsNum, cashPrice, firstPic, goodsAttrs, selectedAttrs);
            showArrDialog.setListener(this);
            Window window = showArrDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//显示在底部

            window.getDecorView().setPadding(0, 0, 0, 0);//消除边距

            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度持平
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);

            window.setWindowAnimations(R.style.dialogAnimation);
            showArrDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == 2) {
                Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
                if (dataBean == null) {
                    showToast("\u8bf7\u5148\u9009\u62e9\u5730\u5740");
                    return;
                }
                String shipping_address = dataBean.getShipping_address();
                String shipping_name = dataBean.getShipping_name();
                String shipping_phone = dataBean.getShipping_phone();
                if (TextUtils.isEmpty(shipping_address) || TextUtils.isEmpty(shipping_name)) {
                    showToast("\u8bf7\u5148\u9009\u62e9\u5730\u5740");
                }

            }
        }
    }


    /**
     * While not paused, it swaps the ViewPager's private mScroller, through reflection, for a
     * DurationScroller with a 600 ms duration so pages slide more slowly. If the reflection fails,
     * the exception is swallowed and the default scroller stays in use. After that it advances one
     * page.
     */
    private Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (scrollPaused == false) {//未暂停时自动翻页
                try {
                    // 替换ViewPager的Scroller
                    Field mField = ViewPager.class.getDeclaredField("mScroller");
                    mField.setAccessible(true);
                    if (scroller == null) {
                        scroller = new DurationScroller(adViewPager.getContext(), new AccelerateInterpolator());
                    }
                    mField.set(adViewPager, scroller);
                    // 设置滑动速度
                    scroller.setDuration(600);
                } catch (Exception e) {
                }
                int currentItem = adViewPager.getCurrentItem();
                // Advances by position alone and leaves it to the modulo in onPageSelected to map
                // the position to a dot.
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing every queued copy before re-posting collapses any duplicates, such as the
            // one onTouchStateChanged posts, into a single 6000 ms chain.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //原始点位置变化
        if (pointViews == null) {
            return;
        }

        if (picList == null || picList.size() == 0) {
            return;
        }

        // Wraps the pager position onto the picture count; with three pictures, position 7 lights
        // dot 1.
        position = position % picList.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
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
    public void onTouchStateChanged(boolean isMuting) {
        // A touch (isMuting true) cancels the pending advance; a release re-posts it with a full
        // 6000 ms delay.
        this.scrollPaused = isMuting;
        if (autoScroll != null) {
            if (scrollPaused) {
                handler.removeCallbacks(autoScroll);
            } else {
                handler.postDelayed(autoScroll, 6000);
            }
        }
    }

    /**
     * An empty list leaves the pager unchanged. One picture sets the adapter and clears the dots
     * but starts no auto-scroll. Two or more pictures also build the dots and start the 6000 ms
     * cycle. The first picture is kept as the spec sheet's thumbnail.
     */
    private void setupBanner(List<String> banners) {
        if (banners.size() > 0) {
            firstPic = banners.get(0);
            PicPagerAdapter iconPagerAdapter = new PicPagerAdapter(activity, banners);
            adViewPager.setAdapter(iconPagerAdapter);
            llTag.removeAllViews();
            if (banners.size() > 1) {
                createIndicators(banners.size());          //创建底部的圆点
                handler.postDelayed(autoScroll, 6000); //控制自动滚动
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending advance so the Runnable cannot run against the pager after the
        // activity is destroyed.
        if (handler != null && autoScroll != null) {
            handler.removeCallbacks(autoScroll);         //注意资源释放
        }
        super.onDestroy();
    }

    /**
     * 根据图片的个数来配置工具栏
     *
     * @param size
     */
    private void createIndicators(int size) {
        // Each dot is 40 by 40 px with 10 px padding on every side, and the first starts selected
        // to match the pager's initial page.
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            // 创建一个点并添加到线性布局容器里面
            ImageView point = new ImageView(activity);
            // 设置默认图片(选中，未选中)
            if (i == 0) {
                // 默认选中第一个点
                point.setImageResource(R.mipmap.page_point_selected);
            } else {
                point.setImageResource(R.mipmap.page_point_normal);
            }
            // 设置内边距
            int padding = 10;
            point.setPadding(padding, padding, padding, padding);
            // 设置宽高
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            point.setLayoutParams(params);
            pointViews[i] = point;
            llTag.addView(point);
        }
    }

    @Override
    public void onConfirm(String selected, String num, HashMap<String, String> selectedAttr) {
        this.selectedAttr = selected;
        this.goodsNum = num;
        txEdAttr.setText(selected + "\uff0c" + num + "\u4ef6");
        selectedAttrs = selectedAttr;
    }


    /**
     * 下拉框刷新
     */
    @Override
    public void onRefresh() {
        // Offline, the spinner stops at once. Online, the detail reload starts and the spinner
        // stops after a fixed 1500 ms, whatever the request's outcome.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            if (!TextUtils.isEmpty(goodsId)) {
                loadGoodsDetail(goodsId);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500L);
        }
    }

    private String cashPrice;
    private TextView txMsgDes;
    private String goodsSn;
    private String firstPic;
    private RelativeLayout relCoupon;
    private TextView couponNum;
    private TextView coupon1;
    private TextView coupon2;
    private TextView coupon3;

    /**
     * Requests the detail for one goods id. Only code 200 parses data into goodsData through the
     * inherited gson instance and binds it to the views; other codes, parse errors and transport
     * failures leave the page unchanged without a message.
     */
    private void loadGoodsDetail(String gid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("gid", gid);

        ApiClient.postWithParams("servergoods", "detail", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        goodsData = gson.fromJson(data.toString(), Material_Bean.DataBean.class);
                        bindGoodsData(goodsData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call request, Exception e, int code) {


            }
        });

    }

    /**
     * Beyond serving as the delay timer in bindGoodsData, it handles payment messages. what 1
     * carries a raw result string that PayResult parses, and what 2 shows a check result. The
     * second switch handles 100 (toast the text in obj), 101 (success, open orders) and 102
     * (failure toast). The two case sets don't overlap, so a message acts in at most one switch.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        navigateTo(Ex_Order_Activity.class);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            // A failed payment still opens the order list after the failure toast.
                            navigateTo(Ex_Order_Activity.class);
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(activity, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            switch (msg.what) {
                case 100:
                    String str = (String) msg.obj;
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                    navigateTo(Ex_Order_Activity.class);
                    break;
                case 102:
                    Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u5546\u5bb6", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
