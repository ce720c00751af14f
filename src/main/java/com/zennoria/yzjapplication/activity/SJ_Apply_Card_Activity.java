/*
 * Lets a user apply as a merchant by entering a name and mobile number and uploading four ID
 * images, optionally prefilled from an earlier application. Tapping an image slot records which
 * slot was chosen, then opens a menu for the gallery or the camera. The picked or captured image
 * is compressed and sent to New_Cropper_Activity. The cropped file is shown in the slot and
 * uploaded, and the URL the server returns is stored for that slot. Submitting posts the text
 * fields plus all four stored URLs through ApiClient and finishes with RESULT_OK when the server
 * answers code 200.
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
import com.zennoria.yzjapplication.bean.SJ_Apply_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家申请：填写姓名、手机号并上传证件照
 */

public class SJ_Apply_Card_Activity extends BaseActivity {
    private SJ_Apply_Card_Activity mActivity;
    private EditText edit_name;
    private EditText edit_phone;
    private ImageView img_card_1;
    private ImageView img_card_2;
    private ImageView img_card_3;
    private ImageView img_card_4;
    //商家申请页面是否附值的对象
    private SJ_Apply_Bean mSjApplyBean;
    //上传的时候，被点击的图片编号，从1-4
    private int ClO_NO;
    //用户
    private UserConfig mUserConfig;
    //商家的四张证件照返回URL
    private String ssjUrl_1;
    private String ssjUrl_2;
    private String ssjUrl_3;
    private String ssjUrl_4;
    //拍照输出的图片地址
    private String img_url_contr;
    //裁切完成后的图片地址
    private String cutImgUrl;
    //被点击的图片对象
    private ImageView clickImg;

    @Override
    protected int getLayoutId() {
        // Caches the activity and the user config while returning the layout, so later dialogs,
        // uploads and callbacks can use them.
        mActivity = this;
        mUserConfig = UserConfig.instance();
        return R.layout.sj_apply_card;
    }

