/*
 * Shows a merchant-application intro with an auto-scrolling banner and an agreement checkbox,
 * shown before the application form. Banner data comes from a JSON string cached in preferences
 * under "MAIN_LOGO"; showBanners splits it into image, link and text lists for the pager adapter.
 * With more than one image it also adds dot indicators and starts autoScrollTask, which moves one
 * page every 6000 ms on the base class handler and pauses while the pager reports a touch. The
 * open button works only while isAgreed is true; it forwards isAddStory to SJ_JoinActivity and
 * closes this screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

public class SJ_Join_Apply_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private MyAd_ViewPager adViewPager;
    private LinearLayout indicatorContainer;
    private Space_PagerAdapter adapter;
    /**
     * Set by onTouchStateChanged; while true the task skips moving the page but still reschedules
     * itself.
     */
    private boolean isTouching = false; // 是否触摸
    /**
     * Starts true, so open works without the checkbox being tapped.
     */
    private boolean isAgreed = true; // 是否同意协议
    private SJ_Join_Apply_Activity activity; // 当前Activity实例
    /**
     * Read under the key "is_Addstory" and forwarded under "is_addstory" when open is tapped.
     */
    private boolean isAddStory;
    private ImageView[] indicatorViews; // 指示器视图数组
    private List<String> imageUrls; // 轮播图图片地址
    private ArrayList<String> bannerTexts; // 轮播图文字
    private ArrayList<String> linkUrls; // 轮播图链接地址
    private ImageView checkIcon;

    /**
     * Never wraps the page index; onPageSelected maps it back to an indicator with modulo.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isTouching) {
                int nextItem = adViewPager.getCurrentItem() + 1;
                adViewPager.setCurrentItem(nextItem, true);
            }
            // Clearing any pending copy before reposting keeps a single pending run, even after
            // onTouchStateChanged has posted another one.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };


    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_join_apply;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            isAddStory = intent.getBooleanExtra("is_Addstory", false);
        }
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        adViewPager = getView(R.id.my_ad_viewpage);
        indicatorContainer = getView(R.id.ll_tag);
        adapter = new Space_PagerAdapter(activity);
        adViewPager.setAdapter(adapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        TextView messageButton = getView(R.id.tx_msg);
        // The label is the app name wrapped in 《 》 with the word for store-opening notes.
        String descriptionText = "《" + getString(R.string.app_name) + "开店说明》";
        messageButton.setText(descriptionText);
        messageButton.setOnClickListener(this);
        checkIcon = getView(R.id.img_sel);
        checkIcon.setOnClickListener(this);
        TextView openButton = getView(R.id.tx_open);
        openButton.setOnClickListener(this);

        // The default "" means no cached data, so there is no banner, no dots and no scrolling.
        String banner = (String) PreferenceUtils.getPreference(activity, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(banner)) {
            AdBean adBean = GsonUtil.fromJson(banner, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                if (dataBean != null) {
                    List<Lock_Banner> addBanners = dataBean.getApplyTrader_banner();
                    // A null or empty list leaves the pager adapter without data.
                    if (addBanners != null && addBanners.size() > 0) {
                        showBanners(addBanners);
                    }
                }
            }
        }


    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_sel) {
            // Each tap flips the flag and swaps the icon to match.
            if (isAgreed) {
                checkIcon.setBackgroundResource(R.mipmap.ic_unchecked);
                isAgreed = false;
            } else {
                checkIcon.setBackgroundResource(R.mipmap.ic_sj_checked);
                isAgreed = true;
            }
        } else if (id == R.id.tx_msg) {
            // Opens the "merchant_entry" article in WebActivity with title_code 4.
            startActivity(new Intent(activity, WebActivity.class)
                    .putExtra("url", AppTools.getArticleUrl("merchant_entry"))
                    .putExtra("title_code", 4));
        } else if (id == R.id.tx_open) {
            if (!isAgreed) {
                showToast("请您阅读并同意开店说明");
            } else {
                startActivity(new Intent(activity, SJ_JoinActivity.class)
                        .putExtra("is_addstory", isAddStory));
                // Closing here means going back from the form does not return to this screen.
                finish();

            }
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Stays null when there are fewer than two images, since addIndicators is never called
        // then.
        if (indicatorViews == null) {
            return;
        }
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        // With 3 images, page 7 becomes 7 % 3 = 1, so the second dot is highlighted.
        i %= imageUrls.size();
        for (int j = 0; j < indicatorViews.length; j++) {
            if (j == i) {
                indicatorViews[j].setImageResource(R.mipmap.page_point_selected);
            } else {
                indicatorViews[j].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // On release the task is posted again after 6000 ms; if another copy is still pending, the
        // next run clears it before reposting.
        this.isTouching = isTouching;
        if (autoScrollTask != null) {
            if (this.isTouching) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    private void showBanners(List<Lock_Banner> adds) {
        // The lists are rebuilt on every call and stay index-aligned, one entry per banner.
        imageUrls = new ArrayList<>();
        linkUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner banner : adds) {
            imageUrls.add(banner.getPic1());
            linkUrls.add(banner.getPic1_url());
            bannerTexts.add(banner.getTxt1());
        }
        if (imageUrls.size() > 0) {
            if (adapter != null) {
                adapter.setData(imageUrls, linkUrls, bannerTexts);
                adapter.notifyDataSetChanged();
            }
            // Old dots are cleared before any new ones are added.
            indicatorContainer.removeAllViews();
            // A single image gets no dots and no auto-scroll.
            if (imageUrls.size() > 1) {
                addIndicators(imageUrls.size());
                if (handler != null) {
                    // The first move comes 6000 ms after the banners load; from then on the task
                    // reschedules itself.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);
                }

            }
        }
    }

    private void addIndicators(int count) {
        indicatorViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(activity);
            // The first dot starts selected to match the pager's initial page 0.
            if (i == 0) {
                indicator.setImageResource(R.mipmap.page_point_selected);
            } else {
                indicator.setImageResource(R.mipmap.page_point_normal);
            }
            indicator.setPadding(10, 10, 10, 10);
            // Each dot is 40 by 40 px, and 10 px of padding on every side leaves 20 px for the
            // image.
            indicator.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            indicatorViews[i] = indicator;
            indicatorContainer.addView(indicator);
        }
    }


    @Override
    protected void onDestroy() {
        // Removes pending scrolls, including the wrapper posted in showBanners, so the task cannot
        // run against a destroyed activity.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }
}
