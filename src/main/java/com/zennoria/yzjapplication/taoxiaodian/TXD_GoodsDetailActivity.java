/*
 * Shows one product's details, first from the bean passed in the intent, then refined by a
 * "txdgoods/detail" request, with its description HTML fetched from a Taobao H5 endpoint and shown
 * in a WebView after image URLs are given a protocol. A banner ViewPager moves forward every 6
 * seconds through a handler-posted runnable that pauses while the pager is touched, and
 * onPageSelected keeps a row of dot indicators in step with it. The pay button opens the item in
 * the Taobao app or in an in-app web page, and records the view on the server once full detail has
 * loaded. goodsId is shared state written by both render methods, and goodsDetailBean becomes
 * non-null only after a successful detail response.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Txd_GoodsDetailBean;
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘消点商品详情
 */
public class TXD_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,MyAd_ViewPager.OnViewPagerTouchListener {

    private MyAd_ViewPager adViewPager;
    /**
     * Bean read from the "goodsBean" extra; it drives the first render before any network data
     * arrives.
     */
    private Txd_Goods_Detail.DataBean goodsDetail;
    private WebView webView;
    private TextView goodsNameView,priceView, oldPriceView, saleNumView,txtNum1,txtNum2,txtNum3,txtTag2,txtTag3;
    private LinearLayout tagLayout,flagAll,flag1,flag2,flag3;
    /**
     * Set only by a detail response with code 200; while null, onPayClick skips recordView.
     */
    private Txd_GoodsDetailBean.DataBean goodsDetailBean;
    /**
     * Overwritten by showInitialDetail and then by showDetail; if it is empty, the pay button only
     * shows a toast.
     */
    private String goodsId;
    private TXD_GoodsDetailActivity activity;
    /**
     * Banner image URLs; onPageSelected takes the page position modulo this list's size.
     */
    private List<String> pictures;
    /**
     * One dot per picture, created only when there are two or more pictures, so it stays null for
     * a single image.
     */
    private ImageView[] pointViews;
    private UserConfig userConfig;
    /**
     * Created lazily on the first auto-scroll and reused on every later tick.
     */
    private DurationScroller durationScroller;
    /**
     * Written by the pager's touch callback and read by autoScrollRunnable to skip advancing
     * during a drag.
     */
    private boolean isTouching = false;
    @Override
    protected int getLayoutId() {
        // These fields are assigned alongside the layout id; showDetail, createPoints and
        // recordView all read them later.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.txd_goods_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        findView(R.id.img_back).setOnClickListener(this);
        goodsNameView = (TextView) findView(R.id.tx_goods_name);
        priceView = (TextView) findView(R.id.tx_price);
        oldPriceView = (TextView) findView(R.id.tx_old_price);
        saleNumView = (TextView) findView(R.id.tx_sale_num);
        tagLayout = (LinearLayout) findView(R.id.ll_tag);
        adViewPager = (MyAd_ViewPager) findView(R.id.my_ad_viewpage);
        // The touch callback pauses and resumes auto-scroll, and the page-change callback moves
        // the highlighted dot.
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        findView(R.id.tx_pay).setOnClickListener(this);
        webView = (WebView) findView(R.id.web);
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21, hence the version check; it lets the page
        // load http resources mixed with https.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Wide viewport plus overview mode scale the desktop-width description HTML down to the
        // screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("UTF-8");

        flagAll = (LinearLayout) findView(R.id.lin_flag_all);
        flag1 = (LinearLayout) findView(R.id.lin_flag_1);
        flag2 = (LinearLayout) findView(R.id.lin_flag_2);
        flag3 = (LinearLayout) findView(R.id.lin_flag_3);
        txtNum1 = (TextView) findView(R.id.txt_num_1);
        txtNum2 = (TextView) findView(R.id.txt_num_2);
        txtNum3 = (TextView) findView(R.id.txt_num_3);
        txtTag2 = (TextView) findView(R.id.txt_tag_2);
        txtTag3 = (TextView) findView(R.id.txt_tag_3);
        // Renders immediately from the passed bean, then asks for fuller detail only when the id
        // is non-empty; with no extra, the screen stays blank.
        Intent intent = getIntent();
        if (intent != null) {
            goodsDetail = (Txd_Goods_Detail.DataBean) intent.getSerializableExtra("goodsBean");
            if (goodsDetail != null) {
                showInitialDetail();
                if (!TextUtils.isEmpty(goodsDetail.getGoods_id())) {
                    loadDetail(goodsDetail.getGoods_id());
                }
            }
        }
    }

