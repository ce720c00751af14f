/*
 * Shows one product's detail page: a swipeable banner with dot indicators and timed auto-advance,
 * price and sales text, a default attribute choice, comments, coupons and detail images, plus
 * buy-now and add-to-cart actions. initViews binds the views and reads the intent, then
 * loadGoodsDetail posts the id to mallshop/detail and hands the reply to bindGoods, showAttrs, the
 * comment adapter and showCouponSummary. bindGoods calls showBanner, which builds the dots and
 * starts autoScrollTask on the inherited handler; touch callbacks and onDestroy remove that task.
 * The attribute selection (selectedAttrs, selectedAttrText, goodsNum) is shared state: showAttrs
 * seeds it, onConfirm from ShowArrDialog replaces it, and buyNow and addToCart read it. Scrolling
 * fades in a second title bar, and pull-to-refresh repeats the detail load.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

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
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.CommentAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.bean.Comment_Bean;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Show_Arr_Bean;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.exchange.ImageGridAdapter;
import com.zennoria.yzjapplication.self_show.dialog.ShowArrDialog;
import com.zennoria.yzjapplication.self_show.dialog.CouponReceiveDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DensityUtil;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */

@RequiresApi(api = Build.VERSION_CODES.M)
public class SelfShow_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnScrollChangeListener, MyAd_ViewPager.OnViewPagerTouchListener, ShowArrDialog.SpecConfirmListener {

    /**
     * Banner pager; finger touches arrive in onTouchStateChanged, which pauses auto-scroll, and
     * page changes arrive in onPageSelected, which moves the dot highlight.
     */
    private MyAd_ViewPager adViewPager;

    /**
     * Container for the banner dots; showBanner empties it on every bind and createPageDots
     * refills it.
     */
    private LinearLayout tagLayout;

    //手指触摸轮播图时暂停自动轮播
    private boolean touching = false;

    //用于固定ViewPager轮播速度
    private DurationScroller fixedScroller;

    /**
     * Stays null until a banner with two or more images is shown, which is why onPageSelected
     * checks for null before touching it.
     */
    private ImageView[] pageDots;//指示点

    private TextView payText;
    private TextView carText;
    private TextView goodsNameText;
    private TextView priceText;
    private TextView oldPriceText;
    private TextView assessText;
    private TextView commentNumText;
    private MyList assessList;
    private TextView saleText;
    private TextView detailTabText;
    private LinearLayout detailLayout;
    private ScrollView scrollView;
    private RelativeLayout couponLayout;
    private TextView couponNumText;
    private TextView coupon1Text;
    private TextView coupon2Text;
    private TextView coupon3Text;
    private TextView msgDescText;

    private LinearLayout flagAllLayout;//服务标签布局
    private LinearLayout flagOneLayout;
    private LinearLayout flagTwoLayout;
    private LinearLayout flagThreeLayout;

    private TextView flagNumOne;
    private TextView flagNumTwo;
    private TextView flagNumThree;

    private TextView flagTagTwo;
    private TextView flagTagThree;

    private MyList goodsDetailList;
    private TextView attrText;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Guards onRefresh so a second pull while one is running does nothing; it is cleared at once
     * when offline, otherwise 1500 ms after the pull.
     */
    private boolean refreshing;

    private RelativeLayout hideTitleLayout;//隐藏标题布局
    /**
     * Read from the intent's isHide extra; true hides the message layout, false shows it.
     */
    private boolean isHide;

    private List<String> detailPics;//商品详情图或者轮播图
    /**
     * The three lists below are filled from the detail reply and are only cleared when the reply
     * brings a non-empty array for them.
     */
    private List<Show_Arr_Bean> attrList = new ArrayList<>();//规格列表
    private List<Comment_Bean> commentList = new ArrayList<>();//评价列表
    private List<Coupon_Bean> couponList = new ArrayList<>();//优惠券列表

