/*
 * Shows a web page in a WebView with a title bar, an optional header WebView and an optional
 * auto-scrolling image banner above it. initViews reads the "url" and "banner" extras, then
 * bindViews wires the views, loads the page through setupWebView and builds the banner. The banner
 * advances one page every 6000 ms through autoScrollTask on the inherited handler. The task pauses
 * while the pager is touched (onTouchStateChanged) and is removed in onDestroy, and onPageSelected
 * keeps the dot indicators in step with the page. Touch and long-press listeners on the page
 * record the last touch position and hit URL for showMorePopup, and the "more" button opens a menu
 * of actions on the current URL.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.WebLoadingClient;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.WebViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewWebActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {
    private WebView webView;
    private TextView backButton;
    private TextView titleView;
    private TextView moreButton;
    private PopupWindow popupWindow;
    private RelativeLayout anchorLayout;
    private NewWebActivity activity;
    private WebSettings webSettings;
    private ValueCallback<Uri> filePathCallback;
    /**
     * These are updated on every touch event on the main WebView. touchY sets the vertical
     * placement in showMorePopup.
     */
    private int touchX = 0;
    private int touchY = 0;
    /**
     * This holds the extra of the last long-press hit of a handled type.
     */
    private String longClickUrl = "";
    /**
     * This is the starting address from the "url" extra. It defaults to "", so the isEmpty check
     * in bindViews cannot hit null, and the menu's third action reloads this value.
     */
    private String url = "";
    /**
     * imageUrls, linkUrls and imageTitles are filled together in showBanners, so index i in each
     * describes the same banner.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> linkUrls;
    private ArrayList<String> imageTitles;
    private WebView headWebView;
    /**
     * This is the pixel height given to the header WebView by adjustHeadWebViewHeight.
     */
    private int headHeight;
    private String headUrl;
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointContainer;
    /**
     * There is one dot per banner image, and dot i stands for image i.
     */
    private ImageView[] pointViews;
    private List<Lock_Banner> banners;
    private Space_PagerAdapter bannerAdapter;
    private RelativeLayout bannerLayout;
    //定义一个变量，标记是否轮询
    private boolean isTouching = false;


    @Override
    protected int getLayoutId() {
        this.activity = this;
        return R.layout.new_web_view;
    }

    @Override
    protected void initViews() {

        //取得url、图片banner
        Bundle bundle = this.getIntent().getExtras();
        // The extras are read before bindViews, because bindViews uses both url and banners.
        if (bundle != null) {
            // If the "url" key is missing, url becomes "". If the
            // bundle itself is null, url keeps its "" default.
            this.url = bundle.getString("url", "");
            // This is null when the extra is absent. bindViews then hides the banner area.
            this.banners = (List<Lock_Banner>) bundle.getSerializable("banner");
        }

        this.bindViews();
    }

    public void bindViews() {

        this.bannerLayout = (RelativeLayout) this.getView(R.id.viewpage_bg);
        this.adViewPager = (MyAd_ViewPager) this.findViewById(R.id.my_ad_viewpage);
        this.pointContainer = (LinearLayout) this.findViewById(R.id.ll_tag);
        this.bannerAdapter = new Space_PagerAdapter(this.activity);
        // The adapter starts empty, and showBanners later gives it the image and link lists.
        this.adViewPager.setAdapter(this.bannerAdapter);
        this.adViewPager.setOnViewPagerTouchListener(this);
        this.adViewPager.addOnPageChangeListener(this);

        this.backButton = (TextView) this.getView(R.id.web_back);
        this.titleView = (TextView) this.getView(R.id.web_title);
        this.backButton.setOnClickListener(this);

        this.webView = (WebView) this.getView(R.id.webview);
        this.moreButton = (TextView) this.getView(R.id.web_more);
        this.moreButton.setOnClickListener(this);

        //创建顶部webview控件
        this.headWebView = (WebView) this.getView(R.id.webview_head);
        //获取webview设置内容
        this.headWebView.getSettings().setJavaScriptEnabled(true);
        //重写webview相关方法
        this.headWebView.setWebViewClient(new WebViewClient() {
            //获取点击URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //跳转到指定的网址
                if (!TextUtils.isEmpty(url)) {
                    // Every non-empty link tapped in the header page opens in a separate
                    // WebActivity. Returning true keeps the header view on its own page, and for
                    // an empty URL the tap is simply dropped.
                    NewWebActivity.this.startActivity((new Intent(NewWebActivity.this, WebActivity.class)).putExtra("url", url));
                }
                return true;
            }
        });
        //网页地址存在时调整高度并加载，否则隐藏
        if (!TextUtils.isEmpty(this.headUrl)) {
            // The header view is sized and loaded only when headUrl is non-empty. Otherwise it is
            // removed from the layout with GONE.
            this.adjustHeadWebViewHeight();
            this.headWebView.setVisibility(View.VISIBLE);
            this.headWebView.loadUrl(this.headUrl);
        } else {
            this.headWebView.setVisibility(View.GONE);
        }

        this.setupWebView();
        if (!this.url.isEmpty() && this.url.startsWith("http")) {
            this.webView.loadUrl(this.url);
        } else {
            Toast.makeText(this, "无效网址", Toast.LENGTH_SHORT).show();
        }

        //显示轮播图
        if (this.banners != null && this.banners.size() > 0) {
            // The banner area appears only for a non-null, non-empty list.
            this.bannerLayout.setVisibility(View.VISIBLE);
            this.showBanners(this.banners);
        } else {
            this.bannerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Configures the main WebView and its clients. It also loads the "url" extra once here, in
     * addition to the load in bindViews.
     */
    @SuppressLint({"NewApi"})
    private void setupWebView() {
        // These settings are applied before the first loadUrl below, so that load uses them.
        this.webSettings = this.webView.getSettings();
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setDefaultTextEncodingName("utf-8");
        this.webSettings.setBuiltInZoomControls(true);
        this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setLoadWithOverviewMode(true);
        this.webSettings.setSavePassword(true);
        this.webSettings.setSaveFormData(true);
        this.webSettings.setGeolocationEnabled(true);
        this.webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        this.webSettings.setDomStorageEnabled(true);
        this.webSettings.setAllowFileAccess(true);
        this.webSettings.setMediaPlaybackRequiresUserGesture(false);
        String historyURL = this.getIntent().getStringExtra("url");
        // The title bar shows the raw extra at first. onReceivedTitle replaces it once the page
        // reports its title.
        this.titleView.setText(historyURL);
        if (historyURL != null && historyURL.startsWith("http")) {
            this.webView.loadUrl(historyURL);
        }
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                NewWebActivity.this.titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress runs from 0 to 100, and the window progress scale runs to
                // 10000. Multiplying by 100 maps 100 to 10000 and 45 to 4500.
                NewWebActivity.this.setProgress(newProgress * 100);
                // WebViewHelper.hideBanners runs on every progress update below 100, so it can run
                // several times during one load.
                if (newProgress != 100) {
                    WebViewHelper.hideBanners(NewWebActivity.this, NewWebActivity.this.webView);
                }

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
            }
        });
        // The client receives this.url, the starting address, rather than whatever page is showing
        // later.
        this.webView.setWebViewClient(new WebLoadingClient(this, this.url, this.webView));
        // These calls come after the settings above, so they take effect: zoom is turned off,
        // built-in controls are off, and SINGLE_COLUMN replaces NARROW_COLUMNS.
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NewWebActivity.this.touchX = (int) event.getX();
                NewWebActivity.this.touchY = (int) event.getY();
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // follows links. The listener only records the coordinates.
                return false;
            }
        });
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = NewWebActivity.this.webView.getHitTestResult();
                int type = result.getType();
                // Only hit types 1 and 5 are handled. Both store and log the extra, but only type
                // 5 also calls showMorePopup, and every other type is ignored.
                switch (type) {
                    case 1:
                        NewWebActivity.this.longClickUrl = result.getExtra();
                        Log.i("TAG", NewWebActivity.this.longClickUrl);
                        break;
                    default:
                        break;
                    case 5:
                        NewWebActivity.this.longClickUrl = result.getExtra();
                        Log.i("TAG", NewWebActivity.this.longClickUrl);
                        NewWebActivity.this.showMorePopup();
                }

                // The long press is not consumed, so the WebView's own long-press handling can
                // still run.
                return false;
            }
        });
    }

    private void adjustHeadWebViewHeight() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The cast only works when the header WebView sits directly inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.headWebView.getLayoutParams();
        // headHeight is used as raw pixels.
        layoutParams.height = this.headHeight;
        this.headWebView.setLayoutParams(layoutParams);
    }

    /**
     * The popup is placed at Gravity.TOP | CENTER_HORIZONTAL, below the last touch point,
     * offset by the anchor height and the popup height. Nothing is shown while popupWindow or
     * anchorLayout is unset.
     */
    public void showMorePopup() {
        if (this.popupWindow == null || this.anchorLayout == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int width = this.popupWindow.getWidth();
        int height = this.popupWindow.getHeight();
        int y = this.touchY;
        // Example: with touchY 300, an anchor 120 px high and a popup 200 px high, the popup is
        // shown 620 px from the top, centred horizontally.
        this.popupWindow.showAtLocation(this.webView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y + this.anchorLayout.getHeight() + height);
        // These flags are set after showAtLocation, and update() then applies them to the popup
        // that is already showing.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        boolean showing = this.popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                this.finish();
                break;
            case R.id.web_more:
                // getUrl can be null before any page has loaded. Both null and "" lead to the
                // toast instead of the dialog.
                if (this.webView.getUrl() != null && !this.webView.getUrl().equals("")) {
                    this.showMoreDialog(this, this.webView.getUrl());
                } else {
                    Toast.makeText(this.getApplicationContext(), "暂无链接数据", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * The url parameter is the page currently showing. Inside the callback,
     * NewWebActivity.this.url refers to the starting address field instead.
     */
    public void showMoreDialog(Context context, final String url) {
        String[] stringArray = context.getResources().getStringArray(R.array.dial_item);
        MenuDialogUtils.showMenuDialog(context, "", stringArray, null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int position) {
                // Positions follow the order of the R.array.dial_item entries. Position 0 hands
                // the URL to an ACTION_VIEW intent, 1 reloads it in this WebView, and 2 goes back
                // to the starting address.
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        NewWebActivity.this.startActivity(intent);
                        break;
                    case 1:
                        NewWebActivity.this.webView.loadUrl(url);
                        break;
                    case 2:
                        NewWebActivity.this.webView.loadUrl(NewWebActivity.this.url);
                }

            }
        });
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with any other request code are ignored.
        if (requestCode == 1) {
            if (this.filePathCallback == null) {
                return;
            }
            // A cancelled pick passes null so the callback is always completed,
            // and it is cleared afterwards so it is answered only once.
            Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
            this.filePathCallback.onReceiveValue(result);
            this.filePathCallback = null;
        }

    }

    //添加banner
    private void showBanners(List<Lock_Banner> banners) {
        // Fresh lists are built on each call, so calling it again replaces the banner data instead
        // of adding to it.
        this.imageUrls = new ArrayList();
        this.linkUrls = new ArrayList();
        this.imageTitles = new ArrayList();
        Iterator iterator = banners.iterator();

        while (iterator.hasNext()) {
            Lock_Banner banner = (Lock_Banner) iterator.next();
            this.imageUrls.add(banner.getPic1());
            this.linkUrls.add(banner.getPic1_url());
            this.imageTitles.add(banner.getTxt1());
        }

        if (this.imageUrls.size() > 0) {
            if (this.bannerAdapter != null) {
                this.bannerAdapter.setData(this.imageUrls, this.linkUrls, this.imageTitles);
                this.bannerAdapter.notifyDataSetChanged();
            }

            // Old dots are removed first, so a repeated call does not add a second set. With a
            // single image no dots are built and no auto-scroll is started.
            this.pointContainer.removeAllViews();
            if (this.imageUrls.size() > 1) {
                this.initPoints(this.imageUrls.size());
                if (this.handler != null) {
                    // The first automatic advance happens 6000 ms after the banners are shown.
                    this.handler.postDelayed(this.autoScrollTask, 6000L);
                }
            }
        }

    }

    //轮播自动滚动任务
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            //是否手动触摸，没有则执行
            if (!NewWebActivity.this.isTouching) {
                // The pager moves one page forward with animation from whatever page is current.
                int currentPager = NewWebActivity.this.adViewPager.getCurrentItem();
                //+1让viewpage向右滚动
                NewWebActivity.this.adViewPager.setCurrentItem(currentPager + 1, true);

            }
            // Removing before re-posting drops any other pending copy of this task, such as one
            // posted by onTouchStateChanged. One copy stays scheduled 6000 ms ahead, and this
            // happens even while advancing is paused by a touch.
            NewWebActivity.this.handler.removeCallbacks(this);
            NewWebActivity.this.handler.postDelayed(this, 6000);

        }

    };

    @Override
    protected void onDestroy() {
        // Pending scroll tasks are removed, so the loop does not keep firing against this activity
        // after it is destroyed.
        if (this.handler != null && this.autoScrollTask != null) {
            this.handler.removeCallbacks(this.autoScrollTask);
        }

        super.onDestroy();
    }

    private void initPoints(int length) {
        // The first dot starts selected, which matches the pager opening on page 0.
        this.pointViews = new ImageView[length];

        for (int i = 0; i < length; ++i) {
            ImageView view = new ImageView(this.activity);
            if (i == 0) {
                view.setImageResource(R.mipmap.page_point_selected);
            } else {
                view.setImageResource(R.mipmap.page_point_normal);
            }

            view.setPadding(10, 10, 10, 10);
            // Each dot is 40×40 px with 10 px padding on every side, which leaves a 20×20 px image
            // area.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(40, 40);
            view.setLayoutParams(lp);
            this.pointViews[i] = view;
            this.pointContainer.addView(view);
        }

    }

    //viewpager变化事件
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int location) {
        //point点滚动
        if (this.pointViews == null) {
            return;
        }
        // Without images there is nothing to map the page to, and the early return also avoids
        // dividing by zero below.
        if (this.imageUrls == null || this.imageUrls.size() == 0) {
            return;
        }

        // The page position is wrapped onto the image count. For example, position 7 with 3 images
        // selects dot 1 (7 % 3 = 1).
        int index = location % this.imageUrls.size();

        for (int i = 0; i < this.pointViews.length; ++i) {
            if (i == index) {
                this.pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                this.pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    //viewpage触摸事件
    @Override
    public void onTouchStateChanged(boolean touching) {
        this.isTouching = touching;
        if (this.autoScrollTask != null) {
            // Touching removes the pending advance. Releasing posts it again, so the next
            // automatic scroll comes a full 6000 ms after the user lets go.
            if (this.isTouching) {
                //移除handler
                this.handler.removeCallbacks(this.autoScrollTask);
            } else {
                //重置handler
                this.handler.postDelayed(this.autoScrollTask, 6000L);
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

    }
}
