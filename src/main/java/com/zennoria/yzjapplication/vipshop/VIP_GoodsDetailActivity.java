/*
 * Displays one VIP goods item and keeps its favourite state and browsing history in step with both
 * a local store and the server. initViews reads the item passed in the Intent and calls
 * fetchGoodsDetail, whose successful reply replaces currentGoods and calls showGoods. showGoods is
 * the single rebuild path, and tapping a history or similar-goods cell reaches it too. It fills
 * the header, store and description, then restores the favourite flag and the history grid from
 * local lists of single-entry maps keyed by goods id, asks the server only when those lists are
 * empty, and always requests similar goods. The share, buy, favourite and page-indicator handlers
 * read currentGoods, shareGoods, goodsId and picList as the last rebuild left them.
 */
package com.zennoria.yzjapplication.vipshop;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.GoodsShareActivity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.HistoryBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VIP_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private ScrollView scrollView;
    private MyAd_ViewPager adPager;
    /**
     * Created on the first auto-scroll tick and reused on later ticks, so the 600 ms slide
     * duration is kept on one scroller instance.
     */
    private DurationScroller scroller;
    /**
     * Holds this instance for use as the Context inside callbacks; it is assigned only in
     * getLayoutId, so every use below relies on that having run first.
     */
    private VIP_GoodsDetailActivity activity;
    private UserConfig userConfig;
    private VipGoodsGridAdapter goodsAdapter;

    /**
     * Favourites as single-entry maps, each keyed by goods id; saved under "listMap" in prefs and
     * replaced by the stored copy on each showGoods.
     */
    private List<Map<String, Object>> collectList = new ArrayList<>();
    /**
     * prefs holds favourites and historyPrefs holds browsing history; both are created lazily in
     * showGoods, so the methods that save to them rely on showGoods having run.
     */
    private PrefsStore prefs, historyPrefs;
    /**
     * goodsId is the id of the goods on screen, set in showGoodsInfo; favourite and history
     * lookups compare stored keys against it.
     */
    private String goodsLink, goodsId;

    /**
     * One dot per carousel picture, built in createPageIndicator; it stays null until a carousel
     * with two or more pictures is shown, which onPageSelected checks.
     */
    private ImageView[] pointViews;
    /**
     * Carousel images of the current goods; cleared on each rebuild and also handed to the share
     * screen as its image list.
     */
    private List<String> picList = new ArrayList<>();
    private LinearLayout tagLayout;
    private boolean autoPlay = true;

    private LinearLayout recommendLayout;
    private TextView shareButton, exchangeButton;
    private TextView collectText, goldText, coupon_detail , enterStoreText;
    private ImageView collectIcon;
    private TextView text1, text2, text3;
    private TextView shareTipText, couponPriceText, couponTimeText;
    private MyGridview similarGrid;

    private WebView webView;

    /**
     * Goods on screen; replaced by the detail reply or a grid tap, and read by showGoods and
     * fetchCoupon.
     */
    private VIP_Goods_Bean.DataBean currentGoods;
    /**
     * currentGoods converted by toShareGoods; it is the payload for history and favourite requests
     * and the bean given to the share screen.
     */
    private CommodyList.DataBean shareGoods;
    /**
     * Set by showStore and opened in WebActivity by the enter-store button.
     */
    private String detailUrl;

    /**
     * Chooses add or remove in toggleCollect; set by updateCollectState and by the two collect
     * callbacks.
     */
    private boolean isCollected;
    private Gson gson;

    /**
     * Browsing history in the same single-entry map format, stored under "vip_history";
     * saveHistory inserts new entries at index 0.
     */
    private List<Map<String, Object>> historyMaps = new ArrayList<>();
    /**
     * Beans shown in the history grid, capped at 12 by showGoods and mergeHistory.
     */
    private List<VIP_Goods_Bean.DataBean> historyGoods = new ArrayList<>();
    /**
     * At most 6 similar items; positions in similarGrid index straight into this list.
     */
    private List<VIP_Goods_Bean.DataBean> similarGoods;

    private ImageView sellerIcon, sellerLogo, goodsIcon, smallImage;
    private TextView sellerName, descText1, descText2, descText3;

    @Override
    protected int getLayoutId() {
        this.activity = VIP_GoodsDetailActivity.this;
        return R.layout.vip_detail_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Binds views and click targets, then starts loading from the Intent. The Intent bean is
        // not shown directly: only its id, VIP price and commission go to fetchGoodsDetail, and
        // the screen fills once that reply arrives. Without a non-empty id nothing is requested
        // and the views keep their layout defaults.
        userConfig = UserConfig.instance();
        gson = new Gson();
        recommendLayout = (LinearLayout) getView(R.id.lin_tuijian);
        getView(R.id.img_back).setOnClickListener(this);
        getView(R.id.tx_exchange).setOnClickListener(this);

        webView = (WebView) getView(R.id.web);
        scrollView = (ScrollView) getView(R.id.scroll_view);
        getView(R.id.rel_up).setOnClickListener(this);
        sellerName = (TextView) getView(R.id.tx_sj_name);
        descText1 = (TextView) getView(R.id.tx_ms1);
        descText2 = (TextView) getView(R.id.tx_ms2);
        descText3 = (TextView) getView(R.id.tx_ms3);

        coupon_detail = (TextView) getView(R.id.tx_goods_detail);

        enterStoreText = (TextView) getView(R.id.tx_jind);
        enterStoreText.setOnClickListener(this);
        goldText = (TextView) getView(R.id.tx_gold);
        goodsIcon = (ImageView) getView(R.id.goods_icon);
        smallImage = (ImageView) getView(R.id.img_small);
        goodsNameText = (TextView) getView(R.id.tx_goods_name);
        goodsNameText.setOnClickListener(this);
        priceText = (TextView) getView(R.id.tx_price);
        oldPriceText = (TextView) getView(R.id.tx_old_price);

        msgText = (TextView) getView(R.id.tx_msg);

        couponPriceText = (TextView) getView(R.id.tx_quan_price);
        couponTimeText = (TextView) getView(R.id.tx_quan_tima);

        MyGridview gridView = (MyGridview) getView(R.id.gridview);

        // The history grid keeps one adapter that setGoods refills; the similar-goods grid gets a
        // new adapter on each reply instead.
        goodsAdapter = new VipGoodsGridAdapter(activity);
        gridView.setAdapter(goodsAdapter);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicking a history item makes it the current goods and rebuilds the whole screen
                // through showGoods, then scrolls back to the top.
                if (historyGoods != null && historyGoods.size() > 0) {
                    currentGoods = historyGoods.get(i);
                    showGoods();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

        similarGrid = (MyGridview) getView(R.id.xs_gridview);
        similarGrid.setFocusable(false);
        similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map directly into similarGoods, which loadSimilarGoods cuts to 6
                // entries to match the grid.
                if (similarGoods != null && similarGoods.size() > 0) {
                    currentGoods = similarGoods.get(i);
                    showGoods();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        shareButton = (TextView) getView(R.id.tx_go_pay);
        exchangeButton = (TextView) getView(R.id.tx_dh_pay);
        shareButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        sellerIcon = (ImageView) getView(R.id.img_sj_icon);
        sellerLogo = (ImageView) getView(R.id.sj_logo);
        text1 = (TextView) getView(R.id.tx_txt1);
        text2 = (TextView) getView(R.id.tx_txt2);
        text3 = (TextView) getView(R.id.tx_txt3);
        shareTipText = (TextView) getView(R.id.tx_ip_msg);

        collectIcon = (ImageView) getView(R.id.img_collect);
        collectIcon.setOnClickListener(this);
        collectText = (TextView) getView(R.id.tx_collect);
        tagLayout = (LinearLayout) getView(R.id.ll_tag);
        adPager = (MyAd_ViewPager) getView(R.id.my_ad_viewpage);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            currentGoods = (VIP_Goods_Bean.DataBean) intent.getSerializableExtra("goodsBean");
            if (currentGoods != null) {
                String id = currentGoods.getGoodsID();
                String price = currentGoods.getVipPrice();
                String commission = currentGoods.getCommission();
                if (!TextUtils.isEmpty(id)) {
                    fetchGoodsDetail(id, price, commission);
                }
            }
        }
        // Mixed content is allowed on API 21 and later so HTTP resources inside the detail HTML
        // can load; wide viewport with overview mode scales wide pages down to the screen width.
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setUseWideViewPort(true);          // 设置可以被显示的屏幕控制
        settings.setLoadWithOverviewMode(true);     // 根据屏幕大小调整适合的缩放  
        settings.setJavaScriptEnabled(true);        // 支持JavaScript 
        settings.setBlockNetworkImage(false);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    @Override
    protected void initListeners() {

    }

    // 获取商品具体信息
    private void fetchGoodsDetail(String id, String price, String commission) {
        // Requests the full detail for one goods id. An empty price or commission is sent as an
        // empty string, so every parameter has a value. The sign value is DesEncryptor output for
        // the route words joined by commas plus Configure.sign_key, the pattern each OkHttpUtils
        // request in this class follows.
        showLoadingDialog(activity, getString(R.string.loading));
        if (TextUtils.isEmpty(price)) {
            price = "";
        }
        if (TextUtils.isEmpty(commission)) {
            commission = "";
        }
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "goods/vipdetail")
                .addParams("id", id)
                .addParams("user_id", userConfig.uid)
                .addParams("type", "1")
                .addParams("price", price)
                .addParams("commission", commission)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("goods,vipdetail," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the dialog closes, and the screen keeps whatever
                        // it showed before.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            // A 200 reply replaces currentGoods with the parsed data and rebuilds
                            // the screen, and 401 logs the user out. Any other code or any parse
                            // failure leaves the screen unchanged. The dialog is dismissed after
                            // the try, so it closes on every reply path.
                            JSONObject mJson = new JSONObject(response);
                            int code = mJson.getInt("code");
                            if (code == 200) {
                                JSONObject data = mJson.getJSONObject("data");
                                VIP_Goods_Bean.DataBean bean = gson.fromJson(data.toString(), VIP_Goods_Bean.DataBean.class);
                                if (bean != null) {
                                    currentGoods = bean;
                                    showGoods();
                                }
                            } else if (code == 401) {
                                logout();
                            }
                        } catch (Exception ignored) {

                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Fills the store header and records the URL that the enter-store button opens; currentGoods
     * must be non-null here.
     */
    private void showStore() {
        sellerName.setText(currentGoods.getBrandStoreName());
        ImageLoader.loadImage(activity, currentGoods.getBrandLogoFull(), sellerIcon);
        detailUrl = currentGoods.getGoodsDestURL();
    }

    /**
     * Each call installs a new adapter and removes the old dots. Dots and the 6000 ms auto-scroll
     * start only with two or more pictures. One picture is shown alone, and an empty list leaves
     * the pager untouched.
     */
    private void showPictures(List<String> pictures) {
        if (pictures.size() > 0) {
            PicPagerAdapter picPagerAdapter = new PicPagerAdapter(activity, pictures);
            adPager.setAdapter(picPagerAdapter);
            tagLayout.removeAllViews();
            if (pictures.size() > 1) {
                createPageIndicator(pictures.size());
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * Builds count dots, each 40 by 40 px with 10 px padding, with the first marked selected to
     * match page 0; onPageSelected moves the mark after that.
     */
    private void createPageIndicator(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = imageView;
            tagLayout.addView(imageView);
        }
    }

    /**
     * Advances the pager one page every 6000 ms while it is not being touched. Before each move it
     * swaps ViewPager's private mScroller for a DurationScroller by reflection, so the slide lasts
     * 600 ms. If reflection fails, the default scroller is used. The task reschedules itself
     * whether or not a touch is in progress.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isTouching) {
                try {
                    Field field = ViewPager.class.getDeclaredField("mScroller");
                    field.setAccessible(true);
                    if (scroller == null) {
                        scroller = new DurationScroller(adPager.getContext(), new AccelerateInterpolator());
                    }
                    field.set(adPager, scroller);
                    scroller.setDuration(600);
                } catch (Exception ignored) {

                }
                int currentItemIndex = adPager.getCurrentItem();
                adPager.setCurrentItem(currentItemIndex + 1, true);
            }
            // Removing queued copies first leaves at most one pending run, even when the task was
            // also posted from showPictures or onTouchStateChanged.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * Rebuilds the whole screen from currentGoods. showGoodsInfo must run first because it sets
     * goodsId, which updateCollectState and saveHistory compare against. Favourites come from the
     * server only while the local list is empty, so once anything is stored locally the server
     * list is not consulted here.
     */
    public void showGoods() {
        // 展示头部商品信息
        picList.clear();
        showGoodsInfo(currentGoods);
        showStore();

        // 初始化商品收藏状态
        if (prefs == null) {
            prefs = new PrefsStore(activity, "MySharedPre");
        }
        collectList = prefs.getList("listMap");
        if (collectList.size() > 0) {
            updateCollectState();
        } else {
            // 获取收藏列表
            loadCollectList();
        }

        // 历史和相似商品
        if (historyPrefs == null) {
            historyPrefs = new PrefsStore(activity, "MySharedPre_His");
        }
        historyGoods.clear();
        // The field is replaced by the stored list, so saveHistory below checks for duplicates
        // against what was saved.
        historyMaps = historyPrefs.getList("vip_history");
        if (historyMaps != null && historyMaps.size() > 0) {
            Iterator<Map<String, Object>> iterator = historyMaps.iterator();
            while (iterator.hasNext()) {
                // The grid holds at most 12 items. The check runs before next(), so exactly 12 are
                // kept when more are stored. historyGoods is cleared before loading, so entries
                // from earlier rebuilds do not count toward the limit.
                if (historyGoods.size() == 12) {
                    break;
                }
                Map<String, Object> map = iterator.next();
                // Each stored map normally holds one {goodsID: bean} pair. The value is turned
                // back into JSON with Gson and parsed as VIP_Goods_Bean.DataBean, so whatever
                // shape the store returns ends up as a bean. Entries that fail to parse are
                // skipped.
                Iterator<Map.Entry<String, Object>> entryIterator = map.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, Object> entry = entryIterator.next();
                    Object object = entry.getValue();
                    String json = gson.toJson(object);
                    try {
                        VIP_Goods_Bean.DataBean dataBean = gson.fromJson(json, VIP_Goods_Bean.DataBean.class);
                        historyGoods.add(dataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the capped list reaches the adapter; stored entries beyond 12 stay in
            // historyMaps.
            goodsAdapter.setGoods(historyGoods);
            goodsAdapter.notifyDataSetChanged();
        } else {
            // 获取历史记录列表
            loadHistory();
        }

        // Similar goods are requested on every rebuild, with no local copy.
        loadSimilarGoods();

        // 发送浏览记录到服务器
        shareGoods = toShareGoods(currentGoods);
        if (shareGoods != null) {
            sendHistory(shareGoods);
            saveHistory(currentGoods);
        }
    }

    /**
     * Called only when no local history exists. A 200 reply is parsed as HistoryBean and handed to
     * mergeHistory. Errors and other codes leave the history grid empty, and the next rebuild asks
     * again.
     */
    private void loadHistory() {
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "account/history")
                .addParams("sign", DesEncryptor.encrypt("account,history," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                HistoryBean historyBean = gson.fromJson(response, HistoryBean.class);
                                List<His_Bean> data = historyBean.getData();
                                if (data != null && data.size() > 0) {
                                    mergeHistory(data);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

    /**
     * Only records with ctype "4" become VIP goods here, and the 12-item limit from showGoods
     * applies again. Each accepted record is also stored as a {goodsID: bean} map so the next
     * visit can read it locally.
     */
    private void mergeHistory(List<His_Bean> data) {
        Iterator<His_Bean> iterator = data.iterator();
        while (iterator.hasNext()) {
            if (historyGoods.size() == 12) {
                break;
            }
            His_Bean his_bean = iterator.next();
            String ctype = his_bean.getCtype();
            if (!TextUtils.isEmpty(ctype) && ctype.equals("4")) {
                VIP_Goods_Bean.DataBean goodsBean = toGoodsBean(his_bean);
                if (goodsBean != null) {
                    historyGoods.add(goodsBean);
                    Map<String, Object> map = new HashMap<>();
                    map.put(goodsBean.getGoodsID(), goodsBean);
                    historyMaps.add(map);
                }
            }
        }

        goodsAdapter.setGoods(historyGoods);
        goodsAdapter.notifyDataSetChanged();
        // Saving the merged list lets the next showGoods read history locally instead of calling
        // loadHistory.
        if (historyPrefs != null && historyMaps.size() > 0) {
            historyPrefs.saveList("vip_history", historyMaps);
        }
    }

    /**
     * Runs only while the local favourite list is empty. Each server favourite becomes a
     * {goods_id: item} map appended to collectList, then the list is saved under "listMap" and the
     * icon state is recomputed. An empty or failed reply changes nothing, so the next rebuild asks
     * again.
     */
    private void loadCollectList() {
        OkHttpUtils.get()
                .url(AppConfig.baseUrl + "account/collectlist")
                .addParams("sign", DesEncryptor.encrypt("account,collectlist," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            CollectBean bean = gson.fromJson(response, CollectBean.class);
                            if (bean.getCode() == 200) {
                                List<CollectBean.DataBean> collectBeanData = bean.getData();
                                if (collectBeanData != null && collectBeanData.size() > 0) {
                                    for (CollectBean.DataBean dataBean : collectBeanData) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put(dataBean.getGoods_id(), dataBean);
                                        collectList.add(map);
                                    }
                                    prefs.saveList("listMap", collectList);
                                    // 重新设置商品收藏状态
                                    updateCollectState();
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

    /**
     * Gathers every key of every map and checks whether goodsId is among them. Example: with
     * [{"a": …}, {"b": …}] and goodsId "b", isCollected becomes true and the selected icon shows;
     * with goodsId "c" both reset to the unfavourited state. With no id yet, nothing changes.
     */
    private void updateCollectState() {
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        List<String> keyList = new ArrayList<>();
        Iterator<Map<String, Object>> iterator = collectList.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            Set<String> keys = map.keySet();
            Iterator<String> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                keyList.add(key);
            }
        }
        if (keyList.contains(goodsId)) {
            isCollected = true;
            collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
            collectText.setText("已收藏");
        } else {
            isCollected = false;
            collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
            collectText.setText("收藏");
        }
    }

    /**
     * Uploads shareGoods as JSON to the server-side history. The reply is parsed and then dropped,
     * so failures are silent and nothing local depends on it.
     */
    private void sendHistory(CommodyList.DataBean bean) {
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "account/addhistory")
                .addParams("sign", DesEncryptor.encrypt("account,addhistory," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(bean))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            new JSONObject(response);
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    // 获取相似商品列表
    private void loadSimilarGoods() {
        // Searches with the goods' cname as keyword, asking for page 1 with 6 items per page. The
        // section is shown only when a 200 reply carries at least one item and is hidden
        // otherwise. Parse failures leave its visibility unchanged.
        String keyword = currentGoods.getCname();
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "goods/vipsearch")
                .addParams("sign", DesEncryptor.encrypt("goods,vipsearch," + Configure.sign_key))
                .addParams("sort", "0")
                .addParams("page", "1")
                .addParams("each", "6")
                .addParams("keyword", keyword)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                VIP_Goods_Bean goodsBeanBean = gson.fromJson(response, VIP_Goods_Bean.class);
                                List<VIP_Goods_Bean.DataBean> data = goodsBeanBean.getData();
                                if (data != null && data.size() > 0) {
                                    recommendLayout.setVisibility(View.VISIBLE);
                                    if (data.size() > 6) {
                                        // subList gives a view backed by data, holding its first 6
                                        // items in order.
                                        similarGoods = data.subList(0, 6);
                                    } else {
                                        similarGoods = data;
                                    }
                                    VipGoodsItemAdapter itemAdapter = new VipGoodsItemAdapter(activity, similarGoods);
                                    similarGrid.setAdapter(itemAdapter);
                                } else {
                                    recommendLayout.setVisibility(View.GONE);
                                }
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

    // 展示商品信息
    private void showGoodsInfo(VIP_Goods_Bean.DataBean bean) {
        // 轮播图片
        String firstPic = bean.getGoodsMainPicture();
        // Only the main picture goes into the carousel. showGoods clears picList just before
        // this, so the list holds one image per rebuild and auto-scroll never starts from here.
        if (!TextUtils.isEmpty(firstPic)) {
            picList.add(firstPic);
            showPictures(picList);
        }
        // 分享文字
        String share = bean.getShare_com();
        // The literal text "null" counts as missing. One share amount fills the share button, the
        // gold text and the exchange button, each followed by AppConfig.exchangeCouponLabel.
        if (!TextUtils.isEmpty(share) && !share.equals("null")) {
            shareButton.setText(getString(R.string.share_make_) + share + AppConfig.exchangeCouponLabel);
            goldText.setText(getString(R.string.share_make_gold) + share + AppConfig.exchangeCouponLabel);
            exchangeButton.setText(getString(R.string.share_make_gold) + share + AppConfig.exchangeCouponLabel);
        }
        // 提示文字
        String maxShare = bean.getMax_share_com();
        if (!TextUtils.isEmpty(maxShare) && !maxShare.equals("null")) {
            // goods_yj is a format string filled with the user's level name; the maximum share
            // amount is appended after it.
            String string = String.format(getString(R.string.goods_yj), userConfig.level_name_dl_first);
            shareTipText.setText(string + maxShare);
        }
        // 商品名
        SpannableString goodsSpan = new SpannableString("  " + bean.getGoodsName());
        // The name gets two leading spaces. The image span covers only the first one (indices 0 to
        // 1) and draws the VIP logo centred, and the second space separates the logo from the
        // name. Bounds must be set on the drawable, or the span has no size to draw.
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.vip_logo);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        goodsSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNameText.setText(goodsSpan);
        // 价格
        priceText.setText(getString(R.string.yuan_) + bean.getVipPrice());
        // 原价
        oldPriceText.setText(getString(R.string.old_price) + bean.getMarketPrice());
        // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
        // strike-through.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // 优惠券信息
        couponPriceText.setText("¥0" + getString(R.string.coupon_link));
        couponTimeText.setText(getString(R.string.tb_get_time_) + "0");
        // 商品链接
        goodsLink = bean.getGoodsDestURL();
        // goodsId is set here and read later in the same showGoods call by updateCollectState and
        // saveHistory; the HTML detail is requested only for a non-empty id.
        goodsId = bean.getGoodsID();
        if (!TextUtils.isEmpty(goodsId)) {
            loadDetailWeb(goodsId);
        }
        // 描述
        String desc = bean.getGoodsDesc();
        if (!TextUtils.isEmpty(desc)) {
            coupon_detail.setVisibility(View.VISIBLE);
            String string = getString(R.string.liyou) + desc + getString(R.string.copy_);
            final String finalDesc = desc;
            SpannableStringBuilder descSpan = new SpannableStringBuilder(string);
            // The first four characters are coloured black. The last two become a red,
            // non-underlined tap target that copies only the raw description, not the whole line.
            // LinkMovementMethod is what lets the ClickableSpan receive taps, and finalDesc gives
            // the anonymous span a final copy of desc.
            descSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    copyToClipboard(finalDesc);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // 链接文字设为红色
                    paint.setColor(Color.RED);
                    // 去除连接的下划线
                    paint.setUnderlineText(false);
                }
            };
            descSpan.setSpan(clickableSpan, string.length() - 2, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coupon_detail.setMovementMethod(LinkMovementMethod.getInstance());
            coupon_detail.setText(descSpan);
        } else {
            coupon_detail.setVisibility(View.GONE);
        }
    }


    /**
     * Routes clicks from the views registered in initViews. Favouriting and sharing send a user
     * with an empty token to LoginActivity. The buy and exchange buttons request the link without
     * that check.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // 收藏
                    toggleCollect();
                }
                break;
            case R.id.rel_up:
                navigateTo(Up_Activity.class);
                break;
            case R.id.tx_goods_name:
                // The copied text includes the two leading spaces added for the logo span.
                copyToClipboard(goodsNameText.getText().toString());
                break;
            case R.id.tx_go_pay:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (currentGoods != null) {
                        showLoadingDialog(activity, "去分享...");
                        // Type 1 means share: the returned link is attached to shareGoods and the
                        // share screen opens.
                        fetchCoupon(1);
                    }
                }
                break;
            case R.id.tx_dh_pay:
            case R.id.tx_exchange:
                showLoadingDialog(activity, "去购买...");
                // Type 2 means buy: the returned link opens in WebActivity.
                fetchCoupon(2);
                break;
            case R.id.tx_jind:
                if (!TextUtils.isEmpty(detailUrl)) {
                    startActivity(new Intent(activity, WebActivity.class)
                            .putExtra("url", detailUrl));
                } else {
                    showToast(getString(R.string.no_link));
                }
                break;
            default:
                break;
        }
    }

    /*
        得到淘口令
     */
    private void fetchCoupon(final int type) {
        // Asks the coupon/buy route for a link to currentGoods, always with type "4"; the type
        // argument only decides what happens with the reply. On a 200 reply with non-empty data, 1
        // clears userConfig.tb_model and opens the share screen, and any other value opens the
        // link in WebActivity. A 401 opens the login screen. The dialog from viewClick closes on
        // failure and after parsing.
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", currentGoods.getGoodsID());
        params.put("signkey", Configure.sign_key);
        params.put("type","4");
        ApiClient.postWithParams("coupon", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.getInt("code") == 200) {
                        String tkl = mJson.getString("data");
                        if (!TextUtils.isEmpty(tkl)) {
                            if (type == 1) {
                                if (shareGoods != null) {
                                    shareGoods.setQuan_link(tkl);
                                    userConfig.tb_model = "";
                                    // picList is created as an ArrayList, so the cast for the
                                    // extra succeeds.
                                    startActivity(new Intent(activity, GoodsShareActivity.class)
                                            .putStringArrayListExtra("imgList", (ArrayList<String>) picList)
                                            .putExtra("goodsBean", shareGoods));
                                } else {
                                    showToast(getString(R.string.err_tkl));
                                }
                            } else {
                                startActivity(new Intent(activity, WebActivity.class)
                                        .putExtra("url", tkl));
                            }
                        }
                    } else if (mJson.getInt("code") == 401) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    // 切换收藏
    private void toggleCollect() {
        // Needs shareGoods because it is the payload sent to the server. isCollected picks type 2
        // (remove) or 1 (add), and the icon and local list change only after a 200 reply.
        if (shareGoods == null) {
            return;
        }
        if (isCollected) {
            requestCollect(2);
        } else {
            requestCollect(1);
        }
    }

    private void requestCollect(final int type) {
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "account/collect")
                .addParams("goods_info", gson.toJson(shareGoods))
                .addParams("type", String.valueOf(type))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            // Non-200 replies, errors and parse failures leave the icon and local
                            // list as they were.
                            JSONObject mJson = new JSONObject(response);
                            if (mJson.getInt("code") == 200) {
                                if (type == 1) {
                                    onCollectSuccess();
                                } else if (type == 2) {
                                    onCollectCancel();
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

    // 保存浏览记录
    private void saveHistory(VIP_Goods_Bean.DataBean bean) {
        // Prepends {goodsId: bean} and saves when goodsId is not yet a key in any stored map.
        // Example: stored [{"a"}, {"b"}] with goodsId "c" becomes [{"c"}, {"a"}, {"b"}]; goodsId
        // "a" leaves it unchanged, so a revisit does not move an item to the front. No size cap
        // applies here; showGoods shows only the first 12.
        List<String> keyList = new ArrayList<>();
        Iterator<Map<String, Object>> iterator = historyMaps.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            Set<String> set = map.keySet();
            Iterator<String> keyIterator = set.iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                keyList.add(key);
            }
        }
        if (!keyList.contains(goodsId)) {
            Map<String, Object> map = new HashMap<>();
            map.put(goodsId, bean);
            historyMaps.add(0, map);
            historyPrefs.saveList("vip_history", historyMaps);
        }
    }

    // 收藏成功补间动画
    private void onCollectSuccess() {
        // Mirrors a successful add locally: {goodsId: currentGoods} is appended and saved, so the
        // next showGoods finds the id without asking the server. The icon then pulses from scale 1
        // to 1.3 and back over 600 ms.
        Map<String, Object> map = new HashMap<>();
        map.put(goodsId, currentGoods);
        collectList.add(map);
        prefs.saveList("listMap", collectList);
        isCollected = true;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("已收藏");
        showToast(getString(R.string.collect_seccess));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1f, 1.3f, 1f);
        //组合得到动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(600);
        animatorSet.start();
    }

    // 取消收藏补间动画
    private void onCollectCancel() {
        // Removes goodsId as a key from every stored map, not only the first match, and then
        // saves. Maps that held only this id stay as empty maps, so the list stays non-empty and
        // showGoods keeps reading favourites locally.
        isCollected = false;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("收藏");
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1f, 1.3f, 1f);
        //组合得到动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(600);
        animatorSet.start();
        Iterator<Map<String, Object>> iterator = collectList.iterator();
        while (iterator.hasNext()) {
            iterator.next().remove(goodsId);
        }
        prefs.saveList("listMap", collectList);
        showToast(getString(R.string.collect_cancle));
    }

    /**
     * Fetches the VIP detail body and shows it in the WebView through loadData as UTF-8 HTML. An
     * empty reply or a failed request hides the WebView.
     */
    private void loadDetailWeb(String goodsId) {
        OkHttpUtils
                .get()
                .url(AppConfig.baseUrl + "detail/vip")
                .addParams("sign", DesEncryptor.encrypt("detail,vip," + Configure.sign_key))
                .addParams("gid", goodsId)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("out", "json")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int id) {
                        webView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            webView.setVisibility(View.VISIBLE);
                            webView.loadData(response, "text/html", "UTF-8");
                        } else {
                            webView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * MyAd_ViewPager calls this when a touch starts or ends. A touch cancels the pending scroll,
     * and releasing posts a new one 6000 ms later. autoScrollTask reads the same flag and skips
     * the move while it is true.
     */
    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // 当用户开始或停止触摸ViewPager时
        this.isTouching = isTouching;
        if (autoScrollTask != null) {
            if (this.isTouching) {
                // 停止广告的轮播
                handler.removeCallbacks(autoScrollTask);
            } else {
                // 开始广告的轮播
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * Maps a server history record to the VIP bean: gid becomes goodsID, pic the main picture,
     * org_Price the market price, quan_link the destination URL and quan_time the sell end time.
     * If a getter throws, the partly filled bean is returned, never null.
     */
    private VIP_Goods_Bean.DataBean toGoodsBean(His_Bean bean) {
        VIP_Goods_Bean.DataBean goodsBean = new VIP_Goods_Bean.DataBean();
        try {
            goodsBean.setGoodsID(bean.getGid());
            goodsBean.setGoodsMainPicture(bean.getPic());
            goodsBean.setGoodsName(bean.getTitle());
            goodsBean.setMarketPrice(bean.getOrg_Price());
            goodsBean.setVipPrice(bean.getPrice());
            goodsBean.setGoodsDestURL(bean.getQuan_link());
            goodsBean.setSellTimeTo(bean.getQuan_time());
            goodsBean.setGoodsCarouselPictures(bean.getGoods_imgs());
            goodsBean.setCommission(bean.getCommission());
            goodsBean.setShare_com(bean.getShare_com());
            goodsBean.setGoodsDesc(bean.getGoods_desc());
            goodsBean.setMax_share_com(bean.getMax_share_com());
            return goodsBean;
        } catch (Exception ignored) {

        }
        return goodsBean;
    }

    /**
     * Reverse mapping used for the history upload, favourites and sharing. ctype is set to 5, and
     * title and d_title both take the goods name. A thrown exception returns the partly filled
     * object, so a null bean yields an empty one.
     */
    private CommodyList.DataBean toShareGoods(VIP_Goods_Bean.DataBean bean) {
        CommodyList.DataBean dataBean = new CommodyList.DataBean();
        try {
            dataBean.setGoodsID(bean.getGoodsID());
            dataBean.setPic(bean.getGoodsMainPicture());
            dataBean.setTitle(bean.getGoodsName());
            dataBean.setD_title(bean.getGoodsName());
            dataBean.setIntroduce(bean.getGoodsDesc());
            dataBean.setOrg_Price(bean.getMarketPrice());
            dataBean.setPrice(bean.getVipPrice());
            dataBean.setQuan_link(bean.getGoodsDestURL());
            dataBean.setCtype(5);
            dataBean.setQuan_time(bean.getSellTimeTo());
            dataBean.setShare_com(bean.getShare_com());
            dataBean.setImgs(bean.getGoodsCarouselPictures());
            dataBean.setMax_share_com(bean.getMax_share_com());
            dataBean.setSellerName(bean.getBrandStoreName());
            dataBean.setSellerID(bean.getBrandStoreSn());
            dataBean.setCommission(bean.getCommission());
            return dataBean;
        } catch (Exception ignored) {

        }
        return dataBean;
    }

    /**
     * Maps the pager position to a dot with position % picList.size(), so positions past the last
     * picture wrap around. Example: with 3 pictures, position 4 selects dot 1. The early returns
     * cover an unbuilt indicator and an empty list, which would make the modulo divide by zero.
     */
    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        if (picList == null || picList.size() == 0) {
            return;
        }
        int newPosition = position % picList.size();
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

    /**
     * Written by onTouchStateChanged and read by autoScrollTask to pause automatic paging during a
     * touch.
     */
    private boolean isTouching = false;

    /**
     * Bound in initViews; goodsNameText is also the source text for the copy-name action in
     * viewClick.
     */
    private TextView goodsNameText, priceText, oldPriceText, msgText;

}
