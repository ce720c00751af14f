/*
 * Shows one discounted item and lets the user buy, collect or open its shop. The item id from the
 * launching intent is fetched by requestDetail, and showGoods then fills the screen from the
 * shared field data. showGoods binds pictures, prices, coupon and seller, and syncs the collect
 * icon against a stored list, which is fetched from the server when empty. It also builds a
 * recommendation grid from stored browsing history, server history or a category-and-title search,
 * then records the item in history. Clicks reach viewClick. The picture pager advances itself six
 * seconds after each run and pauses while touched.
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
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.HistoryBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MustReadAgreementDialog;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.PayConfirmDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager listeners so page changes move the dot indicator and touches pause or
 * resume autoScrollTask.
 */
public class TaoLJ_Detail_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {
    private ScrollView scroll_view;
    private TextView tx_sj_name;
    private TextView tx_ms1;
    private TextView tx_ms2;
    private TextView tx_ms3;
    private ImageView img_collect;
    private TextView tx_jind;
    private TextView tx_goods_detail;
    private TextView tx_goods_name;
    private TextView tx_price;
    private TextView tx_old_price;
    private TextView tx_sale_num;
    private TextView tx_msg;
    private TextView tx_quan_price;
    private TextView tx_quan_tima;
    private TextView tx_go_pay;
    private TextView tx_dh_pay;
    private ImageView img_sj_icon;
    private ImageView sj_logo;
    private TextView tx_txt1;
    private TextView tx_txt2;
    private TextView tx_txt3;
    private TextView tx_ip_msg;
    /**
     * Assigned in getLayoutId and used as the Context for adapters, dialogs, intents and
     * preference stores.
     */
    private TaoLJ_Detail_Activity activity;
    /**
     * Two stores, both created lazily in showGoods: "MySharedPre" holds the collected items under
     * "listMap", and "MySharedPre_His" holds browsing history under "history".
     */
    private PrefsStore mainPrefs;
    private PrefsStore historyPrefs;
    private TextView tx_collect;
    private UserConfig userConfig;
    /**
     * Set in bindGoods; the tx_jind click builds a shop link from it, or shows a toast when it is
     * empty.
     */
    private String sellerId;
    private PayConfirmDialog buyDialog;
    /**
     * When buyInfo and buyTips are both non-empty, buying goes through the confirm dialog.
     * Otherwise address is opened directly.
     */
    private String buyInfo;
    private String buyTips;
    private String address;
    private MyAd_ViewPager my_ad_viewpage;
    private LinearLayout ll_tag;
    /**
     * Copied from isTmall in bindDetail. It picks the title icon and the shop link scheme, and is
     * sent as shoptype when the web detail is loaded.
     */
    private int shopType;
    private TextView timeText;
    private TextView getNumText;
    private TextView allNumText;
    private TextView discountPriceText;
    private String quanLink;
    private LinearLayout recommendLayout;
    /**
     * Key of the current item in the collect and history maps, and the id sent to exchange and
     * detail/tb. The intent's id in initViews is a separate local and is not stored here.
     */
    private String goodsId;
    /**
     * Each entry is a map keyed by goods id, normally with one key. refreshCollectState flattens
     * all keys to decide the icon.
     */
    private List<Map<String, Object>> collectList = new ArrayList<>();
    /**
     * Chooses the collect request type: true sends 2 (remove) and false sends 1 (add). It is
     * updated only after the server answers 200.
     */
    private boolean collected;
    /**
     * Built on the first autoScrollTask run and reused, so every later run installs the same
     * instance.
     */
    private DurationScroller scroller;
    private boolean autoScroll = true;
    private List<String> picList = new ArrayList<>();
    /**
     * One dot per picture, created by createPoints; it stays null until then, which onPageSelected
     * checks.
     */
    private ImageView[] pointViews;
    private WebView webView;
    private CommodyList.DataBean data;
    /**
     * Newest first: saveHistory inserts at index 0, while mergeHistory appends server entries at
     * the end.
     */
    private List<Map<String, Object>> historyList = new ArrayList<>();
    private GoodsGridAdapter goodsAdapter;
    /**
     * Backing list for the recommendation grid. Tapping the grid indexes into it, so it must match
     * what the adapter was last given.
     */
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();

