/*
 * Displays one product's detail screen. The product comes from the launching intent, or is fetched
 * by id, and is bound into the price, coupon and title views. showGoodsDetail is the hub that
 * every entry point passes through: the intent, both loaders, either grid tap and a returned
 * activity result. Each call rebinds currentGoods and starts the picture, seller, detail-page,
 * footprint and similar-goods requests again. Favourites and footprints are lists of one-key maps
 * from goods id to bean, kept both in preferences and in memory. Purchase taps run through
 * checkAuth, exchangeCoupon and buyCoupon, depending on userConfig.rs_status.
 */
package com.zennoria.yzjapplication.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.GoodsDetailAdapter;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.EvaluatesBean;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.HistoryBean;
import com.zennoria.yzjapplication.bean.NewGoodsPicsBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MustReadAgreementDialog;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.PayConfirmDialog;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager's page-change and touch listeners so the picture carousel can move its
 * indicator dots and pause its six-second auto-advance while a finger is down.
 */
public class Goods_DetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {
    /**
     * One dot per picture. It stays null until createPageIndicators runs for two or more pictures,
     * and onPageSelected returns early while it is null.
     */
    private ImageView[] pointViews;
    private TextView payView, maxShareView, titleView1, titleView2, titleView3, scoreView1, scoreView2, scoreView3, goodsNameView, msgView, dhPayView;
    private TextView priceView, saleNumView, quanPriceView, quanTimeView, oldPriceView, detailView, sellerNameView, collectText, goldView, jindView;
    private MyGridview recommendGrid;
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointContainer;
    /**
     * The goods currently shown. It is replaced by grid taps, by the two loaders and by
     * onActivityResult, and each replacement is followed by showGoodsDetail, which rereads it.
     */
    private CommodyList.DataBean currentGoods;
    /**
     * goodsId is copied from currentGoods in bindGoodsInfo and is the key for favourites and
     * footprints. taoShopUrl is filled by fillSellerInfo and opened when tx_jind is tapped.
     */
    private String goodsId, quanLink, taoShopUrl;
    private WebView webView;
    /**
     * Set to this in getLayoutId and used as the Context inside anonymous callbacks, where this
     * would mean the callback.
     */
    private Goods_DetailActivity activity;
    private GoodsGridAdapter goodsAdapter;
    /**
     * sharedPref ("MySharedPre") holds the favourites under "listMap", and historySharedPref
     * ("MySharedPre_His") holds the footprints under "history". Both are created lazily in
     * showGoodsDetail.
     */
    private PrefsStore sharedPref, historySharedPref;
    /**
     * In memory, each element of both lists is a map whose key is a goods id and whose value is
     * the goods bean.
     */
    private List<Map<String, Object>> collectList = new ArrayList<>();
    private List<Map<String, Object>> historyList = new ArrayList<>();
    /**
     * recommendList has no initializer and stays null until loadSimilarGoods succeeds. cachedGoods
     * starts empty and holds the beans given to goodsAdapter, which are either footprints or
     * recommended goods.
     */
    private List<CommodyList.DataBean> recommendList, cachedGoods = new ArrayList<>();
    /**
     * picUrls holds the main picture first, then the extra images from loadGoodsDetail. It is
     * cleared on every showGoodsDetail and later passed to the share screen.
     */
    private List<String> newImgList, picUrls = new ArrayList<>();
    private ImageView collectIcon, logoView, shopIconView;
    private boolean isFirstLoad = true;
    /**
     * Created once by autoScrollTask and placed into the pager through reflection, so that
     * automatic page changes animate over 600 ms.
     */
    private DurationScroller pageScroller;
    /**
     * A value of 1 picks one logo and 0 the other. The value is also sent as shoptype in
     * loadDetailPage, so bindGoodsInfo must set it before calling that method.
     */
    private int isTmall;
    /**
     * A shared singleton. The screen reads its token, uid, user_type and rs_status, and writes
     * rs_status and the share fields.
     */
    private UserConfig userConfig;
    private LinearLayout recommendLayout;
    /**
     * Kept in a field so its own button listeners can dismiss it.
     */
    private PayConfirmDialog buyDialog;
    private ScrollView scrollView;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.goods_detail_lay;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        recommendLayout = getView(R.id.lin_tuijian);

        getView(R.id.img_back).setOnClickListener(this);
        getView(R.id.tx_exchange).setOnClickListener(this);
        webView = getView(R.id.web);
        scrollView = getView(R.id.scroll_view);
        RelativeLayout rel_up = getView(R.id.rel_up);
        rel_up.setOnClickListener(this);
        // Upgrade entry visibility: hidden for user_type "2" or an empty type, shown for "3" and
        // "4". Any other value keeps the visibility from the layout.
        if (!TextUtils.isEmpty(userConfig.user_type)) {
            if (userConfig.user_type.equals("2")) {
                rel_up.setVisibility(View.GONE);
            } else if (userConfig.user_type.equals("3")) {
                rel_up.setVisibility(View.VISIBLE);
            } else if (userConfig.user_type.equals("4")) {
                rel_up.setVisibility(View.VISIBLE);
            }
        } else {
            rel_up.setVisibility(View.GONE);
        }
        sellerNameView = getView(R.id.tx_sj_name);
        scoreView1 = getView(R.id.tx_ms1);
        scoreView2 = getView(R.id.tx_ms2);
        scoreView3 = getView(R.id.tx_ms3);
        detailView = getView(R.id.tx_goods_detail);
        jindView = getView(R.id.tx_jind);
        jindView.setOnClickListener(this);
        goldView = getView(R.id.tx_gold);

        goodsNameView = getView(R.id.tx_goods_name);
        goodsNameView.setOnClickListener(this);

