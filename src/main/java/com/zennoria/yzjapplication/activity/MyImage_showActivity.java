/*
 * Shows a swipeable, zoomable pager of the images passed in the "imgList" extra, opening at the
 * "position" extra. The page change listener keeps currentPosition and the "n/total" label in
 * step, and the delete label returns that index to the caller as the activity result. A long press
 * records the page's image URL in pendingSaveUrl and opens a confirm dialog. onDialogOk then hands
 * that URL to downloadImage, which fetches the bitmap on a worker thread and saves it on the UI
 * thread. A URL holding the marker "sj_vidoe:" is split: the part before it is shown as the image,
 * and the part after it is handed to the video screen by a play button.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.custom.PhotoViewPager;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.List;

/**
 * @Describe 缩放查看大图,可删除
 */
public class MyImage_showActivity extends BaseActivity {
    private PhotoViewPager viewPager;
    private RelativeLayout viewPagerContainer;
    /**
     * 图片的集合
     */
    private List<String> imageUrls;
    /**
     * 点击图片的位置
     */
    private int position;
    /**
     * Written by the page long-press listener and read by onDialogOk. For a marked URL with
     * nothing after the marker it is not written, so it keeps its earlier value (null at first).
     */
    private String pendingSaveUrl;

    private TextView pageText;
    private MyImage_showActivity activity;
    private TextView deleteText;
    private boolean deletable;
    /**
     * Index of the page on screen. It starts at position, is updated in onPageSelected and is
     * returned as "data" when delete is tapped.
     */
    private int currentPosition;

    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.black);
        return R.layout.imgshow_lay;
    }

    @Override
    protected void initViews() {
        activity = this;
        // Every later use calls size() or get() on this list without a null check.
        imageUrls = getIntent().getStringArrayListExtra("imgList");
        position = getIntent().getIntExtra("position", 0);
        // When false the delete label is hidden and never gets a click listener, so the activity
        // can only close without a result.
        deletable = getIntent().getBooleanExtra("isDeleter", false);
        currentPosition = position;
        viewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.viewPagerContainer);
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
        pageText = ((TextView) findViewById(R.id.tx_page));
        deleteText = ((TextView) findViewById(R.id.tx_deleter));
        if (deletable) {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(this);
        } else {
            deleteText.setVisibility(View.GONE);
        }
        setupPager();
    }

    private void setupPager() {
        // With clipping off on both the pager and its container, neighbouring pages can draw
        // outside the pager's own bounds.
        viewPager.setClipChildren(false);
        viewPagerContainer.setClipChildren(false);
        viewPager.setAdapter(new PhotoPagerAdapter(activity));
        // Keeps two pages on each side of the current one attached, so short swipes do not inflate
        // pages and reload images again.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(position);
        // The label is 1-based: position 0 in a list of 5 shows "1/5".
        pageText.setText((position + 1) + "/" + imageUrls.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageText.setText((position + 1) + "/" + imageUrls.size());
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Touches that land on the container outside the pager are forwarded to it, so a swipe in
        // that margin still turns pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {//回调点击事件
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_deleter:
                Intent intent = new Intent();
                // The activity does not remove the image itself; it only returns the index, so the
                // caller must drop that entry from its list.
                intent.putExtra("data", currentPosition);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onDialogOk() {
        downloadImage(pendingSaveUrl);
    }

    /******************************************************************
     * 图片处理
     **************************************************************/
    public void downloadImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide's get() blocks until the bitmap, scaled to fit 800x800, is ready,
                    // which is why this runs on a new thread rather than the UI thread.
                    final Bitmap bitmap = (Bitmap) Glide.with(activity).load(url).asBitmap().into(800, 800).get();
                    if (bitmap != null) {
                        // Writing the file, updating the gallery and showing the toast are posted
                        // back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String absolutePath = ImageFileUtils.saveJpeg(activity, bitmap, "JPG_down_");
                                // An empty path means the JPEG was not written, so the gallery is
                                // not updated and no toast appears.
                                if (!TextUtils.isEmpty(absolutePath)) {
                                    RouteUtils.saveBitmapToGallery(activity, bitmap, absolutePath);
                                    showToast(getString(R.string.down_pic));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A load or save failure is only printed; the user gets no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Reads the outer activity's imageUrls directly, so its count and its pages always follow that
     * list. Each page is a fresh inflated layout.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private Context context;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            final String url = imageUrls.get(position);
            View layout = LayoutInflater.from(context).inflate(R.layout.photoview_lay, null);
            PhotoView photoView = (PhotoView) layout.findViewById(R.id.phone_view);
            final ImageView startView = (ImageView) layout.findViewById(R.id.start);
            photoView.enable();
            // For "a.jpgsj_vidoesj_vidoe:b.mp4"-style input, split gives the image part at [0] and
            // the video part at [1].
            if (url.contains("sj_vidoe:")) {
                String[] strings = url.split("sj_vidoe:");
                // If nothing follows the marker, no image is loaded and the play button's
                // visibility is left as inflated.
                if (strings.length > 1) {
                    ImageLoader.loadImage(context, strings[0], photoView);
                    startView.setVisibility(View.VISIBLE);
                    // The video part is kept on the button's tag, where its click listener reads
                    // it.
                    startView.setTag(strings[1]);
                }
            } else {
                startView.setVisibility(View.GONE);
                ImageLoader.loadImage(context, url, photoView);
            }
            // Only the image part of a marked URL is offered for saving, never the video part.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (url.contains("sj_vidoe:")) {
                        String[] split = url.split("sj_vidoe:");
                        if (split.length > 1)
                            pendingSaveUrl = split[0];
                    } else {
                        pendingSaveUrl = url;
                    }
                    showConfirmDialog(activity, getString(R.string.save_img));
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = (String) startView.getTag();
                    startActivity(new Intent(activity, SJ_Video_Activity.class).putExtra("trader_video", s));
                }
            });
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            View view = (View) object;
            // The page view is removed here because instantiateItem added it to the same
            // container.
            viewPager.removeView(view);
        }
    }

}
