/*
 * A FrameLayout that renders a product share card into a bitmap. setInfo fills the title, prices
 * and coupon from a CommodyList.DataBean, sets the QR code, and loads picUrl with Glide. When the
 * picture arrives, the view is measured and laid out at 720x1280 and drawn into a bitmap. The
 * bitmap is stored in shareBitmap and passed to the listener. Register setCallBack before setInfo
 * so the result is not missed.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;

public class ShareView extends FrameLayout {
    private TextView titleView;
    private TextView quanNumView;
    private TextView quanFaterView;
    private TextView oldPriceView;

    private ImageView picView;
    private ImageView codeView;
    private int shareWidth = 720;
    private int shareHeight = 1280;

    private ShareBitmapListener callback;
    private Bitmap shareBitmap;

    private Context context;
    public ShareView(@NonNull Context context) {
        super(context);
        this.context=context;
        initViews();
    }


    private void initViews() {
        View.inflate(getContext(), R.layout.share_view_layout, this);
        titleView = (TextView) findViewById(R.id.tx_title);
        oldPriceView = (TextView)findViewById(R.id.tx_old_price);
        quanNumView = (TextView) findViewById(R.id.quan_num);
        quanFaterView = (TextView) findViewById(R.id.tx_quan_fater);
        picView = (ImageView) findViewById(R.id.img_pic);
        codeView = (ImageView) findViewById(R.id.img_code);
    }

    /**
     * A null bean leaves the text views unchanged, but the QR code and picture are still applied
     * and the capture still happens.
     */
    public void setInfo(CommodyList.DataBean bean, String picUrl, Bitmap qrCode){
        if(bean != null){
            titleView.setText(bean.getD_title());
            oldPriceView.setText(context.getString(R.string.yuan_)+bean.getOrg_Price());
            // setFlags replaces all paint flags, leaving the original price struck through and
            // antialiased with every other flag cleared.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            quanNumView.setText(bean.getQuan_price() + context.getString(R.string.much));
            quanFaterView.setText(context.getString(R.string.yuan_)+bean.getPrice());
        }
        codeView.setImageBitmap(qrCode);
        // Render the share image once the picture has loaded
        com.bumptech.glide.Glide.with(context).load(picUrl).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                picView.setImageDrawable(resource);
                shareBitmap = captureBitmap();
                if(callback != null){
                    callback.onBitmapReady(shareBitmap);
                }
            }

        });

    }

    /**
     * Measuring and laying out with exact sizes lets the card render at 720x1280 whatever its
     * parent, even when it is not attached to a window.
     */
    public Bitmap captureBitmap() {
        int measureWidth = MeasureSpec.makeMeasureSpec(shareWidth, MeasureSpec.EXACTLY);
        int measuredHeight = MeasureSpec.makeMeasureSpec(shareHeight, MeasureSpec.EXACTLY);
        measure(measureWidth, measuredHeight);
        layout(0, 0, shareWidth, shareHeight);

        // RGB_565 has no alpha channel, and a new bitmap starts black, so areas the layout leaves
        // transparent come out black.
        Bitmap bitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public void setCallBack(ShareBitmapListener listener){
        this.callback = listener;
    }



    /**
     * Receives the finished card. Glide calls onResourceReady on the main thread, so this runs
     * there too.
     */
    public interface ShareBitmapListener{
        void onBitmapReady(Bitmap bitmap);
    }

}
