/*
 * Shows one shop's detail screen. It loads the shop from the server using a phone and order taken
 * from the launching intent, fills the header, and builds four tabbed pages that share one
 * argument bundle. It also reacts to cart, coupon and comment-count callbacks from those pages,
 * and handles follow and unfollow, calling, the map and a lottery popup. Control runs from
 * initViews to loadShopDetail, then bindShop, then reportVisit and setupPages, and after bindShop
 * comes fetchLottery. The fields shopBean, phone, order, collected and telephone carry shop state
 * between these steps and the click handlers.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LotteryDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.fragment.SJ_Frag_Goods;
import com.zennoria.yzjapplication.fragment.SJ_Frag_Msg;
import com.zennoria.yzjapplication.fragment.SJ_Frag_Submission;
import com.zennoria.yzjapplication.fragment.SJ_Goods_Frag;
import com.zennoria.yzjapplication.tools.DensityUtil;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版商家详情
 */
public class SJ_Detail_New_Activity extends BaseActivity implements SJ_Frag_Goods.CartListener, SJ_Frag_Submission.CountListener {

    /**
     * Alias for this activity, used as the Context in callbacks and dialogs. It is assigned in
     * getLayoutId, so code that reads it needs that method to have run.
     */
    private SJ_Detail_New_Activity activity;
    private UserConfig userConfig;
    private ImageView backImage;
    private TextView locationText, hostText, distanceText, phoneText, timeText, monthlySalesText, nickNameText, discountText,
        totalPriceText, focusText, goodsNumText, openTimeText, payOrderText;
    private View timeView;
    private RelativeLayout bottomLayout;
    private ImageView logoImage, luckDrawImage;
    /**
     * Starts as the bean passed in the intent, if any. It is replaced by the server's copy once
     * loadShopDetail succeeds, and onTotalChanged reads it without a null check.
     */
    private SJ_List_Bean.DataBean shopBean;
    /**
     * Both stay 0 until bindShop parses non-empty lat and lng strings. The map click treats either
     * value being 0 as no location.
     */
    private float longitude, latitude;
    /**
     * phone and order identify the shop in the follow, unfollow and visit requests. telephone is
     * the separate number offered for dialing. goodsId and selectedGoodsId come from the intent
     * and are forwarded to the pages.
     */
    private String shopName, goodsId, selectedGoodsId, telephone, logoUrl, phone, order;
    /**
     * Follow state taken from is_collect and then flipped by addCollect or cancelCollect. The
     * focus click uses it to choose which request to send.
     */
    private boolean collected;
    /**
     * Number of goods in the bound shop, shown in the first tab title. It is 0 when the list is
     * null or empty.
     */
    private int goodsCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    /**
     * appBarHeight is read in setupPages and is 0 before then; statusBarHeight sizes the
     * toolbar and offsets the level click.
     */
    private int appBarHeight, statusBarHeight;
    private Material_PagerAdapter pagerAdapter;
    private int pageIndex = 0;
    /**
     * Page list handed to the pager adapter. setupPages appends four fragments in a fixed order,
     * and onCountChanged(String) relies on index 1 being the comment page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Null until fetchLottery receives a lottery_url. The lucky-draw click forwards whatever value
     * it holds at that moment.
     */
    private String lotteryUrl;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are set here, before any view work. initViews and every request
        // builder read them.
        activity = this;
        if (Build.VERSION.SDK_INT >= 19) {
            // Makes the status bar translucent so the header can draw under it. initViews sizes
            // the toolbar to the status bar height to make up for this.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        userConfig = UserConfig.instance();
        return R.layout.sj_detail_new_lay;
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        appBarLayout = (AppBarLayout) getView(R.id.appbar);
        Toolbar toolbar = (Toolbar) getView(R.id.toolbar);
        statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        // Sets the toolbar height to exactly the status bar height. When the app bar collapses,
        // only a strip the size of the status bar stays pinned.
        CollapsingToolbarLayout.LayoutParams toolbarParams = new CollapsingToolbarLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        toolbar.setLayoutParams(toolbarParams);
        openTimeText = (TextView) getView(R.id.tx_open_time);
        bottomLayout = (RelativeLayout) getView(R.id.bottom_rel);
        bottomLayout.setOnClickListener(this);
        RelativeLayout cartLayout = (RelativeLayout) getView(R.id.rel_car);
        cartLayout.setOnClickListener(this);
        goodsNumText = (TextView) getView(R.id.tx_goods_num);
        totalPriceText = (TextView) getView(R.id.tx_all);
        discountText = (TextView) getView(R.id.tx_dk);
        payOrderText = (TextView) getView(R.id.tx_pay_order);
        payOrderText.setOnClickListener(this);
        LinearLayout locationLayout = (LinearLayout) getView(R.id.lin_locat);
        locationLayout.setOnClickListener(this);
        luckDrawImage = (ImageView) getView(R.id.img_luckdraw);
        luckDrawImage.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.icon);
        nickNameText = (TextView) findViewById(R.id.tx_nick_name);
        hostText = (TextView) findViewById(R.id.tx_host);
        distanceText = (TextView) findViewById(R.id.tx_locat_long);
        locationText = (TextView) findViewById(R.id.tx_locat_info);
        locationText.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tx_phone);
        timeText = (TextView) findViewById(R.id.tx_time);
        timeView = findViewById(R.id.view_time);
        ImageView phoneImage = (ImageView) findViewById(R.id.img_phone);
        phoneImage.setOnClickListener(this);
        focusText = (TextView) getView(R.id.tx_focus);
        focusText.setOnClickListener(this);
        monthlySalesText = (TextView) getView(R.id.sale_mon);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.all_found_page);
        //tablayout 切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab e) {
                int index = e.getPosition();
                if (index == 0) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });
        Intent intent = getIntent();
        if (null != intent) {
            shopBean = (SJ_List_Bean.DataBean) intent.getSerializableExtra("sj_Bean");
            // A non-empty sj_phone extra wins over the serialized bean. The local order here is
            // the intent extra, not the field that bindShop fills later.
            String sj_phone = intent.getStringExtra("sj_phone");
            String order = intent.getStringExtra("sj_order");
            goodsId = intent.getStringExtra("goods_id");
            selectedGoodsId = intent.getStringExtra("goods_sel_id");
            if (!TextUtils.isEmpty(sj_phone)) {
                loadShopDetail(sj_phone, order);
            } else {
                // If there is no phone extra and no bean, nothing is requested, so the header
                // stays empty and the pager is never built.
                if (shopBean != null) {
                    loadShopDetail(shopBean.getPhone(), shopBean.getOrder());
                }
            }
        }
    }

    private void showLotteryDialog(String url, String logo, String title) {
        // The final argument 2 is passed through to LotteryDialog as given. Outside touches cannot
        // close the dialog, so the user must dismiss it explicitly.
        LotteryDialog lotteryDialog = new LotteryDialog(activity, url, logo, title, 2);
        lotteryDialog.setCanceledOnTouchOutside(false);
        lotteryDialog.show();
    }


    /**
     * 获取抽奖活动
     */
    private void fetchLottery(String phone, String order, String distance) {
        HashMap<String, String> params = new HashMap<>();
        // Each parameter is sent only when non-empty, so the request can carry anywhere from zero
        // to three keys.
        if (!TextUtils.isEmpty(phone)) {
            params.put("trader_phone", phone);
        }
        if (!TextUtils.isEmpty(order)){
            params.put("trader_order", order);
        }
        if (!TextUtils.isEmpty(distance)) {
            params.put("distance_cm", distance);
        }
        // Failures are ignored on purpose. The lottery is optional and the screen works without
        // it.
        ApiClient.postWithParams("discover", "detail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // The dialog opens only for code 200 with a non-empty lottery_url while the
                    // screen is not finishing; any other response is ignored silently.
                    if (code == 200) {
                        if (object.has("data")) {
                           JSONObject dataObject = object.getJSONObject("data");
                           // org.json getJSONObject throws when data is not an object, and the
                           // catch below swallows that error. The lottery is then simply skipped.
                           if (dataObject.has("lottery_url")) {
                                lotteryUrl = dataObject.getString("lottery_url");
                                // isFinishing guards against showing a dialog over an activity
                                // that is closing after the user left before the response arrived.
                                if (!TextUtils.isEmpty(lotteryUrl) && !isFinishing()) {
                                    showLotteryDialog(lotteryUrl, logoUrl, shopName);
                                }
                           }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }
        });
    }

    /**
     * 加载商家详情
     */
    private void loadShopDetail(String sj_phone, String order) {
        // The loading dialog is dismissed in both onSuccess and onFailure. It is also dismissed
        // before parsing, so a JSON error cannot leave it on screen.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sj_phone)) {
            params.put("phone", sj_phone);
        }
        if (!TextUtils.isEmpty(order)) {
            // order is always sent, as an empty string when unknown. phone is left out entirely
            // when empty.
            params.put("order", order);
        } else {
            params.put("order", "");
        }
        // The user's stored coordinates go with the request, presumably so the server can work out
        // the distance fields that bindShop later displays.
        params.put("lat", String.valueOf(userConfig.lat));
        params.put("lng", String.valueOf(userConfig.lnt));
        ApiClient.postWithParams("discover", "traderdetail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // A missing or non-object data field makes getJSONObject throw. The catch
                        // below then leaves the screen unbound and shows no error.
                        JSONObject dataObject = object.getJSONObject("data");
                        if (dataObject != null) {
                            // Gson maps the data object onto the bean. The result replaces
                            // shopBean only when non-null, so a failed mapping keeps the intent's
                            // bean.
                            SJ_List_Bean.DataBean tempBean = gson.fromJson(dataObject.toString(), SJ_List_Bean.DataBean.class);
                            if (null != tempBean) {
                                shopBean = tempBean;
                                bindShop(shopBean);
                                // The lottery lookup uses the freshly parsed phone, order and
                                // distance_cm. It therefore runs only after a successful detail
                                // load.
                                fetchLottery(shopBean.getPhone(), shopBean.getOrder(), shopBean.getDistance_cm());
                                // payType is read after bindShop has already run setupPages, so
                                // the pages received shopBean before these key and value lists
                                // were attached.
                                if (dataObject.has("payType")) {
                                    JSONObject payObject = dataObject.getJSONObject("payType");
                                    if (payObject != null) {
                                        List<String> keys = new ArrayList<>();
                                        List<String> values = new ArrayList<>();
                                        // Builds two parallel lists, where keys.get(i) pairs with
                                        // values.get(i). Empty keys are skipped. For
                                        // {"a":"x","":"y"}, only a and x are kept.
                                        Iterator<String> iterator = payObject.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            if (!TextUtils.isEmpty(key)) {
                                                String value = payObject.getString(key);
                                                keys.add(key);
                                                values.add(value);
                                            }
                                        }
                                        // The setters run only when at least one key survived. An
                                        // empty payType object leaves the bean's existing lists
                                        // untouched.
                                        if (keys.size() > 0) {
                                            shopBean.setKey_code(keys);
                                            shopBean.setValue_code(values);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 标题设置
     */
    private void setupPages() {
        // The first title carries the goods count, e.g. 12 goods gives the title followed by
        // "(12)". onCountChanged(String) later rewrites title 1.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.sp) + "(" + goodsCount + ")");
        titles.add(getString(R.string.pj));
        titles.add(getString(R.string.sj_msg));
        titles.add(getString(R.string.jfsc));
        // One Bundle is shared as the arguments of all four fragments. Every page sees the same
        // sj_bean, goods_id and goods_sel_id.
        Bundle bundle = new Bundle();
        if (shopBean != null) {
            bundle.putSerializable("sj_bean", shopBean);
        }

        SJ_Frag_Goods goods = new SJ_Frag_Goods();
        bundle.putString("goods_id", goodsId);
        bundle.putString("goods_sel_id", selectedGoodsId);
        // Only the goods page reports cart changes back through CartListener, and only the
        // submission page reports counts through CountListener.
        goods.setCartListener(this);

        SJ_Frag_Submission submission = new SJ_Frag_Submission();
        SJ_Frag_Msg msg = new SJ_Frag_Msg();
        SJ_Goods_Frag goodsFrag = new SJ_Goods_Frag();
        submission.setCountListener(this);
        submission.setArguments(bundle);
        msg.setArguments(bundle);
        goods.setArguments(bundle);
        goodsFrag.setArguments(bundle);
        // This order fixes the tab positions: 0 goods, 1 comments, 2 shop info, 3 points mall. The
        // bottom-bar toggle and setTitle(1, …) depend on it.
        fragments.add(goods);
        fragments.add(submission);
        fragments.add(msg);
        fragments.add(goodsFrag);

        // The adapter and its page limit are created only on the first call. A later call only
        // notifies the existing adapter, so the new titles list is not applied.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to two pages on each side of the current one alive. With four pages, moving
            // between tab 0 and tab 2 does not recreate either of them.
            viewPager.setOffscreenPageLimit(2);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setupWithViewPager(viewPager);
        // Caches the current bar height for setAppBarCollapsed. If the bar has not been measured
        // yet, this reads 0.
        appBarHeight = appBarLayout.getHeight();
        // When the intent points at a specific good, the header is collapsed so the goods list is
        // in view straight away.
        if (!TextUtils.isEmpty(goodsId) || !TextUtils.isEmpty(selectedGoodsId)) {
            setAppBarCollapsed(false);
        }
    }

    /**
     * true 时展开 appbar，false 时收起
     */
    public void setAppBarCollapsed(boolean isExpandable) {
        // Works only when the app bar's CoordinatorLayout behavior is an AppBarLayout.Behavior.
        // With any other behavior the call does nothing.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (isExpandable) {
                // Despite the method name, true sets offset 0, which is fully expanded. false
                // moves the bar up by appBarHeight, so a 600px bar gets offset -600 and is fully
                // collapsed.
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            } else {
                appBarLayoutBehavior.setTopAndBottomOffset(-appBarHeight);
            }
        }
    }

    private void bindShop(SJ_List_Bean.DataBean shopBean) {
        if (null != shopBean) {
            String closeStatus = shopBean.getCloseStatus();
            // A closeStatus of "0" marks the shop closed. The open-time label changes, the hours
            // row hides, and the pay button turns grey with closed text. Any other value leaves
            // the layout defaults.
            if (!TextUtils.isEmpty(closeStatus) && closeStatus.equals("0")) {
                openTimeText.setText(getString(R.string.shop_close));
                timeText.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                payOrderText.setText(getString(R.string.shop_close_yet));
                payOrderText.setBackgroundColor(getResources().getColor(R.color.gray_new));
            }
            logoUrl = shopBean.getLogo();
            String lnt = shopBean.getLng();
            String lat = shopBean.getLat();
            if (!TextUtils.isEmpty(lnt) && !TextUtils.isEmpty(lat)) {
                // Float.valueOf is used only when both strings are present. Otherwise the
                // coordinates keep their previous values, which are 0 on first bind.
                longitude = Float.valueOf(lnt);
                latitude = Float.valueOf(lat);
            }
            ImageLoader.loadImageCenterCrop(activity, logoUrl, logoImage);
            phone = shopBean.getPhone();
            order = shopBean.getOrder();
            shopName = shopBean.getName();
            nickNameText.setText(shopName);
            // Labels are built by plain concatenation. A null getter result would therefore show
            // as the text null after the prefix.
            hostText.setText(getString(R.string.sale_hot) + shopBean.getShot());
            distanceText.setText(shopBean.getDistance());
            monthlySalesText.setText(getString(R.string.sale_mon_num) + shopBean.getSalesNumMon());
            telephone = shopBean.getStel();
            locationText.setText(shopBean.getAddr());
            timeText.setText(shopBean.getOdt());
            List<SJ_List_Bean.DataBean.GoodBean> goodBeans = shopBean.getGood();
            if (goodBeans != null && goodBeans.size() > 0) {
                goodsCount = goodBeans.size();
            } else {
                goodsCount = 0;
            }
            String isCollect = shopBean.getIs_collect();
            // Only an exact "0" means not followed. An empty or any other value shows 已关注 and sets
            // collected to true.
            if (!TextUtils.isEmpty(isCollect) && isCollect.equals("0")) {
                focusText.setText("关注");
                collected = false;
            } else {
                focusText.setText("已关注");
                collected = true;
            }
            // The visit is counted only when the shop has a phone, because reportVisit sends phone
            // with no empty check of its own.
            if (!TextUtils.isEmpty(phone)) {
                reportVisit();
            }
            // Pages are built last, so goodsCount and shopBean are already final for the tab title
            // and the fragment arguments.
            setupPages();
        }
    }

    /**
     * Posts a visit hit for the shop and ignores both the result and any failure. It has no effect
     * on the screen.
     */
    private void reportVisit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        } else {
            params.put("order", "");
        }
        ApiClient.postWithParams("discover", "hotplus", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {

            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.img_luckdraw:
                Intent webIntent = new Intent(activity, WebActivity.class);
                // Opens the lottery page in the in-app web view using the URL saved by
                // fetchLottery.
                webIntent.putExtra("url", lotteryUrl);
                webIntent.putExtra("title", getString(R.string.luck_draw_txt));
                startActivity(webIntent);
                break;

            case R.id.img_phone:
                // The dial flow starts with a confirmation dialog, and dialing happens in
                // onDialogOk only if the user confirms.
                if (!TextUtils.isEmpty(telephone)) {
                    showDialogWithTitle(activity, getResources().getString(R.string.sj_line_call), telephone);
                } else {
                    showToast(getResources().getString(R.string.sj_line_no));
                }
                break;

            case R.id.lin_locat:
            case R.id.tx_locat_info:
                // The map opens only when both coordinates are non-zero. A shop exactly on the
                // equator or the prime meridian would therefore count as missing.
                if (longitude != 0 && latitude != 0) {
                    startActivity(new Intent(activity, Tengxun_SJMapActivity.class)
                        .putExtra("lnt", longitude)
                        .putExtra("lat", latitude)
                        .putExtra("locat", locationText.getText().toString()));
                } else {
                    showToast(getResources().getString(R.string.locat_err));
                }
                break;

            case R.id.rel_car:
                // The cart and pay actions are sent as broadcasts with no extras, so whichever
                // registered receiver listens for these actions does the actual work.
                sendCarBroadcast();
                break;

            case R.id.tx_focus:
                // An empty token means the user is not logged in. logout() runs instead of sending
                // a follow request that would need authentication.
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    if (collected) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                }
                break;

            case R.id.tx_pay_order:
                sendOrderBroadcast();
                break;
        }
    }

    /**
     * 取消关注
     */
    private void cancelCollect() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        } else {
            params.put("order", "");
        }
        ApiClient.postWithParams("trader", "collectdel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // The data field is toasted before the code is checked, so the server's
                    // message appears for success and failure alike. A missing data field throws
                    // and skips the state update.
                    showToast(jsonObject.getString("data"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        focusText.setText("关注");
                        collected = false;
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 关注商家
     */
    private void addCollect() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        } else {
            params.put("order", "");
        }
        ApiClient.postWithParams("trader", "collection", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Unlike cancelCollect, the data field is toasted only on 200. Other codes
                        // toast msg, while 401 logs out without a toast.
                        showToast(jsonObject.getString("data"));
                        focusText.setText("已关注");
                        collected = true;
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
            }
        });
    }

    private void sendOrderBroadcast() {
        Intent intent = new Intent();
        // Plain implicit broadcast with only an action string. The receiving side decides what
        // placing the order means.
        intent.setAction("order_bro");
        sendBroadcast(intent);
    }

    private void sendCarBroadcast() {
        Intent intent = new Intent();
        intent.setAction("car_bro");
        sendBroadcast(intent);
    }

    @Override
    public void onDialogOk() {
        // Called when the user confirms the dialog opened from the phone icon. It dials the shop's
        // stel number, not the account phone.
        dialPhone(telephone);
    }

    private void dialPhone(String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and needs no call
            // permission. Any exception, for example having no dialer app, is swallowed silently.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTotalChanged(String allTotal, String allNeedPay, String discount) {
        // The pay type comes from the first good only and defaults to "1". A null or empty payType
        // on that good skips every branch, and the total text is left as it was.
        String scoreType = "1";
        List<SJ_List_Bean.DataBean.GoodBean> goodBeans = shopBean.getGood();
        if (goodBeans != null && goodBeans.size() > 0) {
            scoreType = goodBeans.get(0).getPayType();
        }
        if (!TextUtils.isEmpty(scoreType)) {
            // Type 1 shows the plain total. Type 2 shows only a points-style amount. Any other
            // type shows both, joined with a slash.
            if (scoreType.equals("1")) {
                totalPriceText.setText(getString(R.string.should_pay) + allTotal);
            } else if (scoreType.equals("2")) {
                if (!TextUtils.isEmpty(allTotal)) {
                    // The literal string "null" is screened out together with "0" and empty, so an
                    // unset discount from the page falls back to allNeedPay.
                    if (!TextUtils.isEmpty(discount) && !discount.equals("0") && !discount.equals("null")) {
                        try {
                            float disFl = Float.valueOf(discount);
                            float allFl = Float.valueOf(allTotal);
                            // Rounds up the product of discount and total. For discount 0.5 and
                            // total 25.5, the product 12.75 becomes 13.
                            int yxjf = (int) Math.ceil(disFl * allFl);
                            totalPriceText.setText(getString(R.string.should_pay_dhq) + yxjf
                                + getString(R.string.yuan_dh));
                        } catch (Exception e) {
                            totalPriceText.setText(getString(R.string.should_pay_dhq) + allNeedPay
                                + getString(R.string.yuan_dh));
                        }
                    } else {
                        totalPriceText.setText(getString(R.string.should_pay_dhq) + allNeedPay
                            + getString(R.string.yuan_dh));
                    }
                } else {
                    totalPriceText.setText(getString(R.string.should_pay_dhq) + allNeedPay
                        + getString(R.string.yuan_dh));
                }
            } else {
                if (!TextUtils.isEmpty(allTotal)) {
                    if (!TextUtils.isEmpty(discount) && !discount.equals("0") && !discount.equals("null")) {
                        try {
                            float disFl = Float.valueOf(discount);
                            float allFl = Float.valueOf(allTotal);
                            // Same rounding as type 2. With total 30 and discount 0.8, the product
                            // 24.0 gives 24, and the label reads the pay prefix, 30/24, then the
                            // unit suffix.
                            int yxjf = (int) Math.ceil(disFl * allFl);
                            totalPriceText.setText(getString(R.string.should_pay) + allTotal
                                + "/" + yxjf + getString(R.string.yuan_dh));
                        } catch (Exception e) {
                            totalPriceText.setText(getString(R.string.should_pay) + allTotal
                                + "/" + allNeedPay + getString(R.string.yuan_dh));
                        }
                    } else {
                        totalPriceText.setText(getString(R.string.should_pay) + allTotal
                            + "/" + allNeedPay + getString(R.string.yuan_dh));
                    }
                } else {
                    totalPriceText.setText(getString(R.string.should_pay) + allTotal
                        + "/" + allNeedPay + getString(R.string.yuan_dh));
                }
            }
        }
    }

    @Override
    public void onCouponChanged(String discount) {
        // An empty discount hides the label completely. Any non-empty text is shown as given.
        if (TextUtils.isEmpty(discount)) {
            discountText.setVisibility(View.GONE);
        } else {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(discount);
        }
    }

    @Override
    public void onCountChanged(int count) {
        // The cart badge shows only for a positive count. Zero or negative hides it.
        if (count > 0) {
            goodsNumText.setVisibility(View.VISIBLE);
            goodsNumText.setText(String.valueOf(count));
        } else {
            goodsNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddGoodsTapped() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            // Scrolls the bar up so that 40dp plus the status bar height stays visible. For a
            // 900px bar, 40dp = 120px at density 3 and a 75px status bar, the offset is -705 and
            // 195px remain.
            int height = appBarLayout.getHeight() - (DensityUtil.dip2px(activity, 40.0F) + statusBarHeight);
            appBarLayoutBehavior.setTopAndBottomOffset(-height);
        }
    }

    /**
     * 更新评价标签的标题
     * @param title
     */
    @Override
    public void onCountChanged(String title) {
        // The comment tab title is rebuilt from a fixed label and does not use the R.string.pj
        // resource from setupPages.
        String prev = "评价";
        // The count string is wrapped in parentheses after the label, so "8" becomes 评价(8). A null
        // title would read 评价(null).
        String next = prev + "(" + title + ")";
        if (pagerAdapter != null) {
            // Index 1 is the comment page, matching the order of fragments in setupPages.
            pagerAdapter.setTitle(1, next);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