        priceView = getView(R.id.tx_price);
        oldPriceView = getView(R.id.tx_old_price);
        saleNumView = getView(R.id.tx_sale_num);
        msgView = getView(R.id.tx_msg);
        quanPriceView = getView(R.id.tx_quan_price);
        quanTimeView = getView(R.id.tx_quan_tima);
        MyGridview gridview = getView(R.id.gridview);
        // The footprint grid and its adapter share cachedGoods, so a tap position indexes that
        // list.
        goodsAdapter = new GoodsGridAdapter(activity);
        gridview.setAdapter(goodsAdapter);
        gridview.setFocusable(false);
        // Tapping a footprint or recommended item reloads the whole screen for that goods and
        // scrolls back to the top.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard stops an index lookup while cachedGoods is empty, which can happen
                // right after showGoodsDetail clears it.
                if (null != cachedGoods && cachedGoods.size() > 0) {
                    currentGoods = cachedGoods.get(position);
                    showGoodsDetail();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

        recommendGrid = getView(R.id.xs_gridview);
        recommendGrid.setFocusable(false);
        // The similar-goods grid is filled by loadSimilarGoods with at most six beans.
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != recommendList && recommendList.size() > 0) {
                    currentGoods = recommendList.get(position);
                    showGoodsDetail();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        payView = getView(R.id.tx_go_pay);
        dhPayView = getView(R.id.tx_dh_pay);
        payView.setOnClickListener(this);
        dhPayView.setOnClickListener(this);
        shopIconView = getView(R.id.img_sj_icon);
        logoView = getView(R.id.sj_logo);
        titleView1 = getView(R.id.tx_txt1);
        titleView2 = getView(R.id.tx_txt2);
        titleView3 = getView(R.id.tx_txt3);
        maxShareView = getView(R.id.tx_ip_msg);
        collectIcon = getView(R.id.img_collect);
        collectIcon.setOnClickListener(this);
        collectText = getView(R.id.tx_collect);

        pointContainer = getView(R.id.ll_tag);
        adViewPager = getView(R.id.my_ad_viewpage);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        // Entry priority: a whole "goodsBean" wins. Otherwise "goods_detail_id" goes to
        // loadGoodsById, and otherwise "GoodsId" with its price and commission goes to
        // loadGoodsByTb. With none of these the views stay unbound.
        Intent intent = getIntent();
        if (null != intent) {
            currentGoods = (CommodyList.DataBean) intent.getSerializableExtra("goodsBean");
            // This local shadows the goodsId field. The field is set only later, inside
            // bindGoodsInfo.
            String goodsId = intent.getStringExtra("GoodsId");
            String price = intent.getStringExtra("Goods_price");
            String comm = intent.getStringExtra("commission");
            String detailId = intent.getStringExtra("goods_detail_id");

            if (null != currentGoods) {
                showGoodsDetail();
            } else {
                if (!TextUtils.isEmpty(detailId)) {
                    loadGoodsById(detailId);
                } else if (!TextUtils.isEmpty(goodsId)) {
                    loadGoodsByTb(goodsId, price, comm);
                }
            }
        }
        // WebView settings for the detail page that loadDetailPage loads asynchronously.
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // A wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
    }

