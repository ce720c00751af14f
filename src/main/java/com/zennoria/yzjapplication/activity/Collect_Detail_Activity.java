/*
 * Shows a saved (collected) product passed in through the intent: it fills in the text fields, the
 * image carousel, a web detail page and a grid of related goods, and lets the user favourite the
 * item, claim a coupon or open the item in a shop app or browser. initViews reads the intent bean,
 * and initCollect then calls bindGoods, which sets the ctype, shopType and goodsId fields that the
 * buy, coupon and detail-web methods all read later. The favourite state is cached in PrefsStore
 * under "listMap" as a list of single-key maps, and the local copy changes only after the server
 * confirms. Network replies arrive through OkHttpUtils StringCallback handlers, and the carousel's
 * auto-scroll runs on the inherited handler and pauses while the user touches the pager.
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
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.NewGoodsPicsBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.TimeUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

public class Collect_Detail_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {
    private Collect_Detail_Activity activity;
    private UserConfig userConfig;
    private Gson gson;
    //是否展开图文详情
    private boolean isDetailOpen = false;
    /**
     * Starts true so the first loadDetailWeb call loads the page. loadDetailWeb then sets it
     * false, so closing and reopening the detail section does not reload the WebView.
     */
    private boolean needWebRefresh = true;
    /**
     * ctype drives every shop-specific switch in this class: "1" and "2" and "5" take the tb
     * paths, "3" the jd path and "4" the pdd path. isTmall is compared with "0" only when ctype is
     * "5".
     */
    private String isTmall,ctype,detail;
    private String quanLink,goodsId;
    /**
     * Path segment of the detail web URL built in loadDetailWeb. It stays "tb" unless bindGoods
     * sets it from ctype.
     */
    private String shopType="tb";
    /**
     * The bean read from the intent in initViews. When it is null, initViews skips initCollect and
     * loadGoodsList, so none of the fields that bindGoods sets get filled.
     */
    private CollectBean.DataBean goodsBean;
    private ScrollView scrollView;
    private LinearLayout listViewLayout;
    private WebView webView;
    private ImageView goodsIcon;
    private TextView goodsName,priceText,saleNumText,msgText,oldPriceText,quanPriceText,quanTimeText,goPayText,collectText;
    private ImageView smallLogo,collectImage;
    private MyAd_ViewPager adViewPager;//轮播图
    private DurationScroller scroller;//调整切图速度
    private ImageView[] pointViews;//存放点的图片集合
    private LinearLayout pointLayout;//小点容器
    private List<String> picList;
    /**
     * Built from goodsBean by toCommodity at the end of bindGoods, and sent as JSON in the
     * goods_info field of every postCollect request.
     */
    private CommodyList.DataBean goodsInfo;
    //适配器
    private GoodsGridAdapter adapter;
    private List<CommodyList.DataBean> commodityList;
    private PrefsStore sharedPrefs;
    /**
     * Each element is a map with one goods-id key. A goods id counts as collected when any element
     * holds that key (see showCollectState).
     */
    private List<Map<String,Object>> collectList=new ArrayList<>();
    private boolean isCollect;
    //所有商品图片列表
    private List<String> allImgs=new ArrayList<>();
    /**
     * 自动之循环
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // While a finger is on the pager the page is left unchanged, but the task still
            // reschedules itself below.
            if (!isUserTouching) {
                try {
                    //利用反射 调整  Viewpager 的 Scroller
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    // Replaces the pager's private scroller through reflection so the 800 ms
                    // duration set below governs the animated page change. Any reflection failure
                    // is swallowed, and the page still advances at the default speed.
                    mScroller.setAccessible(true);
                    if (scroller == null) {
                        scroller = new DurationScroller(adViewPager.getContext(), new AccelerateInterpolator());
                    }
                    mScroller.set(adViewPager, scroller);
                    // The duration is set on each run, so the value holds even if the scroller was
                    // created on an earlier run.
                    scroller.setDuration(800);
                } catch (Exception e) {
                }
                int currentId = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentId + 1, true);
            }
            // Removing any pending copy before posting keeps a single queued run, so slides
            // advance about every 6000 ms.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };
    @Override
    protected int getLayoutId() {
        // Stores the Activity in a field that the rest of the class uses as its Context, including
        // inside anonymous callbacks.
        activity=this;
        return R.layout.collect_detail_lay;
    }

    @Override
    protected void initViews() {
        userConfig= UserConfig.instance();
        gson=new Gson();
        // These clicks and the ones registered below all go to viewClick.
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.tx_exchange).setOnClickListener(this);
        LinearLayout detailsLay=(LinearLayout) findView(R.id.lin_detail);
        listViewLayout=(LinearLayout) findView(R.id.lin_listview);
        webView=(WebView) findView(R.id.web);
        scrollView=(ScrollView) findView(R.id.scroll_view);
        goodsIcon=(ImageView) findView(R.id.goods_icon);
        smallLogo=(ImageView) findView(R.id.img_small);
        goodsName=(TextView) findView(R.id.tx_goods_name);
        priceText=(TextView) findView(R.id.tx_price);
        oldPriceText=(TextView) findView(R.id.tx_old_price);
        saleNumText=(TextView) findView(R.id.tx_sale_num);
        msgText=(TextView) findView(R.id.tx_msg);
        quanPriceText=(TextView) findView(R.id.tx_quan_price);
        quanTimeText=(TextView) findView(R.id.tx_quan_tima);
        MyGridview gridView=(MyGridview) findView(R.id.gridview);
        adapter=new GoodsGridAdapter(activity);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard stops a click before the recommendation list has loaded. The grid
                // position is used directly as an index into commodityList, which is the list last
                // given to the adapter.
                if(commodityList!=null&&commodityList.size()>0){
                    startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean",(Serializable) commodityList.get(position)));
                }
            }
        });
        goPayText=(TextView) findView(R.id.tx_go_pay);
        TextView couponText=(TextView) findView(R.id.tx_dh_pay);
        goPayText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        collectImage=(ImageView) findView(R.id.img_collect);
        collectImage.setOnClickListener(this);
        collectText=(TextView) findView(R.id.tx_collect);
        pointLayout=(LinearLayout) findView(R.id.ll_tag);
        adViewPager=(MyAd_ViewPager) findView(R.id.my_ad_viewpage);
        //设置触摸监听
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        // Without this extra nothing is bound, so the screen keeps its layout defaults.
        goodsBean= (CollectBean.DataBean) getIntent().getSerializableExtra("goodsBean");
        if(goodsBean!=null){
            initCollect();
            loadGoodsList(goodsBean.getCid());
        }
    }
    private void loadGoodsList(String cateName) {
        // Normalises a null or empty category to "" before it is added as a form parameter.
        if (TextUtils.isEmpty(cateName)) cateName = "";
        // Asks for page 1 with 14 items at sort "0", filtered by the collected item's category and
        // title. Every request in this class signs itself the same way: "controller,action," plus
        // Configure.sign_key, passed through DesEncryptor.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/tblist")
                .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                .addParams("cname", cateName)
                .addParams("title", goodsBean.getGoods_title())
                .addParams("sort", "0")
                .addParams("page", "1")
                .addParams("each", "14")
                .addParams("user_id", userConfig.uid)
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
                        try {
                            // A non-200 code or an empty data list leaves the grid as it was. A
                            // parse failure falls into the catch block, which shows a toast.
                            CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                            int code = commodyList.getCode();
                            if (code == 200) {
                                List<CommodyList.DataBean> data2 = commodyList.getData();
                                if (data2 != null&&data2.size()>0) {
                                    Collect_Detail_Activity.this.commodityList=data2;
                                    adapter.setItems(data2);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            showToast("\u83b7\u53d6\u63a8\u8350\u5546\u54c1\u5f02\u5e38");
                        }
                    }
                });
    }
    /**
     * 初始化收藏
     */
    public void initCollect() {
        // bindGoods must run first: it sets goodsId, and showCollectState returns early while
        // goodsId is empty.
        bindGoods(goodsBean);
        // The PrefsStore is created once, lazily, and reused by the later saveList calls in
        // loadCollectList, onCollectAdded and onCollectRemoved.
        if(sharedPrefs==null){
            sharedPrefs=new PrefsStore(activity,"MySharedPre");
        }
        // A non-empty cached list is trusted as it is. The server list is fetched only when the
        // cache is empty.
        collectList= sharedPrefs.getList("listMap");
        if(collectList.size()>0){
            showCollectState();
        }else{
            loadCollectList();
        }
    }
    private void loadCollectList() {
        // A GET request. Nothing changes when the reply is an error, a non-200 code or an empty
        // list, so the icon keeps its layout default.
        OkHttpUtils.get().url(AppConfig.baseUrl + "account/collectlist")//网络请求的url地址
                .addParams("sign", DesEncryptor.encrypt("account,collectlist," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    // Parse errors and unexpected codes are swallowed in the catch below.
                    CollectBean collectActivityBean=gson.fromJson(response,CollectBean.class);
                    int code = collectActivityBean.getCode();
                    if(code==200){
                        List<CollectBean.DataBean> data = collectActivityBean.getData();
                        if(data!=null&&data.size()>0){
                            // Each collected item is stored as its own single-entry map keyed by
                            // goods id. showCollectState flattens all keys to test membership.
                            for(CollectBean.DataBean dataBean:data){
                                Map<String ,Object>map=new HashMap<>();
                                map.put(dataBean.getGoods_id(),dataBean);
                                collectList.add(map);
                            }
                            // The cache is written before the state is refreshed, so the next
                            // visit takes the cached branch in initCollect.
                            sharedPrefs.saveList("listMap",collectList);
                            showCollectState();
                        }
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }
    /**
     * 根据收藏列表刷新收藏状态
     */
    private void showCollectState() {
        // Returns early while no goods id has been bound, so the icon keeps its previous state.
        if(TextUtils.isEmpty(goodsId))return;
        List<String>keyList=new ArrayList<>();
        for(Map<String, Object> listItem:collectList){
            Set<String> keys = listItem.keySet();
            for(String key:keys){
                keyList.add(key);
            }
        }
        // isCollect set here decides whether the next toggleCollect call posts type 1 (add) or
        // type 2 (remove).
        if(keyList.contains(goodsId)){
            isCollect =true;
            collectImage.setImageResource(R.mipmap.ic_home_collect_sel);
            collectText.setText("\u5df2\u6536\u85cf");
        }else{
            isCollect =false;
            collectImage.setImageResource(R.mipmap.ic_home_collect_normal);
            collectText.setText("\u6536\u85cf");
        }
    }
    /**
     * 绑定商品信息
     */
    private void bindGoods(CollectBean.DataBean goodsBean) {
        // Sets the default price label. Only ctype "4" overwrites it below, with a different
        // prefix.
        priceText.setText("\u5238\u540e\uff1a\u00a5 "+goodsBean.getGoods_coupon_price());
        isTmall = goodsBean.getIsTmall();
        ctype=goodsBean.getCtype();
        //头角标
       switch (ctype) {
           case "1":
               smallLogo.setBackgroundResource(R.mipmap.logo_home_taobao);
               goPayText.setText("\u53bb\u6dd8\u5b9d\u8d2d\u4e70");
               shopType="tb";
               loadImages(goodsBean.getGoods_imgs());
               break;
           case "2":
               smallLogo.setBackgroundResource(R.mipmap.logo_home_tamll);
               goPayText.setText("\u53bb\u5929\u732b\u8d2d\u4e70");
               shopType="tb";
               loadImages(goodsBean.getGoods_imgs());
               break;
           case "3":
               smallLogo.setBackgroundResource(R.mipmap.logo_home_jd);
               goPayText.setText("\u53bb\u4eac\u4e1c\u8d2d\u4e70");
               shopType="jd";
               loadImages(goodsBean.getGoods_imgs());
               break;
           case "4":
               smallLogo.setBackgroundResource(R.mipmap.logo_home_pindd);
               goPayText.setText("\u53bb\u62fc\u591a\u591a\u8d2d\u4e70");
               priceText.setText("\u56e2\u8d2d\u5238\u540e\uff1a\u00a5 "+goodsBean.getGoods_coupon_price());
               shopType="pdd";
               loadImages(goodsBean.getGoods_imgs());
               break;
           case "5":
               shopType="tb";
               loadImages(goodsBean.getGoods_imgs());
               if(isTmall.equals("0")){
                   smallLogo.setBackgroundResource(R.mipmap.logo_home_taobao);
                   goPayText.setText("\u53bb\u6dd8\u5b9d\u8d2d\u4e70");
               }else{
                   smallLogo.setBackgroundResource(R.mipmap.logo_home_tamll);
                   goPayText.setText("\u53bb\u5929\u732b\u8d2d\u4e70");
               }
               break;
       }

        //商品名称
        String goodsName = goodsBean.getGoods_title();
        //原价
        String price =goodsBean.getPrice();
        //已卖件数
        String saleNum = goodsBean.getSale();
        //内容
        String detailContent = goodsBean.getGoods_desc();
        //优惠金额
        String quanPrice = goodsBean.getCoupon_price();
        //有效时间
        String quanTime = goodsBean.getQuan_time();
        //优惠券链接
        quanLink = goodsBean.getQuan_link();
        //商品id
        goodsId = goodsBean.getGoods_id();
        //详情建
        detail = goodsBean.getDetail();

        this.goodsName.setText(goodsName);
        oldPriceText.setText(""+price);
        // setFlags replaces all paint flags with only strike-through and anti-alias, so the
        // original price is drawn struck out.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        saleNumText.setText(saleNum+"\u4eba\u5df2\u4e70");
        if(!TextUtils.isEmpty(detailContent)) {
            msgText.setText(detailContent);
            msgText.setVisibility(View.VISIBLE);
        }else{
            msgText.setVisibility(View.GONE);
        }
        quanPriceText.setText("\u00a5"+quanPrice+getString(R.string.coupon_link));
        if(!TextUtils.isEmpty(quanTime)) {
            // A 10-character value is parsed as a long and formatted by TimeUtils.formatTimestamp,
            // so "1700000000" gets formatted. A non-numeric 10-character value makes the parse
            // throw, and the raw text is shown instead. Values of any other length are shown
            // unchanged.
            if(quanTime.length()== 10){
                try {
                    quanTimeText.setText(getString(R.string.tb_get_time_) + TimeUtils.formatTimestamp(Long.valueOf(quanTime)));
                } catch (Exception e) {
                    quanTimeText.setText(getString(R.string.tb_get_time_) + quanTime);
                }
            }else{
                quanTimeText.setText(getString(R.string.tb_get_time_) + quanTime);
            }
        }
        // Runs after the switch and the goodsId assignment because the detail URL needs both
        // shopType and goodsId.
        loadDetailWeb();
        // postCollect sends this converted copy, not the CollectBean itself.
        goodsInfo=toCommodity(goodsBean);
    }
    /**
     * 轮播图片资源
     */
    public void loadImages(String goods_banner) {
        // A comma-separated banner string is split and added to allImgs. Because allImgs is only
        // appended to, images from any earlier call stay in the carousel.
        if (!TextUtils.isEmpty(goods_banner)) {
            List<String>topLists = RouteUtils.splitByComma(goods_banner);//得到图片集合
            if (topLists.size() > 0) {
                allImgs.addAll(topLists);
            }
            if (allImgs.size() > 0) {
                showBanner(allImgs);
            }
        }else{
            // With no banner string stored, the image list is fetched from the goods detail
            // endpoint instead, and that reply calls showBanner itself.
            loadGoodsDetail(goodsBean.getGoods_id(), goodsBean.getCid(),goodsBean.getCommission(),goodsBean.getPrice());
        }
    }
    /**
     * 获取商品详情
     * @param goodId
     * @param cid
     */
    private void loadGoodsDetail(String goodId,String cid,String rakeRatio,String price) {
        // Empty optional values are sent as "" so every form parameter is present. goodId is
        // passed through unchanged.
        if(TextUtils.isEmpty(cid))cid="";
        if(TextUtils.isEmpty(rakeRatio))rakeRatio="";
        if(TextUtils.isEmpty(price))price="";
        PostFormBuilder post = OkHttpUtils.post().url(
                AppConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("sign", DesEncryptor.encrypt("goods,tbgoodsdetail," + Configure.sign_key))
                .addParams("id", goodId)
                .addParams("cid", cid)
                .addParams("user_id", userConfig.uid)
                .addParams("commission",rakeRatio)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("price",price);
        post.addHeader("Authorization", "Bearer "+ userConfig.token);
        RequestCall build = post.build();
        build.execute(new StringCallback() {
            @Override
            public void onResponse(String o, int i) {
                try {
                    String s= o;
                    // The code is read with JSONObject first, and the Gson mapping runs only for a
                    // 200 reply. Any exception is swallowed, leaving the carousel empty.
                    JSONObject jsonObject=new JSONObject(s);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        NewGoodsPicsBean newGoodsPicsBean = gson.fromJson(s, NewGoodsPicsBean.class);
                        NewGoodsPicsBean.DataBean data = newGoodsPicsBean.getData();
                        if(data!=null){
                            picList = data.getImgs();
                            if(picList!=null&&picList.size()>0){
                                // Appends to the same allImgs list that loadImages fills and that
                                // onPageSelected uses to work out the dot index.
                                allImgs.addAll(picList);
                            }
                            if (allImgs.size() > 0) {
                                showBanner(allImgs);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }
    //轮播图条图片
    private void showBanner(List<String> topLists) {
        // A new adapter is set on each call. The old dots are cleared first so that initPoints
        // does not add a second set.
        if (topLists.size() > 0) {
            //设置适配器
            PicPagerAdapter pagerAdapter = new PicPagerAdapter(activity, topLists);
            adViewPager.setAdapter(pagerAdapter);
            pointLayout.removeAllViews();
            //自动轮播
            if (topLists.size() > 1) {
                // One dot per image, and auto-scroll starts 6000 ms later. With a single image no
                // dots are shown and nothing scrolls.
                initPoints(topLists.size());
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }
    private void initPoints(int count) {
        // pointViews.length equals the image count, and onPageSelected indexes this array using
        // the page position modulo allImgs.size().
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView point=new ImageView(activity);
            if(i==0){
                point.setImageResource(R.mipmap.page_point_selected);
            }else{
                point.setImageResource(R.mipmap.page_point_normal);
            }
            point.setPadding(10,10,10,10);
            // Each dot is a fixed 40x40 pixel view with 10 pixels of padding on each side. The
            // first dot starts selected.
            point.setLayoutParams(new ViewGroup.LayoutParams(40,40));
            pointViews[i]=point;
            pointLayout.addView(point);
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
        // Click dispatch for every view registered in initViews. Favourite and coupon actions send
        // a user without a token to LoginActivity instead.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                //收藏
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    toggleCollect();//点击收藏
                }
                break;
            case R.id.tx_go_pay:
                //购买
                goPay();
                break;
            case R.id.lin_detail:
                //展示图文详情
                if(isDetailOpen){
                    // Toggles the detail section. Only the first opening loads the page, because
                    // needWebRefresh is false after any loadDetailWeb call.
                    isDetailOpen=false;
                    listViewLayout.setVisibility(View.GONE);
                }else{
                    listViewLayout.setVisibility(View.VISIBLE);
                    if(needWebRefresh)loadDetailWeb();
                    isDetailOpen=true;
                }
                break;
            case R.id.tx_dh_pay:
            case R.id.tx_exchange:
                // Both coupon buttons share this path. The loading dialog opened here is closed by
                // the getQuanLink or requestCoupon callback.
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    //领取优惠券
                    showLoadingDialog(activity,"\u9886\u53d6\u4e2d...");
                    buyCoupon();
                }
                break;
        }
    }
    /**
     * 点击收藏
     * 1：收藏 2：取消收藏
     */
    private void toggleCollect() {
        // isCollect, set by showCollectState or by a previous successful toggle, picks the action:
        // 1 adds and 2 removes.
        if(goodsBean==null)return;
         if(isCollect){
             //取消收藏
             postCollect(2);
         }else{
             //收藏
           postCollect(1);
         }
    }
    private void postCollect(final int type){
        // type is final so the callback can tell an add from a remove. onError does nothing, so a
        // failed request leaves the icon and the cache unchanged.
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/collect")
                .addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
                .addParams("goods_info",gson.toJson(goodsInfo))
                .addParams("type",type + "")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        // Type 1 adds and type 2 removes, matching toggleCollect. The local
                        // cache and the icon change only after the server answers with code 200.
                        if(type==1){
                            //收藏成功（1、本地收藏，2、网络收藏）
                            setResult(RESULT_FIRST_USER);
                            // The result codes differ so the caller can tell an add
                            // (RESULT_FIRST_USER) from a remove (RESULT_OK).
                            onCollectAdded();
                        }else  if(type==2){
                            ///取消网络收藏
                            setResult(RESULT_OK);
                            onCollectRemoved();
                        }
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }
    //收藏
    private void onCollectAdded() {
        // Adds a new single-key map for this goods id and saves the whole list back to prefs. The
        // icon then pulses from 1.0x to 1.3x and back to 1.0x on both axes over 600 ms.
        Map<String,Object> map=new HashMap<>();
        map.put(goodsId,goodsBean);
        collectList.add(map);
        sharedPrefs.saveList("listMap",collectList);
        isCollect =true;
        collectImage.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("\u5df2\u6536\u85cf");
        Toast.makeText(activity, "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
        // The same scale pulse runs for both add and remove, giving feedback on either change.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(collectImage, "scaleX", 1.0f,1.3f,1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(collectImage, "scaleY", 1.0f,1.3f,1.0f);
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY); //设置动画
        animatorSet.setDuration(600);
        animatorSet.start();
    }
     //取消收藏
    private void onCollectRemoved() {
        isCollect =false;
        collectImage.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("\u6536\u85cf");
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(collectImage, "scaleX", 1.0f,1.3f,1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(collectImage, "scaleY", 1.0f,1.3f,1.0f);
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY); //设置动画
        animatorSet.setDuration(600);
        animatorSet.start();
        // Removes the goods id key from every map rather than removing list elements.
        // showCollectState only looks at keys, so the item then counts as not collected.
        for(Map<String, Object> listItem:collectList){
            listItem.remove(goodsId);
        }
        sharedPrefs.saveList("listMap",collectList);
        Toast.makeText(activity, "\u5df2\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT).show();
    }
    /**========================领取优惠券=============================**/
    private void buyCoupon() {
        // Maps ctype to the server's coupon type: "1" and "2" give "1", "3" gives "2" and "4"
        // gives "3". ctype "5" asks a separate endpoint for a coupon link instead.
        switch (ctype) {
            case "1": //淘宝
            case "2": //天猫
                requestCoupon("1");
                break;
            case "5": //淘宝和天猫混合
                getQuanLink();
                break;
            case "3"://京东
                requestCoupon("2");
                break;
            case "4": //拼多多
                requestCoupon("3");
                break;
        }
    }
    //购买
    private void goPay() {
        // Cases "1" and "2" fall through to "5", so all three open the item by id through
        // openTaobaoItem.
        switch (ctype) {
            case "1": //淘宝
            case "2": //天猫
                //跳入淘宝详情页
            case "5": //淘宝和天猫混合
                openTaobaoItem();
                break;
            case "3"://京东
                openJdGoods();
                break;
            case "4": //拼多多
                openPdd();
                break;
        }
    }
    //获取淘宝优惠券信息
    private void getQuanLink(){
        // Sends the goods id, coupon price and image. A 200 reply opens coupon_click_url when it
        // is present and non-empty, and any other code shows the server's msg.
        PostFormBuilder post = OkHttpUtils.post().url(
                AppConfig.baseUrl + "dtk/quanlink")
                .addParams("gid", goodsId)
                .addParams("sign", DesEncryptor.encrypt("dtk,quanlink," + Configure.sign_key))
                .addParams("quanprice", goodsBean.getCoupon_price())
                .addParams("gicon", goodsBean.getGoods_image())
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android");
        post.addHeader("Authorization", "Bearer " + userConfig.token);
        RequestCall build = post.build();
        build.execute(new StringCallback() {
            @Override
            public void onResponse(String o, int i) {
                try {
                    JSONObject obj = new JSONObject(o);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("coupon_click_url")) {
                                String url = data.getString("coupon_click_url");
                                if (!TextUtils.isEmpty(url)) {
                                    openTaobao(url);
                                }
                            }
                            if (data.has("coupon_short_url")) {
                                String url = data.getString("coupon_short_url");
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                }
                // Placed after the try/catch so the dialog closes even when the reply cannot be
                // parsed.
                dismissLoadingDialog();
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoadingDialog();
            }
        });
    }
    //请求领取优惠券
    private void requestCoupon(final String orderType) {
        // orderType is both sent to the server and used in the reply to choose how the returned
        // coupon_url is opened.
        PostFormBuilder post = OkHttpUtils.post().url(
                AppConfig.baseUrl + "coupon/buy")
                .addParams("gid", goodsId)
                .addParams("sign", DesEncryptor.encrypt("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", goodsBean.getCoupon_price())
                .addParams("gicon", goodsBean.getGoods_image())
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("type", orderType);
        post.addHeader("Authorization", "Bearer " + userConfig.token);
        RequestCall build = post.build();
        build.execute(new StringCallback() {
            @Override
            public void onResponse(String o, int i) {
                try {
                    JSONObject obj = new JSONObject(o);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("coupon_url")) {
                                String url = data.getString("coupon_url");
                                if (!TextUtils.isEmpty(url)) {
                                    // "1" opens through openTaobao, "2" through openJd and "3" as
                                    // a plain VIEW intent.
                                    if(orderType.equals("1")){
                                        openTaobao(url);
                                    }else if (orderType.equals("2")){
                                        openJd(url);
                                    }else if (orderType.equals("3")){
                                        openUrl(url);
                                    }
                                }
                            }
                        }
                    } else if(code==401){
                        // A 401 reply logs the user out and closes this screen.
                        logout();
                        finish();
                    }else if(code==265){
                        // A 265 reply carries a data object that is handed to RechargeDialog. The
                        // dialog cannot be dismissed by touching outside it.
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if(data!=null){
                                RechargeDialog rechargeDialog = new RechargeDialog(activity, data);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    } else {
                        // Any other code shows the server's msg. A reply without msg throws, and
                        // the catch block swallows it.
                        String msg =obj.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                }
                // Runs for every parsed or unparsed reply, so the dialog opened in viewClick
                // always closes once a response arrives.
                dismissLoadingDialog();
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoadingDialog();
            }
        });
    }
    /**
     * 跳转拼多多购买
     * @param url
     */
    private void openUrl(String url) {
        // Any exception from startActivity, for example when no app can open the URL, is turned
        // into a toast.
        try{
            Intent intent= new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(activity,"\u8df3\u8f6c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 跳转京东购买
     * @param url
     */
    private void openJd(String url){
        // With the app installed, the coupon URL is embedded in a percent-encoded JSON params
        // value of a custom URI scheme. Otherwise the plain URL is opened with a VIEW intent, and
        // a failure there is ignored silently.
        if(isPackageInstalled(activity,"com.jingdong.app.mall")){
            try {
                String jdUrl="openapp.jdmobile://virtual?params=%7B%22category%22:%22jump%22,%22des%22:%22m%22,%22sourceValue%22:%22babel-act%22,%22sourceType%22:%22babel%22,%22url%22:%22"+url+"%22,%22M_sourceFrom%22:%22H5_UL%22%7D";
                Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(jdUrl);
                intent.setData(content_url);
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(activity,"\u8df3\u8f6c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show();
            }
        }else{
            try{
                Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }catch (Exception e){}
        }
    }
    // ==================================打开淘宝或天猫===========================================
    protected void openTaobao(String url) {
        // With the app installed, the URL's scheme is swapped for "taobao". Without it, the URL is
        // rebuilt with "https:" and shown in WebActivity.
        if (isPackageInstalled(activity,"com.taobao.taobao")) {
            try {
                Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");
                if(url.contains(":")){
                    String[] split = url.split(":");
                    try {
                        Uri content_url = Uri.parse("taobao"+":"+split[1]);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){
                        Toast.makeText(activity, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(activity,R.string.open_link_erro,Toast.LENGTH_SHORT).show();
                // If starting the intent fails, the same text is opened in WebActivity with
                // "https:" as its prefix.
                if(url.contains(":")){
                    String[] split = url.split(":");
                    if (split.length>1){
                        String url2="https:"+split[1];
                        startActivity(new Intent(activity,WebActivity.class).putExtra("url",url2));
                    }
                }
            }
        } else {
            Toast.makeText(activity, R.string.open_link_onWeb,Toast.LENGTH_SHORT).show();
            if(url.contains(":")){
                String[] split = url.split(":");
                if (split.length>1){
                    String url2="https:"+split[1];
                    startActivity(new Intent(activity,WebActivity.class).putExtra("url",url2));
                }
            }
        }
    }
    /**
     * 打开WebView查看图文详情
     */
    private void loadDetailWeb() {
        // Makes the detail section visible on every call, including the call from bindGoods.
        listViewLayout.setVisibility(View.VISIBLE);
        // For example shopType "jd" and goodsId "123" give webBaseUrl + "detail/jd?gid=123".
        String loadUrl = AppConfig.webBaseUrl + "detail/" + shopType+"?gid=" + goodsId;
        if (!TextUtils.isEmpty(loadUrl)) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Returning false lets the WebView follow links itself instead of handing them to
            // another app.
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            };
            webView.setWebViewClient(webViewClient);
            webView.loadUrl(loadUrl);
        }
        needWebRefresh=false;
    }
    //打开淘宝购买
    private void openTaobaoItem() {
        // An empty goods id shows a toast and stops here, because the item URL below is built from
        // it.
        if(TextUtils.isEmpty(goodsId)){
            Toast.makeText(activity,"\u5546\u54c1id\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
            return;
        }
        openTaobaoDetail(goodsId);
    }
    //打开淘宝商详
    private void openTaobaoDetail(String taobaoId) {
        boolean isTaoBaoInstall = isPackageInstalled(activity,"com.taobao.taobao");
        // The same web item URL is given either to the app intent or to WebActivity, depending on
        // whether the package is installed.
        String url = "https://item.taobao.com/item.htm?id=" + taobaoId;
        if (isTaoBaoInstall) {
            openTaobaoIntent(url);
        } else {
            Toast.makeText(activity, R.string.open_link_onWeb,Toast.LENGTH_SHORT).show();
            startActivity(new Intent(activity,WebActivity.class).putExtra("url",url));
        }
    }
    //打开手机淘宝
    private void openTaobaoIntent(String url){
        try{
            Intent intent= new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Targets a single named activity in the app package. If it can't be started, the
            // exception is swallowed and nothing opens.
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);
        }catch (Exception e){}
    }
    //打开京东商详
    private void openJdGoods() {
        // Makes no install check. When no app handles the custom scheme, startActivity throws
        // ActivityNotFoundException, which leads to the mobile web product page.
        try {
            String jdUrl="openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"+goodsId+"%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
            Intent intent= new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(jdUrl);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.open_jdlink_onWeb, Toast.LENGTH_SHORT).show();
            String url = "https://item.m.jd.com/product/" + goodsId + ".html";
            startActivity(new Intent(activity,WebActivity.class).putExtra("url",url));
        }
    }
    //打开拼多多
    private void openPdd() {
        // Always opens the product page in WebActivity by goods id. No external app is tried.
        try {
            String url = "http://mobile.yangkeduo.com/goods2.html?goods_id=" + goodsId;
            startActivity(new Intent(activity, WebActivity.class).putExtra("url",url));
        } catch (Exception e) {
            Toast.makeText(activity, "\u8df3\u8f6c\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Copies the collect bean's fields into the list bean type that postCollect serialises. Both
     * price and quan_price take goods_coupon_price, and quan_link is sent as "".
     */
    private CommodyList.DataBean toCommodity(CollectBean.DataBean goods){
        CommodyList.DataBean commodity=new CommodyList.DataBean();
        commodity.setGoodsID(goods.getGoods_id());
        commodity.setPic(goods.getGoods_image());
        commodity.setD_title(goods.getGoods_title());
        commodity.setOrg_Price(goods.getPrice());
        commodity.setPrice(goods.getGoods_coupon_price());
        commodity.setSales_num(goods.getSale());
        commodity.setQuan_price(goods.getGoods_coupon_price());
        commodity.setQuan_link("");
        // ctype must be numeric here. A non-numeric value makes Integer.valueOf throw a
        // NumberFormatException, which stops bindGoods.
        commodity.setCtype(Integer.valueOf(goods.getCtype()));
        commodity.setTitle(goods.getGoods_desc());
        commodity.setQuan_time(goods.getQuan_time());
        commodity.setImgs(goods.getGoods_imgs());
        commodity.setShare_com(goods.getShare_com());
        commodity.setAgent_share_com(goods.getAgent_share_com());
        commodity.setCommission(goods.getCommission());
        return commodity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // The dots exist only when the carousel has more than one image, so this returns early
        // otherwise.
        if (pointViews==null)return;
        if (allImgs == null || allImgs.size() == 0) {
            return;
        }
        // Maps the page position onto a dot index. With 3 images, position 7 gives 7 % 3 = 1, so
        // the second dot is highlighted.
        position = position % allImgs.size();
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
    //判断当前手指是否点击屏幕
    private boolean isUserTouching = false;
    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // Touching removes any pending auto-scroll run. Releasing schedules the next run 6000 ms
        // later, so the carousel pauses while it is held.
        isUserTouching=isTouching;
        if (autoScrollTask != null) {
            if (!isUserTouching) {
                handler.postDelayed(autoScrollTask, 6000);
            } else {
                handler.removeCallbacks(autoScrollTask);
            }
        }
    }
}