    /**
     * shippingMoney and isSys are copied from the reply only when their keys exist, so a reply
     * without them keeps the earlier values.
     */
    private String shippingMoney;
    private String isSys;
    private String selectedAttrText;//选中的规格属性
    private String firstPicUrl;//规格轮播图第一张图片连接
    /**
     * The current price string set by bindGoods; it is shown on the page and handed to the
     * attribute dialog.
     */
    private String price;
    private String goodsSn;
    private String catName;
    private String catId;
    /**
     * Starts as the intent's id and is overwritten by bindGoods with the id in the reply; it keys
     * reloads and the all-comments screen.
     */
    private String goodsId;
    //选中的商品包含规格属性
    private HashMap<String, String> selectedAttrs = new HashMap<>();
    //点击选择的件数，默认为1
    private String goodsNum = "1";
    private boolean attrDialogPending;
    private UserConfig userConfig;//个人信息配置文件
    /**
     * Holds this activity as the Context for dialogs, adapters, intents and toasts created inside
     * callbacks and anonymous classes.
     */
    private SelfShow_GoodsDetailActivity selfActivity;
    private ImageGridAdapter detailAdapter;//详情图适配器
    /**
     * Product data: taken from the intent first, then replaced by each successful detail load.
     * buyNow returns without doing anything while it is null.
     */
    private Show_Goods_Bean.DataBean goodsBean;//商品详情实例

    @Override
    protected void initData() {

    }

    /**
     * Besides returning the layout, this stores selfActivity, makes the status bar translucent so
     * content draws under it, and fetches the UserConfig singleton.
     */
    @Override
    protected int getLayoutId() {
        selfActivity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//版本满足19，实现沉浸式状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,//全透明状态栏
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        userConfig = UserConfig.instance();
        return R.layout.self_goods_info;
    }

    @Override
    protected void initListeners() {
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initViews() {
        // Both spacer views, one in the normal header and one in the fading title, get the status
        // bar height, because the translucent status bar lets content start at the very top edge.
        View statusBarView = findView(R.id.view_top);
        View statusBarHideView = findView(R.id.view_top_hide);
        //设置状态栏占位视图的高度
        RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(selfActivity));
        statusBarView.setLayoutParams(statusBarParams);
        statusBarHideView.setLayoutParams(statusBarParams);
        hideTitleLayout = (RelativeLayout) findView(R.id.rel_hide);

        ImageView backImg = (ImageView) findView(R.id.img_back);
        backImg.setOnClickListener(this);

        goodsNameText = (TextView) findView(R.id.tx_goods_name);
        priceText = (TextView) findView(R.id.tx_price);
        oldPriceText = (TextView) findView(R.id.tx_price_old);
        assessText = (TextView) findView(R.id.tx_assess);
        commentNumText = (TextView) findView(R.id.comment_num);
        assessList = (MyList) findView(R.id.listview_assess);
        // Not focusable, so the nested list does not take focus inside the ScrollView; the
        // detail-image list below is set up the same way.
        assessList.setFocusable(false);

        saleText = (TextView) findView(R.id.tx_sale);

        RelativeLayout goodsAttrLayout = (RelativeLayout) findView(R.id.rel_goods_attr);
        goodsAttrLayout.setOnClickListener(this);

        scrollView = (ScrollView) findView(R.id.scroll_view);
        // Every scroll offset goes to onScrollChange, which shows and fades the hidden title bar.
        scrollView.setOnScrollChangeListener(this);
        tagLayout = (LinearLayout) findView(R.id.ll_tag);

        adViewPager = (MyAd_ViewPager) findView(R.id.my_ad_viewpage);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        payText = (TextView) findView(R.id.tx_pay);
        payText.setOnClickListener(this);
        carText = (TextView) findView(R.id.tx_car);
        carText.setOnClickListener(this);

        detailLayout = (LinearLayout) findView(R.id.lin_detail);
        couponLayout = (RelativeLayout) findView(R.id.rel_coupon);
        couponLayout.setOnClickListener(this);
        couponNumText = (TextView) findView(R.id.coupon_num);
        coupon1Text = (TextView) findView(R.id.coupon_1);
        coupon2Text = (TextView) findView(R.id.coupon_2);
        coupon3Text = (TextView) findView(R.id.coupon_3);
        msgDescText = (TextView) findView(R.id.tx_msg_des);

        flagAllLayout = (LinearLayout) findView(R.id.lin_flag_all);
        flagOneLayout = (LinearLayout) findView(R.id.lin_flag_1);
        flagTwoLayout = (LinearLayout) findView(R.id.lin_flag_2);
        flagThreeLayout = (LinearLayout) findView(R.id.lin_flag_3);

        flagNumOne = (TextView) findView(R.id.txt_num_1);
        flagNumTwo = (TextView) findView(R.id.txt_num_2);
        flagNumThree = (TextView) findView(R.id.txt_num_3);

        flagTagTwo = (TextView) findView(R.id.txt_tag_2);
        flagTagThree = (TextView) findView(R.id.txt_tag_3);

        goodsDetailList = (MyList) findView(R.id.listView);
        goodsDetailList.setFocusable(false);

        attrText = (TextView) findView(R.id.tx_ed_attr);

        detailTabText = (TextView) findView(R.id.tx_detail);
        detailTabText.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipeLayout);
        swipeRefresh.setOnRefreshListener(this);