    /**
     * Fetches a product by detail id. A code 200 response has its "data" parsed into a bean and
     * shown. Other codes and parse errors are swallowed, and the loading dialog closes in both
     * callbacks.
     */
    private void loadGoodsById(String detailId) {
        showLoadingDialog(activity, getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        params.put("id", detailId);
        ApiClient.postWithParams("goods", "tbgood", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "code" is missing, which lands in the empty catch and then
                    // closes the dialog.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        CommodyList.DataBean tempData = gson.fromJson(dataObj.toString(), CommodyList.DataBean.class);
                        if (null != tempData) {
                            currentGoods = tempData;
                            showGoodsDetail();
                        }
                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches a product by goods id with the caller's price and commission. A null or empty price
     * or commission is sent as an empty string.
     */
    private void loadGoodsByTb(String goodsId, String price, String comm) {
        showLoadingDialog(activity, getString(R.string.loading));
        String sp, com;
        // Example: with Goods_price absent, sp becomes "" and the request still goes out.
        if (TextUtils.isEmpty(price)) {
            sp = "";
        } else {
            sp = price;
        }
        if (TextUtils.isEmpty(comm)) {
            com = "";
        } else {
            com = comm;
        }
        // Hand-built requests here sign with the encrypted "module,action," prefix plus
        // Configure.sign_key and send the user token as a Bearer header.
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("id", goodsId)
                .addParams("user_id", userConfig.uid)
                .addParams("type", "1")
                .addParams("price", sp)
                .addParams("commission", com)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("goods,tbgoodsdetail," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = json.getJSONObject("data");
                        CommodyList.DataBean tempData = gson.fromJson(dataObj.toString(), CommodyList.DataBean.class);
                        if (null != tempData) {
                            currentGoods = tempData;
                            showGoodsDetail();
                        }
                    } else if (code == 401) {
                        // A 401 means the session is no longer valid, so the user is logged out
                        // and no goods is shown.
                        logout();
                    }
                } catch (Exception e) {

                }
                // Runs after both the success and the exception path, so the dialog always closes
                // once a response arrives.
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Second-stage load for the current goods. It adds extra pictures and fills the seller and
     * evaluation views, buy info and tips, and the commission labels, which override what
     * bindGoodsInfo wrote from the list bean. It ends by posting a footprint through addHistory,
     * whether the call succeeds, fails or throws.
     */
    private void loadGoodsDetail(String id, int cid, String comm, String price) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("type", "0");
        param.put("cid", String.valueOf(cid));
        param.put("commission", comm);
        param.put("price", price);
        ApiClient.postWithParams("goods", "tbgoodsdetail", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The response is parsed twice: the JSONObject supplies the code and the
                        // raw "evaluates" array, and gson supplies the typed data.
                        NewGoodsPicsBean picsBean = gson.fromJson(response, NewGoodsPicsBean.class);
                        NewGoodsPicsBean.DataBean data = picsBean.getData();
                        if (null != data) {
                            newImgList = data.getImgs();
                            // picUrls already holds the main picture added by bindGoodsInfo.
                            // Example: pic A plus imgs [B, C] gives [A, B, C], which is joined
                            // into currentGoods.imgs and paged as three pictures.
                            if (newImgList != null && newImgList.size() > 0) {
                                picUrls.addAll(newImgList);
                            }
                            if (picUrls.size() > 0) {
                                currentGoods.setImgs(RouteUtils.joinWithComma(picUrls));
                                showPics(picUrls);
                            }
                            // Runs before the commission fields are read, so a throw in
                            // fillSellerInfo's view calls would skip them.
                            fillSellerInfo(jsonObject, data);
                            String share_com_max = data.getMax_share_com();
                            // When both buyInfo and buyTips are non-empty, exchange taps first
                            // open PayConfirmDialog.
                            buyInfo = data.getBuy_info();
                            buyTips = data.getBuy_tips();
                            // The server can send the literal text "null". In that case, as with
                            // an empty value, the text set by bindGoodsInfo stays.
                            if (!TextUtils.isEmpty(share_com_max) && !share_com_max.equals("null")) {
                                maxShareView.setText(String.format(getString(R.string.goods_yj), userConfig.level_name_dl_first) + share_com_max);
                            }
                            String share_com = data.getShare_com();
                            String agent_share_com = data.getAgent_share_com();
                            // agent_share_com wins unless it is empty or exactly "0.00". For
                            // example "0.0" or "1.50" is shown with the agent suffix; otherwise
                            // share_com is shown with AppConfig.exchangeCouponLabel.
                            if (!TextUtils.isEmpty(agent_share_com) && !agent_share_com.equals("0.00")) {
                                goldView.setText(getString(R.string.share_make_gold) + agent_share_com + getString(R.string.agent_com));
                                payView.setText(getString(R.string.share_make_) + agent_share_com + getString(R.string.agent_com));

                            } else {
                                goldView.setText(getString(R.string.share_make_gold) + share_com + AppConfig.exchangeCouponLabel);
                                payView.setText(getString(R.string.share_make_) + share_com + AppConfig.exchangeCouponLabel);
                            }
                        } else {
                            // Without data, or on a non-200 code, only the main picture from
                            // bindGoodsInfo is paged.
                            showPics(picUrls);
                        }
                    } else {
                        showPics(picUrls);
                    }
                } catch (Exception e) {

                }
                // Placed after the catch so the footprint post also happens when parsing throws.
                addHistory(currentGoods);
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                // A network failure still records the footprint, using the bean as bindGoodsInfo
                // left it.
                addHistory(currentGoods);
            }
        });
    }

    /**
     * Both are set from the loadGoodsDetail response and read by viewClick and showBuyDialog.
     */
    private String buyInfo, buyTips;

    /**
     * Fills the seller block. The first three entries of data.evaluates go to title/score pairs 1
     * to 3. Further entries are ignored, and with fewer entries the remaining views keep their
     * earlier text.
     */
    private void fillSellerInfo(JSONObject jsonObject, NewGoodsPicsBean.DataBean data) {
        sellerNameView.setText(data.getSellerName());
        ImageLoader.loadResizedImage(activity, data.getShopIcon(), shopIconView, 100, 100);
        // Kept for the tx_jind tap. Empty or null makes that tap show a no-link toast.
        taoShopUrl = data.getTaoShopUrl();
        try {
            // The typed bean has no evaluation list here, so evaluations are read from the raw
            // JSON.
            if (jsonObject.has("data")) {
                JSONObject obj = jsonObject.getJSONObject("data");
                if (obj.has("evaluates")) {
                    JSONArray jsonArray = obj.getJSONArray("evaluates");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = (JSONObject) jsonArray.get(i);
                            EvaluatesBean evaluatesBean = gson.fromJson(temp.toString(), EvaluatesBean.class);
                            if (i == 0) {
                                titleView1.setText(evaluatesBean.getTitle());
                                scoreView1.setText(evaluatesBean.getScore());
                            } else if (i == 1) {
                                titleView2.setText(evaluatesBean.getTitle());
                                scoreView2.setText(evaluatesBean.getScore());
                            } else if (i == 2) {
                                titleView3.setText(evaluatesBean.getTitle());
                                scoreView3.setText(evaluatesBean.getScore());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it makes a fresh adapter and clears the old dots,
     * and it adds dots plus auto-scroll only when there are at least two pictures.
     */
    private void showPics(List<String> picUrls) {
        if (picUrls.size() > 0) {
            PicPagerAdapter pagerAdapter = new PicPagerAdapter(activity, picUrls);
            adViewPager.setAdapter(pagerAdapter);
            pointContainer.removeAllViews();
            // A single picture gets no dots, so pointViews can keep the array from an earlier
            // goods.
            if (picUrls.size() > 1) {
                createPageIndicators(picUrls.size());
                // Each call schedules another run. autoScrollTask removes its pending duplicates
                // when it next runs, leaving a single loop.
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * Builds one dot per picture, with the first marked selected to match page 0. Each dot is
     * 40x40 px with 10 px padding.
     */
    private void createPageIndicators(int size) {
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView pointView = new ImageView(activity);
            if (i == 0) {
                pointView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pointView.setImageResource(R.mipmap.page_point_normal);
            }
            pointView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
            pointView.setLayoutParams(layoutParams);
            pointViews[i] = pointView;
            pointContainer.addView(pointView);
        }
    }

    /**
     * Advances the pager by one page every six seconds unless a touch has paused it. The schedule
     * keeps running while paused; it just skips the page change.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollPaused) {
                try {
                    // Reflection swaps ViewPager's private mScroller for DurationScroller. If the
                    // field is missing or inaccessible, the exception is ignored and the default
                    // scroll speed is used.
                    Field field = ViewPager.class.getDeclaredField("mScroller");
                    field.setAccessible(true);
                    if (pageScroller == null) {
                        pageScroller = new DurationScroller(adViewPager.getContext(), new AccelerateInterpolator());
                    }
                    // Installed on every run but created only once, then set to 600 ms for the
                    // smooth change below.
                    field.set(adViewPager, pageScroller);
                    pageScroller.setDuration(600);
                } catch (Exception ignored) {
                }
                int currentIndex = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentIndex + 1, true);
            }
            // removeCallbacks clears every pending post of this runnable, so only the single
            // repost below stays queued.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };
    /**
     * Mirrors the touch state from onTouchStateChanged. While true, autoScrollTask keeps
     * rescheduling but does not turn the page.
     */
    private boolean autoScrollPaused = false;

    /**
     * Reloads every part of the screen for currentGoods and needs it non-null. The order matters:
     * picUrls is cleared, bindGoodsInfo adds the main picture and sets goodsId and isTmall, and
     * only then do the detail request, favourite lookup, footprint list, similar goods and local
     * history entry run.
     */
    public void showGoodsDetail() {
        // Clearing first stops pictures of the previously shown goods from mixing into the new
        // carousel.
        picUrls.clear();
        // ctype mirrors isTmall: 1 gives ctype 2 and 0 gives ctype 1. Any other value leaves ctype
        // unchanged.
        if (currentGoods.getIsTmall() == 1) {
            currentGoods.setCtype(2);
        } else if (currentGoods.getIsTmall() == 0) {
            currentGoods.setCtype(1);
        }
        bindGoodsInfo(currentGoods);
        // Must come after bindGoodsInfo, because its success handler appends to the picUrls that
        // bindGoodsInfo seeded.
        loadGoodsDetail(currentGoods.getGoodsID(), currentGoods.getCid(), currentGoods.getCommission(), currentGoods.getPrice());
        //收藏
        if (null == sharedPref) {
            sharedPref = new PrefsStore(activity, "MySharedPre");
        }
        // A non-empty local favourite list is trusted as is. Only an empty one triggers the server
        // fetch in loadCollectList.
        collectList = sharedPref.getList("listMap");
        if (collectList.size() > 0) {
            showCollectState();
        } else {
            loadCollectList();
        }

        if (null == historySharedPref) {
            historySharedPref = new PrefsStore(activity, "MySharedPre_His");
        }
        // Local footprints come first. With none stored, loadHistory asks the server instead.
        historyList = historySharedPref.getList("history");
        if (historyList != null && historyList.size() > 0) {
            cachedGoods.clear();
            for (Map<String, Object> tempMap : historyList) {
                // Caps the footprint grid at 12 beans. The check runs before each stored map is
                // unpacked.
                if (cachedGoods.size() == 12) {
                    break;
                }
                Iterator<Map.Entry<String, Object>> iterator = tempMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    // Each stored value goes through JSON and back into a DataBean, whatever
                    // object type the preference store returned. A value that fails to convert is
                    // skipped.
                    String gsonJson = gson.toJson(entry.getValue());
                    try {
                        CommodyList.DataBean dataBean = gson.fromJson(gsonJson, CommodyList.DataBean.class);
                        cachedGoods.add(dataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Five or more footprints fill the grid. With one to four, the grid is refreshed and
            // recommended goods are fetched, which replace cachedGoods when they arrive.
            if (cachedGoods.size() > 4) {
                goodsAdapter.setItems(cachedGoods);
                goodsAdapter.notifyDataSetChanged();
            } else {
                // The adapter may hold cachedGoods, cleared above; it shows the footprints until
                // the recommended goods arrive.
                goodsAdapter.notifyDataSetChanged();
                // Uses the category id and title of the goods now shown.
                loadRecommendGoods(currentGoods.getCid(), currentGoods.getTitle());
            }
        } else {
            loadHistory();
        }
        // The similar-goods section is fetched on every showGoodsDetail, whichever footprint path
        // ran.
        loadSimilarGoods(currentGoods.getCid());
        // Must follow bindGoodsInfo, because addToHistory keys the entry by the goodsId set there.
        addToHistory(currentGoods);
    }

    /**
     * Fetches page 1 with 10 goods in the category given by cid, narrowed by title when one is
     * present. A code 200 with a non-empty list replaces the grid contents; network failures are
     * ignored.
     */
    private void loadRecommendGoods(int cid, String title) {
        Map<String, String> param = new HashMap<>();
        param.put("page", "1");
        param.put("each", "10");
        // The category id is sent under the "cname" key.
        param.put("cname", String.valueOf(cid));
        if (!TextUtils.isEmpty(title)) {
            param.put("title", title);
        }
        ApiClient.postWithParams("goods", "tblist", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        CommodyList data = gson.fromJson(response, CommodyList.class);
                        // cachedGoods becomes a new list reference, and later footprint-grid taps
                        // index into it.
                        cachedGoods = data.getData();
                        // A null or empty result leaves the adapter showing what it had before.
                        if (null != cachedGoods && cachedGoods.size() > 0) {
                            goodsAdapter.setItems(cachedGoods);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {

            }
        });
    }

    /**
     * Fetches footprints from the server when none are stored locally. A non-empty list is merged;
     * an empty list or a non-200 code falls back to recommended goods; network errors are ignored.
     */
    private void loadHistory() {
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/history")
                .addParams("sign", DesEncryptor.encrypt("account,history," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        HistoryBean historyData = gson.fromJson(response, HistoryBean.class);
                        List<His_Bean> groupBeans = historyData.getData();
                        if (groupBeans != null && groupBeans.size() > 0) {
                            // Server footprints go through mergeHistory, which also stores them
                            // locally.
                            mergeHistory(groupBeans);
                        } else {
                            loadRecommendGoods(currentGoods.getCid(), currentGoods.getTitle());
                        }
                    } else {
                        loadRecommendGoods(currentGoods.getCid(), currentGoods.getTitle());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Converts server footprints whose ctype is "1" or "2" into beans, adding each to cachedGoods
     * and, as a one-key map, to historyList, until the grid holds 12. The grid then shows them
     * whatever their count, unlike the more-than-four rule for local footprints.
     */
    private void mergeHistory(List<His_Bean> groupBeans) {
        for (His_Bean groupBean : groupBeans) {
            if (cachedGoods.size() == 12) {
                break;
            }
            String ctype = groupBean.getCtype();
            if (!TextUtils.isEmpty(ctype) && (ctype.equals("1") || ctype.equals("2"))) {//ctype 1淘宝 2天猫
                // convertHistoryBean always returns a bean, so every footprint with a matching
                // ctype is added.
                CommodyList.DataBean dataBean = convertHistoryBean(groupBean);
                if (null != dataBean) {
                    cachedGoods.add(dataBean);
                    Map map = new HashMap();
                    // Same one-key map shape that showGoodsDetail and addToHistory read back.
                    map.put(dataBean.getGoodsID(), dataBean);
                    historyList.add(map);
                }
            }
        }
        goodsAdapter.setItems(cachedGoods);
        goodsAdapter.notifyDataSetChanged();
        // Saved only when there is something to store, so an empty result never writes an empty
        // list.
        if (null != historySharedPref) {
            if (historyList.size() > 0) {
                historySharedPref.saveList("history", historyList);
            }
        }
    }

    /**
     * Fetches favourites from the server when none are stored locally, saves them under "listMap"
     * and refreshes the favourite icon. An empty or failed response leaves the icon as it was.
     */
    private void loadCollectList() {
        OkHttpUtils.get().url(AppConfig.baseUrl + "account/collectlist")
                .addParams("sign", DesEncryptor.encrypt("account,collectlist," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    CollectBean collectBean = gson.fromJson(response, CollectBean.class);
                    int code = collectBean.getCode();
                    // Parsed straight into CollectBean; a body that gson cannot map lands in the
                    // empty catch.
                    if (code == 200) {
                        List<CollectBean.DataBean> data = collectBean.getData();
                        if (data != null && data.size() > 0) {
                            for (CollectBean.DataBean dataBean : data) {
                                Map map = new HashMap<>();
                                // Keyed by goods_id so showCollectState can match it against
                                // goodsId.
                                map.put(dataBean.getGoods_id(), dataBean);
                                collectList.add(map);
                            }
                            sharedPref.saveList("listMap", collectList);
                            showCollectState();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Sets the favourite flag, icon and label by checking whether any stored map has goodsId as a
     * key. toggleCollect later reads the flag to choose between adding and removing.
     */
    private void showCollectState() {
        // goodsId is empty until bindGoodsInfo finds one, and in that case the icon is left
        // untouched.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        // Gathers keys from every map; maps emptied by onUncollected contribute none.
        List<String> collectIds = new ArrayList<>();
        for (Map<String, Object> tempMap : collectList) {
            Set<String> keys = tempMap.keySet();
            for (String key : keys) {
                collectIds.add(key);
            }
        }
        if (collectIds.contains(goodsId)) {
            collected = true;
            collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
            collectText.setText("已收藏");
        } else {
            collected = false;
            collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
            collectText.setText("收藏");
        }
    }

    /**
     * Posts the current bean, serialised with gson, as a footprint to the server. It runs at the
     * end of loadGoodsDetail, so imgs already holds the joined picture list when extra pictures
     * arrived.
     */
    private void addHistory(CommodyList.DataBean goodsBean) {
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/addhistory")
                .addParams("sign", DesEncryptor.encrypt("account,addhistory," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(goodsBean))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fetches up to six similar goods of type "super" in the category given by cid, matched on
     * d_title. The section is shown for a non-empty list and hidden for an empty list or a non-200
     * code. Network failures leave it as it was.
     */
    private void loadSimilarGoods(int cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cname", String.valueOf(cid));
        // Uses d_title, while loadRecommendGoods uses title.
        params.put("title", currentGoods.getD_title());
        params.put("sort", "0");
        params.put("page", "1");
        params.put("each", "6");
        params.put("type", "super");
        ApiClient.postWithParams("goods", "tblist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    CommodyList sameGoodsBean = gson.fromJson(response, CommodyList.class);
                    int code = sameGoodsBean.getCode();
                    if (code == 200) {
                        List<CommodyList.DataBean> data = sameGoodsBean.getData();
                        if (data != null && data.size() > 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            // A longer list is trimmed to its first six entries, and those become
                            // recommendList for the tap handler.
                            if (data.size() > 6) {
                                recommendList = data.subList(0, 6);
                            } else {
                                recommendList = data;
                            }
                            GoodsDetailAdapter adapter1 = new GoodsDetailAdapter(activity, recommendList);
                            recommendGrid.setAdapter(adapter1);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {

            }
        });
    }

    /**
     * Binds the fields that the list bean already carries: main picture, commission labels, logo
     * and title, prices, sales, coupon text and introduction. It also sets goodsId and isTmall and
     * starts loadDetailPage, which reads both.
     */
    private void bindGoodsInfo(CommodyList.DataBean dataBean) {
        String imgUrl = dataBean.getPic();
        // The main picture becomes the first carousel page; an empty URL is not added.
        if (!TextUtils.isEmpty(imgUrl)) {
            picUrls.add(imgUrl);
        }
        String share_com = dataBean.getShare_com();
        String agent_share_com = dataBean.getAgent_share_com();
        // Same rule as in loadGoodsDetail: a non-empty agent commission other than "0.00" gets the
        // agent suffix.
        if (!TextUtils.isEmpty(agent_share_com) && !agent_share_com.equals("0.00")) {
            goldView.setText(getString(R.string.share_make_gold) + agent_share_com + getString(R.string.agent_com));
            payView.setText(getString(R.string.share_make_) + agent_share_com + getString(R.string.agent_com));

        } else {
            goldView.setText(getString(R.string.share_make_gold) + share_com + AppConfig.exchangeCouponLabel);
            payView.setText(getString(R.string.share_make_) + share_com + AppConfig.exchangeCouponLabel);
        }
        String share_com_max = dataBean.getMax_share_com();
        if (!TextUtils.isEmpty(share_com_max) && !share_com_max.equals("null")) {
            maxShareView.setText(String.format(getString(R.string.goods_yj), userConfig.level_name_dl_first) + share_com_max);
        }
        // Stored in the field because loadDetailPage sends it as shoptype.
        isTmall = dataBean.getIsTmall();
        int drawableResId = R.mipmap.logo_home_taobao;
        if (isTmall == 1) {
            drawableResId = R.mipmap.logo_home_tamll;
        } else if (isTmall == 0) {
            drawableResId = R.mipmap.logo_home_taobao;
        }
        // The two leading spaces make room for the logo: the span replaces the first space and the
        // second keeps a gap before the title.
        SpannableString spannableString = new SpannableString("  " + dataBean.getTitle());
        Drawable drawable = activity.getResources().getDrawable(drawableResId);
        // An ImageSpan draws nothing unless its drawable has bounds, so they are set to the
        // drawable's intrinsic minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        // The span covers only index 0, the first placeholder space.
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNameView.setText(spannableString);
        String sale_price = dataBean.getPrice();
        if (!TextUtils.isEmpty(sale_price)) {
            try {
                // Formats to two decimals, so "9.9" shows as "9.90". A value Double cannot parse
                // shows as sent. String.format follows the default locale, so some locales show a
                // comma.
                priceView.setText(String.format("%.2f", Double.valueOf(sale_price)));
            } catch (Exception e) {
                priceView.setText(sale_price);
            }
        }
        String old_price = dataBean.getOrg_Price();
        if (!TextUtils.isEmpty(old_price)) {
            try {
                // Same two-decimal rule for the original price, after the old-price prefix.
                oldPriceView.setText(getString(R.string.old_price) + String.format("%.2f", Double.valueOf(old_price)));
            } catch (Exception e) {
                oldPriceView.setText(getString(R.string.old_price) + old_price);
            }
        }
        // Strikes through the original price and keeps it anti-aliased.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        saleNumView.setText(getString(R.string.clother_top) + dataBean.getSales_num());
        // Coupon value prefixed with the yen sign, followed by the coupon-link text.
        quanPriceView.setText("\u00a5" + dataBean.getQuan_price() + getString(R.string.coupon_link));
        quanTimeView.setText(getString(R.string.tb_get_time_) + dataBean.getQuan_time());
        dhPayView.setText(getString(R.string.sheng) + dataBean.getQuan_price());
        quanLink = dataBean.getQuan_link();
        // This is the only place goodsId is assigned, so favourites, footprints and exchangeCoupon
        // all use the id of the goods last bound.
        goodsId = dataBean.getGoodsID();
        if (!TextUtils.isEmpty(goodsId)) {
            loadDetailPage(goodsId);
        }
        // An empty introduction hides the block instead of showing only its prefix and suffix.
        String introduce = dataBean.getIntroduce();
        if (!TextUtils.isEmpty(introduce)) {
            detailView.setVisibility(View.VISIBLE);
            String tempTxt = getString(R.string.liyou) + introduce + getString(R.string.copy_);
            SpannableStringBuilder builder = new SpannableStringBuilder(tempTxt);
            // Characters 0 to 3 of the text, the start of the R.string.liyou prefix, are drawn
            // black.
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The last two characters, the tail of R.string.copy_, become a red, non-underlined
            // link that copies the introduction.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    copyToClipboard(introduce);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            }, tempTxt.length() - 2, tempTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            detailView.setMovementMethod(LinkMovementMethod.getInstance());
            detailView.setText(builder);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * True when goodsId is among the favourites. It is set by showCollectState, onCollected and
     * onUncollected and read by toggleCollect.
     */
    private boolean collected;

    /**
     * Click dispatcher for the views registered in initViews.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                // A missing token sends the user to login instead of changing the favourite.
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    toggleCollect();
                }
                break;
            case R.id.tx_go_pay:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // An rs_status of "1" means authorisation already passed, so the share coupon
                    // is requested directly. Otherwise checkAuth runs first with type 1.
                    if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                        showLoadingDialog(activity, "去分享...");
                        buyCoupon(1);
                    } else {
                        checkAuth(1);
                    }
                }
                break;
            case R.id.tx_dh_pay:
            case R.id.tx_exchange:
                // When the detail response carried both buy info and tips, the confirmation dialog
                // comes first; its OK button runs the same checks as the branch below.
                if (!TextUtils.isEmpty(buyInfo) && !TextUtils.isEmpty(buyTips)) {
                    showBuyDialog();
                } else {
                    if (currentGoods != null) {
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                                exchangeCoupon(2);
                            } else {
                                checkAuth(2);
                            }
                        }
                    }
                }
                break;
            // Upgrade entry: with no token the user is logged out. User type "4" goes to the
            // upgrade screen, or to the agreement dialog when an agreement text is set, while
            // AppConfig.enabled holds, and to the service screen when it does not. Every other
            // type opens the upgrade screen.
            case R.id.rel_up:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                        if (AppConfig.enabled) {
                            if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                navigateTo(Up_Activity.class);
                            } else {
                                showAuthDialog(2);
                            }
                        } else {
                            navigateTo(KeFu_Activity.class);
                        }
                    } else {
                        navigateTo(Up_Activity.class);
                    }
                }
                break;
            // Copies the displayed title, including its two leading placeholder characters.
            case R.id.tx_goods_name:
                copyToClipboard(goodsNameView.getText().toString());
                break;
            case R.id.tx_jind:
                // Opened for result with request code 1, which onActivityResult checks.
                if (!TextUtils.isEmpty(taoShopUrl)) {
                    Intent intent = new Intent(activity, New_WebViewActivity.class).putExtra("url", taoShopUrl);
                    startActivityForResult(intent, 1);
                } else {
                    showToast(getString(R.string.no_link));
                }
                break;
        }
    }

    /**
     * Shows the agreement dialog with the given flag. Touches outside it do not dismiss it.
     */
    private void showAuthDialog(int flag) {
        MustReadAgreementDialog dialog = new MustReadAgreementDialog(activity, flag);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a new confirmation dialog on every call from the latest buyInfo and buyTips.
     */
    private void showBuyDialog() {
        buyDialog = new PayConfirmDialog(activity, buyInfo, buyTips);
        buyDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyDialog.dismiss();
                // The OK path repeats the login and rs_status checks of the direct exchange branch
                // in viewClick.
                if (currentGoods != null) {
                    if (TextUtils.isEmpty(userConfig.token)) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                            exchangeCoupon(2);
                        } else {
                            checkAuth(2);
                        }
                    }
                }
            }
        });
        buyDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyDialog.dismiss();
            }
        });
        buyDialog.show();
    }

    /**
     * Asks the server to exchange for the coupon, then requests the coupon through buyCoupon with
     * type 1 or 2. A 401 also clears rs_status before logout, and any other code shows the
     * server's msg.
     */
    private void exchangeCoupon(int type) {
        showLoadingDialog(activity, getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        // The id is sent only once bindGoodsInfo has set goodsId.
        if (!TextUtils.isEmpty(goodsId)) {
            params.put("id", goodsId);
        }
        params.put("quan_price", String.valueOf(currentGoods.getQuan_price()));
        params.put("ctype", "1");
        params.put("signkey", Configure.sign_key);
        ApiClient.postWithParams("account", "exchange", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        // Types other than 1 are treated as 2. Example: exchangeCoupon(2) leads to
                        // buyCoupon(2), which opens the coupon link.
                        if (type == 1) {
                            buyCoupon(1);
                        } else {
                            buyCoupon(2);
                        }
                    } else if (code == 401) {
                        // Resetting rs_status makes the next purchase tap go through checkAuth
                        // again.
                        userConfig.rs_status = "0";
                        logout();
                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSON error is caught above, so the dialog still closes.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The web page opened with request code 1 can hand back another goods with result code 2. That
     * goods is then shown and the screen scrolls to the top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            if (null != data) {
                currentGoods = (CommodyList.DataBean) data.getSerializableExtra("goodsBean");
                if (null != currentGoods) {
                    showGoodsDetail();
                    if (null != scrollView) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }
            }
        }
    }

    /**
     * Checks authorisation before a purchase. Success caches rs_status "1" and continues to the
     * share (type 1) or exchange (other type) path. 401 logs out, and any other code clears
     * rs_status and starts requestTbAuth.
     */
    private void checkAuth(int type) {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Dismissed first because each follow-up call shows its own loading dialog.
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        // Cached so later taps skip this request.
                        userConfig.rs_status = "1";
                        if (type == 1) {
                            showLoadingDialog(activity, "去分享...");
                            buyCoupon(1);
                        } else {
                            exchangeCoupon(2);
                        }
                    } else if (code == 401) {//未登录
                        userConfig.rs_status = "0";
                        logout();
                    } else {
                        // A failed check clears the cached status before the authorisation URL is
                        // requested.
                        userConfig.rs_status = "0";
                        requestTbAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests an authorisation URL for the user's uid. On code 200 with a non-empty URL it shows
     * a toast and opens TB_ShouQuanActivity with that URL.
     */
    private void requestTbAuth() {
        showLoadingDialog(activity, getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        if (json.has("data")) {
                            // Here "data" is read as a plain string, not an object.
                            String url = json.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(activity, TB_ShouQuanActivity.class).putExtra("url", url));
                            }
                        }
                    } else if (code == 401) {
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests the coupon for the current goods. Type 2 opens coupon_click_url. Any other type
     * stores the returned share fields in userConfig and opens GoodsShareActivity with the
     * pictures and bean. 401 logs out, 265 opens RechargeDialog with the response data, and any
     * other code shows msg.
     */
    private void buyCoupon(int type) {
        OkHttpUtils.post().url(AppConfig.baseUrl + "coupon/buy")
                .addParams("gid", currentGoods.getGoodsID())
                .addParams("sign", DesEncryptor.encrypt("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", currentGoods.getQuan_price() + "")
                .addParams("gicon", currentGoods.getPic())
                .addParams("signkey", Configure.sign_key)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        if (json.has("data")) {
                            JSONObject obj = json.getJSONObject("data");
                            // Type 2 comes from the exchange paths and type 1 from the share
                            // button.
                            if (type == 2) {
                                if (obj.has("coupon_click_url")) {
                                    String coupon_url = obj.getString("coupon_click_url");
                                    if (!TextUtils.isEmpty(coupon_url)) {
                                        AppTools.openLink(coupon_url, activity);
                                    }
                                }
                            } else {
                                // Each field is copied only when present, so a missing tbk_pwd
                                // leaves tb_model with its earlier value, and that value decides
                                // the check below.
                                if (obj.has("tbk_pwd")) {
                                    userConfig.tb_model = obj.getString("tbk_pwd");
                                }
                                if (obj.has("coupon_short_url")) {
                                    userConfig.coupon_short_url = obj.getString("coupon_short_url");
                                }
                                if (obj.has("share_url")) {
                                    userConfig.share_url = obj.getString("share_url");
                                }
                                if (!TextUtils.isEmpty(userConfig.tb_model)) {
                                    // The cast holds because picUrls is created as an ArrayList
                                    // and only cleared or appended to.
                                    startActivity(new Intent(activity, GoodsShareActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) picUrls).putExtra("goodsBean", currentGoods));
                                } else {
                                    showToast(getString(R.string.err_tkl));
                                }
                            }
                        }
                    } else if (code == 401) {
                        logout();
                    } else if (code == 265) {
                        // The recharge dialog receives the whole "data" object.
                        if (json.has("data")) {
                            JSONObject object = json.getJSONObject("data");
                            if (object != null) {
                                RechargeDialog dialog = new RechargeDialog(activity, object);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Removes the favourite (type 2) when it is set, otherwise adds it (type 1). Nothing happens
     * without a goods.
     */
    private void toggleCollect() {
        if (null == currentGoods) {
            return;
        }
        if (collected) {
            requestCollect(2);
        } else {
            requestCollect(1);
        }
    }


    /**
     * Posts the current bean with the add or remove type. Only a code 200 changes the local list
     * and icon; errors and other codes leave them as they were.
     */
    private void requestCollect(int type) {
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/collect")
                .addParams("goods_info", gson.toJson(currentGoods))
                .addParams("type", "" + type)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        if (type == 1) {
                            onCollected();
                        } else if (type == 2) {
                            onUncollected();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Puts the current goods at the front of the local footprints, so the newest comes first,
     * unless goodsId is already among the keys. historySharedPref exists here because
     * showGoodsDetail creates it before the call.
     */
    private void addToHistory(CommodyList.DataBean goodsBean) {
        List<String> collectIds = new ArrayList<>();
        for (Map<String, Object> tempMap : historyList) {
            Set<String> keys = tempMap.keySet();
            for (String key : keys) {
                collectIds.add(key);
            }
        }
        // A repeat visit does not move an existing entry to the front.
        if (!collectIds.contains(goodsId)) {
            Map<String, Object> tempMap = new HashMap<>();
            tempMap.put(goodsId, goodsBean);
            historyList.add(0, tempMap);
            historySharedPref.saveList("history", historyList);
        }
    }

    private void onCollected() {
        // Each favourite is stored as a one-entry map from goods id to goods bean.
        // showCollectState reads back only these keys.
        Map<String, Object> map = new HashMap<>();
        map.put(goodsId, currentGoods);
        collectList.add(map);
        // Saved right away so the next showGoodsDetail finds the favourite without asking the
        // server.
        sharedPref.saveList("listMap", collectList);
        collected = true;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("已收藏");
        showToast(getString(R.string.collect_seccess));
        // Pulses the icon from 1 to 1.3 and back to 1 on both axes over 600 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1, 1.3f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1, 1.3f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.setDuration(600);
        set.start();
    }

    /**
     * Marks the goods as not a favourite, plays the same pulse as onCollected and removes goodsId
     * from the stored list.
     */
    private void onUncollected() {
        collected = false;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("收藏");
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1, 1.3f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1, 1.3f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.setDuration(600);
        set.start();
        // The key is removed from every map. The emptied maps stay in the list but add no key, so
        // showCollectState ignores them.
        for (Map<String, Object> tempMap : collectList) {
            tempMap.remove(goodsId);
        }
        sharedPref.saveList("listMap", collectList);
        showToast(getString(R.string.collect_cancle));
    }

    /**
     * Asks for the detail-page URL of a goods in JSON form and loads it into the WebView. An empty
     * URL or a network error hides the WebView; other codes leave it as it was.
     */
    private void loadDetailPage(String gid) {
        String url = AppConfig.baseUrl + "detail/tb";
        OkHttpUtils.get().url(url)
                .addParams("sign", DesEncryptor.encrypt("detail,tb," + Configure.sign_key))
                .addParams("gid", gid)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("out", "json")
                .addParams("shoptype", String.valueOf(isTmall))
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only a code 200 that includes "data" changes the WebView.
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            String webViewUrl = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(webViewUrl)) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(webViewUrl);
                            } else {
                                webView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Marks the dot for the shown picture. The position is reduced modulo the picture count, so
     * position 7 with 3 pictures selects dot 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (null == pointViews) {
            return;
        }
        if (picUrls == null || picUrls.size() == 0) {
            return;
        }
        // The guard above prevents division by zero when there are no pictures.
        int realPosition = position % picUrls.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == realPosition) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * A touch stops the pending advance. Releasing restarts it six seconds later.
     */
    @Override
    public void onTouchStateChanged(boolean touching) {
        autoScrollPaused = touching;
        if (autoScrollTask != null) {
            if (autoScrollPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Copies a server footprint into a DataBean. Title fills both d_title and title, goods_desc
     * becomes introduce and goods_imgs becomes imgs. An istmall or cid value that does not parse
     * only skips that field; the bean is returned even if some setter throws.
     */
    private CommodyList.DataBean convertHistoryBean(His_Bean groupBeans) {
        CommodyList.DataBean result = new CommodyList.DataBean();
        try {
            result.setGoodsID(groupBeans.getGid());
            result.setPic(groupBeans.getPic());
            result.setD_title(groupBeans.getTitle());
            result.setOrg_Price(groupBeans.getOrg_Price());
            result.setPrice(groupBeans.getPrice());
            result.setSales_num(groupBeans.getSales_num());
            result.setQuan_price(groupBeans.getQuan_price());
            result.setQuan_link(groupBeans.getQuan_link());
            // This parse has no guard of its own. A non-numeric ctype would jump to the outer
            // catch and leave the later fields unset, but mergeHistory passes only "1" or "2".
            result.setCtype(Integer.valueOf(groupBeans.getCtype()));
            result.setTitle(groupBeans.getTitle());
            result.setQuan_time(groupBeans.getQuan_time());
            result.setImgs(groupBeans.getGoods_imgs());
            // Left at the bean's default when empty, so showGoodsDetail then leaves ctype as it
            // is.
            if (!TextUtils.isEmpty(groupBeans.getIstmall())) {
                try {
                    result.setIsTmall(Integer.valueOf(groupBeans.getIstmall()));
                } catch (Exception e) {

                }
            }
            result.setCommission(groupBeans.getCommission());
            if (!TextUtils.isEmpty(groupBeans.getCid())) {
                try {
                    result.setCid(Integer.valueOf(groupBeans.getCid()));
                } catch (Exception e) {

                }
            }
            // The commission fields drive the same agent-or-share label choice when the footprint
            // is opened.
            result.setShare_com(groupBeans.getShare_com());
            result.setMax_share_com(groupBeans.getMax_share_com());
            result.setIntroduce(groupBeans.getGoods_desc());
            result.setAgent_share_com(groupBeans.getAgent_share_com());
        } catch (Exception e) {

        }
        // Always a bean, never null, even when some fields could not be copied.
        return result;
    }
}
