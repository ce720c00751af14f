/*
 * Shows the detail screen for one search-result goods item taken from the launching Intent, with
 * an optional grid of related items whose taps reload the same screen. showGoods drives each
 * refresh: it fires a signed detail request, binds text fields and the web detail from goodsBean,
 * then resolves the collect state from the locally saved "listMap" list or, if that is empty, from
 * the server. The detail callback appends extra pictures to picUrls, rebuilds the picture pager
 * and builds commodity, which both the browse-history and collect requests send. Button clicks
 * route through viewClick to collect toggling, coupon-link lookup and opening the item page in an
 * installed app or an in-app WebActivity. A Handler runnable auto-advances the pager every 6000
 * ms, paused while the user touches it and removed in onDestroy.
 */
package com.zennoria.yzjapplication.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import com.zennoria.yzjapplication.adapter.SearchGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.NewGoodsPicsBean;
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own page-change and pager-touch listener, so picture swipes update the indicator
 * dots and touches pause auto-scrolling.
 */
public class SuperSearch_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,MyAd_ViewPager.OnViewPagerTouchListener {


    private SuperSearch_GoodsDetailActivity self;
    /**
     * detailExpanded tracks whether the detail panel is visible; detailPending stays true only
     * until loadDetailWeb has run once.
     */
    private boolean detailExpanded = false, detailPending = true;
    private SearchGridAdapter goodsAdapter;
    /**
     * One dot per picture; stays null until initPageIndicator runs, which happens only when there
     * are at least two pictures.
     */
    private ImageView[] pointViews;
    private LinearLayout pointLayout,detailLayout;//商品配图的指示灯
    private MyAd_ViewPager picPager;//商品配图
    private UserConfig userConfig ;
    private SuperSearch_Bean.DataBean goodsBean;
    private TextView buyButton,collectText;//购买按钮,收藏文字
    private String detailText,quanUrl;
    private ImageView collectIcon;//商品详情收藏图标
    private PrefsStore sharedPrefs ;
    private Gson gson ;
    private DurationScroller pageScroller;//ViewPager图片自动播放
    private WebView detailWeb;
    private TextView goodsName, price, oldPrice, saleNum, quanPrice, quanTime, tipMsg;
    private ScrollView scrollView;
    private  ImageView goodsIcon,smallLogo;
    private boolean collected ;
    /**
     * Each entry is a single-entry map from a goods id to its bean; the list is persisted under
     * the "listMap" key and scanned by showCollectState.
     */
    private List<Map<String, Object>> collectList = new ArrayList<Map<String, Object>>();//保存收藏夹商品的全部信息
    /**
     * Main picture first, then the images fetched by the detail request; cleared on every
     * bindGoodsInfo call.
     */
    private List<String> picUrls = new ArrayList<String>();
    private List<String> fetchedImgs;
    private String goodsId;
    /**
     * Built from goodsBean when the detail request finishes or fails; requestCollect and
     * addBrowseHistory serialize it as goods_info.
     */
    private CommodyList.DataBean commodity;
    @Override
    protected int getLayoutId() {
        // self is stored here and used as the Context by initViews and by every later callback.
        self = this;
        return R.layout.goods_detail_lay;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance() ;
        gson = new Gson() ;
        ImageView imgBack = getView(R.id.img_back);//返回
        imgBack.setOnClickListener(this);
        TextView exchangeText = getView(R.id.tx_exchange);//兑换
        exchangeText.setOnClickListener(this);
        LinearLayout linDetai = getView(R.id.lin_detail);//查看图文详情
        linDetai.setOnClickListener(this);
        detailLayout = getView(R.id.lin_listview);//图文详情
        detailWeb =getView(R.id.web);//网页
        scrollView=getView(R.id.scroll_view);
         goodsIcon = getView(R.id.goods_icon);//头部的商品图片
         smallLogo = getView(R.id.img_small);//左上角小标签
        goodsName = getView(R.id.tx_goods_name);//商品名称
        price = getView(R.id.tx_price);//商品价格
        oldPrice = getView(R.id.tx_old_price);//原价
        saleNum = getView(R.id.tx_sale_num);//销量
        tipMsg = getView(R.id.tx_msg);//优惠券信息
        quanPrice = getView(R.id.tx_quan_price);//优惠券金额
        quanTime = getView(R.id.tx_quan_tima);//优惠券有效期

        MyGridview gv = getView(R.id.gridview);
        goodsAdapter = new SearchGridAdapter(self);
        gv.setAdapter(goodsAdapter);
        gv.setFocusable(false);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when no related list was passed in.
                if (goodsList==null||goodsList.size()<=0){
                    return;
                }
                // Replaces the current goods with the tapped one and reruns the full refresh, then
                // scrolls back to the top so the new header is visible.
                goodsBean = goodsList.get(position);
                showGoods();
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        buyButton = getView(R.id.tx_go_pay);//购买
        TextView dhPayButton = getView(R.id.tx_dh_pay);//兑换
        buyButton.setOnClickListener(this);
        dhPayButton.setOnClickListener(this);
        collectIcon = getView(R.id.img_collect);
        collectIcon.setOnClickListener(this);
        collectText=getView(R.id.tx_collect);
        pointLayout = getView(R.id.ll_tag);//图片指示灯
        picPager = getView(R.id.my_ad_viewpage);//配图
        picPager.setOnViewPagerTouchListener(this);
        picPager.addOnPageChangeListener(this);

        // 获取传递过来的bean信息
        goodsBean = (SuperSearch_Bean.DataBean) getIntent().getSerializableExtra("goodsBean");
        // The related-items list is read only when a goodsBean extra exists; without it the screen
        // stays unbound.
        if (goodsBean != null) {
            showGoods();
            goodsList = (List<SuperSearch_Bean.DataBean>) getIntent().getSerializableExtra("GoodsBean_List");
            if (goodsList != null && goodsList.size()>0) {
                goodsAdapter.setList(goodsList);
                goodsAdapter.notifyDataSetChanged();
            }
        }

    }

