/*
 * Shows a QR code built from the "Goods_sn" extra and lets the user save it. The bitmap generated
 * in initViews is kept in a field, so the save button writes that same image to a JPEG file and
 * then to the gallery. If the extra is empty or generation fails, the field stays null and saving
 * only shows a retry toast.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;
import com.zennoria.yzjapplication.tools.RouteUtils;

public class Shop_Qre_Activity extends BaseActivity {
    private Shop_Qre_Activity context;
    private ImageView qreImage;
    /**
     * Null until generation succeeds; the save branch checks it before doing anything.
     */
    private Bitmap bitmap;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        context =this;
        return R.layout.shop_qre_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) this.getView(R.id.back_btn)).setOnClickListener(this);

        qreImage = (ImageView) this.getView(R.id.img_qre);
        ((TextView) this.getView(R.id.down_img)).setOnClickListener(this);
        //根据商品编号生成二维码
        String qre = getIntent().getStringExtra("Goods_sn");
        if (!TextUtils.isEmpty(qre)) {
            createQRImage(qre);
        }
    }

    @Override
    protected void initListeners() {

    }

    private void createQRImage(String url) {
        try {
            // 400 is passed as the size. A WriterException leaves bitmap null.
            bitmap = QrCodeGenerator.createQrBitmap(url, 400);
            if (bitmap!=null) { //显示二维码
                qreImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewClick(View v) { //控件的点击事件处理，
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.down_img: //保存二维码图片
                if (bitmap==null) {
                    showToast("获取图片异常，请重试...");
                } else {
                    // The gallery insert and the success toast run only when saveJpeg returns a
                    // non-empty name.
                    String filename = ImageFileUtils.saveJpeg(context, bitmap, "qre_down_");
                    if (!TextUtils.isEmpty(filename)) {
                        RouteUtils.saveBitmapToGallery(context,bitmap,filename);
                        showToast(getString(R.string.down_pic));
                    }
                }
                break;
        }
    }
}
