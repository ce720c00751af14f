/*
 * Shows one product from browsing history, received as a His_Bean in the "goodsBean" intent extra,
 * with a picture carousel, collect toggle, coupon buttons, a web detail page and a grid of similar
 * goods. initViews binds the views and then calls refreshCollectState. That method fills the text
 * and picks the platform in bindGoods, loads pictures from the comma list or from the detail
 * endpoint, and decides the collected state from the "listMap" cache or the server list. The
 * carousel advances every 6000 ms through autoScrollTask on the handler; touching pauses it and
 * onDestroy cancels it. Click handlers rely on goodsId, ctype, platform and goodsBean, which
 * bindGoods sets.
 */
package com.zennoria.yzjapplication.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.NewGoodsPicsBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//查看历史商品详情
public class History_Detail_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {
    /**
     * Holds one dot ImageView per carousel picture; showPics clears it before createPointViews
     * refills it.
     */
    private LinearLayout pointContainer;

    private ScrollView scrollView;
    private MyAd_ViewPager adPager;
    /**
     * Indexed like picListAll; stays null until createPointViews runs, which is why onPageSelected
     * returns early before that.
     */
    private ImageView[] pointViews;
    private TextView nameText, priceText, oldPriceText, salesText, msgText, quanPriceText, quanTimeText;
    private ImageView logoImage;

    private TextView payText, collectText;
    private String quanLink;
    /**
     * The gid of the bound goods, set near the end of bindGoods. It is the key for the collect
     * cache and is used in the detail web URL, the coupon requests and the buy links.
     */
    private String goodsId;
    private ImageView collectIcon, goodsIcon;
    /**
     * Created lazily by autoScrollTask and reused, so every tick injects the same instance into
     * the pager.
     */
    private DurationScroller scroller;
    //查看详情区域展开、缩回
    private WebView detailWebView;
    private LinearLayout detailContainer;


    /**
     * Only read for ctype "5": "0" selects the first logo and label, and any other value selects
     * the second.
     */
    private String isTmall;
    private History_Detail_Activity activity;
    private String detail;
    /**
     * Tracks whether the detail area is open; its toggle in viewClick flips it.
     */
    private boolean expanded = false;
    /**
     * loadDetailPage clears this, so the detail page is loaded at most once per binding even if
     * the area is toggled repeatedly.
     */
    private boolean needLoad = true;
    /**
     * Mirrors the pager touch state; autoScrollTask skips the page change while it is true but
     * still reschedules itself.
     */
    private boolean touching = false;
    /**
     * Values "1" to "5" select the logo, platform, coupon request type and buy path. Any other
     * value leaves the defaults, and the click switches do nothing for it.
     */
    private String ctype;
    /**
     * Used as a path segment of the detail web URL; it keeps "tb" when ctype is outside "1" to
     * "5".
     */
    private String platform = "tb";
    private UserConfig userConfig;
    private Gson gson;
    //从物理存储器获取已经收藏的商品
    private PrefsStore prefs;
    /**
     * Images from the last detail response only; they are also appended to picListAll.
     */
    private List<String> picList;
    /**
     * Accumulates every picture shown in the carousel. This class appends to it and never clears
     * it.
     */
    private List<String> picListAll = new ArrayList<>();
    /**
     * Each entry is a single-entry map keyed by goods id. The list is mirrored to prefs under
     * "listMap" after every change.
     */
    private List<Map<String, Object>> collectList = new ArrayList<>();

    /**
     * Decides whether toggleCollect sends type 1 (add) or type 2 (remove).
     */
    private boolean collected;
    /**
     * Built by toGoodsBean at the end of bindGoods and sent as JSON in the goods_info parameter of
     * postCollect.
     */
    private CommodyList.DataBean goodsBean;
    private His_Bean hisBean;
    //底部推荐商品
    private GoodsGridAdapter goodsAdapter;
    private List<CommodyList.DataBean> similarGoods;

    @Override
    protected int getLayoutId() {
        // Caches this instance so anonymous listeners and network callbacks can use it as their
        // Context.
        activity = History_Detail_Activity.this;
        return R.layout.collect_detail_lay;
    }

