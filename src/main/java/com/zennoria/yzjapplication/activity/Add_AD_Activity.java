/*
 * Creates or edits one advertisement: the user picks an image from the gallery or camera, crops it
 * in New_Cropper_Activity, uploads the cropped file to upload/up, then posts the returned filename
 * with a link URL to agent/addadv or agent/editadv. Editing without a new image skips the upload
 * and resends the existing picture name. Input arrives as the "position", "Ad_Bean" and "isEdit"
 * extras. State is shared across callbacks: cameraPath is set before the camera opens and read
 * when it returns, logoPath is set by the crop result, and picUrl is read from the field when the
 * user confirms.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_Ad_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Add_AD_Activity extends BaseActivity {

    private Add_AD_Activity activity;

    /**
     * Comes from the "Ad_Bean" extra; when present it supplies the id, current picture and link
     * used for editing.
     */
    private SJ_Ad_Bean.DataBean.AgentCallAdBean adBean;

    private ImageView backButton;
    private TextView titleView;
    private EditText urlEdit;
    private ImageView iconView;
    private TextView okButton;

    /**
     * Ad slot for a new ad; adding does nothing unless it is non-empty.
     */
    private String position;

    private boolean isEdit;
    private String adId;
    /**
     * Server-side name of the current picture, resent unchanged when an edit has no new image.
     */
    private String existingPic;
    /**
     * Stored link of the current ad, used to prefill the URL field when editing.
     */
    private String existingPicUrl;
    private String picUrl;
    /**
     * File the camera app is told to write to, kept so the result handler can find the photo.
     */
    private String cameraPath;
    /**
     * Local path of the cropped image from request 102; non-empty means a new image must be
     * uploaded before saving.
     */
    private String logoPath;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.add_ad_act;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getStringExtra("position");
            adBean = (SJ_Ad_Bean.DataBean.AgentCallAdBean) intent.getSerializableExtra("Ad_Bean");
            isEdit = intent.getBooleanExtra("isEdit", false);
            if (adBean != null) {
                adId = adBean.getId();
                existingPic = adBean.getPic1();
                existingPicUrl = adBean.getPic1_url();
            }
        }
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tx_title);
        urlEdit = (EditText) findViewById(R.id.edit_url);
        urlEdit.setText("http://");
        okButton = (TextView) findViewById(R.id.add_ad_ok);
        okButton.setOnClickListener(this);

        if (isEdit) {
            ImageLoader.loadImageWithLoading(activity, existingPic, iconView);
            if (!TextUtils.isEmpty(existingPicUrl)) {
                urlEdit.setText(existingPicUrl);
            } else {
                urlEdit.setText("http://");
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
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.icon:
                showImageSourceMenu();
                break;
            case R.id.add_ad_ok:
                // Editing with a new image and an id uploads first and then edits; editing without
                // a new image calls editAd with the current picture; adding needs both a new image
                // and a position. Any other combination does nothing and shows no message.
                picUrl = urlEdit.getText().toString().trim();
                if (isEdit) {
                    if (!TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(adId)) {
                        uploadLogo();
                    } else {
                        if (!TextUtils.isEmpty(adId)) {
                            editAd(existingPic);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(position)) {
                        uploadLogo();
                    }
                }
                break;
        }
    }

    private void uploadLogo() {
        showLoadingDialog(activity, getString(R.string.loading));
        // A missing file shows a toast and stops before any request is sent.
        File file = new File(logoPath);
        if (!file.exists()) {
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sent as multipart form fields alongside the file part "file", which takes the local file
        // name; user_id is the current uid.
        Map<String, String> params = new HashMap<>();
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String fileName = file.getName();

        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "upload/up")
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
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            dismissLoadingDialog();
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            showToast(msg);

                            // On code 200, data.filename is the server's name for the upload, and
                            // isEdit picks whether it edits the existing ad or creates a new one;
                            // the upload's msg toast shows before that second request starts.
                            if (code == 200) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                if (jsonObject != null && jsonObject.has("filename")) {
                                    String logoName = jsonObject.getString("filename");
                                    if (!TextUtils.isEmpty(logoName)) {
                                        if (isEdit) {
                                            editAd(logoName);
                                        } else {
                                            addAd(logoName);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * The parameter shadows the field: it holds either the current picture name or the filename
     * just returned by the upload.
     */
    private void editAd(String existingPic) {
        if (TextUtils.isEmpty(picUrl))
            picUrl = "http://";
        showLoadingDialog(activity, getString(R.string.loading));
        // Identifies the ad by adId and authorizes with the user's Bearer token.
        OkHttpUtils.post().url(AppConfig.baseUrl + "agent/editadv")
                .addParams("sign", DesEncryptor.encrypt("agent,editadv," + Configure.sign_key))
                .addParams("pic", existingPic)
                .addParams("picurl", picUrl)
                .addParams("id", adId)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);

                    // Only msg is shown and code is not checked, so success and failure differ
                    // only in the text.
                    showToast(object.getString("msg"));
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });
    }


    /**
     * Unlike editAd, it sends position instead of an id, so the server creates a new ad in that
     * slot.
     */
    private void addAd(String existingPic) {
        if (TextUtils.isEmpty(picUrl))
            picUrl = "http://";
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "agent/addadv")
                .addParams("sign", DesEncryptor.encrypt("agent,addadv," + Configure.sign_key))
                .addParams("pic", existingPic)
                .addParams("picurl", picUrl)
                .addParams("position", position)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    showToast(object.getString("msg"));
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 选择图片来源（相册或相机）
     */
    private void showImageSourceMenu() {

        // The menu entries come from R.array.camer_item; index 0 opens the gallery and 1 the
        // camera, so the array order must stay the same.
        MenuDialogUtils.showMenuDialog(activity, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    //相册
                    case 0:
                        openGallery();
                        break;
                    //相机
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    /**
     * 打开系统相册
     */
    protected void openGallery() {
        try {
            // Request code 3 marks a gallery pick in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调用摄像头拍照
     */
    protected void openCamera() {
        try {
            // The output file is created before the camera starts and its path kept in cameraPath,
            // because the camera may return no data Uri.
            cameraPath = FileUtils.createImageFile(activity);
            File cameraFile = new File(cameraPath);
            if (!cameraFile.exists()) {
                try {
                    cameraFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile));
            } else {
                Uri fileUri = FileProvider.getUriForFile(activity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1 marks a camera capture in onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick, photo or crop leaves logoPath as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册选择
                case 3:
                    handleResult(true, data);
                    break;
                // 相机拍照
                case 1:
                    handleResult(false, data);
                    break;
                // 裁剪完成
                case 102:
                    // The cropper returns its output path as "logo_url"; the preview loads that
                    // file resized to 500x300 with a center crop in RGB_565.
                    logoPath = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoPath)) {
                        Picasso.with(activity).load("file://" + logoPath).resize(500, 300)
                                .centerCrop().config(Bitmap.Config.RGB_565).into(iconView);
                    }
                    break;
            }
        }
        // super runs for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleResult(boolean isFromGallery, Intent data) {
        if (isFromGallery) {
            cropImageFromIntent(data);
        } else {
            // A camera app that returns a data Uri is handled like a gallery pick; otherwise the
            // file prepared at cameraPath is compressed and sent to the cropper.
            if (data != null && data.getData() != null) {
                cropImageFromIntent(data);
            } else {
                if (!TextUtils.isEmpty(cameraPath)) {
                    String imgPath = FileUtils.compressImage(cameraPath, activity);
                    startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", imgPath),
                            102);
                }
            }
        }
    }

    /**
     * 开始裁剪
     */
    private void cropImageFromIntent(Intent data) {
        Uri uri = data.getData();
        // A Uri with an authority is resolved through the MediaStore DATA column; one without an
        // authority is used as a plain file path.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // With no cursor, no path can be found, so nothing happens.
            if (null == cursor) {
                return;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty result or a missing DATA column gives null, and the cropper is not started.
            String imgPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            if (!TextUtils.isEmpty(imgPath)) {
                String path = FileUtils.compressImage(imgPath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", path),
                        102);
            }
        } else {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String imgPath = FileUtils.compressImage(path, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", imgPath),
                        102);
            }
        }
    }
}
