/*
 * Collects four certification photos and submits them together with the application data carried
 * over from the previous screen. The photos are a hand-held ID, the ID front, the ID back and a
 * license. Tapping a photo records its slot in cardIndex and selectedView and offers gallery or
 * camera. The chosen image is resolved to a path, compressed, cropped in New_Cropper_Activity,
 * shown in the slot and uploaded to upload/up. setCardUrl stores the returned filename in that
 * slot's URL field. Submitting needs all four URLs. They are added to applyData and posted to
 * organize/apply, and code 200 returns RESULT_OK. Existing data from the "SJ_Bean" extra fills the
 * slots in advance, so those photos need no new upload.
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
import com.zennoria.yzjapplication.bean.Organize_Info_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家认证证件照片信息上传界面
 */

public class SMMTPic_Apply_Activity extends BaseActivity {

    private SMMTPic_Apply_Activity activity;
    private UserConfig userConfig;

    private EditText nameEdit, phoneEdit;
    /**
     * selectedView is the ImageView of the slot last tapped; the cropped image is drawn into it
     * when the cropper returns.
     */
    private ImageView handCardView, frontCardView, backCardView, licenseCardView, selectedView;

    /**
     * Empty until filled from the existing data or by a successful upload; submission needs all
     * four to be non-empty.
     */
    private String handImageUrl = "", frontImageUrl = "", backImageUrl = "", licenseImageUrl = "";
    /**
     * photoPath is the file handed to the camera, kept here because a camera result may carry no
     * data. cropPath is the file returned by the cropper.
     */
    private String photoPath, cropPath;
    private Organize_Info_Bean organizeInfo;
    /**
     * 1 is the hand-held ID, 2 the front, 3 the back and 4 the license. setCardUrl treats any
     * other value as 4. It must be set before the picker opens, because the upload that finishes
     * later reads it.
     */
    private int cardIndex;// 1-4
    /**
     * Fields from the earlier application step; the four photo URLs are added to this map at
     * submit time.
     */
    private HashMap<String, String> applyData;// 认证初次申请时的信息

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.smmt_apply_card;
    }


    @Override
    protected void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            // "SJ_Bean" carries existing certification data and "apply_data" carries the map that
            // submitApply sends.
            organizeInfo = (Organize_Info_Bean) intent.getSerializableExtra("SJ_Bean");
            applyData = (HashMap<String, String>) intent.getSerializableExtra("apply_data");
        }

        ImageView img = ((ImageView) getView(R.id.img_back));
        img.setOnClickListener(this);
        // 上传照片
        handCardView = (ImageView) getView(R.id.img_card_1);
        frontCardView = (ImageView) getView(R.id.img_card_2);
        backCardView = (ImageView) getView(R.id.img_card_3);
        licenseCardView = (ImageView) getView(R.id.img_card_4);
        handCardView.setOnClickListener(this);
        frontCardView.setOnClickListener(this);
        backCardView.setOnClickListener(this);
        licenseCardView.setOnClickListener(this);

        TextView addAllView = (TextView) getView(R.id.tx_Post_allMsg);
        addAllView.setOnClickListener(this);
        // 姓名，联系方式
        nameEdit = (EditText) getView(R.id.edit_name);
        phoneEdit = (EditText) getView(R.id.edit_phone);
        // Without existing data, all four slots start empty and must each be uploaded.
        if (organizeInfo != null) {
            fillCardImages(organizeInfo);
        }
    }


    // 填充照片信息数据
    private void fillCardImages(Organize_Info_Bean organizeBean) {
        Organize_Info_Bean.DataBean mDataBean = organizeBean.getData();
        if (mDataBean != null) {
            // A null from these getters still counts as missing at submit, because
            // TextUtils.isEmpty treats null as empty.
            handImageUrl = mDataBean.getIdcard_hand();
            frontImageUrl = mDataBean.getIdcard_front();
            backImageUrl = mDataBean.getIdcard_back();
            licenseImageUrl = mDataBean.getLicense();

            ImageLoader.loadImage(activity, handImageUrl, handCardView);
            ImageLoader.loadImage(activity, frontImageUrl, frontCardView);
            ImageLoader.loadImage(activity, backImageUrl, backCardView);
            ImageLoader.loadImage(activity, licenseImageUrl, licenseCardView);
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
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_card_1:
                cardIndex = 1;
                selectedView = handCardView;
                showPickerDialog();
                break;
            case R.id.img_card_2:
                cardIndex = 2;
                selectedView = frontCardView;
                showPickerDialog();
                break;
            case R.id.img_card_3:
                cardIndex = 3;
                selectedView = backCardView;
                showPickerDialog();
                break;
            case R.id.img_card_4:
                cardIndex = 4;
                selectedView = licenseCardView;
                showPickerDialog();
                break;
            case R.id.tx_Post_allMsg:
                // One missing photo blocks the request; for example, with only three uploaded, the
                // toast shows and nothing is sent.
                if (TextUtils.isEmpty(handImageUrl) || TextUtils.isEmpty(frontImageUrl) || TextUtils.isEmpty(backImageUrl) || TextUtils.isEmpty(licenseImageUrl)) {
                    showToast("请上传完整的证件照");
                    return;
                }
                submitApply();
                break;


        }
    }


    // 提交认证申请数据和证件照片
    private void submitApply() {
        // Nothing is sent, and no message is shown, when the map has no entries.
        if (!applyData.isEmpty()) {
            // put replaces these four keys, so a second submit sends the latest URLs rather than
            // adding duplicates.
            applyData.put("license", licenseImageUrl);
            applyData.put("idcard_hand", handImageUrl);
            applyData.put("idcard_front", frontImageUrl);
            applyData.put("idcard_back", backImageUrl);
            showLoadingDialog(activity, getString(R.string.loading));
            ApiClient.postWithParams("organize", "apply", applyData, new ApiClient.ApiCallback() {

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    showToast("提交失败");
                }

                @Override
                public void onSuccess(String responseStr) {
                    try {
                        dismissLoadingDialog();
                        JSONObject responseObj = new JSONObject(responseStr);
                        showToast(responseObj.getString("data"));
                        if (responseObj.getInt("code") == 200) {
                            // On code 200 the screen returns RESULT_OK and closes 500 ms later.
                            // Any other code leaves it open with the server message shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }


    private void showPickerDialog() {
        // Menu position 0 opens the gallery and 1 opens the camera; any other position does
        // nothing.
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

    protected void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3 marks a gallery result in onActivityResult.
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }


    //启动拍照，获取拍照后的内容
    protected void openCamera() {
        try {
            // The file is created before the camera starts, and its path is stored, so the photo
            // can be found even if the result intent is empty.
            photoPath = FileUtils.createImageFile(activity);
            File file = new File(photoPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                Uri imgUrl = FileProvider.getUriForFile(
                        activity,
                        getResources().getString(R.string.app_packe_name_phone) + ".fileprovider",
                        file
                );
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1 marks a camera result.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results skip all handling, but super still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    handlePickResult(true, intent);
                    break;
                case 1:
                    handlePickResult(false, intent);
                    break;
                case 102:
                    // The cropper returns its output path in the "logo_url" extra under request
                    // code 102.
                    cropPath = intent.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(cropPath)) {
                        // Without a tapped slot there is nowhere to show the crop, so nothing is
                        // uploaded.
                        if (selectedView == null) return;
                        // RGB_565 stores two bytes per pixel instead of four, which halves the
                        // memory of the preview.
                        Picasso.with(activity).load("file://" + cropPath).config(Bitmap.Config.RGB_565).into(selectedView);
                        uploadImage();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }




    // 上传照片
    private void uploadImage() {
        showLoadingDialog(activity, getString(R.string.loading));
        // The dialog is already showing, so this early return leaves it on screen.
        File file = new File(cropPath);
        if (!file.exists()) {
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        // Every upload sends type "2" and the user's uid along with the file.
        params.put("type", "2");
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
                        handleUploadResponse(response, id);
                    }

                    public void handleUploadResponse(String response, int id) {
                        try {
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 with a non-empty data.filename updates the slot.
                            // Otherwise the preview shows the new image but the URL keeps its old
                            // value, and errors are swallowed after the dialog is dismissed.
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if (dataObj != null && dataObj.has("filename")) {
                                    String imgUrl = dataObj.getString("filename");
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        setCardUrl(imgUrl);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }

                });

    }


    private void setCardUrl(String imgUrl) {
        // Writes the uploaded filename into the URL field for the slot chosen when the picker was
        // opened.
        if (cardIndex == 1) {
            handImageUrl = imgUrl;
        } else if (cardIndex == 2) {
            frontImageUrl = imgUrl;

        } else if (cardIndex == 3) {
            backImageUrl = imgUrl;

        } else {
            licenseImageUrl = imgUrl;
        }
    }


    /**
     * Gallery results always carry a Uri. A camera result uses its Uri when it has one, and
     * otherwise falls back to the file in photoPath.
     */
    private void handlePickResult(boolean isPick, Intent data) {
        if (isPick) {
            //相册返回数据
            handleImageUri(data);
        } else {
            //拍照返回数据
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else if (!TextUtils.isEmpty(photoPath)) {
                String compressImgUrl = FileUtils.compressImage(photoPath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", compressImgUrl), 102);
            }
        }
    }

    private void handleImageUri(Intent data) {
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            //解析成path
            Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) return;
            String imagePath = null;
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor or a missing DATA column, where the index is -1, leaves imagePath
            // null, and no cropper is started.
            if (cursor.moveToFirst() && columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex);
            }
            cursor.close();
            if (!TextUtils.isEmpty(imagePath)) {
                // Each source is compressed first, and the compressed file is what the cropper
                // receives under "img_url".
                String compressImgUrl = FileUtils.compressImage(imagePath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", compressImgUrl), 102);
            }
        } else {
            String imagePath = uri.getPath();
            if (!TextUtils.isEmpty(imagePath)) {
                String compressImgUrl = FileUtils.compressImage(imagePath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", compressImgUrl), 102);
            }
        }
    }

}