    @Override
    protected void initViews() {

        userConfig = UserConfig.instance();
        gson = new Gson();
        //返回按钮
        ImageView backImage = getView(R.id.img_back);
        backImage.setOnClickListener(this);
        //领券按钮
        TextView exchangeText = getView(R.id.tx_exchange);
        exchangeText.setOnClickListener(this);
        //查看详情按钮
        LinearLayout detailLable = getView(R.id.lin_detail);
        //查看详情区域
        detailContainer = getView(R.id.lin_listview);

        detailWebView = getView(R.id.web);
        //滚动视图
        scrollView = getView(R.id.scroll_view);

        goodsIcon = getView(R.id.goods_icon);
        logoImage = getView(R.id.img_small);
        nameText = getView(R.id.tx_goods_name);
        priceText = getView(R.id.tx_price);
        oldPriceText = getView(R.id.tx_old_price);
        //销量
        salesText = getView(R.id.tx_sale_num);
        //描述
        msgText = getView(R.id.tx_msg);
        //券面额
        quanPriceText = getView(R.id.tx_quan_price);
        quanTimeText = getView(R.id.tx_quan_tima);
        //推荐商品列表
        MyGridview gridview = getView(R.id.gridview);
        goodsAdapter = new GoodsGridAdapter(activity);
        gridview.setAdapter(goodsAdapter);
        gridview.setFocusable(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // similarGoods stays null until the first successful recommendation load. Because
                // it is set together with the adapter items, a click position indexes the same
                // list the grid shows.
                if (similarGoods != null && similarGoods.size() > 0) {
                    startActivity(new Intent(activity, Goods_DetailActivity.class)
                            .putExtra("goodsBean", (Serializable) similarGoods.get(position)));
                }
            }
        });

        payText = getView(R.id.tx_go_pay);
        TextView dhPayText = getView(R.id.tx_dh_pay);

        payText.setOnClickListener(this);
        dhPayText.setOnClickListener(this);

        collectIcon = getView(R.id.img_collect);
        collectIcon.setOnClickListener(this);
        collectText = getView(R.id.tx_collect);

        pointContainer = getView(R.id.ll_tag);

        adPager = getView(R.id.my_ad_viewpage);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        // The His_Bean travels under the "goodsBean" key. Without it, nothing is bound and no
        // request is sent.
        hisBean = (His_Bean) getIntent().getSerializableExtra("goodsBean");
        if (hisBean != null) {
            refreshCollectState();
            loadSimilarGoods(hisBean.getCid());
        }
    }

    //加载推荐商品
    private void loadSimilarGoods(String cid) {
        // A null or empty cid is sent as an empty cname.
        final String cname = TextUtils.isEmpty(cid) ? "" : cid;
        // The sign is the DES-encrypted "module,action,key" string, the same pattern every request
        // here uses. The request asks for page 1 with 14 items and sort "0", matched by category
        // and title.
        PostFormBuilder post = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                .addParams("cname", cname)
                .addParams("title", hisBean.getTitle())
                .addParams("sort", "0")
                .addParams("page", "1")
                .addParams("each", "14")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token);

        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    CommodyList ml = gson.fromJson(response, CommodyList.class);
                    // The grid is replaced only on code 200 with a non-empty list; otherwise the
                    // previous items stay. Any parse failure shows a toast.
                    if (ml.getCode() == 200) {
                        List<CommodyList.DataBean> data = ml.getData();
                        if (data != null && data.size() > 0) {
                            similarGoods = data;
                            goodsAdapter.setItems(data);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    showToast("获取推荐商品异常");
                }
            }
        });
    }

    //初始化已收藏的商品
    public void refreshCollectState() {
        // bindGoods must run first because it sets goodsId, which showCollectState needs to
        // decide the collected state.
        bindGoods(hisBean);
        // Created lazily, so both the cached path and loadCollectList share one store named
        // "MySharedPre".
        if (prefs == null) {
            prefs = new PrefsStore(activity, "MySharedPre");
        }
        collectList = prefs.getList("listMap");
        // A non-empty cache decides the icon at once. An empty cache triggers the server fetch,
        // which fills and saves the list and then decides the icon.
        if (collectList.size() > 0) {
            //判断是否为已经收藏的商品
            showCollectState();
        } else {
            loadCollectList();
        }

    }

    //加载商品详情
    private void loadGoodsDetail(String id, String cid, String commission, String price) {
        // A null cid, commission or price is turned into an empty string before the form is built.
        String cidNew = "";
        if (TextUtils.isEmpty(cid)) {
            cidNew = "";
        } else {
            cidNew = cid;
        }
        if (TextUtils.isEmpty(commission)) {
            commission = "";
        }
        if (TextUtils.isEmpty(price)) {
            price = "";
        }
        PostFormBuilder post = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("sign", DesEncryptor.encrypt("goods,tbgoodsdetail," + Configure.sign_key))
                .addParams("id", id)
                .addParams("user_id", userConfig.uid)
                .addParams("cid", cidNew)
                .addParams("commission", commission)
                .addParams("price", price)
                .addHeader("Authorization", "Bearer " + userConfig.token);

        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The code is read as an int and compared as text. A missing or non-integer
                    // code throws, and the catch below silently drops the response.
                    String code = object.getInt("code") + "";
                    if (code.equals("200")) {
                        NewGoodsPicsBean goodsPicsBean = gson.fromJson(response, NewGoodsPicsBean.class);
                        NewGoodsPicsBean.DataBean data = goodsPicsBean.getData();
                        if (data != null) {
                            picList = data.getImgs();
                            if (picList != null && picList.size() > 0) {
                                // This path runs only when loadGoodsPics had no comma list, so
                                // these images are what the carousel shows.
                                picListAll.addAll(picList);
                            }
                            if (picListAll.size() > 0) {
                                showPics(picListAll);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds a fresh adapter on each call. Dots and auto-scroll start only for more than one
     * picture: 3 pictures give 3 dots with the first selected, and the first automatic advance
     * comes after 6000 ms.
     */
    private void showPics(List<String> pics) {

        if (pics.size() > 0) {
            PicPagerAdapter adapter = new PicPagerAdapter(activity, pics);
            adPager.setAdapter(adapter);
            pointContainer.removeAllViews();
            if (pics.size() > 1) {
                createPointViews(pics.size());
                //开启轮播
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        //停止轮播
        if (handler != null && autoScrollTask != null)
            handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    //设置位置标识数量
    private void createPointViews(int count) {
        // Each dot is 40 by 40 raw pixels with 10 px padding on every side, which leaves 20 by 20
        // px for the image. The first dot starts as selected to match page 0.
        pointViews = new ImageView[count];
        ImageView img;
        for (int i = 0; i < count; i++) {
            img = new ImageView(activity);
            if (i == 0) {
                img.setImageResource(R.mipmap.page_point_selected);
            } else {
                img.setImageResource(R.mipmap.page_point_normal);
            }
            img.setPadding(10, 10, 10, 10);
            img.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = img;
            pointContainer.addView(img);
        }
    }

    //从服务器获取收藏列表
    private void loadCollectList() {
        // A GET authenticated only by the bearer token, without a user_id parameter.
        OkHttpUtils.get()
                .url(AppConfig.baseUrl + "account/collectlist")
                .addParams("sign", DesEncryptor.encrypt("account,collectlist," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    CollectBean mListBean = gson.fromJson(response, CollectBean.class);
                    if (mListBean.getCode() == 200) {
                        List<CollectBean.DataBean> data = mListBean.getData();
                        // This path runs only when the cache was empty, so collectList holds just
                        // the server items before saving. An empty server list skips the save and
                        // leaves the icon as laid out.
                        if (data != null && data.size() > 0) {
                            for (CollectBean.DataBean dataBean : data) {
                                Map<String, Object> stringObjectMap = new HashMap<>();
                                // One single-entry map per collected item, keyed by goods id,
                                // which is the shape showCollectState and removeCollect expect.
                                stringObjectMap.put(dataBean.getGoods_id(), dataBean);
                                collectList.add(stringObjectMap);
                            }
                            prefs.saveList("listMap", collectList);

                            showCollectState();
                        }
                    }
                } catch (Exception e) {

                }


            }
        });
    }

    //判断是否为已经收藏的商品
    private void showCollectState() {
        // Without a goods id there is nothing to match, so the icon keeps its current state.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        // Collects the keys of every single-entry map, so the match uses only ids and ignores the
        // stored bean type.
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> stringObjectMap : collectList) {
            for (String s : stringObjectMap.keySet()) {
                ids.add(s);
            }
        }
        if (ids.contains(goodsId)) {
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
     * Fills the header views from the history bean, then sets quanLink, detail and goodsId, loads
     * the web page and builds goodsBean. Picture loading happens inside the switch for ctype "1"
     * to "5" only.
     */
    private void bindGoods(His_Bean goods) {
        priceText.setText("券后：¥ " + goods.getPrice());
        isTmall = goods.getIstmall();
        ctype = goods.getCtype();
        switch (ctype) {
            case "1":
                logoImage.setBackgroundResource(R.mipmap.logo_home_taobao);
                payText.setText("去淘宝购买");
                platform = "tb";
                loadGoodsPics(goods.getGoods_imgs());
                break;
            case "2":
                logoImage.setBackgroundResource(R.mipmap.logo_home_tamll);
                payText.setText("去天猫购买");
                platform = "tb";
                loadGoodsPics(goods.getGoods_imgs());
                break;
            case "3":
                logoImage.setBackgroundResource(R.mipmap.logo_home_jd);
                payText.setText("去京东购买");
                platform = "jd";
                loadGoodsPics(goods.getGoods_imgs());
                break;
            case "4":
                logoImage.setBackgroundResource(R.mipmap.logo_home_pindd);
                payText.setText("去拼多多购买");
                //券后价格文本的显示
                priceText.setText("团购券后：¥ " + goods.getPrice());
                platform = "pdd";
                loadGoodsPics(goods.getGoods_imgs());
                break;
            case "5":
                platform = "tb";
                loadGoodsPics(goods.getGoods_imgs());
                // A null isTmall would throw here. Only "0" maps to the first logo and label.
                if (isTmall.equals("0")) {
                    logoImage.setBackgroundResource(R.mipmap.logo_home_taobao);
                    payText.setText("去淘宝购买");
                } else {
                    logoImage.setBackgroundResource(R.mipmap.logo_home_tamll);
                    payText.setText("去天猫购买");
                }
                break;
        }
        nameText.setText(goods.getTitle());
        oldPriceText.setText(goods.getOrg_Price() + "");
        // setFlags replaces every paint flag, so anti-aliasing is passed again together with the
        // strike-through.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //销量
        salesText.setText(goods.getSales_num() + "人已买");
        String goods_desc = goods.getGoods_desc();
        if (!TextUtils.isEmpty(goods_desc)) {
            msgText.setText(goods_desc);
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }

        // Shows the coupon value as "¥" plus the value, followed by the coupon_link string
        // resource.
        quanPriceText.setText("¥" + goods.getQuan_price() + getString(R.string.coupon_link));
        String quanTime = goods.getQuan_time();
        if (!TextUtils.isEmpty(quanTime)) {
            // A 10-character value is parsed as a long and formatted by TimeUtils.formatTimestamp;
            // a parse or format failure falls back to the raw text. Any other length, for example
            // 13 digits, is shown raw. An empty value leaves the view unchanged.
            if (quanTime.length() == 10) {
                try {
                    quanTimeText.setText(getString(R.string.tb_get_time_) + TimeUtils.formatTimestamp(Long.valueOf(quanTime)));
                } catch (Exception e) {
                    quanTimeText.setText(getString(R.string.tb_get_time_) + quanTime);
                }
            } else {
                quanTimeText.setText(getString(R.string.tb_get_time_) + quanTime);
            }
        }

        quanLink = goods.getQuan_link();

        detail = goods.getDetail();
        goodsId = goods.getGid();
        // goodsId and platform must be set before this call because the detail URL is built from
        // both. This call also makes the detail container visible.
        loadDetailPage();
        // Built last because it reads the whole bean. A non-numeric ctype makes Integer.valueOf
        // inside toGoodsBean throw out of this method.
        goodsBean = toGoodsBean(goods);
    }

    /**
     * A non-empty value is split on commas, appended and shown. An empty value falls back to the
     * network detail request using the history bean's gid, cid, commission and price.
     */
    public void loadGoodsPics(String pics) {
        if (!TextUtils.isEmpty(pics)) {
            List<String> pics1 = RouteUtils.splitByComma(pics);
            if (pics1.size() > 0) {
                picListAll.addAll(pics1);
            }
            if (picListAll.size() > 0) {
                showPics(picListAll);
            }
        } else {
            loadGoodsDetail(hisBean.getGid(), hisBean.getCid(), hisBean.getCommission(), hisBean.getPrice());
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) return;
        if (picListAll == null || picListAll.size() == 0) return;
        // Maps any pager position back onto a picture index. With 3 pictures, position 4 selects
        // dot 1.
        position = position % picListAll.size();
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
    public void onTouchStateChanged(boolean touching) {
        // A touch-down removes the pending tick, and a touch-up schedules a new one 6000 ms later,
        // so the carousel never moves right after the user lets go.
        this.touching = touching;
        if (autoScrollTask != null) {
            if (touching) {
                //取消定时轮播效果
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    //定时轮播图片
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (!touching) {
                try {
                    //变更ViewPager 内部Scroller成员属性
                    Field sField = ViewPager.class.getDeclaredField("mScroller");
                    sField.setAccessible(true);
                    //在没有触摸的情况下 轮播
                    if (scroller == null) {
                        //替换为可设置滚动时长的Scroller
                        scroller = new DurationScroller(adPager.getContext(), new AccelerateInterpolator());
                    }
                    sField.set(adPager, scroller);
                    scroller.setDuration(800);
                } catch (Exception e) {

                }
                //切换到下一张
                int currentItem = adPager.getCurrentItem();
                // Advances one page with animation from the current item.
                adPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing before reposting keeps exactly one pending tick. The chain keeps running
            // every 6000 ms, even while touched, until onDestroy removes it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                // Collecting and coupon requests need a token; without one the user is sent to
                // LoginActivity.
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    toggleCollect();
                }
                break;
            case R.id.tx_dh_pay:
            case R.id.tx_exchange:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // The coupon request callbacks close this dialog on both error and response.
                    showLoadingDialog(activity, "领取中...");
                    onExchangeClick();
                }
                break;
            case R.id.lin_detail:
                // Collapsing only hides the area. Expanding shows it and loads the page only if
                // needLoad is still true, but bindGoods has usually loaded it already.
                if (expanded) {
                    expanded = false;
                    detailContainer.setVisibility(View.GONE);
                } else {
                    detailContainer.setVisibility(View.VISIBLE);
                    if (needLoad) {
                        loadDetailPage();
                    }
                    expanded = true;
                }
                break;
            case R.id.tx_go_pay:
                onGoPayClick();
                break;
        }
    }

    private void toggleCollect() {
        if (hisBean == null) {
            return;
        }
        // The local icon and cache change only after the server answers with code 200, in
        // postCollect's callback.
        if (collected) {
            postCollect(2);
        } else {
            postCollect(1);
        }
    }

    //同步收藏状态到服务器
    private void postCollect(final int type) {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "account/collect")
                .addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(goodsBean))
                .addParams("type", type + "")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getInt("code") + "";

                    if (code.equals("200")) {
                        // Network errors and non-200 codes leave the collected flag and icon
                        // unchanged.
                        if (type == 1) {
                            addCollect();
                        } else if (type == 2) {
                            removeCollect();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    //服务器同步添加收藏
    private void addCollect() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // The cached value here is the His_Bean, while the server-loaded entries hold
        // CollectBean.DataBean. showCollectState only reads the keys, so either works.
        stringObjectMap.put(goodsId, hisBean);
        collectList.add(stringObjectMap);
        prefs.saveList("listMap", collectList);
        collected = true;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("已收藏");
        Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();


        // Pulses the icon from 1.0 to 1.3 and back on both axes over 600 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(600);
        animSet.start();
    }

    private void removeCollect() {
        collected = false;

        collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("收藏");

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(600);
        animSet.start();
        // Removes the goods id key from every map. The emptied maps stay in the list but
        // contribute no keys to showCollectState.
        for (Map<String, Object> stringObjectMap : collectList) {
            stringObjectMap.remove(goodsId);
        }
        prefs.saveList("listMap", collectList);
        Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();

    }

    private void onExchangeClick() {
        // Maps ctype to the coupon request: "1" and "2" send type "1", "3" sends "2", "4" sends
        // "3", and "5" uses the separate quanlink endpoint.
        switch (ctype) {
            case "1":
            case "2":
                //券链接查询
                requestCouponLink("1");
                break;
            case "5":
                requestDtkCoupon();

                break;
            case "3":
                requestCouponLink("2");
                break;
            case "4":
                requestCouponLink("3");
                break;
            default:
                break;
        }
    }

    private void onGoPayClick() {
        // Maps ctype to the buy path: "1", "2" and "5" use the item page by id, "3" uses the app
        // deep link and "4" uses the web page.
        switch (ctype) {
            case "1":
            case "2":
            case "5":
                openTaobaoItem();
                break;
            case "3":
                openJdProduct();
                break;
            case "4":
                openPddProduct();
                break;
            default:
                break;
        }
    }

    //大淘客联盟领券
    private void requestDtkCoupon() {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "dtk/quanlink")
                .addParams("gid", goodsId)
                .addParams("sign", DesEncryptor.encrypt("dtk,quanlink," + Configure.sign_key))
                .addParams("quanprice", hisBean.getQuan_price())
                .addParams("gicon", hisBean.getPic())
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getInt("code") + "";
                    if (code.equals("200")) {
                        // Only coupon_click_url is opened. A non-200 code shows the server's msg,
                        // and the dismiss after the try runs even when parsing throws.
                        if (object.has("data")) {
                            JSONObject dataObject = object.getJSONObject("data");
                            if (dataObject.has("coupon_click_url")) {
                                String shortUrl = dataObject.getString("coupon_click_url");
                                if (!TextUtils.isEmpty(shortUrl)) {
                                    //打开淘宝优惠券
                                    openTaobaoLink(shortUrl);
                                }
                            }
                            if (dataObject.has("coupon_short_url")) {
                                dataObject.getString("coupon_short_url");
                            }
                        }
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }
        });
    }

    private void requestCouponLink(final String type) {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "coupon/buy")
                .addParams("gid", goodsId)
                .addParams("sign", DesEncryptor.encrypt("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", hisBean.getQuan_price())
                .addParams("gicon", hisBean.getPic())
                .addParams("type", type)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // 200 opens the coupon URL by type, 401 logs out, 265 shows a RechargeDialog
                    // built from the data object, and any other code shows the server's msg.
                    int code = object.getInt("code");
                    if (code == 200) {
                        if (object.has("data")) {
                            JSONObject dataObject = object.getJSONObject("data");
                            if (dataObject.has("coupon_url")) {
                                String shortUrl = dataObject.getString("coupon_url");
                                if (!TextUtils.isEmpty(shortUrl)) {
                                    // The type sent in the request also picks the opener: "1" uses
                                    // the app link handler, "2" the deep-link handler, and "3" the
                                    // system browser.
                                    if (type.equals("1")) {
                                        //打开淘宝优惠券
                                        openTaobaoLink(shortUrl);
                                    } else if (type.equals("2")) {
                                        //打开京东优惠券
                                        openJdLink(shortUrl);
                                    } else if (type.equals("3")) {
                                        //打开拼多多优惠券
                                        openInBrowser(shortUrl);
                                    }
                                }
                            }
                        }
                    } else if (code == 401) {
                        logout();
                    } else if (code == 265) {
                        if (object.has("data")) {
                            JSONObject data = object.getJSONObject("data");
                            if (data != null) {
                                RechargeDialog rechargeDialog = new RechargeDialog(activity, data);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Hands the URL to any app that handles a VIEW intent; a failure to start is caught and shown
     * as a toast.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "跳转失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void openJdLink(String url) {
        String apkName = "com.jingdong.app.mall";
        // isPackageInstalled decides between wrapping the URL into the app's deep-link params and
        // opening it as a plain VIEW intent.
        boolean isIn = isPackageInstalled(activity, apkName);
        if (isIn) {
            try {
                // The coupon URL is spliced into the already percent-encoded params string without
                // further encoding.
                url = "openapp.jdmobile://virtual?params=%7B%22category%22:%22jump%22,%22des%22:%22m%22,%22sourceValue%22:%22babel-act%22,%22sourceType%22:%22babel%22,%22url%22:%22" + url + "%22,%22M_sourceFrom%22:%22H5_UL%22%7D";
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "跳转失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    protected void openTaobaoLink(String taoLink) {
        String apkName = "com.taobao.taobao";
        boolean isIn = isPackageInstalled(activity, apkName);
        if (isIn) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");

                if (taoLink.contains(":")) {
                    String[] split = taoLink.split(":");
                    try {
                        Uri content_url = Uri.parse("taobao:" + split[1]);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // If building or starting the app intent fails, this falls back to the https form
                // of the link inside WebActivity.
                Toast.makeText(activity, R.string.open_link_erro, Toast.LENGTH_SHORT).show();

                if (taoLink.contains(":")) {
                    String[] split = taoLink.split(":");
                    if (split.length > 1) {
                        String s = "https" + ":" + split[1];
                        startActivity(new Intent(activity, WebActivity.class)
                                .putExtra("url", s));
                    }
                }
            }
        } else {
            Toast.makeText(activity, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
            // With the app absent, the part after the first colon is given an https scheme, so an
            // http link opens as its https form in WebActivity.
            if (taoLink.contains(":")) {
                String[] split = taoLink.split(":");
                if (split.length > 1) {
                    String s = "https" + ":" + split[1];
                    startActivity(new Intent(activity, WebActivity.class)
                            .putExtra("url", s));
                }
            }
        }
    }


    private void loadDetailPage() {
        detailContainer.setVisibility(View.VISIBLE);
        // With platform "jd" and goodsId "123", the path is webBaseUrl plus "detail/jd?gid=123".
        String url = AppConfig.webBaseUrl + "detail/" + platform + "?gid=" + goodsId;
        if (!TextUtils.isEmpty(url)) {
            WebSettings webSettings = detailWebView.getSettings();
            // JavaScript is enabled, and returning false from shouldOverrideUrlLoading keeps every
            // navigation inside this WebView.
            webSettings.setJavaScriptEnabled(true);
            detailWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String
                        url) {
                    return false;
                }
            });
            detailWebView.loadUrl(url);
        }
        // Set after the load request so the toggle in viewClick does not load the page again.
        needLoad = false;
    }


    private void openTaobaoItem() {
        // An empty id shows a toast and opens nothing.
        if (TextUtils.isEmpty(goodsId)) {
            //跳转失败 商品id为空
            Toast.makeText(activity, "商品id为空", Toast.LENGTH_SHORT).show();
            return;
        }
        openTaobaoItemById(goodsId);
    }


    private void openTaobaoItemById(String gid) {
        boolean isIn = isPackageInstalled(activity, "com.taobao.taobao");
        // Builds the item web page URL from the gid. It goes to the installed app's detail screen,
        // or to WebActivity when the app is absent.
        String pddUrl = "https://item.taobao.com/item.htm?id=" + gid;
        if (isIn) {
            openTaobaoDetail(pddUrl);
        } else {
            Toast.makeText(activity, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(activity, WebActivity.class)
                    .putExtra("url", pddUrl));
        }
    }


    private void openTaobaoDetail(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Targets one explicit activity in that package. If that fails, for example because
            // the activity is missing, the exception is swallowed and nothing opens.
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openJdProduct() {
        try {
            // Puts goodsId into the deep-link params. If no app handles the scheme, startActivity
            // throws and the catch opens the mobile web product page in WebActivity.
            String url = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22" + goodsId + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.open_jdlink_onWeb, Toast.LENGTH_SHORT).show();
            String jdUrl = "https://item.m.jd.com/product/" + goodsId + ".html";
            startActivity(new Intent(activity, WebActivity.class)
                    .putExtra("url", jdUrl));
        }
    }

    private void openPddProduct() {

        try {
            // Always opens the web page in WebActivity, without checking for an installed app.
            String pddUrl = "http://mobile.yangkeduo.com/goods2.html?goods_id=" + goodsId;
            startActivity(new Intent(activity, WebActivity.class)
                    .putExtra("url", pddUrl));
        } catch (Exception e) {
            Toast.makeText(activity, "跳转异常", Toast.LENGTH_SHORT).show();
        }
    }

    private CommodyList.DataBean toGoodsBean(His_Bean goods) {
        //处理查看详情、收藏时的 GoodsBean 数据结构
        CommodyList.DataBean goodsBean = new CommodyList.DataBean();
        // Copies the history fields into the shape account/collect expects. The title goes to
        // d_title, the description goes to title, and the coupon link is blanked.
        goodsBean.setGoodsID(goods.getGid());
        goodsBean.setPic(goods.getPic());
        goodsBean.setD_title(goods.getTitle());
        goodsBean.setOrg_Price(goods.getOrg_Price());
        goodsBean.setPrice(goods.getPrice());
        goodsBean.setSales_num(goods.getSales_num());
        goodsBean.setQuan_price(goods.getQuan_price());
        goodsBean.setQuan_link("");
        // Integer.valueOf throws NumberFormatException for a null or non-numeric ctype.
        goodsBean.setCtype(Integer.valueOf(goods.getCtype()));
        goodsBean.setTitle(goods.getGoods_desc());
        goodsBean.setQuan_time(goods.getQuan_time());
        goodsBean.setImgs(goods.getGoods_imgs());
        goodsBean.setCommission(goods.getCommission());
        return goodsBean;
    }


}
