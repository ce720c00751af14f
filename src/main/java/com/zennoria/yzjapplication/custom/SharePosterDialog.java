/*
 * Bottom dialog that lets the user swipe through invitation posters and share the one on screen.
 * onCreate builds a ViewPager from createAdapter and links a line indicator to it; every page
 * shows the QR bitmap given to the constructor and the user's invite code. The share button
 * snapshots the pager's container on the UI thread. A worker thread then writes the snapshot to a
 * JPEG with saveBitmap, closes the dialog and passes the file path to the ShareListener. A failed
 * write leaves the dialog open and calls no listener.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.NoticeAdapter;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharePosterDialog extends Dialog {
    /**
     * Poster pictures indexed by page; createAdapter makes one page per entry.
     */
    private int[] picResIds = {R.mipmap.share_pic1,
            R.mipmap.share_pic2,
            R.mipmap.share_pic3};

    private ViewPager viewPager;
    private List<View> pages;
    private ViewPagerIndicator indicator;
    private final UserConfig userConfig;
    private ShareListener shareListener;
    private LinearLayout contentLayout;
    /**
     * Drawn on every page; it is read in onCreate, so it has to be supplied at construction.
     */
    private Bitmap qrBitmap;

    public SharePosterDialog(@NonNull Context context, Bitmap bitmap) {
        super(context, R.style.selfDefDialog2);
        this.qrBitmap = bitmap;
        userConfig = UserConfig.instance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.popupAnimation);
        setContentView(R.layout.dialog_layout2);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        viewPager.setAdapter(createAdapter());
        viewPager.setPageTransformer(true, new MyPageTransformer());
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator_line);
        // The indicator reads the page count and position from the pager, so the adapter has to be
        // set before this call.
        indicator.setViewPager(viewPager);
        final RelativeLayout pageLayout = (RelativeLayout) findViewById(R.id.rel_viewpage);
        TextView tv_go_share = (TextView) findViewById(R.id.tv_go_share);
        tv_go_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot covers the whole rel_viewpage container, so it captures the visible
                // page along with its QR code and invite code.
                captureAndShare(pageLayout);
            }
        });

    }

    /**
     * The drawing cache is read on the UI thread. The Bitmap.createBitmap copy is taken before
     * the cache is disabled, so the copy stays valid.
     */
    private void captureAndShare(final RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap cache = layout.getDrawingCache();
        // When no cache could be built, nothing is saved and the dialog stays open.
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        layout.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            saveAndShare(bitmap);
        }
    }

    private void saveAndShare(final Bitmap bitmap) {
        if (bitmap != null) {
            // The file is written off the UI thread, and dismiss and the listener call also run on
            // this worker thread, so a listener that touches views has to switch threads itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = saveBitmap(bitmap);
                    // A null path from saveBitmap means the write failed, and then nothing else
                    // happens.
                    if (!TextUtils.isEmpty(path)) {
                        dismiss();
                        if (shareListener != null) {
                            shareListener.onShared(path);
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Always writes to the same file, Boohee_share/myshare_pic.jpg on external storage, as a JPEG
     * at quality 80, replacing the last poster. Null is returned when writing failed.
     */
    public static String saveBitmap(Bitmap bm) {
        File f = new File(Environment.getExternalStorageDirectory(),
                "Boohee_share");
        // Creates the folder on first use; mkdir creates only the last level, so the external
        // storage root must already exist.
        if (!f.exists()) {
            f.mkdir();
        } else {
            File file = new File("myshare_pic.jpg");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }

        File out = new File(f, "myshare_pic.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // This absolute path is the value that onShared receives.
        return out.getAbsolutePath();
    }

    private PagerAdapter createAdapter() {
        pages = new ArrayList<>();
        for (int i = 0; i < picResIds.length; i++) {
            View view = null;
            // Every page except the last uses adapter_view_layout2 with picResIds[i]; with three
            // entries, pages 0 and 1 show the first two pictures and page 2 uses
            // adapter_view_layout1.
            if (i < picResIds.length - 1) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_view_layout2, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.img_share);
                imageView.setImageResource(picResIds[i]);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_view_layout1, null);
            }
            // Both layouts must contain iv_qrcode and tx_code_num, because these views are looked
            // up on every page whichever layout was inflated.
            ImageView iv_qrcode = view.findViewById(R.id.iv_qrcode);
            iv_qrcode.setImageBitmap(qrBitmap);
            TextView tx_code_num = view.findViewById(R.id.tx_code_num);
            // The encoded uid from UserConfig is shown after the label 邀请码 ("invitation code").
            tx_code_num.setText("邀请码： " + userConfig.encode_uid);
            if (view != null)
                pages.add(view);
        }

        return new NoticeAdapter(pages);
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Receives the absolute path of the saved poster, and is called on the worker thread.
     */
    public interface ShareListener {
        void onShared(String path);
    }

}