    private List<SuperSearch_Bean.DataBean> goodsList;

    /**
     * Refreshes the whole screen for goodsBean. bindGoodsInfo must run before the collect check,
     * because it sets goodsId, and showCollectState returns early while goodsId is empty. The
     * detail request is fired first, but its callback arrives later, so its images are appended
     * after bindGoodsInfo has reset picUrls.
     */
    public void showGoods() {
        requestGoodsDetail(goodsBean.getGoodsid());
        bindGoodsInfo();
        // Created once and reused on later refreshes from the related grid.
        if (sharedPrefs == null) {
            sharedPrefs = new PrefsStore(self, "MySharedPre");
        }
        collectList = sharedPrefs.getList("listMap");
        // A non-empty local list is checked directly; an empty one triggers a server fetch whose
        // callback saves the list and calls showCollectState itself.
        if (collectList.size() > 0) {
            showCollectState();
        } else {
            loadCollectList();
        }
    }
    /**
     * 请求商品详情
     *
     * @param goodsId
     */
    private void requestGoodsDetail(String goodsId) {
        // The sign parameter is produced by encrypting the endpoint segments joined with
        // Configure.sign_key; every request in this class follows the same pattern with its own
        // segments.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("sign", DesEncryptor.encrypt("goods,tbgoodsdetail," + Configure.sign_key))
                .addParams("id", goodsId)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id",userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure the browse history is still recorded, using only the
                        // data passed in through the Intent.
                        commodity = convertToCommodity(goodsBean);
                        if (commodity != null) {
                            addBrowseHistory(commodity);//添加到浏览记录
                        }
                    }
                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            // Only a code of 200 is parsed into NewGoodsPicsBean; any other code
                            // skips straight to building commodity.
                            if (code == 200) {
                                NewGoodsPicsBean bean = gson.fromJson(response, NewGoodsPicsBean.class);
                                NewGoodsPicsBean.DataBean data = bean.getData();
                                if (data != null) {
                                    fetchedImgs = data.getImgs();
                                    if (fetchedImgs != null && fetchedImgs.size() > 0) {
                                        // Fetched images go after the main picture, so a main
                                        // picture plus 3 fetched images gives 4 pager pages.
                                        picUrls.addAll(fetchedImgs);
                                    }
                                    if (picUrls.size() > 0) {
                                        // The comma-joined list is written back into goodsBean so
                                        // convertToCommodity carries every picture into commodity.
                                        goodsBean.setImgs(RouteUtils.joinWithComma(picUrls));
                                        showPics(picUrls);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Runs after the try block, so parse failures still lead to a history
                        // entry.
                        commodity = convertToCommodity(goodsBean);
                        if (commodity != null) {
                            addBrowseHistory(commodity);//添加到浏览记录
                        }
                    }
                });
    }
    /**
     * 填充商品配图数据
     * @param picUrlList
     */
    private void showPics(List<String> picUrlList) {
        // An empty list leaves the previous pager adapter in place.
        if (picUrlList.size() > 0) {
            //填充ViewPager的数据适配器
            PicPagerAdapter pagerAdapter = new PicPagerAdapter(self, picUrlList);
            picPager.setAdapter(pagerAdapter);
            // Clears dots left from a previously shown goods item before new ones are added.
            pointLayout.removeAllViews();
            // A single picture gets no dots and no auto-scroll; with two or more, the first
            // advance happens 6000 ms later.
            if (picUrlList.size() > 1) {
                initPageIndicator(picUrlList.size());
                handler.postDelayed(autoScrollTask,6000);
            }
        }
    }

    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            //UI操作，比如推动ViewPager前进
            if (!userTouching) {
                // Advancing is skipped while the user touches the pager, but the task still
                // reposts itself below.
                try {
                    // Swaps ViewPager's private scroller for a DurationScroller so the animated
                    // page change lasts 800 ms; if the reflection fails the exception is swallowed
                    // and the default scroller is used.
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    if(pageScroller == null) {
                        pageScroller = new DurationScroller(picPager.getContext(), new AccelerateInterpolator());
                    }
                    mScroller.set(picPager, pageScroller);
                    pageScroller.setDuration(800);
                } catch(Exception e) {
                }
                int pos = picPager.getCurrentItem();
                picPager.setCurrentItem(pos + 1, true);
            }
            // Removing pending copies before reposting keeps at most one queued instance, even
            // when showPics or onTouchStateChanged also posted it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onDestroy(){
        // Stops the repeating runnable so it cannot touch the pager after the activity is
        // destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * 初始化ViewPager的点点点
     *
     * @param picSize
     */
    private void initPageIndicator(int picSize) {
        pointViews = new ImageView[picSize];
        for (int i = 0; i < picSize; i++) {
            ImageView point = new ImageView(self);
            // Dot 0 starts selected, matching the pager's first page; onPageSelected moves the
            // selection afterwards.
            if (i == 0) {
                point.setImageResource(R.mipmap.page_point_selected);
            } else {
                point.setImageResource(R.mipmap.page_point_normal);
            }
            point.setPadding(10, 10, 10, 10);
            // Each dot is 40x40 pixels with 10 pixels of padding on every side.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
            point.setLayoutParams(layoutParams);
            pointViews[i] = point;
            pointLayout.addView(point);
        }
    }

    /**
     * 向服务器请求收藏列表,保存到本地后刷新收藏状态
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
                    public void onResponse(String response, int id) {
                        handleResponse( response,id);
                    }
                    public void handleResponse(String response, int id) {
                        try {
                            // Each server entry becomes a single-entry map keyed by its goods_id
                            // and is appended to collectList, then the whole list is saved.
                            CollectBean bean = gson.fromJson(response, CollectBean.class);
                            int code = bean.getCode();
                            if (code == 200) {
                                List<CollectBean.DataBean> collectBeanList = bean.getData();
                                // When the server list is empty or the code is not 200, nothing is
                                // saved and showCollectState is not called, so the collect icon
                                // keeps whatever state it had.
                                if (collectBeanList != null && collectBeanList.size() > 0) {
                                    for (CollectBean.DataBean collect : collectBeanList) {
                                        Map map = new HashMap();
                                        String collect_goodsId = collect.getGoods_id();
                                        map.put(collect_goodsId, collect);
                                        collectList.add(map);
                                    }
                                    sharedPrefs.saveList("listMap", collectList);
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
     * 确认商品是否在收藏列表
     */
    private void showCollectState() {
        // goodsId is set in bindGoodsInfo; before that, the check leaves the collect state
        // unchanged.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        // Flattens the keys of every stored map into one list so a single contains check answers
        // the question.
        List goodsIdList = new ArrayList();
        for (Map map : collectList) {
            Set<String> keySet = map.keySet();
            for (String strId : keySet) {
                goodsIdList.add(strId);
            }
        }
        if (goodsIdList.contains(goodsId)) {//如果list集合里面保存了这个收藏就将boolean设置为true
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
     * 添加浏览记录
     */
    private void addBrowseHistory(CommodyList.DataBean commodity) {
        // goods_info is the Gson JSON of the commodity built from the current goods.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "account/addhistory")
                .addParams("sign", DesEncryptor.encrypt("account,addhistory," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(commodity))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse( response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                        } catch (Exception e) {
                        }
                    }
                });
    }


    /**
     * 绑定商品信息
     *
     */
    private void bindGoodsInfo() {
        // Clearing first keeps the previous goods' pictures from mixing with the new ones.
        picUrls.clear();
        String logoPic = goodsBean.getPic();
        if (!TextUtils.isEmpty(logoPic)) {
            picUrls.add(logoPic);
        }
        // Values 1 and 0 pick the small logo and the buy-button text; any other value leaves both
        // as they were.
        int isTmall = goodsBean.getIstmall();
        if(isTmall==1){
            smallLogo.setBackgroundResource(R.mipmap.logo_home_tamll);
            buyButton.setText("去天猫购买");
        }else if(isTmall==0){
            smallLogo.setBackgroundResource(R.mipmap.logo_home_taobao);
            buyButton.setText("去淘宝购买");
        }
        goodsName.setText(goodsBean.getD_title());//商品名称
        price.setText(goodsBean.getJiage());//商品的现价
        oldPrice.setText(goodsBean.getYuanjia() + "");//商品的原价
        // Sets the strike-through flag on the original price, together with anti-aliasing.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);//商品原价在字体中间添加一根横线
        saleNum.setText(goodsBean.getXiaoliang() + "人已买");//商品的销量
        String title = goodsBean.getD_Title();//tipMsg
        // The tip row is shown only when the title has text and is hidden otherwise.
        if (!TextUtils.isEmpty(title)) {
            tipMsg.setText(title);
            tipMsg.setVisibility(View.VISIBLE);
        }else{
            tipMsg.setVisibility(View.GONE);
        }
        quanPrice.setText("¥" + goodsBean.getQuan_jine());//商品的优惠券面值
        quanTime.setText(goodsBean.getUpdatetime());//商品的优惠券有效期时间
        quanUrl = goodsBean.getQuan_url();//商品的优惠券链接
        detailText = goodsBean.getDetail();//商品描述
        // goodsId drives showCollectState, buyGoods, requestCouponLink and loadDetailWeb, so it
        // must be set before any of them run.
        goodsId = goodsBean.getGoodsid();//商品id
        // Reloading on every bind keeps the web detail in step with the goods shown after a grid
        // tap.
        loadDetailWeb();
        // Set after binding, so convertToCommodity later copies ctype 5 into commodity.
        goodsBean.setCtype(5);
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
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:  // 商品详情收藏,并且显示图标
                if (!TextUtils.isEmpty(userConfig.token)) {
                    onCollectClick();
                } else {
                    startActivity(new Intent(self, LoginActivity.class));
                }
                break;
            case R.id.lin_detail:
                // Toggles the panel; the page is loaded here only if loadDetailWeb has never run,
                // which bindGoodsInfo normally does first.
                if (detailExpanded) {
                    detailExpanded = false;
                    detailLayout.setVisibility(View.GONE);
                } else {
                    detailLayout.setVisibility(View.VISIBLE);
                    if (detailPending) {
                        loadDetailWeb();
                    }
                    detailExpanded = true;
                }
                break;
            case R.id.tx_dh_pay:
            // Both exchange buttons need a token; otherwise LoginActivity opens. The loading
            // dialog shown here is dismissed by either callback of requestCouponLink.
            case R.id.tx_exchange://兑换
                if (!TextUtils.isEmpty(userConfig.token)) {
                    showLoadingDialog(self, "领取中...");
                    requestCouponLink();
                } else {
                    startActivity(new Intent(self, LoginActivity.class));
                }
                break;
            case R.id.tx_go_pay:
                buyGoods();
                break;
            default:
                break;
        }
    }
    /**
     * 请求优惠券链接
     */
    private void requestCouponLink() {
        // Sends the goods id, coupon amount and main picture so the server can return a coupon
        // link for this goods item.
        PostFormBuilder pf = (PostFormBuilder) OkHttpUtils.post()
                .url(AppConfig.baseUrl + "dtk/quanlink")
                .addParams("gid", goodsId)
                .addParams("sign", DesEncryptor.encrypt("dtk,quanlink," + Configure.sign_key))
                .addParams("quanprice", goodsBean.getQuan_jine())
                .addParams("gicon", goodsBean.getPic())
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token);
        pf.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse( response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Code 200 with a non-empty data.coupon_click_url opens that link; 401 logs
                    // the user out; any other code shows the server's msg text.
                    if (code == 200) {
                        if (json.has("data")) {
                            JSONObject jsob = json.getJSONObject("data");
                            if (jsob.has("coupon_click_url")) {
                                String url = jsob.getString("coupon_click_url");
                                if (!TextUtils.isEmpty(url)) {
                                    openTaobaoLink(url);
                                }
                            }
                            if (jsob.has("coupon_short_url")) {
                                String short_url = jsob.getString("coupon_short_url");//这个短链接还没使用
                            }
                        }
                    }else if (code==401) {
                        logout();
                    } else {
                        String msg = json.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                }
                // Runs after every response, including ones whose parsing threw, so the dialog
                // never stays up after a reply arrives.
                dismissLoadingDialog();
            }
        });
    }
    /**
     * 淘宝上打开
     *
     */
    protected void openTaobaoLink(String url) {
        // Checks for the external shopping app by its package name; the link is opened there or in
        // WebActivity.
        boolean isHave = isPackageInstalled(self, "com.taobao.taobao");
        if (isHave) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                if (url.contains(":")) {
                    String[] split = url.split(":");
                    try {
                        Uri uri = Uri.parse("taobao:" + split[1]);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(self, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // If building or starting the app intent fails outside the inner catch, the same
                // segment is opened over https in WebActivity.
                Toast.makeText(self, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
                if (url.contains(":")) {
                    String[] split = url.split(":");
                    if (split.length > 1) {
                        String http = "https:" + split[1];
                        startActivity(new Intent(self, WebActivity.class).putExtra("url", http));
                    }
                }
            }
        } else {
            // Without the app installed, the user is told the link opens on the web and it loads
            // over https inside WebActivity.
            Toast.makeText(self, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
            if (url.contains(":")) {
                String[] split = url.split(":");
                if (split.length > 1) {
                    String http = "https:" + split[1];
                    startActivity(new Intent(self, WebActivity.class).putExtra("url", http));
                }
            }
        }
    }
    /**
     * 商品详情页收藏点击事件,收藏/取消收藏逻辑
     */
    private void onCollectClick() {
        // Without a goodsBean there is nothing to collect or uncollect.
        if (goodsBean == null) {
            return;
        }
        // Type 2 asks the server to remove the collection, type 1 to add it; the local state
        // changes only after a 200 reply.
        if (collected) {
            requestCollect(2);
        } else {
            requestCollect(1);
        }
    }

    private void requestCollect(int type) {
        OkHttpUtils.post()
                .url(com.zennoria.yzjapplication.net.AppConfig.baseUrl + "account/collect")
                .addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(commodity))//直接传递一个对象就可以了
                .addParams("type", type + "")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse( response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            // Only a 200 reply updates local state; errors and other codes leave
                            // the icon and the list untouched.
                            if (code == 200) {
                                if (type == 1) {//添加收藏成功,
                                    onCollectSucceeded();
                                } else if (type == 2) {//取消收藏成功
                                    onCancelCollectSucceeded();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 收藏成功,提示成功,并将收藏按钮设置为选中状态
     */
    private void onCollectSucceeded() {
        // Stores the new collection as a single-entry map, the same shape loadCollectList builds,
        // then persists the list.
        Map map = new HashMap();
        map.put(goodsId, goodsBean);
        collectList.add(map);
        sharedPrefs.saveList("listMap", collectList);
        collected = true;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("已收藏");
        Toast.makeText(self, "收藏成功", Toast.LENGTH_SHORT).show();
        // Pulses the icon to 1.3 times its size and back on both axes over 600 ms.
        ObjectAnimator ox = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator oy = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(ox, oy);
        as.setDuration(600);
        as.start();
    }

    /**
     * 取消收藏,修改按钮状态,从收藏集合中移除该商品并保存,提示用户操作结果
     */
    private void onCancelCollectSucceeded() {
        collected = false;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("收藏");
        ObjectAnimator ox = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator oy = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(ox, oy);
        as.setDuration(600);
        as.start();
        // Removes the goodsId key from every stored map, so showCollectState no longer finds it,
        // then persists the list.
        for (Map map : collectList) {
            map.remove(goodsId);//删除map里面的键值对
        }
        sharedPrefs.saveList("listMap", collectList);
        Toast.makeText(self, "已取消收藏", Toast.LENGTH_SHORT).show();
    }

    private void loadDetailWeb() {
        // The page is addressed by goods id on the app's web base URL.
        String url=AppConfig.webBaseUrl+"detail/tb?gid="+goodsId;
        if (!TextUtils.isEmpty(url)) {
            detailWeb.getSettings().setJavaScriptEnabled(true);
            // Returning false lets the WebView load clicked links itself instead of handing them
            // to another app.
            detailWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            detailWeb.loadUrl(url);
        }
        // Cleared even when nothing was loaded, so the detail toggle will not call this again.
        detailPending = false;
    }

    private void buyGoods() {
        // Without a goods id the item page cannot be built, so only a toast is shown.
        if (TextUtils.isEmpty(goodsId)) {
            Toast.makeText(self, "商品id为空", Toast.LENGTH_SHORT).show();
            return;
        }
        openItemPage(goodsId);
    }

    private void openItemPage(String goodsId) {
        boolean isHave;
        isHave = isPackageInstalled(self, "com.taobao.taobao");
        // The same item URL is used for the external app and for the in-app web fallback.
        String url = "https://item.taobao.com/item.htm?id=" + goodsId;
        if (isHave) {
            launchTaobaoDetail(url);
        } else {
            Toast.makeText(self, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(self, WebActivity.class).putExtra("url", url));
        }
    }

    private void launchTaobaoDetail(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // 通过包名和类名来直接打开淘宝页面
            ComponentName componentName = new ComponentName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the search bean's fields onto the list bean used by the history and collect requests;
     * the coupon link is left blank and imgs holds the comma-joined pictures written back by the
     * detail callback.
     */
    private CommodyList.DataBean convertToCommodity(SuperSearch_Bean.DataBean dataBean) {
        CommodyList.DataBean listBean = new CommodyList.DataBean();

        listBean.setGoodsID(dataBean.getGoodsid());
        listBean.setPic(dataBean.getPic());
        listBean.setD_title(dataBean.getD_title());
        listBean.setOrg_Price(dataBean.getYuanjia());
        listBean.setPrice(dataBean.getJiage());
        listBean.setSales_num(dataBean.getXiaoliang());
        listBean.setQuan_price(dataBean.getQuan_jine());
        listBean.setQuan_link("");
        listBean.setCtype(dataBean.getCtype());
        listBean.setTitle(dataBean.getD_Title());
        listBean.setQuan_time(dataBean.getUpdatetime());
        listBean.setImgs(dataBean.getImgs());
        return listBean;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // pointViews is null when fewer than two pictures were shown.
        if (pointViews == null) {
            return;
        }
        if (picUrls == null || picUrls.size() == 0) return;
        // Wraps the page index onto the picture count, so with 3 pictures page 4 selects dot 1.
        position %= picUrls.size();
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

    private boolean userTouching = false;
    @Override
    public void onTouchStateChanged(boolean state) {
         // Touching removes any queued auto-advance; releasing queues the next one 6000 ms later.
         userTouching = state;
        if(autoScrollTask == null) {
            return;
        }
        if(userTouching) {
            handler.removeCallbacks(autoScrollTask);
        }else{
            handler.postDelayed(autoScrollTask, 6000);
        }
    }
}