        TextView allAssessText = (TextView) findView(R.id.tx_all_assess);
        allAssessText.setOnClickListener(this);

        ImageView carHideImg = (ImageView) findView(R.id.img_shop_car_hide);
        carHideImg.setOnClickListener(this);
        ImageView carImg = (ImageView) findView(R.id.img_shop_car);
        carImg.setOnClickListener(this);
        //更多按钮用于跳转到优惠中心
        ImageView hideMoreImg = (ImageView) findView(R.id.img_more_hide);
        ImageView moreImg = (ImageView) findView(R.id.img_more);
        hideMoreImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);

        LinearLayout msgRootLayout = (LinearLayout) findView(R.id.lin_msg_root);

        // A serialized goods bean wins over the Goods_id string: when the bean is present its id
        // replaces goodsId before loading.
        Intent intent = getIntent();
        if (intent != null) {
            goodsBean = (Show_Goods_Bean.DataBean) intent.getSerializableExtra("goods");
            goodsId = intent.getStringExtra("Goods_id");
            isHide = intent.getBooleanExtra("isHide", false);
            //是否隐藏消息布局
            if (isHide) {
                msgRootLayout.setVisibility(View.GONE);
            } else {
                msgRootLayout.setVisibility(View.VISIBLE);
            }
            if (goodsBean != null) {//有商品实例，则使用其id
                goodsId = goodsBean.getId();
                if (!TextUtils.isEmpty(goodsId)) {
                    //加载商品详情
                    loadGoodsDetail(goodsId);
                }
            } else {
                // Without a bean the plain id extra is used; an empty or missing id means no
                // request is sent.
                if (!TextUtils.isEmpty(goodsId)) {
                    //加载商品详情
                    loadGoodsDetail(goodsId);
                }
            }
        }
    }

    /**
     * 加载商品详情
     *
     * @param goodsId
     */
    private void loadGoodsDetail(String goodsId) {
        // Only a reply with code 200 is applied. Other codes, JSON errors (only printed) and
        // network failures leave the page as it was. Within data, the good, comment and coupon
        // parts are each handled only if present.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("goods_id", goodsId);
        ApiClient.postWithParams("mallshop", "detail", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 200:
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if (dataObject.has("good")) {//是否包含属性good
                                JSONObject goodObject = dataObject.getJSONObject("good");
                                // The good object is mapped with the inherited gson into the same
                                // bean type the intent carries, then bound to the views.
                                Show_Goods_Bean.DataBean bean = gson.fromJson(goodObject.toString(), Show_Goods_Bean.DataBean.class);
                                if (bean != null) {
                                    goodsBean = bean;
                                    bindGoods(goodsBean);//绑定数据
                                }
                                // goods_attr is read from the same good object; the list is
                                // rebuilt only for a non-empty array, so an empty array keeps the
                                // earlier attributes and selection.
                                if (goodObject.has("goods_attr")) {//是否包含商品规格
                                    JSONArray goodsAttArray = goodObject.getJSONArray("goods_attr");
                                    if (goodsAttArray.length() > 0) {
                                        attrList.clear();
                                        for (int i = 0; i < goodsAttArray.length(); i++) {
                                            JSONObject attObject = (JSONObject) goodsAttArray.get(i);
                                            Show_Arr_Bean showArrBean = gson.fromJson(attObject.toString(), Show_Arr_Bean.class);
                                            attrList.add(showArrBean);
                                        }
                                        if (attrList.size() >= 0) {//显示商品规格
                                            showAttrs(attrList);
                                        }
                                    }
                                }
                                if (goodObject.has("shipping_money")) {//是否有运费
                                    shippingMoney = goodObject.getString("shipping_money");
                                }
                                if (goodObject.has("is_sys")) {
                                    isSys = goodObject.getString("is_sys");
                                }
                            }
                            if (dataObject.has("comment")) {//商品评论
                                JSONObject commentObject = dataObject.getJSONObject("comment");
                                if (commentObject.has("list")) {//商品评论列表
                                    JSONArray commentArray = commentObject.getJSONArray("list");
                                    // Comments are likewise replaced only for a non-empty array.
                                    // The count text uses the list size, so four entries format
                                    // comment_num with 4, and a new CommentAdapter is set each
                                    // time.
                                    if (commentArray.length() > 0) {
                                        commentList.clear();
                                        for (int i = 0; i < commentArray.length(); i++) {
                                            JSONObject commentItemObject = commentArray.getJSONObject(i);
                                            Comment_Bean commentBean = gson.fromJson(commentItemObject.toString(), Comment_Bean.class);
                                            commentList.add(commentBean);
                                        }
                                        if (commentList.size() > 0) {
                                            int num = commentList.size();
                                            commentNumText.setText(String.format(getString(R.string.comment_num), num));
                                            //加载评论列表
                                            CommentAdapter commentAdapter = new CommentAdapter(selfActivity, commentList);
                                            assessList.setAdapter(commentAdapter);
                                        }
                                    }
                                }
                                // The rating is shown exactly as the server sends it, with no
                                // formatting.
                                if (commentObject.has("nice")) {//好评率
                                    String nice = commentObject.getString("nice");
                                    assessText.setText(nice);
                                }
                            }
                            if (dataObject.has("coupon")) {//优惠券列表
                                JSONArray couponArray = dataObject.getJSONArray("coupon");
                                // An empty coupon array leaves couponLayout and couponList as they
                                // were; with entries the layout is shown and up to three prices
                                // are written.
                                if (couponArray.length() > 0) {
                                    couponList.clear();
                                    for (int i = 0; i < couponArray.length(); i++) {
                                        JSONObject couponObject = couponArray.getJSONObject(i);
                                        Coupon_Bean coupon_bean = gson.fromJson(couponObject.toString(), Coupon_Bean.class);
                                        couponList.add(coupon_bean);
                                    }
                                    if (couponList.size() > 0) {
                                        couponLayout.setVisibility(View.VISIBLE);
                                        //显示优惠券
                                        showCouponSummary();
                                    } else {
                                        couponLayout.setVisibility(View.GONE);//隐藏优惠券View
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
            }
        });
    }

    /**
     * 显示优惠券数量和面额
     */
    private void showCouponSummary() {
        // Reads index 0 without a check, so it needs at least one coupon; both callers reach it
        // only with a non-empty couponList. Example: five coupons give a count of 5 and three
        // price labels; two coupons show two labels and hide the third.
        String couponStr = String.format(getString(R.string.coupon_num), couponList.size());
        couponNumText.setText(couponStr);
        coupon1Text.setVisibility(View.VISIBLE);
        // Each label is the coupon price followed by the much string.
        String money = couponList.get(0).getPrice() + getString(R.string.much);
        coupon1Text.setText(money);
        if (couponList.size() >= 2) {
            coupon2Text.setVisibility(View.VISIBLE);
            String money2 = couponList.get(1).getPrice() + getString(R.string.much);
            coupon2Text.setText(money2);
        } else {
            coupon2Text.setVisibility(View.GONE);
        }
        if (couponList.size() >= 3) {
            coupon3Text.setVisibility(View.VISIBLE);
            String money3 = couponList.get(2).getPrice() + getString(R.string.much);
            coupon3Text.setText(money3);
        } else {
            coupon3Text.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定数据
     *
     * @param dataBean
     */
    private void bindGoods(Show_Goods_Bean.DataBean dataBean) {
        //商品id
        goodsId = dataBean.getId();
        // goodsSn is later sent by addToCart and set on the buy-now bean.
        goodsSn = dataBean.getGoods_sn();
        catName = dataBean.getCat_name();
        catId = dataBean.getCat_id();

        String goodsTitle = dataBean.getGoods_title();
        goodsNameText.setText(goodsTitle);//商品标题

        msgDescText.setText(dataBean.getShort_title());
        //商品价格
        price = dataBean.getPrice();
        // The price is shown as the raw string from the bean.
        priceText.setText(price);
        //原价
        String oldPriceStr = getString(R.string.old_price_) +
                getString(R.string.yuan_) + dataBean.getOrg_price();
        oldPriceText.setText(oldPriceStr);
        // Strike-through marks the original price; ANTI_ALIAS is included because setFlags
        // replaces all of the paint's flags.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //商品销售量
        saleText.setText(getString(R.string.mouth_sale) + dataBean.getSales_num());
        // showBanner reads size() from this list, so it expects a non-null list.
        List<String> showList = dataBean.getGoods_pic();//轮播图
        //加载轮播图
        showBanner(showList);
        //详情图
        detailPics = new ArrayList<>();
        // Detail images fall back to the banner images when the bean has none; for example an
        // empty detail list and three banner URLs give the adapter those three URLs.
        List<String> imgs = dataBean.getDetail();
        if (imgs != null && imgs.size() > 0) {
            detailPics = imgs;
        } else {
            detailPics = showList;
        }
        if (detailPics != null && detailPics.size() > 0) {
            // The adapter is built 500 ms later on payHandler, which gives detailLayout time to be
            // measured so getWidth() returns its laid-out width.
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //加载详情图
                    detailAdapter = new ImageGridAdapter(selfActivity, detailPics, detailLayout.getWidth());
                    goodsDetailList.setAdapter(detailAdapter);
                }
            }, 500);

        }
    }

    /**
     * 显示规格
     *
     * @param attrBeans
     */
    private void showAttrs(List<Show_Arr_Bean> attrBeans) {
        // Picks the first child of each attribute as the default, stores it in selectedAttrs under
        // the attribute id, and builds the label from the child ids. Example: two attributes whose
        // first children have ids a and b give "a，b，1件"; an attribute without children is skipped.
        attrText.setText("");//规格文字
        String textStr = "";
        for (Show_Arr_Bean bean : attrBeans) {
            List<Show_Arr_Bean.ChildBean> children = bean.getChildren();
            if (children != null && children.size() > 0) {
                String text = children.get(0).getId() + "，";
                textStr = textStr + text;
                selectedAttrs.put(bean.getId(), children.get(0).getId());
            }
        }
        selectedAttrText = textStr;
        // Loading attributes also resets the quantity to 1, which drops a quantity chosen earlier
        // in the dialog.
        goodsNum = "1";//商品数量默认为1
        attrText.setText(selectedAttrText + goodsNum + "件");
    }

    @Override
    public void viewClick(View v) {
        // Handles taps from the views registered in initViews; the normal and hidden-title copies
        // of the cart and more icons share one branch each.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_detail_log:
                //设置不显示
                goodsDetailList.setVisibility(View.GONE);
                detailTabText.setTextColor(getResources().getColor(R.color.gray_));
                break;
            case R.id.tx_pay://立即购买
                buyNow();
                break;
            case R.id.rel_coupon://显示优惠券
                // A tap on the coupon row is ignored while no coupons are loaded.
                if (couponList.size() > 0) {
                    showCouponDialog();
                }
                break;
            case R.id.tx_car://添加到购物车
                addToCart();
                break;
            case R.id.tx_detail://详情
                goodsDetailList.setVisibility(View.VISIBLE);
                detailTabText.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.rel_goods_attr://商品规格型号
                attrDialogPending = false;
                // With no attributes loaded the dialog is not opened and the arr_no toast is
                // shown.
                if (attrList.size() > 0) {
                    showAttrDialog();
                } else {
                    showToast(getString(R.string.arr_no));
                }
                break;
            case R.id.tx_all_assess://全部评价
                Intent assessIntent = new Intent(selfActivity, All_assess_activity.class);
                // The all-comments screen gets the current goodsId, which after a load is the id
                // from the reply.
                assessIntent.putExtra("goodd_id", goodsId);
                startActivity(assessIntent);
                break;
            case R.id.img_shop_car:
            case R.id.img_shop_car_hide://进入购物车
                navigateTo(Show_Car_Activity.class);
                break;
            case R.id.img_more:
            case R.id.img_more_hide://优惠中心
                navigateTo(Coupon_Centent_Activity.class);
                break;
        }
    }

    /**
     * 点击购买，跳转到订单界面
     */
    private void buyNow() {
        // Packs the current selection into the bean type used for cart items and opens the order
        // screen with isCart false.
        Cart_GoodsList.DataBeanX.DataBean bean = new Cart_GoodsList.DataBeanX.DataBean();
        // goodsNum and the attribute map come from showAttrs or from the last onConfirm.
        bean.setGoods_num(goodsNum);
        bean.setGoods_sn(goodsSn);
        bean.setGoods_id(goodsId);
        // goodsBean is set either from the intent or from a successful detail load; until then
        // the tap does nothing.
        if (goodsBean == null) {
            return;
        }
        bean.setGoods_pic(goodsBean.getGoods_pic());
        bean.setGoods_title(goodsBean.getGoods_title());
        bean.setPrice(goodsBean.getPrice());
        if (!selectedAttrs.isEmpty()) {
            // The chosen attributes are written as a JSON object and reach the order bean as
            // goods_attr_sel.
            bean.setGoods_attr_sel(new JSONObject(selectedAttrs).toString());
        }
        Intent affirmOrderIntent = new Intent(selfActivity, Affirm_Order_Activity.class);
        affirmOrderIntent.putExtra("isCart", false);//true代表从购物车跳转的
        affirmOrderIntent.putExtra("cart_goods", bean);//点击购买对象
        startActivity(affirmOrderIntent);
    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        // Sends goods_sn, goods_num and goods_attr_sel to mallcart/add, each only when non-empty;
        // with no attributes loaded goods_attr_sel is left out. Code 200 toasts the data string
        // and opens the cart; any other code toasts msg.
        String goodsAttr = "";
        if (!selectedAttrs.isEmpty()) {
            // The same conversion is used for the cart request.
            goodsAttr = new JSONObject(selectedAttrs).toString();
        }
        showLoadingDialog(selfActivity, getString(R.string.loading));
        HashMap<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(goodsSn)) {
            paramsMap.put("goods_sn", goodsSn);
        }
        if (!TextUtils.isEmpty(goodsNum)) {
            paramsMap.put("goods_num", goodsNum);
        }
        if (!TextUtils.isEmpty(goodsAttr)) {
            paramsMap.put("goods_attr_sel", goodsAttr);
        }
        ApiClient.postWithParams("mallcart", "add", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The loading dialog is dismissed before parsing, so a malformed reply still
                    // clears it. onFailure dismisses it too.
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 200:
                            showToast(jsonObject.getString("data"));
                            navigateTo(Show_Car_Activity.class);
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * 显示优惠券
     */
    private void showCouponDialog() {
        // Shows the coupons as a full-width sheet at the bottom: gravity bottom, decor padding
        // removed so it reaches the screen edges, match-parent width, wrap-content height and the
        // dialogAnimation style.
        CouponReceiveDialog dialog = new CouponReceiveDialog(selfActivity, couponList);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogAnimation);
        dialog.show();
    }

    /**
     * 显示规格对话框
     */
    private void showAttrDialog() {
        if (attrList != null && attrList.size() > 0) {
            // The dialog gets the current label, quantity, price, first banner URL, the attribute
            // list and the selectedAttrs map object itself, and reports the user's choice back
            // through onConfirm.
            ShowArrDialog dialog = new ShowArrDialog(selfActivity, selectedAttrText,
                    goodsNum, price, firstPicUrl, attrList, selectedAttrs);
            dialog.setListener(this);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.dialogAnimation);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1 with result code 2: it checks that the returned address
        // bean has an address and a name, toasts a prompt otherwise, and keeps none of the values.
        if (requestCode == 1 &&
                resultCode == 2) {
            Ex_Locat_List_Bean.DataBean locatBean = (Ex_Locat_List_Bean.DataBean) data.
                    getSerializableExtra("dataBean");
            if (locatBean == null) {
                showToast("请先选择地址");
                return;
            } else {
                String address = locatBean.getShipping_address();
                String userName = locatBean.getShipping_name();
                String userPhone = locatBean.getShipping_phone();
                if (TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(userName)) {
                    showToast("请先选择地址");
                    return;
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // pageDots stays null when the banner has fewer than two images, so there is no dot to
        // highlight.
        if (pageDots == null) {
            return;
        }
        //size不为空
        if (pageDots.length != 0) {
            // The modulo maps any page index onto a dot; with 3 dots, page 7 highlights dot 1, so
            // advancing past the image count still lands on a valid dot.
            int realPosition = position % pageDots.length;
            for (int i = 0; i < pageDots.length; i++) {
                if (i == realPosition) {
                    pageDots[i].setImageResource(R.mipmap.page_point_selected);
                } else {
                    pageDots[i].setImageResource(R.mipmap.page_point_normal);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTouchStateChanged(boolean touchState) {
        // autoScrollTask also reads touching and skips the page change while it is true; a release
        // schedules the next advance 6000 ms later.
        touching = touchState;
        if (autoScrollTask != null) {
            if (touching) {
                // Dropping the pending advance keeps it from firing while the finger is down.
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }


    /**
     * 设置和显示轮播图片
     */
    private void showBanner(List<String> adImages) {
        // Stores the first image for the attribute dialog, sets a new adapter and clears old dots.
        // Dots and auto-scroll start only for two or more images; a single image gets neither, and
        // an empty list changes nothing.
        if (adImages.size() > 0) {
            firstPicUrl = adImages.get(0);
            PicPagerAdapter picPagerAdapter = new PicPagerAdapter(selfActivity, adImages);
            adViewPager.setAdapter(picPagerAdapter);
            tagLayout.removeAllViews();
            if (adImages.size() > 1) {//不止一张图片，轮播
                // The first advance is scheduled 6000 ms out. A reload posts it again, and the
                // removeCallbacks inside autoScrollTask folds such duplicates into one pending
                // run.
                createPageDots(adImages.size());
                //注册自动循环切换页面
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * 让广告自动轮播的任务体
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // While a finger is down the page is left alone, but the task still reschedules itself
            // below.
            if (!touching) {
                try {
                    Field mScroller;
                    // Reflection swaps ViewPager's private mScroller for a DurationScroller set to
                    // 600 ms, so each automatic change animates at a fixed speed; the scroller is
                    // created once and reused. Any reflection failure is swallowed and the pager
                    // keeps its own scroller.
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    if (fixedScroller == null) {
                        fixedScroller = new DurationScroller(adViewPager.getContext(),
                                new AccelerateInterpolator());
                    }
                    mScroller.set(adViewPager, fixedScroller);
                    fixedScroller.setDuration(600);//600毫秒
                } catch (Exception e) {
                }
                // The next index is currentItem + 1 with no wrap here; onPageSelected maps it back
                // onto the dots with a modulo.
                int currentItem = adViewPager.getCurrentItem();
                currentItem = currentItem + 1;
                adViewPager.setCurrentItem(currentItem, true);
            }
            //不断循环执行本身
            handler.removeCallbacks(this);
            // Removing first and then posting leaves a single pending copy of this task, even when
            // showBanner or a touch release had posted another.
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    protected void onDestroy() {
        //结束handler任务
        if (handler != null && autoScrollTask != null) {
            // Removing the task stops the 6000 ms loop from touching the pager after the activity
            // is destroyed.
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * 根据轮播图的数量创建指示点
     *
     * @param size
     */
    private void createPageDots(int size) {
        // Each dot is 40x40 px with 10 px padding on every side; the first starts selected and the
        // rest normal.
        pageDots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView pageView = new ImageView(selfActivity);
            if (i == 0) {
                pageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pageView.setImageResource(R.mipmap.page_point_normal);
            }
            pageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams pageParams = new ViewGroup.LayoutParams(40, 40);
            pageView.setLayoutParams(pageParams);

            pageDots[i] = pageView;
            tagLayout.addView(pageView);
        }
    }

    /**
     * 选择属性并确认
     *
     * @param arrText
     * @param goodNum
     */
    @Override
    public void onConfirm(String arrText, String goodNum, HashMap<String, String> selectedAttrs) {
        // Takes over the dialog's label, quantity and map, and joins label and quantity with "，":
        // "a，b" and "2" give "a，b，2件". The field now holds the dialog's map, so buyNow and
        // addToCart send that selection.
        selectedAttrText = arrText;
        goodsNum = goodNum;
        String arrNumStr = arrText + "，" + goodsNum + "件";
        attrText.setText(arrNumStr);
        this.selectedAttrs = selectedAttrs;
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once. Otherwise the detail is reloaded and the
        // spinner stops after a fixed 1500 ms, whether or not the reply has arrived.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(selfActivity)) {
                swipeRefresh.setRefreshing(false);
                refreshing = false;
                return;
            }
            if (!TextUtils.isEmpty(goodsId)) {
                //加载商品详情
                loadGoodsDetail(goodsId);
            }
            // A new Handler created here is bound to the main looper, because refresh callbacks
            // run on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The offset, converted with DensityUtil.pxToDp, drives the hidden title: up to 10 it is
        // gone, from 11 to 249 it is visible with that value as its background alpha (120 gives
        // alpha 120 of 255), and from 250 on it is opaque. mutate() keeps the alpha change on this
        // view's own drawable rather than on state shared with other drawables.
        int scrollYValue = DensityUtil.pxToDp(selfActivity, scrollY);
        if (scrollYValue >= 250) {
            hideTitleLayout.setVisibility(View.VISIBLE);
            hideTitleLayout.getBackground().mutate().setAlpha(255);
        } else if (scrollYValue > 10) {
            hideTitleLayout.setVisibility(View.VISIBLE);
            hideTitleLayout.getBackground().mutate().setAlpha(scrollYValue);
        } else {
            hideTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Main-thread handler that turns payment messages into toasts and navigation, and also runs
     * the delayed detail-image setup from bindGoods. For what 1 it parses a PayResult: status
     * "9000" opens the order list, "8000" only toasts that the result is being confirmed, and any
     * other status toasts failure and opens the order list.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultInfo = payResult.getResultStatus();
                    if (TextUtils.equals(resultInfo, "9000")) {
                        //跳转到订单界面
                        navigateTo(Ex_Order_Activity.class);
                    } else {
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(selfActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(selfActivity, "支付失败", Toast.LENGTH_SHORT).show();
                            navigateTo(Ex_Order_Activity.class);
                        }
                    }
                    break;
                // what 2 toasts the check result carried in obj; 100 toasts obj as text; 101
                // toasts success and opens orders; 102 toasts a failure message and stays here.
                case 2: {
                    Toast.makeText(selfActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100: {
                    String resultStr = (String) msg.obj;
                    Toast.makeText(selfActivity, resultStr, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 101:
                    Toast.makeText(selfActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    navigateTo(Ex_Order_Activity.class);
                    break;
                case 102:
                    Toast.makeText(selfActivity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
