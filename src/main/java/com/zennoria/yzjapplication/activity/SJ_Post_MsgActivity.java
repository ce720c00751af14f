/*
 * Feedback form that sends text and up to four images about a trader to the feedback/feed
 * endpoint. Images come from the gallery (request 3) or the camera (request 1). Each is compressed
 * and passed to New_Cropper_Activity, and the path it returns (request 102) is added to
 * imagePaths. Submitting sends a multipart form with type "2" when images exist, else a plain form
 * with type "0". Both carry a DES-encrypted sign, the user's id and a bearer token from
 * UserConfig. A second action shows a dialog that opens the dialer with the hotline number.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PostImageGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class SJ_Post_MsgActivity extends BaseActivity {

    private SJ_Post_MsgActivity activity;
    private EditText contentEdit;
    private TextView wordCountView;
    private MyGridview imageGridView;
    private PostImageGridAdapter imageAdapter;
    /**
     * File paths returned by the crop screen, in the order they are uploaded as imgs[0], imgs[1]
     * and so on.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Path from the latest crop result; it is also appended to imagePaths.
     */
    private String logoUrl;
    /**
     * Target file given to the camera; used when the camera result carries no data Uri.
     */
    private String cameraImagePath;
    private UserConfig userConfig;
    /**
     * Created on first use and reused by later hotline taps.
     */
    private Dialog callDialog;
    /**
     * Trader phone from the "sj_phone" extra; while it is empty, submitting does nothing.
     */
    private String traderPhone;

    @Override
    protected int getLayoutId() {
        activity = this;
        // Shared user settings that supply uid, token and hotline.
        userConfig = UserConfig.instance();
        return R.layout.sj_post_msg_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            traderPhone = intent.getStringExtra("sj_phone");
        }
        ImageView imageBack = (ImageView) getView(R.id.img_back);
        imageBack.setOnClickListener(this);
        contentEdit = (EditText) getView(R.id.ed_msg);
        wordCountView = (TextView) getView(R.id.tx_txt_num);
        TextView goPostView = (TextView) getView(R.id.tx_go_post);
        goPostView.setOnClickListener(this);
        RelativeLayout callLayout = (RelativeLayout) getView(R.id.rel_call);
        callLayout.setOnClickListener(this);
        imageGridView = (MyGridview) getView(R.id.img_gridview);
        //适配器
        imageAdapter = new PostImageGridAdapter(activity);
        imageGridView.setAdapter(imageAdapter);

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell just past the last image opens the picker, and only while fewer
                // than four images are held. For example, with two images only position 2
                // responds.
                if (imagePaths.size() < 4) {
                    if (position == imagePaths.size()) {
                        showImageSourceMenu();
                    }
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = s.toString();
                // Clearing the text leaves the counter at its last value.
                if (!TextUtils.isEmpty(string)) {
                    int str_num = string.length();
                    // Shows characters left out of 300. For example, 120 typed shows 180; 300 or
                    // more shows 0.
                    if (str_num >= 300) {
                        wordCountView.setText(getString(R.string.post_msg_num) + 0 + getString(R.string.post_msg_num_tx));
                    } else {
                        wordCountView.setText(getString(R.string.post_msg_num) + (300 - str_num) + getString(R.string.post_msg_num_tx));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showImageSourceMenu() {
        MenuDialogUtils.showMenuDialog(activity, "", getResources().getStringArray(R.array.camer_item), null,
                new MenuDialogUtils.MenuItemCallback() {
                    @Override
                    public void onItemSelected(int position) {
                        // Index 0 of the camer_item array opens the gallery and index 1 the
                        // camera.
                        switch (position) {
                            case 0://相册
                                openGallery();
                                break;
                            case 1://拍照
                                openCamera();
                                break;
                        }
                    }
                });
    }

    /* 跳转系统相册 */
    protected void openGallery() {
        try {
            Intent IntentCallPhotos = new Intent(Intent.ACTION_PICK);
            IntentCallPhotos.setType("image/*");
            // Request code 3 routes the result to the album branch of handleImageResult.
            startActivityForResult(IntentCallPhotos, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /* 跳转系统相机 */
    protected void openCamera() {
        try {
            // The file is created before launch so the camera has a place to write the photo; if
            // creating it fails the error is only logged and the camera still starts.
            cameraImagePath = FileUtils.createImageFile(activity);
            File out = new File(cameraImagePath);
            if (!out.exists()) {
                try {
                    out.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent IntentCallCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android 7.0 a plain file Uri is passed. From 7.0 a FileProvider content Uri is
            // used, with authority taken from a string resource plus ".fileprovider", and read
            // access is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                IntentCallCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            } else {
                //如果在Android7.0以上,使用FileProvider获取Uri
                IntentCallCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", out));
                IntentCallCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1 routes the result to the camera branch.
            startActivityForResult(IntentCallCamera, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleImageResult(false, data);
                    break;
                case 3:
                    handleImageResult(true, data);
                    break;
                case 102://单一图片
                    // The crop screen returns the final image path under "logo_url"; an empty path
                    // adds nothing.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        imagePaths.add(logoUrl);
                        if (imageAdapter != null) {
                            imageAdapter.setPics(imagePaths);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //拍照或相册
    private void handleImageResult(boolean isAlbum, Intent data) {
        if (isAlbum) {
            cropImageFromIntent(data);
        } else {
            // Some camera apps return a data Uri, which is handled like a gallery pick; otherwise
            // the file prepared in openCamera is compressed and cropped.
            if (data != null && data.getData() != null) {
                cropImageFromIntent(data);
            } else {
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    String img_url = FileUtils.compressImage(cameraImagePath, activity);
                    startActivityForResult(new Intent(activity, New_Cropper_Activity.class)
                            .putExtra("img_url", img_url), 102);
                }
            }
        }
    }

    //获取路径
    private void cropImageFromIntent(Intent data) {
        Uri uri = data.getData();
        // A Uri with an authority, such as a content Uri, is resolved through its DATA column; one
        // without is read as a plain file path.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            // A null or empty cursor returns earlier, so nothing is added in those cases.
            String img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            if (!TextUtils.isEmpty(img_path)) {
                String img_url = FileUtils.compressImage(img_path, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class)
                        .putExtra("img_url", img_url), 102);
            }
        } else {
            // For a Uri without an authority the path part is taken as the file's location.
            String img_path = uri.getPath();
            if (!TextUtils.isEmpty(img_path)) {
                String img_url = FileUtils.compressImage(img_path, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class)
                        .putExtra("img_url", img_url), 102);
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
    public void viewClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_call:
                if (!TextUtils.isEmpty(userConfig.hotline)) {
                    showCallDialog(activity,userConfig.hotline);
                } else {
                    showToast("暂无客服电话");
                }
                break;
            case R.id.tx_go_post://提交反馈
                String content = contentEdit.getText().toString();
                // Empty text shows a prompt and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.post_txt));
                    return;
                }
                // A missing trader phone returns without any message and before the loading dialog
                // is shown.
                if(TextUtils.isEmpty(traderPhone)){
                    return;
                }
                //提交
                showLoadingDialog(activity, getString(R.string.posting));
                // The images decide which of the two request forms is used.
                if (imagePaths.size() > 0) {
                    submitWithImages(content, imagePaths);
                } else {
                    submitFeedback(content);
                }
                break;
        }
    }

    //提交图片
    private void submitWithImages(String content, List<String> thumbnailUrls) {
        HashMap<String, String> params = new HashMap<>();
        // The sign is the DES encryption of "feedback,feed," followed by the configured sign key;
        // both request forms send the same value.
        params.put("sign", DesEncryptor.encrypt("feedback,feed," + Configure.sign_key));
        // Type "2" marks feedback that has images; the text-only form sends "0".
        params.put("type", "2");
        params.put("content", content);
        params.put("user_id", userConfig.uid);
        params.put("trader_phone",traderPhone);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Each path becomes a part named imgs[i]. If any file is missing, the submit stops with a
        // toast and no request is sent.
        for (int i = 0; i < thumbnailUrls.size(); i++) {
            File file = new File(thumbnailUrls.get(i));
            if (!file.exists()) {
                Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                return;
            }
            // Parts keep the order of imagePaths, so the first image picked is imgs[0].
            postFormBuilder = postFormBuilder.addFile("imgs[" + i + "]", file.getName(), file);
        }
        PostFormBuilder postFormBuilder1 = (PostFormBuilder) postFormBuilder.url(AppConfig.baseUrl + "feedback/feed");
        postFormBuilder1.params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute
                (new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("提交失败，请检查网络");
                    }

                    @Override
                    public void onResponse(final String response, final int id) {
                        try {
                            // The dialog closes before parsing; a reply that isn't valid JSON, or
                            // has no "msg", shows no toast.
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            showToast(jsonObject.getString("msg"));
                        } catch (Exception e) {
                        }
                    }
                });
    }

    //提交反馈
    private void submitFeedback(String content) {
        ((PostFormBuilder) OkHttpUtils.post().url(AppConfig.baseUrl + "feedback/feed")
                .addParams("user_id", userConfig.uid)
                .addParams("content", content)
                .addParams("trader_phone", traderPhone)
                .addParams("type", "0")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("feedback,feed," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)).build().execute
                (new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("提交失败，请检查网络");
                    }

                    @Override
                    public void onResponse(final String response, final int id) {
                        try {
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            showToast(jsonObject.getString("msg"));
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void showCallDialog(Context context, String content) {
        final RelativeLayout dialog_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        // The dialog is built once, but its content is inflated again and its buttons rewired on
        // every call.
        if (callDialog == null) {
            callDialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        callDialog.show();
        callDialog.setCanceledOnTouchOutside(true);
        // The content view is set after show(), since an AlertDialog installs its own layout when
        // first shown and would replace one set earlier.
        callDialog.getWindow().setContentView(dialog_layout);
        // 按钮
        Button dialog_cancel = (Button) dialog_layout
                .findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        Button dialog_over = (Button) dialog_layout
                .findViewById(R.id.dialog_ok);
        dialog_over.setText("拨打");
        dialog_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the hotline again from UserConfig rather than using the content argument;
                // ACTION_DIAL opens the dialer with the number filled in, without calling it.
                callDialog.dismiss();
                try {
                    if (!TextUtils.isEmpty(userConfig.hotline)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + userConfig.hotline);
                        intent.setData(data);
                        startActivity(intent);
                    } else {
                        showToast("暂无客服电话");
                    }
                } catch (Exception e) {
                }
            }
        });
        // 对话框提示内容
        TextView dialog_text_about = (TextView) dialog_layout
                .findViewById(R.id.dialog_text_about);
        TextView dialog_text = (TextView) dialog_layout
                .findViewById(R.id.dialog_text);
        dialog_text.setText(R.string.call_phone);
        // The number passed in is shown under the fixed call prompt.
        dialog_text_about.setText(content);
    }
}
