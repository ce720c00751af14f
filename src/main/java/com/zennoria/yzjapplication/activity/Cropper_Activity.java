/*
 * Lets the user crop a local image and upload the result. initCropper decodes the file from the
 * "img_url" extra into the crop view, starting with a fixed 1:1 ratio. The ratio buttons change
 * the crop frame. tet_ok stores the crop and shows a preview. The done button saves that crop to a
 * file, then uploadImage posts it and returns the local path to the caller. The done button needs
 * a crop from tet_ok first.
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
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.BitmapUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Cropper_Activity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropView;
    /**
     * Stays null until tet_ok is pressed. The done button checks it before saving or uploading
     * anything.
     */
    private Bitmap croppedBitmap;
    private ImageView resultImage;
    private ImageView backBtn;
    private TextView doneBtn;
    private String imageUrl;
    private UserConfig userConfig;
    private TextView ratio1Btn;
    private TextView ratio43Btn;
    private TextView ratio34Btn;
    private TextView freeRatioBtn;
    private TextView okBtn;
    private Cropper_Activity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.lay_cropper;
    }

    @Override
    protected void initViews() {
        activity = this;
        userConfig = UserConfig.instance();
        imageUrl = getIntent().getStringExtra("img_url");
        // Each listener here is this activity as a View.OnClickListener, so the screen's clicks
        // are handled in onClick, while viewClick is left empty.
        backBtn = (ImageView) findViewById(R.id.img_back);
        doneBtn = (TextView) findViewById(R.id.pay_money);
        backBtn.setOnClickListener(this);
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setOnClickListener(this);
        doneBtn.setText("完成裁剪");

        okBtn = (TextView) findViewById(R.id.tet_ok);
        okBtn.setOnClickListener(this);

        cropView = (CropImageView) findViewById(R.id.cropper_img);
        resultImage = (ImageView) findViewById(R.id.img_newicon);
        ratio1Btn = (TextView) findViewById(R.id.tet_1);
        ratio43Btn = (TextView) findViewById(R.id.tet_2);
        ratio34Btn = (TextView) findViewById(R.id.tet_3);
        freeRatioBtn = (TextView) findViewById(R.id.tet);
        ratio1Btn.setOnClickListener(this);
        ratio43Btn.setOnClickListener(this);
        ratio34Btn.setOnClickListener(this);
        freeRatioBtn.setOnClickListener(this);
        initCropper();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    public void initCropper() {
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(1, 1);
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // The image is decoded with 480 by 800 passed as the target size. Any exception is
                // swallowed, which leaves the crop view empty.
                Bitmap bitmap = BitmapUtils.decodeSampled(imageUrl, 480, 800);
                cropView.setImageBitmap(bitmap);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void viewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.pay_money:
                if (croppedBitmap != null) {
                    showLoadingDialog(activity, "上传中...");
                    // The file name uses the current time in milliseconds plus ".png". An empty
                    // returned path ends the upload attempt with a toast.
                    String compressPath = AppTools.saveBitmap(croppedBitmap, System.currentTimeMillis() + ".png");
                    if (!TextUtils.isEmpty(compressPath)) {
                        uploadImage(compressPath);
                    } else {
                        dismissLoadingDialog();
                        Toast.makeText(activity, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "您还未裁剪出需要上传的图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tet_ok:
                cropImage();
                break;
            // tet frees the ratio. tet_1, tet_2 and tet_3 fix it at 1:1, 4:3 and 3:4.
            case R.id.tet:
                cropView.setFixedAspectRatio(false);
                break;
            case R.id.tet_1:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 1);
                break;
            case R.id.tet_2:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 3);
                break;
            case R.id.tet_3:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 4);
                break;
        }
    }

    private void uploadImage(final String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The sign value is a DesEncryptor encryption of the "upload,up," prefix joined with
        // Configure.sign_key.
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        params.put("type", "1");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String fileName = file.getName();
        OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up")
                .params(params)
                .addFile("file", fileName, file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // The server message is shown for every parsed response. Only code 200
                            // goes on to set the result.
                            showToast(jsonObject.getString("msg"));
                            if (code == 200) {
                                Intent intent = new Intent();
                                // The caller gets back the local file path under "logo_url", not
                                // any value from the response. The screen closes 600 ms later.
                                intent.putExtra("logo_url", path);
                                setResult(RESULT_OK, intent);
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 600);
                            }
                        } catch (Exception e) {
                        }
                        // Runs after the try and catch, so the dialog also closes when parsing
                        // fails.
                        dismissLoadingDialog();
                    }
                });
    }

    private void cropImage() {
        try {
            // Each press replaces the earlier crop and preview. If cropping throws, the previous
            // crop is kept.
            croppedBitmap = cropView.getCroppedImage();
            resultImage.setImageBitmap(croppedBitmap);
        } catch (Exception e) {

        }
    }
}
