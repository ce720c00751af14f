/*
 * Shows the image whose path arrives in the "img_url" extra in a crop view, lets the user pick a
 * crop frame and preview the crop, then saves it and returns the saved path to the caller.
 * initViews wires the views and calls loadImage, which starts with a fixed 1:1 frame. The tet_ok
 * button runs cropImage, which stores the crop in croppedBitmap and shows it in the preview. The
 * finish button (the pay_money view) saves croppedBitmap and returns its path as "logo_url" with
 * RESULT_OK, so a crop must be previewed before finishing.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.BitmapUtils;

public class New_Cropper_Activity extends BaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private New_Cropper_Activity thisActivity;

    private String imageUrl;
    private ImageView resultImage;
    private ImageView backButton;

    private TextView okButton;
    private TextView finishButton;

    private UserConfig userConfig;
    private TextView squareTab;
    private TextView landscapeTab;
    private TextView portraitTab;
    private TextView freeTab;
    /**
     * Stays null until cropImage succeeds, and the finish button refuses to save while it is null;
     * each new crop replaces the previous one.
     */
    private Bitmap croppedBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.lay_cropper;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        thisActivity=this;
        userConfig= UserConfig.instance();
        imageUrl=getIntent().getStringExtra("img_url");
        backButton=(ImageView) findViewById(R.id.img_back);
        // The shared layout's pay_money view is reused as the finish button, so the pay_money case
        // in onClick is the finish action.
        finishButton=(TextView)findViewById(R.id.pay_money);
        backButton.setOnClickListener(this);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(this);
        finishButton.setText("完成裁剪");
        okButton=(TextView)findViewById(R.id.tet_ok);
        okButton.setOnClickListener(this);
        cropImageView=(CropImageView)findViewById(R.id.cropper_img);
        resultImage=(ImageView)findViewById(R.id.img_newicon);
        squareTab=(TextView)findViewById(R.id.tet_1);
        landscapeTab=(TextView)findViewById(R.id.tet_2);
        portraitTab=(TextView)findViewById(R.id.tet_3);
        freeTab=(TextView)findViewById(R.id.tet);
        squareTab.setOnClickListener(this);
        landscapeTab.setOnClickListener(this);
        portraitTab.setOnClickListener(this);
        freeTab.setOnClickListener(this);
        loadImage();

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * Resets the frame to a fixed 1:1 so the initial state matches the square tab. With an empty
     * path, or if decoding with the arguments 480 and 800 throws, the crop view is left without an
     * image.
     */
    public void loadImage() {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        if (!TextUtils.isEmpty(imageUrl)){
            try{
                Bitmap map=BitmapUtils.decodeSampled(imageUrl,480,800);
                cropImageView.setImageBitmap(map);

            }catch (Exception e){

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.pay_money:
                if(croppedBitmap!=null){
                    // The file name is the current time in milliseconds plus ".png", so each save
                    // gets a new name. An empty returned path is treated as a failed save: a toast
                    // is shown and the activity stays open.
                    String imgPath= AppTools.saveBitmap(croppedBitmap,System.currentTimeMillis()+".png");
                    if (!TextUtils.isEmpty(imgPath)){
                        Intent intent=new Intent();
                        // New_OrderListActivity reads this extra when its request 102 returns.
                        intent.putExtra("logo_url",imgPath);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        Toast.makeText(thisActivity,"图片异常，请重新选择",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(thisActivity,"您还未裁剪出需要上传的图片",Toast.LENGTH_SHORT).show();
                }
                break;
            // Ratio tabs: tet_1 gives 1:1, tet_2 gives 4:3, tet_3 gives 3:4 and tet frees the
            // frame. Each fixed tab re-enables the fixed ratio because the free tab may have
            // turned it off.
            case R.id.tet_1:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                break;
            case R.id.tet_2:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
                break;
            case R.id.tet_3:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 4);
                break;
            case R.id.tet:
                // Only fixed mode is turned off; the last ratio stays set and applies again once a
                // fixed tab is chosen.
                cropImageView.setFixedAspectRatio(false);
                break;
            case R.id.tet_ok:
                cropImage();
                break;
            default:
                break;
        }
    }
    /**
     * Crops the frame as it currently stands. If getCroppedImage throws, croppedBitmap and the
     * preview keep their earlier values.
     */
    private void cropImage(){
        try{
            croppedBitmap = cropImageView.getCroppedImage();
            resultImage.setImageBitmap(croppedBitmap);

        }catch (Exception e){

        }
    }
}