    @Override
    protected void initViews() {
        //判断是否有附值对象，有的化直接加载显示，没有的化就是新的商家申请
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is null when the page is opened for a new application, and the form then
            // starts empty.
            mSjApplyBean = (SJ_Apply_Bean) intent.getSerializableExtra("SJ_Bean");
        }
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        img_card_1 = (ImageView) getView(R.id.img_card_1);
        img_card_2 = (ImageView) getView(R.id.img_card_2);
        img_card_3 = (ImageView) getView(R.id.img_card_3);
        img_card_4 = (ImageView) getView(R.id.img_card_4);
        img_card_1.setOnClickListener(this);
        img_card_2.setOnClickListener(this);
        img_card_3.setOnClickListener(this);
        img_card_4.setOnClickListener(this);
        ((TextView) getView(R.id.tx_Post_allMsg)).setOnClickListener(this);
        edit_name = (EditText) getView(R.id.edit_name);
        edit_phone = (EditText) getView(R.id.edit_phone);
        //是否申请过
        if (mSjApplyBean != null) {
            showApplyData(mSjApplyBean);
        }
    }

    /**
     * Maps card_hand to slot 1, card_front to slot 2, card_back to slot 3 and license to slot 4,
     * the same mapping submitApply uses. Prefilled URLs count as uploaded, so a resubmission
     * passes the completeness check without picking new images.
     */
    private void showApplyData(SJ_Apply_Bean apply_bean) {
        SJ_Apply_Bean.DataBean dataBean = apply_bean.getData();
        if (dataBean != null) {
            edit_name.setText(dataBean.getName());
            edit_phone.setText(dataBean.getMobile());
            ssjUrl_1 = dataBean.getCard_hand();
            ssjUrl_2 = dataBean.getCard_front();
            ssjUrl_3 = dataBean.getCard_back();
            ssjUrl_4 = dataBean.getLicense();
            ImageLoader.loadImage(mActivity, ssjUrl_1, img_card_1);
            ImageLoader.loadImage(mActivity, ssjUrl_2, img_card_2);
            ImageLoader.loadImage(mActivity, ssjUrl_3, img_card_3);
            ImageLoader.loadImage(mActivity, ssjUrl_4, img_card_4);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Each image tap stores the slot number and the view before opening the menu. Both are read
     * only later, after cropping and uploading finish, to know which preview and URL to update.
     */
    @Override
    public void viewClick(View v) {
        String edit_name_txt;
        String edit_phone_txt;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_card_1:
                ClO_NO = 1;
                clickImg = img_card_1;
                showImageSourceMenu();
                break;
            case R.id.img_card_2:
                ClO_NO = 2;
                clickImg = img_card_2;
                showImageSourceMenu();
                break;
            case R.id.img_card_3:
                ClO_NO = 3;
                clickImg = img_card_3;
                showImageSourceMenu();
                break;
            case R.id.img_card_4:
                ClO_NO = 4;
                clickImg = img_card_4;
                showImageSourceMenu();
                break;
            case R.id.tx_Post_allMsg:
                //提交账号申请
                edit_name_txt = edit_name.getText().toString();
                edit_phone_txt = edit_phone.getText().toString();
                if (TextUtils.isEmpty(edit_name_txt)) {
                    showToast("请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(edit_phone_txt)) {
                    showToast("请输入手机号码");
                    return;
                }
                // A URL is non-empty only after a successful upload or a prefill, so tapping
                // submit while an upload is still running is rejected here.
                if (TextUtils.isEmpty(ssjUrl_1) || TextUtils.isEmpty(ssjUrl_2) || TextUtils.isEmpty(ssjUrl_3) || TextUtils.isEmpty(ssjUrl_4)) {
                    showToast("请上传完整的证件照");
                    return;
                }
                submitApply(edit_name_txt, edit_phone_txt);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the name, the mobile number and the four slot URLs to the trader/apply endpoint,
     * showing a loading dialog until the reply arrives.
     */
    private void submitApply(String edit_name_txt, String edit_phone_txt) {
        showLoadingDialog(mActivity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("name", edit_name_txt);
        params.put("mobile", edit_phone_txt);
        params.put("license", ssjUrl_4);
        params.put("card_hand", ssjUrl_1);
        params.put("card_front", ssjUrl_2);
        params.put("card_back", ssjUrl_3);
        ApiClient.postWithParams("trader","apply",params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(result);
                    // The server's data string is shown as a toast whether or not the code is 200.
                    showToast(object.getString("data"));
                    if (object.getInt("code") == 200) {
                        // Only on code 200 does the page close. The 500 ms delay keeps it visible
                        // briefly after the toast before RESULT_OK is returned to the caller.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    // If the reply is not valid JSON, the loading dialog is already dismissed and
                    // the page simply stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("提交失败");
            }
        });
    }

    /**
     * Menu index 0 opens the gallery and 1 opens the camera, so the entry order in
     * R.array.camer_item must match these cases.
     */
    private void showImageSourceMenu() {
        MenuDialogUtils.showMenuDialog(mActivity, "", getResources()
                .getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Request code 3 routes the picked image back through onActivityResult as a gallery result.
     */
    protected void openGallery() {
        try {
            Intent intent1 = new Intent(Intent.ACTION_PICK);
            intent1.setType("image/*");
            startActivityForResult(intent1, 3);
        } catch (Exception e1) {
            Toast.makeText(mActivity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the output file first and keeps its path in img_url_contr. When EXTRA_OUTPUT is set,
     * the camera often returns no data Uri, so handleImageResult falls back to this path.
     */
    protected void openCamera() {
        try {
            img_url_contr = FileUtils.createImageFile(mActivity);
            File path = new File(img_url_contr);
            boolean if_art_file = path.exists();
            if (!if_art_file) {
                try {
                    path.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 指定开启系统相机的Action
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 a plain file Uri is passed. From 24 on, a FileProvider content Uri with
            // a read grant is used, with the authority built from the app_packe_name_phone string
            // plus ".fileprovider".
            if (Build.VERSION.SDK_INT < 24) {
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
            } else {
                Uri uri = FileProvider.getUriForFile(mActivity, getResources().getString(R.string.app_packe_name_phone)
                        + ".fileprovider", path);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent2, 1);
        } catch (Exception e2) {
            Toast.makeText(mActivity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes: 1 is the camera, 3 is the gallery, and 102 is the cropper. Results other than
     * RESULT_OK are only passed to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleImageResult(false, data);
                    break;
                case 3:
                    handleImageResult(true, data);
                    break;
                case 102:
                    // The cropper returns the path of the cropped file in the logo_url extra. The
                    // preview is loaded from it with RGB_565 to halve the bitmap memory.
                    cutImgUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(cutImgUrl)) {
                        if (clickImg == null) return;
                        Picasso.with(mActivity).load
                                ("file://" + cutImgUrl).config(Bitmap.Config.RGB_565).into(clickImg);
                        uploadImage();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the cropped file as a multipart form to upload/up. Its sign value is the encryption
     * of the endpoint name joined with Configure.sign_key, together with the user id.
     */
    private void uploadImage() {
        showLoadingDialog(mActivity, getString(R.string.loading));
        File file = new File(cutImgUrl);
        // The loading dialog is dismissed before the early return so it does not stay on screen.
        if (!file.exists()) {
            dismissLoadingDialog();
            Toast.makeText(mActivity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", mUserConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String fileName = file.getName();
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up");
        builder.params(params).addFile("file", fileName, file).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoadingDialog();
                showToast("上传失败");
            }

            @Override
            public void onResponse(String response, int i) {
                parseUploadResponse(response, i);
            }

            // Only a code 200 reply with a non-empty data.filename updates the slot URL. Every
            // other outcome, including parse exceptions, leaves that slot's stored URL as it was.
            public void parseUploadResponse(String responString, int id) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject_main = new JSONObject(responString);
                    int code = jsonObject_main.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject_data = jsonObject_main.getJSONObject("data");
                        if (jsonObject_data != null) {
                            if (jsonObject_data.has("filename")) {
                                String imgUrStr = jsonObject_data.getString("filename");
                                if (!TextUtils.isEmpty(imgUrStr)) {
                                    setCardUrl(imgUrStr);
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
     * Writes to whichever slot ClO_NO names when the reply arrives. Any value other than 1 to 3,
     * including 0 before any tap, lands in slot 4.
     */
    private void setCardUrl(String imgUrStr) {
        if (ClO_NO == 1) {
            ssjUrl_1 = imgUrStr;
        } else if (ClO_NO == 2) {
            ssjUrl_2 = imgUrStr;
        } else if (ClO_NO == 3) {
            ssjUrl_3 = imgUrStr;
        } else {
            ssjUrl_4 = imgUrStr;
        }
    }

    /**
     * Receives true for gallery results and false for camera results. A returned data Uri is
     * preferred, and a camera result without one falls back to the file in img_url_contr.
     */
    private void handleImageResult(boolean isPhoto, Intent data) {
        Uri uri;
        if (isPhoto || (data != null && data.getData() != null)) {
            String imgPath;
            uri = data.getData();
            // A Uri with an authority, such as a content Uri, is resolved to a file path through
            // the data column. A Uri without one is used as a file path directly.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
                if (null == cursor) {
                    return;
                }
                int column = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // An empty cursor or a missing column yields null, and then no cropper is started.
                imgPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
                cursor.close();
                if (!TextUtils.isEmpty(imgPath)) {
                    // The compressed copy, not the original, is what the cropper receives and what
                    // is finally uploaded.
                    String  img_url_contr_revert = FileUtils.compressImage(imgPath, mActivity);
                    Intent intent3 = new Intent(mActivity, New_Cropper_Activity.class).putExtra("img_url",
                            img_url_contr_revert);
                    startActivityForResult(intent3, 102);
                }
                return;
            } else {
                imgPath = uri.getPath();
                if (!TextUtils.isEmpty(imgPath)) {
                    String img_url_contr_revert = FileUtils.compressImage(imgPath, mActivity);
                    Intent intent3 = new Intent(mActivity, New_Cropper_Activity.class).putExtra("img_url",
                            img_url_contr_revert);
                    startActivityForResult(intent3, 102);
                }
                return;
            }
        } else if (!TextUtils.isEmpty(img_url_contr)) {
            String img_url_contr_revert = FileUtils.compressImage(img_url_contr, mActivity);
            Intent intent3 = new Intent(mActivity, New_Cropper_Activity.class).putExtra
                    ("img_url",
                            img_url_contr_revert);
            startActivityForResult(intent3, 102);
        }
    }
}
