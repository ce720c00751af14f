/*
 * Lays out a picture and a QR code offscreen at a fixed 720×1280 and renders them into a bitmap
 * for sharing. setInfo sets the QR code at once and loads the picture through Glide. Only when
 * that load completes is the view captured, stored in shareBitmap and passed to the callback. So
 * the callback must be registered before the load finishes, or the result is kept only in the
 * field.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;

public class PosterShareView extends FrameLayout {

    private ImageView picView;
    private ImageView codeView;
    /**
     * Output size in pixels, used both to measure the view and to size the bitmap.
     */
    private int shareWidth = 720;
    private int shareHeight = 1280;

    private PosterBitmapListener callback;
    private Bitmap shareBitmap;

    private Context context;
    public PosterShareView(@NonNull Context context) {
        super(context);
        this.context=context;
        initViews();
    }


    private void initViews() {
        // Has the same fixed 720x1280 output as ShareView, with only a picture and a QR code.
        View.inflate(getContext(), R.layout.share_three_layout, this);
        picView = (ImageView) findViewById(R.id.img_pic);
        codeView = (ImageView) findViewById(R.id.img_code);
    }

    public void setInfo(String picUrl, Bitmap qrCode){
        codeView.setImageBitmap(qrCode);
        // Render the share image once the picture has loaded
        com.bumptech.glide.Glide.with(context).load(picUrl).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // The image must be set before capture so the loaded picture is part of the
                // rendered bitmap.
                picView.setImageDrawable(resource);
                // Glide delivers the loaded drawable on the main thread, so measuring and drawing
                // here is allowed.
                shareBitmap = captureBitmap();
                if(callback != null){
                    callback.onBitmapReady(shareBitmap);
                }
            }

        });

    }

    /**
     * The exact measure and layout here are needed because this view may never be shown on screen.
     */
    public Bitmap captureBitmap() {
        int measureWidth = MeasureSpec.makeMeasureSpec(shareWidth, MeasureSpec.EXACTLY);
        int measuredHeight = MeasureSpec.makeMeasureSpec(shareHeight, MeasureSpec.EXACTLY);
        measure(measureWidth, measuredHeight);
        // Laying out at the origin makes the drawing cover the bitmap exactly, starting from (0,
        // 0).
        layout(0, 0, shareWidth, shareHeight);

        // Without alpha, transparent areas render as black.
        Bitmap bitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public void setCallBack(PosterBitmapListener listener){
        this.callback = listener;
    }



    public interface PosterBitmapListener{
        void onBitmapReady(Bitmap bitmap);
    }

}
