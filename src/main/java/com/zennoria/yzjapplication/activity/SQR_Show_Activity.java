/*
 * Shows a QR image loaded from the URL in the "data" extra and lets the user save it to the
 * gallery. Tapping the save text reads the image view's current size, shows a loading dialog and
 * starts downloadImage. downloadImage fetches a bitmap at that size on a worker thread and hands
 * it back to the UI thread, where it is written as a JPEG and added to the gallery. Every outcome
 * of the download (success, null bitmap or exception) ends by dismissing the dialog.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

public class SQR_Show_Activity extends BaseActivity{

    private SQR_Show_Activity activity;
    private ImageView backView;
    private ImageView qrImageView;
    /**
     * 图片地址
     */
    private String imageUrl;
    private int imageWidth,imageHeight;

    @Override
    protected int getLayoutId() {
        // activity is assigned here rather than in initViews, and both the image load and the
        // download thread read it.
        activity=this;
        return R.layout.sqr_show_lay;
    }

    @Override
    protected void initViews() {

        imageUrl=getIntent().getStringExtra("data");

        backView = (ImageView) getView(R.id.img_back);
        backView.setOnClickListener(this);

        qrImageView = (ImageView) getView(R.id.img_sqr);
        ImageLoader.loadImage(activity,imageUrl,qrImageView);

        TextView topText = (TextView) getView(R.id.tx_down);
        topText.setOnClickListener(this);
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
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tx_down://保存图片

                // With no URL the tap does nothing: no dialog is shown and no thread is started.
                if (!TextUtils.isEmpty(imageUrl)) {

                    //获得View的宽度
                    imageWidth = qrImageView.getWidth();
                    // The view's measured size at the moment of the tap becomes the target size of
                    // the bitmap request below.
                    imageHeight = qrImageView.getHeight();
                    showLoadingDialog(activity, getString(R.string.down_ing));
                    downloadImage(imageUrl);
                }
                break;

        }
    }

    /**
     * 下载图片
     */
    public void downloadImage(final String imageUrl){
        // Glide's get() blocks until the bitmap is ready, so the request runs on a new plain
        // thread, and each tap starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = Glide.with(activity).load(imageUrl).asBitmap()
                            .into(imageWidth,imageHeight).get();
                    if (bitmap!=null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Writing the file and showing the toast happen on the UI thread.
                                // The name is "Sqr_" followed by the current time in milliseconds,
                                // so repeated saves get distinct names unless two land in the same
                                // millisecond.
                                String imageFile = ImageFileUtils.saveJpeg(activity, bitmap, "Sqr_" + System.currentTimeMillis());
                                // If saveJpeg returns an empty path, the gallery step and the
                                // success toast are skipped, but the dialog is still dismissed.
                                if (!TextUtils.isEmpty(imageFile)) {
                                    RouteUtils.saveBitmapToGallery(activity,bitmap,imageFile);
                                    showToast(SQR_Show_Activity.this.getString(R.string.down_pic));
                                }
                                dismissLoadingDialog();
                            }
                        });
                    }else {
                        // A null bitmap ends quietly and only closes the dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure of the request, including an interrupted or failed get(), closes
                    // the dialog and shows a failure toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast("图片下载失败");
                        }
                    });
                }
            }
        }).start();
    }
}