    /**
     * Posts the id as "gid"; any code other than 200, a parse error or a network failure leaves
     * the initial rendering in place.
     */
    private void loadDetail(String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", goodsId);

        ApiClient.postWithParams("txdgoods", "detail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The whole response is parsed a second time with the inherited gson to
                        // get the typed bean.
                        Txd_GoodsDetailBean bean = gson.fromJson(json, Txd_GoodsDetailBean.class);
                        goodsDetailBean = bean.getData();
                        if (goodsDetailBean != null) {
                            showDetail(goodsDetailBean);
                        }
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
     * Repeats the header rendering from showInitialDetail with server data, then adds the banner
     * and the rebate flags; the description is not reloaded here.
     */
    private void showDetail(Txd_GoodsDetailBean.DataBean bean) {
        goodsId = bean.getGoods_id();
        // The title is prefixed with two spaces: the span over index 0 to 1 replaces the first
        // with the logo image, and the second separates it from the text, so "Shoe" becomes logo,
        // space, "Shoe".
        SpannableString s = new SpannableString("  " + bean.getTitle());
        Drawable d = activity.getResources().getDrawable(R.mipmap.ic_tb_logo);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        s.setSpan(new CenteredImageSpan(d), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNameView.setText(s);
        priceView.setText(getString(R.string.yuan_) + bean.getPrice());
        oldPriceView.setText(getString(R.string.old_price) + bean.getOrg_price());
        // setFlags replaces the whole flag set, so only strike-through and anti-aliasing remain
        // for the old price.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        saleNumView.setText(getString(R.string.clother_top) + bean.getSalenum());
        pictures = new ArrayList<>();
        //轮播图
        List<String> imgs = bean.getImgs();
        // The server image list is preferred; otherwise the single main picture is used, so the
        // banner gets at least one entry.
        if (imgs != null && imgs.size() > 0) {
            pictures = imgs;
        } else {
            pictures.add(bean.getPic());
        }
        setupBanner(pictures);
        String rebateType = bean.getRebateType();
        if (!TextUtils.isEmpty(rebateType)) {
            // "0" hides the whole rebate row, "1" shows only the first flag with the rebate
            // amount, and "2" and "3" show the installment flags; any other value leaves
            // visibility unchanged. For "2" with total 30, stage 3 and per-price 10, the texts
            // become 30 plus the yuan string, "分3期", and the yuan prefix plus "10/期".
            switch (rebateType) {
                case "0":
                    flagAll.setVisibility(View.GONE);
                    break;
                case "1":
                    flagAll.setVisibility(View.VISIBLE);
                    flag1.setVisibility(View.VISIBLE);
                    flag2.setVisibility(View.GONE);
                    flag3.setVisibility(View.GONE);
                    txtNum1.setText(bean.getRebateMoney() + getString(R.string.yuan));
                    break;
                case "2":
                    flagAll.setVisibility(View.VISIBLE);
                    flag1.setVisibility(View.GONE);
                    flag2.setVisibility(View.VISIBLE);
                    flag3.setVisibility(View.VISIBLE);
                    txtTag2.setText("分期返现");
                    txtNum2.setText(bean.getTotalPrice() + getString(R.string.yuan));
                    txtTag3.setText("分" + bean.getRebateStage() + "期");
                    txtNum3.setText(getString(R.string.yuan_) + bean.getPerPrice() + "/期");
                    break;
                case "3":
                    flagAll.setVisibility(View.VISIBLE);
                    flag1.setVisibility(View.GONE);
                    flag2.setVisibility(View.VISIBLE);
                    flag3.setVisibility(View.VISIBLE);
                    txtTag2.setText("优惠券返现");
                    txtNum2.setText(bean.getCouponPrice() + getString(R.string.yuan));
                    txtTag3.setText("分" + bean.getCouponStage() + "期");
                    txtNum3.setText(getString(R.string.yuan_) + bean.getPerPrice() + "/期");
                    break;
            }
        }
    }

    /**
     * Fills the header from the intent bean and starts the description request, which only this
     * path triggers.
     */
    private void showInitialDetail() {
        goodsId = goodsDetail.getGoods_id();
        SpannableString s = new SpannableString("  " + goodsDetail.getTitle());
        Drawable d = activity.getResources().getDrawable(R.mipmap.ic_tb_logo);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        s.setSpan(new CenteredImageSpan(d), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNameView.setText(s);
        priceView.setText(getString(R.string.yuan_) + goodsDetail.getPrice());
        oldPriceView.setText(getString(R.string.old_price) + goodsDetail.getOrg_price());
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        saleNumView.setText(getString(R.string.clother_top) + goodsDetail.getSalenum());

        // 加载淘宝端的商品描述
        loadDescription("https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0?api=mtop.taobao.detail.getdesc&v=6.0&jsv=2.4.11&data={%22id%22:%22" + goodsId + "%22}");
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Reads data.pcDescContent from the response; a missing key, an empty value, a parse error or
     * onError all leave the WebView empty without notice.
     */
    private void loadDescription(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(final String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("data")) {
                        JSONObject dataObj = object.getJSONObject("data");
                        if (dataObj != null) {
                            if (dataObj.has("pcDescContent")) {
                                String html = dataObj.getString("pcDescContent");
                                if (!TextUtils.isEmpty(html)) {
                                    html = prefixImageUrls(html, "http:");
                                    if (!TextUtils.isEmpty(html)) {
                                        // With a null base URL, protocol-relative image sources
                                        // would not resolve, which is why the protocol was
                                        // prefixed first.
                                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }


    /**
     * 修正html中的图片连接
     * 在图片路径前面追加protocal
     */
    public static String prefixImageUrls(String html, String protocal) {
        // Group 2 is the src value; the lazy .*? stops at the first closing quote, and matching
        // ignores case.
        String pattern = "<img\\s*([^>]*)\\s*src=\\\"(.*?)\\\"\\s*([^>]*)>";
        Pattern regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(html);
        while (matcher.find()) {
            String oldImgUrl = matcher.group(2);
            String group = matcher.group(0);
            String oldStr = matcher.group(0);
            if (!oldImgUrl.startsWith("http:") && !oldImgUrl.startsWith("https:")) {
                String newImgUrl = oldImgUrl;
                // 按字面替换，路径中的 ? . 等不作为正则处理
                String newStr = group.replace(oldImgUrl, protocal + newImgUrl);
                // The matcher scans the original string while html is rebuilt; identical tags are
                // all replaced at their first match, and later matches of them find nothing left
                // to replace.
                html = html.replace(oldStr, newStr);
            }
        }

        return html;
    }


    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_pay:
                onPayClick();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With a single picture no dots exist, so there is nothing to update.
        if (pointViews == null) {
            return;
        }
        if (pictures == null || pictures.size() == 0) {
            return;
        }
        // Maps a page position to a dot; for example, with 3 pictures, position 7 highlights dot
        // 1.
        int realPosition = position % (pictures.size());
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

    @Override
    public void onTouchStateChanged(boolean isTouch) {
        // A touch removes the pending tick, and release schedules a fresh one 6 seconds later.
        isTouching = isTouch;
        if (autoScrollRunnable != null)
            if (isTouching) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                handler.postDelayed(autoScrollRunnable, 6000);
            }
    }

    private void setupBanner(List<String> imgUrl) {
        // An empty list leaves the pager without an adapter; otherwise the dot row is cleared
        // before new dots are added.
        if (imgUrl.size() > 0) {
            PicPagerAdapter adViewPagerAdapter = new PicPagerAdapter(activity, imgUrl);
            adViewPager.setAdapter(adViewPagerAdapter);
            tagLayout.removeAllViews();
            if (imgUrl.size() > 1) {
                createPoints(imgUrl.size());
                // Auto-scroll starts only with two or more images, together with the dots.
                handler.postDelayed(autoScrollRunnable, 6000);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the runnable from driving the pager after the activity is
        // destroyed.
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        super.onDestroy();
    }

    /**
     * Each tick advances the pager one page with a 600 ms slide unless it is being touched, then
     * schedules itself again 6 seconds later.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouching) {
                try {
                    //控制滑动时间
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);

                    if (durationScroller == null) {
                        durationScroller = new DurationScroller(adViewPager.getContext(), new AccelerateInterpolator());
                    }
                    mScroller.set(adViewPager, durationScroller);
                    durationScroller.setDuration(600);
                } catch (Exception e) {
                }
                int currentItem = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            //保证执行的点和间隔时间都能控制，避免循环卡死
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 6000);
        }
    };

    /**
     * The first dot starts highlighted to match page 0; each dot is 40 by 40 pixels with 10 pixels
     * of padding.
     */
    private void createPoints(int size) {
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(params);
            pointViews[i] = imageView;
            tagLayout.addView(imageView);
        }
    }

    private void onPayClick() {
        // With no id, a toast is the only result; the view is recorded only when server detail has
        // loaded.
        if (TextUtils.isEmpty(goodsId)) {
            showToast((CharSequence) getString(R.string.id_no));
        } else {
            openInTaobao(goodsId);
            if (goodsDetailBean != null) {
                recordView();
            }
        }
    }

    /**
     * The title, picture and price are sent only when non-empty; the uid comes from the user
     * config, and the response is parsed but not used.
     */
    private void recordView() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userConfig.uid);
        params.put("goods_id", goodsId);
        if (!TextUtils.isEmpty(goodsDetailBean.getTitle())) {
            params.put("title", goodsDetailBean.getTitle());
        }
        if (!TextUtils.isEmpty(goodsDetailBean.getPic())) {
            params.put("pic", goodsDetailBean.getPic());
        }
        if (!TextUtils.isEmpty(goodsDetailBean.getPrice())) {
            params.put("price", goodsDetailBean.getPrice());
        }
        ApiClient.postWithParams("txdgoods", "look", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject response = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    private void openInTaobao(String id) {
        // The Taobao app is detected by its package name; both branches use the same item page URL
        // built from the id.
        boolean installed = isPackageInstalled(activity, "com.taobao.taobao");
        String url = "https://item.taobao.com/item.htm?id=" + id;
        if (installed) {
            // 已安装淘宝时直接唤起淘宝商品详情页
            openTaobaoApp(url);
        } else {
            Toast.makeText(activity, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(activity, WebActivity.class).putExtra("url", url));
        }
    }

    /**
     * The argument is the full item URL despite its name; the intent names an explicit activity,
     * and any exception from startActivity is swallowed, so nothing opens.
     */
    private void openTaobaoApp(String auctionId) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(auctionId);
            intent.setData(uri);
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);
        } catch (Exception i) {
        }
    }

}