    /**
     * Replaces ViewPager's private mScroller through reflection with a DurationScroller, so an
     * automatic page change animates over 600 ms. If reflection fails the exception is ignored and
     * the default scroller is kept. The task then advances one page and reschedules itself.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // While the user is touching, the advance is skipped, but the task still reschedules
            // below.
            if (!userTouching) {
                try {
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    if (scroller == null) {
                        scroller = new DurationScroller(my_ad_viewpage.getContext(), new AccelerateInterpolator());
                    }
                    mScroller.set(my_ad_viewpage, scroller);
                    scroller.setDuration(600);
                } catch (Exception e) {
                }

                // The raw index grows by one each run; onPageSelected maps it back onto a dot with
                // the modulo of the picture count.
                int currentOrgIdx = my_ad_viewpage.getCurrentItem();
                my_ad_viewpage.setCurrentItem(currentOrgIdx + 1, true);
            }

            // Removing every pending copy before posting leaves at most one pending run. This
            // holds however many times showPics or onTouchStateChanged posted it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6 * 1000);
        }
    };
    /**
     * Written only by onTouchStateChanged and read by autoScrollTask.
     */
    private boolean userTouching = false;

    @Override
    protected int getLayoutId() {
        // Set here so the field is ready before initViews creates adapters with it.
        activity = this;
        return R.layout.tlj_detail_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Shared user settings. Its token gates login-only actions and is sent as the bearer token
        // on the account requests.
        userConfig = UserConfig.instance();
        recommendLayout = (LinearLayout) getView(R.id.lin_tuijian);

        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        ((TextView) getView(R.id.tx_exchange)).setOnClickListener(this);

        webView = (WebView) getView(R.id.web);
        scroll_view = (ScrollView) getView(R.id.scroll_view);
        ((RelativeLayout) getView(R.id.rel_up)).setVisibility(View.GONE);

        tx_sj_name = (TextView) getView(R.id.tx_sj_name);
        tx_ms1 = (TextView) getView(R.id.tx_ms1);
        tx_ms2 = (TextView) getView(R.id.tx_ms2);
        tx_ms3 = (TextView) getView(R.id.tx_ms3);

        tx_goods_detail = (TextView) getView(R.id.tx_goods_detail);

        tx_jind = (TextView) getView(R.id.tx_jind);
        tx_jind.setOnClickListener(this);

        tx_goods_name = (TextView) getView(R.id.tx_goods_name);
        tx_goods_name.setOnClickListener(this);

        tx_price = (TextView) getView(R.id.tx_price);
        tx_old_price = (TextView) getView(R.id.tx_old_price);
        tx_sale_num = (TextView) getView(R.id.tx_sale_num);
        tx_msg = (TextView) getView(R.id.tx_msg);
        tx_quan_price = (TextView) getView(R.id.tx_quan_price);
        tx_quan_tima = (TextView) getView(R.id.tx_quan_tima);

        MyGridview gridview = (MyGridview) getView(R.id.gridview);
        goodsAdapter = new GoodsGridAdapter(activity);
        gridview.setAdapter(goodsAdapter);
        // Keeps the grid from taking focus, which inside a ScrollView can make the page jump down
        // to it.
        gridview.setFocusable(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a recommendation replaces the current item in place. Items that have an
                // id are re-rendered in this screen through showGoods and scrolled to the top;
                // items without one open Goods_DetailActivity instead.
                if (goodsList != null && goodsList.size() > 0) {
                    // position indexes goodsList directly, which relies on the adapter having been
                    // handed this same list.
                    CommodyList.DataBean item = goodsList.get(position);
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.getId())) {
                            data = item;
                            showGoods();
                            // After re-rendering, the page returns to the top so the new item's
                            // header is in view.
                            scroll_view.fullScroll(ScrollView.FOCUS_UP);
                        } else {
                            // data stays on the shown item, which buying and collecting use after
                            // the user comes back from the other screen.
                            startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("GoodsId", item.getGoodsID())
                                    .putExtra("Goods_price", item.getGoods_price()).putExtra("commission", item.getCommission()));
                        }
                    }
                }
            }
        });

        tx_go_pay = (TextView) getView(R.id.tx_go_pay);
        tx_go_pay.setOnClickListener(this);

        tx_dh_pay = (TextView) getView(R.id.tx_dh_pay);
        tx_dh_pay.setOnClickListener(this);

        img_sj_icon = (ImageView) getView(R.id.img_sj_icon);
        sj_logo = (ImageView) getView(R.id.sj_logo);
        tx_txt1 = (TextView) getView(R.id.tx_txt1);
        tx_txt2 = (TextView) getView(R.id.tx_txt2);
        tx_txt3 = (TextView) getView(R.id.tx_txt3);
        tx_ip_msg = (TextView) getView(R.id.tx_ip_msg);

        img_collect = (ImageView) getView(R.id.img_collect);
        img_collect.setOnClickListener(this);

        tx_collect = (TextView) getView(R.id.tx_collect);

        ll_tag = (LinearLayout) getView(R.id.ll_tag);
        my_ad_viewpage = (MyAd_ViewPager) getView(R.id.my_ad_viewpage);
        my_ad_viewpage.setOnViewPagerTouchListener(this);
        my_ad_viewpage.addOnPageChangeListener(this);

        discountPriceText = (TextView) getView(R.id.dk_price);
        getNumText = (TextView) getView(R.id.tx_tlj_get);
        allNumText = (TextView) getView(R.id.tx_tlj_all);
        timeText = (TextView) getView(R.id.toime_to);

        // Loading starts only from the GoodsId extra. Without it, data stays null and the click
        // handlers that check data do nothing.
        Intent intent = getIntent();
        if (intent != null) {
            String goodsId = intent.getStringExtra("GoodsId");
            if (!TextUtils.isEmpty(goodsId)) {
                requestDetail(goodsId);
            }
        }

        // On API 21 and later, compatibility mixed-content mode lets the page load some http
        // resources under https. Wide viewport with overview mode fits the page to the screen
        // width, and JavaScript and network images are enabled for the detail page.
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
    }

    private void requestDetail(String goodsId) {
        // The loading dialog is dismissed in both callbacks, including after a parse error in
        // onSuccess.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        param.put("id", goodsId);
        // On failure, a non-200 code or a parse error, the dialog is closed and the screen is left
        // unfilled. showGoods runs only when a bean is parsed.
        ApiClient.postWithParams("tlj", "detail", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        // This local shadows the field data, which is why the assignment below
                        // names the outer instance.
                        JSONObject data = jo.getJSONObject("data");
                        CommodyList.DataBean dataBean = gson.fromJson(data.toString(), CommodyList.DataBean.class);
                        if (dataBean != null) {
                            TaoLJ_Detail_Activity.this.data = dataBean;
                            showGoods();
                        }
                    }
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fills the seller block. It runs at the end of showGoods, so sellerId always belongs to the
     * item just shown.
     */
    private void bindGoods(CommodyList.DataBean goods) {
        tx_sj_name.setText(goods.getSellerName());
        tx_ms1.setText(goods.getSeller_desc());
        tx_ms2.setText(goods.getSeller_Service_Score());
        tx_ms3.setText(goods.getSeller_Ship_Score());
        sellerId = goods.getSellerID();
    }

    /**
     * Does nothing for an empty list. The indicator dots and the auto-scroll timer are set up only
     * for two or more pictures.
     */
    private void showPics(List<String> pics) {
        if (pics.size() > 0) {
            PicPagerAdapter adapter = new PicPagerAdapter(activity, pics);
            my_ad_viewpage.setAdapter(adapter);

            // Cleared on each call so re-showing an item does not stack old dots after new ones.
            ll_tag.removeAllViews();
            if (pics.size() > 1) {
                createPoints(pics.size());
                // Each call posts another run; autoScrollTask removes duplicates when it first
                // fires.
                handler.postDelayed(autoScrollTask, 6 * 1000);
            }
        }
    }

    private void createPoints(int length) {
        // Dots are 40 by 40 pixels with 10 pixels of padding. The first starts selected to match
        // the pager's initial page 0.
        pointViews = new ImageView[length];
        for (int i = 0; i < length; i++) {
            ImageView image = new ImageView(activity);
            if (i == 0) {
                image.setImageResource(R.mipmap.page_point_selected);
            } else {
                image.setImageResource(R.mipmap.page_point_normal);
            }
            image.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            image.setLayoutParams(params);
            pointViews[i] = image;
            ll_tag.addView(image);
        }
    }

    /**
     * Order matters here. picList is cleared before bindDetail adds the main picture, and
     * bindDetail sets goodsId before refreshCollectState and saveHistory read it. Both stores are
     * created before any method that writes to them.
     */
    public void showGoods() {
        picList.clear();

        // isTmall 1 sets ctype 2 and isTmall 0 sets ctype 1; any other value leaves ctype
        // unchanged. The ctype goes out inside goods_info when collecting.
        if (data.getIsTmall() == 1) {
            data.setCtype(2);
        } else if (data.getIsTmall() == 0) {
            data.setCtype(1);
        }

        bindDetail(data);
        if (mainPrefs == null)
            mainPrefs = new PrefsStore(activity, "MySharedPre");
        // Reloaded from the store on every call. An empty stored list triggers a server fetch,
        // which fills the list and then refreshes the icon.
        collectList = mainPrefs.getList("listMap");

        if (collectList.size() > 0) {
            refreshCollectState();
        } else {
            loadCollectList();
        }

        if (historyPrefs == null)
            historyPrefs = new PrefsStore(activity, "MySharedPre_His");
        // Read before saveHistory adds the current item. On its first view, an item is therefore
        // not among its own recommendations.
        historyList = historyPrefs.getList("history");

        //推荐
        if (historyList != null && historyList.size() > 0) {
            // goodsList is cleared first, so an earlier call's goods are not listed again. The cap
            // check runs only between history entries, so one map with several keys can push it
            // past 12.
            goodsList.clear();
            // Each stored value is turned into a DataBean by serializing it to JSON and parsing it
            // back. An entry that fails to parse is skipped, and the loop stops once 12 goods are
            // collected.
            for (Map<String, Object> map : historyList) {
                if (goodsList.size() == 12) {
                    break;
                }

                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String detail = gson.toJson(entry.getValue());
                    try {
                        CommodyList.DataBean dataBean = gson.fromJson(detail, CommodyList.DataBean.class);
                        goodsList.add(dataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //如果历史记录大于4个 显示本地数据
            if (goodsList.size() > 4) {
                goodsAdapter.setItems(goodsList);
                goodsAdapter.notifyDataSetChanged();
            } else {
                //推荐数据不足，按分类和标题请求推荐商品
                // The adapter may hold goodsList, cleared above; it shows the footprints until
                // the recommended goods arrive.
                goodsAdapter.notifyDataSetChanged();
                // getCid is turned into text, so a cid of 0 becomes "0", which is not empty and is
                // still sent as cname.
                requestGoodsList(String.valueOf(data.getCid()), data.getTitle());
            }
        } else {
            //没有历史记录，尝试读取接口历史记录,没有则显示系统推荐
            loadHistory();
        }

        // Runs after the recommendations are built; see the note on the history read above.
        bindGoods(data);

        saveHistory(data);
    }

    //获取推荐商品
    private void requestGoodsList(String typeId, String title) {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", "1");
        param.put("each", "10");
        if (!TextUtils.isEmpty(typeId))
            param.put("cname", typeId);
        if (!TextUtils.isEmpty(title))
            param.put("title", title);

        ApiClient.postWithParams("goods", "tblist", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");

                    if (code == 200) {
                        CommodyList goods = gson.fromJson(response, CommodyList.class);
                        // Replaces goodsList with the server's list object, which the adapter then
                        // receives, so later taps index the same list the grid shows.
                        goodsList = goods.getData();
                        if (goodsList != null && goodsList.size() > 0) {
                            goodsAdapter.setItems(goodsList);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //读取接口历史记录
    private void loadHistory() {
        // Signed by encrypting "account,history," plus the sign key; collectlist, collect and
        // detail/tb build their signs the same way from their own path words.
        String signStr = "account,history," + Configure.sign_key;
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/history")
                .addParams("sign", DesEncryptor.encrypt(signStr))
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

            // A 200 response with a non-empty list is merged into the grid. An empty list or
            // another code falls back to the category-and-title search. A parse error is swallowed
            // with no fallback, leaving the grid as it was.
            public void handleResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        HistoryBean bean = gson.fromJson(response, HistoryBean.class);
                        List<His_Bean> infoList = bean.getData();
                        if (infoList != null && infoList.size() > 0) {
                            mergeHistory(infoList);
                        } else {
                            //请求二次的商品推荐
                            requestGoodsList(String.valueOf(data.getCid()), data.getTitle());
                        }
                    } else {
                        //请求二次的商品推荐
                        requestGoodsList(String.valueOf(data.getCid()), data.getTitle());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //只保留ctype为1或2的历史商品
    private void mergeHistory(List<His_Bean> value) {
        // goodsList is not cleared on this path, so server entries are appended to whatever it
        // already holds. The cap is checked before each add. For example, 20 server entries of
        // ctype "1" add only the first 12 when the list starts empty. Entries of other ctypes are
        // dropped.
        for (His_Bean bean : value) {
            if (goodsList.size() == 12) {
                break;
            }
            String type = bean.getCtype();
            if (!TextUtils.isEmpty(type) && (type.equals("1") || type.equals("2"))) {
                CommodyList.DataBean hisGoods = convertHistory(bean);
                if (hisGoods != null) {
                    // Each kept item is also appended to historyList and saved below, so the next
                    // showGoods can build recommendations from the store without asking the
                    // server.
                    goodsList.add(hisGoods);
                    Map<String, Object> map = new HashMap<>();
                    map.put(hisGoods.getGoodsID(), hisGoods);
                    historyList.add(map);
                }
            }
        }

        goodsAdapter.setItems(goodsList);
        goodsAdapter.notifyDataSetChanged();

        // historyPrefs has been created by showGoods before loadHistory can run, and the list is
        // saved only when it holds something.
        if (historyPrefs != null && historyList.size() > 0) {
            historyPrefs.saveList("history", historyList);
        }
    }

    //获取收藏列表
    private void loadCollectList() {
        // Entries from the server are appended to collectList, which was empty when this was
        // called. The list is then persisted and the icon refreshed. An empty server list leaves
        // the icon as it was.
        String signStr = "account,collectlist," + Configure.sign_key;

        OkHttpUtils.get().url(AppConfig.baseUrl + "account/collectlist")
                .addParams("sign", DesEncryptor.encrypt(signStr))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token).build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    // Parsed straight into CollectBean; any exception, including a malformed body,
                    // is swallowed without changing state.
                    public void handleResponse(String response, final int id) {
                        try {
                            CollectBean bean = gson.fromJson(response, CollectBean.class);

                            if (bean.getCode() == 200) {
                                List<CollectBean.DataBean> list = bean.getData();
                                if (list != null && list.size() > 0) {
                                    for (CollectBean.DataBean item : list) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put(item.getGoods_id(), item);
                                        collectList.add(map);
                                    }
                                    mainPrefs.saveList("listMap", collectList);
                                    refreshCollectState();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * goodsId is set in bindDetail, which showGoods calls before this runs; with no goods id
     * the icon state is left untouched.
     */
    private void refreshCollectState() {
        if (TextUtils.isEmpty(goodsId))
            return;

        // Flattens every map's keys so contains can look for the current id; duplicate keys do no
        // harm.
        List<String> listKey = new ArrayList<>();
        for (Map<String, Object> map : collectList) {
            for (String key : map.keySet()) {
                listKey.add(key);
            }
        }

        if (listKey.contains(goodsId)) {
            collected = true;
            img_collect.setImageResource(R.mipmap.ic_home_collect_sel);
            tx_collect.setText("已收藏");
        } else {
            collected = false;
            img_collect.setImageResource(R.mipmap.ic_home_collect_normal);
            tx_collect.setText("收藏");
        }
    }

    /**
     * Fills the price, coupon, title and web-detail parts from one item. Several fields are set
     * only when their value is usable, so when the grid swaps items those views keep the previous
     * item's text.
     */
    private void bindDetail(CommodyList.DataBean data) {
        String mainPic = data.getPic();

        if (!TextUtils.isEmpty(mainPic)) {
            picList.add(mainPic);
            showPics(picList);
        }

        buyInfo = data.getBuy_info();
        buyTips = data.getBuy_tips();
        address = data.getAddress();

        // Shows the range as the date prefix, then start time, a dash and end time.
        timeText.setText(getString(R.string.date_to_l) + data.getStart_time() + " — " + data.getEnd_time());
        getNumText.setText(data.getIs_get_num());
        allNumText.setText(data.getAll_num());
        discountPriceText.setText(data.get_tlj_Price());

        String carPro = data.getShare_com();
        // An empty share commission, or the literal text "null", skips both labels, leaving their
        // earlier text.
        if (!TextUtils.isEmpty(carPro) && !carPro.equals("null")) {
            tx_go_pay.setText(getString(R.string.share_make_) + carPro + AppConfig.unitName);
            tx_ip_msg.setText(String.format(getString(R.string.goods_yj), userConfig.level_name_dl_first) + carPro);
        }

        shopType = data.getIsTmall();
        String name = data.getTitle();
        int tmallId;

        // shopType 1 gets its own icon; 2 and every other value share a second icon.
        if (shopType == 1) {
            tmallId = R.mipmap.logo_home_tamll;
        } else if (shopType == 2) {
            tmallId = R.mipmap.tao_lj;
        } else {
            tmallId = R.mipmap.tao_lj;
        }

        // Two spaces are prepended and the span replaces only index 0 with the icon. The second
        // space stays as a gap before the title.
        name = "  " + name;
        SpannableString ss1 = new SpannableString(name);
        Drawable d = activity.getResources().getDrawable(tmallId);
        // Bounds must be set before the span can draw the drawable; they use its minimum size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        CenteredImageSpan span = new CenteredImageSpan(d);
        ss1.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tx_goods_name.setText(ss1);

        // Formats to two decimals, so "12.5" becomes "12.50", using the default locale's decimal
        // separator. A value that does not parse is shown as received.
        String goods_price = data.getGoods_price();
        if (!TextUtils.isEmpty(goods_price)) {
            try {
                double g_p = Double.parseDouble(goods_price);
                String gp = String.format("%.2f", g_p);
                tx_price.setText(gp);
            } catch (Exception e) {
                tx_price.setText(goods_price);
            }
        }

        // Same formatting as the current price, shown after the old-price prefix.
        String org_price = data.getOrg_Price();
        if (!TextUtils.isEmpty(org_price)) {
            try {
                double o_p = Double.parseDouble(org_price);
                String op = String.format("%.2f", o_p);
                tx_old_price.setText(getString(R.string.old_price_1) + op);
            } catch (Exception e) {
                tx_old_price.setText(getString(R.string.old_price_1) + org_price);
            }
        }

        // setFlags replaces the paint's flags with strike-through plus anti-aliasing.
        tx_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        tx_sale_num.setText(getString(R.string.sale_s) + data.getSales_num());
        tx_quan_price.setText("¥" + data.getQuan_price() + getString(R.string.coupon_link));
        tx_quan_tima.setText(getString(R.string.tb_get_time_) + data.getQuan_time());

        // Savings are the coupon price plus the discount price. For example, "5" and "3" give 8.0,
        // shown as "8.0" after the prefix. If either value fails to parse, including when it is
        // null, only the coupon price is shown.
        String priceQuan = data.getQuan_price();
        String dkPriceStr = data.get_tlj_Price();
        try {
            float priceQu = Float.parseFloat(priceQuan);
            float dkPrice = Float.parseFloat(dkPriceStr);
            float scPrice = dkPrice + priceQu;
            String showSc = getString(R.string.sheng) + scPrice;
            tx_dh_pay.setText(showSc);
        } catch (Exception e) {
            String showSc = getString(R.string.sheng) + data.getQuan_price();
            tx_dh_pay.setText(showSc);
        }

        quanLink = data.getQuan_link();
        // Set here because refreshCollectState, saveHistory, exchange and the collect handlers all
        // read goodsId later.
        goodsId = data.getGoodsID();

        // shopType is already set above, so the web request sends this item's shop type.
        if (!TextUtils.isEmpty(goodsId))
            loadDetailWeb(goodsId);

        //获取商品推荐理由
        String introduce = data.getIntroduce();
        if (!TextUtils.isEmpty(introduce)) {
            tx_goods_detail.setVisibility(View.VISIBLE);
            String liyoustr = getString(R.string.liyou) + introduce + getString(R.string.copy_);
            SpannableStringBuilder sp = new SpannableStringBuilder(liyoustr);
            // Only the first four characters are coloured black.
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 部分点击事件
            int start = liyoustr.length() - 2;
            int end = liyoustr.length();
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    copyToClipboard(introduce);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx_goods_detail.setMovementMethod(LinkMovementMethod.getInstance());
            tx_goods_detail.setText(sp);
        } else {
            tx_goods_detail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Routes taps for the views registered above with this activity as their click listener.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_exchange:
            // Both views share one buy path.
            case R.id.tx_dh_pay:
                // With both buy texts present, the dialog is shown and its OK button checks login
                // before calling exchange. Otherwise the address opens directly, or the login
                // screen opens when there is no token.
                if (!TextUtils.isEmpty(buyInfo) && !TextUtils.isEmpty(buyTips)) {
                    showBuyDialog();
                } else {
                    if (data != null) {
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            startActivity(new Intent(activity, WebActivity.class)
                                    .putExtra("url", address));
                        }
                    }
                }
                break;
            case R.id.img_collect:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    onCollectClick();
                }
                break;
            case R.id.tx_goods_name:
                copyToClipboard(tx_goods_name.getText().toString());
                break;
            // Without a token this calls logout. For user_type "4" with AppConfig.enabled,
            // Up_Activity opens when systemAgreement is empty; otherwise the agreement dialog of
            // type 2 opens. User_type "4" with enabled false opens KeFu_Activity, and any other
            // type opens Up_Activity.
            case R.id.rel_up:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
                        if (AppConfig.enabled) {
                            if (TextUtils.isEmpty(AppConfig.systemAgreement)) {
                                navigateTo(Up_Activity.class);
                            } else {
                                showTipDialog(2);
                            }
                        } else {
                            navigateTo(KeFu_Activity.class);
                        }
                    } else {
                        navigateTo(Up_Activity.class);
                    }
                }
                break;
            case R.id.tx_jind:
                if (!TextUtils.isEmpty(sellerId)) {
                    // shopType 1 uses the first URL scheme and any other value the second.
                    // AppTools.openLink handles the launch.
                    if (shopType == 1) {
                        String url1 = "tmall://page.tm/shop?shopId=" + sellerId;
                        AppTools.openLink(url1, activity);
                    } else {
                        String url2 = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + sellerId;
                        AppTools.openLink(url2, activity);
                    }
                } else {
                    showToast(getString(R.string.no_link));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it.
     */
    private void showTipDialog(int tipType) {
        MustReadAgreementDialog dialog = new MustReadAgreementDialog(activity, tipType);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A new dialog is made on every call. The field always holds the latest one, so both listeners
     * dismiss the dialog they were attached to.
     */
    private void showBuyDialog() {
        buyDialog = new PayConfirmDialog(activity, buyInfo, buyTips);
        buyDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDialog.dismiss();
                if (data != null) {
                    if (TextUtils.isEmpty(userConfig.token)) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        exchange(2);
                    }
                }
            }
        });
        buyDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDialog.dismiss();
            }
        });
        buyDialog.show();
    }

    /**
     * Sends the goods id when known, the coupon price, ctype "1" and the sign key. A 200 opens
     * address in WebActivity. A 401 sets rs_status to "0" and logs out. Any other code shows the
     * server's msg. The loading dialog closes after any of these, or after a JSON error.
     */
    private void exchange(final int ctype) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(goodsId))
            param.put("id", goodsId);
        param.put("quan_price", String.valueOf(data.getQuan_price()));
        param.put("ctype", "1");
        param.put("signkey", Configure.sign_key);
        ApiClient.postWithParams("account", "exchange", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jo;
                try {
                    jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        startActivity(new Intent(activity, WebActivity.class)
                                .putExtra("url", address));
                    } else if (code == 401) {
                        userConfig.rs_status = "0";
                        logout();
                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Does nothing until an item is loaded. Because collected changes only on a 200 reply,
     * repeated taps before a reply all send the same type.
     */
    private void onCollectClick() {
        if (data == null)
            return;

        if (collected) {
            postCollect(2);
        } else {
            postCollect(1);
        }
    }

    /**
     * goods_info carries the whole current item as JSON. A failure or non-200 reply changes
     * nothing on screen.
     */
    private void postCollect(final int type) {
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/collect")
                .addParams("goods_info", gson.toJson(data))
                .addParams("type", "" + type)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, final int id) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            int code = jo.getInt("code");
                            if (code == 200) {
                                if (type == 1) {
                                    onCollectAdded();
                                } else if (type == 2) {
                                    onCollectRemoved();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Looks for goodsId among all history keys. A new item is inserted at the front and saved. An
     * item already present is neither moved nor saved again.
     */
    private void saveHistory(CommodyList.DataBean data) {
        boolean isAdd = true;
        List<String> listKey = new ArrayList<>();
        for (Map<String, Object> map : historyList) {
            for (String key : map.keySet()) {
                listKey.add(key);
            }
        }

        if (listKey.contains(goodsId)) {
            isAdd = false;
        }

        if (isAdd) {
            Map<String, Object> map = new HashMap<>();
            map.put(goodsId, data);
            historyList.add(0, map);
            historyPrefs.saveList("history", historyList);
        }
    }

    /**
     * Adds a one-key map for the current id, persists the list, marks the icon, then scales it 1
     * to 1.3 and back over 600 ms.
     */
    private void onCollectAdded() {
        Map<String, Object> map = new HashMap<>();
        map.put(goodsId, data);
        collectList.add(map);
        mainPrefs.saveList("listMap", collectList);
        collected = true;
        img_collect.setImageResource(R.mipmap.ic_home_collect_sel);
        tx_collect.setText("已收藏");
        showToast(getString(R.string.collect_seccess));

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_collect, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_collect, "scaleY", 1f, 1.3f, 1f);
        AnimatorSet bouncer = new AnimatorSet();
        bouncer.playTogether(scaleX, scaleY);
        bouncer.setDuration(600);
        bouncer.start();
    }

    /**
     * Plays the same 600 ms bounce as adding, then removes the id from every map. Emptied maps
     * stay in the list but add no keys, so refreshCollectState still reports the item as not
     * collected.
     */
    private void onCollectRemoved() {
        collected = false;
        img_collect.setImageResource(R.mipmap.ic_home_collect_normal);
        tx_collect.setText("收藏");

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_collect, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_collect, "scaleY", 1f, 1.3f, 1f);
        AnimatorSet bouncer = new AnimatorSet();
        bouncer.playTogether(scaleX, scaleY);
        bouncer.setDuration(600);
        bouncer.start();

        for (Map<String, Object> map : collectList) {
            map.remove(goodsId);
        }

        mainPrefs.saveList("listMap", collectList);
        showToast(getString(R.string.collect_cancle));
    }

    /**
     * On a 200 reply, data holds the URL of the detail page. A non-empty URL shows and loads the
     * WebView, while an empty one or a network error hides it. A non-200 code, a missing data key
     * or a parse error leaves the visibility unchanged.
     */
    private void loadDetailWeb(String goodsId) {
        String signStr = "detail,tb," + Configure.sign_key;
        OkHttpUtils.get().url(AppConfig.baseUrl + "detail/tb")
                .addParams("sign", DesEncryptor.encrypt(signStr))
                .addParams("gid", goodsId)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("out", "json")
                .addParams("shoptype", String.valueOf(shopType))
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        if (jo.has("data")) {
                            String webUrl = jo.getString("data");
                            if (!TextUtils.isEmpty(webUrl)) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(webUrl);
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
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int index, float arg1, int p2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Nothing to update before createPoints has built dots or when there are no pictures.
        if (pointViews == null) return;

        if (picList == null || picList.size() == 0) return;

        // Maps the pager index onto a dot, so with 3 pictures index 5 selects dot 2.
        index = index % picList.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == index) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // A touch removes the pending run, and a release schedules one six seconds later. The flag
        // also makes a run that fires mid-touch skip its advance.
        userTouching = isTouching;
        if (autoScrollTask == null) {
            return;
        }

        if (userTouching) {
            handler.removeCallbacks(autoScrollTask);
        } else {
            handler.postDelayed(autoScrollTask, 6000);
        }
    }

    /**
     * Copies a server history entry into a DataBean. The title feeds both title fields, goods_desc
     * becomes introduce, and goods_imgs becomes imgs. The method returns the bean even when a step
     * throws, so the result is never null and may be partly filled.
     */
    private CommodyList.DataBean convertHistory(His_Bean bean) {
        CommodyList.DataBean dataBean = new CommodyList.DataBean();
        try {
            dataBean.setGoodsID(bean.getGid());
            dataBean.setPic(bean.getPic());
            dataBean.setD_title(bean.getTitle());

            dataBean.setOrg_Price(bean.getOrg_Price());
            dataBean.setPrice(bean.getPrice());
            dataBean.setSales_num(bean.getSales_num());
            dataBean.setQuan_price(bean.getQuan_price());
            dataBean.setQuan_link(bean.getQuan_link());
            // mergeHistory passes only ctype "1" or "2", so this parse succeeds on that path.
            dataBean.setCtype(Integer.valueOf(bean.getCtype()));
            dataBean.setTitle(bean.getTitle());
            dataBean.setQuan_time(bean.getQuan_time());
            dataBean.setImgs(bean.getGoods_imgs());
            if (!TextUtils.isEmpty(bean.getIstmall())) {
                // istmall and cid are parsed in their own try blocks, so a bad value leaves that
                // field at its default while the rest is still copied.
                try {
                    dataBean.setIsTmall(Integer.valueOf(bean.getIstmall()));
                } catch (Exception e) {
                }
            }
            dataBean.setCommission(bean.getCommission());
            if (!TextUtils.isEmpty(bean.getCid())) {
                try {
                    dataBean.setCid(Integer.valueOf(bean.getCid()));
                } catch (Exception e) {
                }
            }
            dataBean.setShare_com(bean.getShare_com());
            dataBean.setMax_share_com(bean.getMax_share_com());
            dataBean.setIntroduce(bean.getGoods_desc());
            dataBean.setAgent_share_com(bean.getAgent_share_com());
        } catch (Exception e) {
        }
        return dataBean;
    }
}
