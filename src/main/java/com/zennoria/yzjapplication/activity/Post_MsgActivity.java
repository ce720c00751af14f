/*
 * Collects a feedback message of up to 300 characters and some images, posts them to the
 * feedback/feed endpoint, and can open the dialer with a hotline number. Images come from the
 * gallery (request 3) or the camera (request 1). Either way the picture is compressed by FileUtils
 * and handed to New_Cropper_Activity (request 102). Its returned "logo_url" is appended to
 * imagePaths and pushed to the grid adapter. On posting, imagePaths decides between a multipart
 * request and a plain form request. Both are signed through DesEncryptor and carry the user's
 * bearer token. photoPath is shared between openCamera and the camera branch of handlePickResult.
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
import android.view.Window;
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
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.FileUtils;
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

/**
 *客服中心
 */
public class Post_MsgActivity  extends BaseActivity {
    /**
     * Cropped image paths in the order they came back; this class only appends to them. The list's
     * size gates the grid's add slot and chooses which submit request is used.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private MyGridview gridView;
    private PostImageGridAdapter imgAdapter;
    /**
     * Set by openCamera before the camera starts and read back in handlePickResult when the camera
     * returns no Intent data.
     */
    private String photoPath;
    /**
     * Holds the most recent cropper result, which is also appended to imagePaths.
     */
    private String logoUrl;
    private Post_MsgActivity activity;
    /**
     * Created on the first hotline tap and reused afterwards; showCallDialog still inflates a
     * fresh content view on each call.
     */
    private Dialog callDialog;
    private UserConfig userConfig;
    private EditText edtMsg;
    private TextView txtNum;
    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here rather than in initViews; initViews, the click
        // handler and the submit methods all read them.
        activity = this;
        userConfig=UserConfig.instance();
        return R.layout.post_msg_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack=(ImageView)findView(R.id.img_back);
        imgBack.setOnClickListener(this);
        edtMsg=(EditText)findView(R.id.ed_msg);
        txtNum=(TextView)findView(R.id.tx_txt_num);
        TextView txtGoPost=(TextView)findView(R.id.tx_go_post);
        txtGoPost.setOnClickListener(this);
        RelativeLayout relCall=(RelativeLayout)findView(R.id.rel_call);
        relCall.setOnClickListener(this);
        gridView = (MyGridview) findView(R.id.img_gridview);
        imgAdapter = new PostImageGridAdapter(activity);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at index imagePaths.size(), so only that tile opens the menu.
                // With 2 images, position 2 opens it and positions 0 and 1 are ignored. Once 4
                // images exist, no tap opens it.
                if (imagePaths.size() < 4
                        && position == imagePaths.size()) {
                    showImageSourceMenu();
                }
            }
        });
        edtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label shows 300 minus the current length, clamped at 0: 120 characters show
                // 180, and 300 or more show 0. When the field becomes empty the label keeps its
                // last value.
                String editable = s.toString();
                if (!TextUtils.isEmpty(editable)) {
                    int inputLen = editable.length();
                    if (inputLen >= 300) {
                        txtNum.setText(getString(R.string.post_msg_num) + "0" + getString(R.string.post_msg_num_tx));
                    } else {
                        txtNum.setText(getString(R.string.post_msg_num) + (300 - inputLen) + getString(R.string.post_msg_num_tx));
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showImageSourceMenu() {
        // Menu entries come from the camer_item array; position 0 maps to the gallery, 1 to the
        // camera, and any other position does nothing.
        String[] locationSettings = getResources().getStringArray(R.array.camer_item);
        MenuDialogUtils.showMenuDialog(activity, "", locationSettings, null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int pos) {
                switch (pos) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                    }
            }
        });
    }
    protected void openGallery() {
        try {
            // ACTION_PICK filtered to image MIME types; the chosen image comes back through
            // onActivityResult with request code 3. If no app can handle the Intent, the exception
            // branch shows a toast.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Camera capture into a file at the path from FileUtils.createImageFile, kept in photoPath
     * because the camera may return no Intent data and the file path is then the only way back to
     * the image.
     */
    protected void openCamera() {
        try {
            photoPath = FileUtils.createImageFile(activity);
            File file = new File(photoPath);
            // An empty file is created in advance so the camera app has a target to write to; an
            // IOException is only logged and the launch still proceeds.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                String packeName = getResources().getString(R.string.app_packe_name_phone);
                Uri contentUri = FileProvider.getUriForFile(activity, packeName + ".fileprovider", file);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(captureIntent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled picks fall straight through to super. The
        // request codes are 1 for the camera, 3 for the gallery and 102 for the cropper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handlePickResult(false, data);
                    break;
                case 3:
                    handlePickResult(true, data);
                    break;
                case 102:
                    logoUrl = data.getStringExtra("logo_url");
                    // An empty cropper result is skipped, so no blank path reaches imagePaths or
                    // the grid.
                    if (!TextUtils.isEmpty(logoUrl)) {
                        imagePaths.add(logoUrl);
                        if (imgAdapter != null) {
                            // Resetting the adapter's pics and notifying it shows the new
                            // thumbnail and moves the add tile one slot to the right.
                            imgAdapter.setPics(imagePaths);
                            imgAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Gallery results are resolved from their Uri. A camera result goes the same way when the
     * camera app returned a Uri. Otherwise the image was written only to the EXTRA_OUTPUT file, so
     * photoPath is compressed instead. All branches end by sending the compressed path to the
     * cropper with request 102.
     */
    private void handlePickResult(boolean isFromGallery, Intent data) {
        if (isFromGallery) {
            handleImageUri(data);
        } else {
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else {
                if (!TextUtils.isEmpty(photoPath)) {
                    String url = FileUtils.compressImage(photoPath, activity);
                    startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", url), 102);
                }

            }
        }
    }
    private void handleImageUri(Intent data) {
        Uri localUri = data.getData();
        if (!TextUtils.isEmpty(localUri.getAuthority())) {

            Cursor cursor = getContentResolver().query(localUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            // A null or empty cursor is returned from early.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            // The cursor is closed before compressing, so it is not held open while the cropper
            // runs.
            String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            if (!TextUtils.isEmpty(imgPath)) {
                String url = FileUtils.compressImage(imgPath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", url), 102);
            }
        } else {
            String imgPath = localUri.getPath();
            if (!TextUtils.isEmpty(imgPath)) {
                String url = FileUtils.compressImage(imgPath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", url), 102);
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
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_go_post:
                // A blank message shows the post_txt prompt and sends nothing, even when images
                // are attached.
                String editable=edtMsg.getText().toString();
                if(TextUtils.isEmpty(editable)){
                    showToast(getString(R.string.post_txt));
                }else{
                    showLoadingDialog(activity,getString(R.string.posting));
                    // Text-only feedback and feedback with images go through different requests to
                    // the same endpoint; the loading dialog opened here is closed in their
                    // success and error callbacks.
                    if(imagePaths.size()>0){
                        submitWithImages(editable,imagePaths);
                    }else{
                        submitText(editable);
                    }

                }
                break;
            case R.id.rel_call:
                // The hotline number comes from UserConfig; without one, only a toast is shown.
                if(!TextUtils.isEmpty(userConfig.hotline)){
                    showCallDialog(activity,userConfig.hotline);
                }else{
                    showToast("暂无客服电话");
                }
                break;
        }
    }

    //带图片提交
    private void submitWithImages(String content,List<String> filesPath){
        // The sign field is the DES encryption of "feedback,feed," plus Configure.sign_key, the
        // same value submitText builds.
        HashMap<String,String> params=new HashMap<String, String>();
        String encrypt= DesEncryptor.encrypt("feedback,feed,"+ Configure.sign_key);
        params.put("sign",encrypt);
        params.put("type","0");
        params.put("content",content);
        params.put("user_id",userConfig.uid);
        params.put("exchange_gold","true");
        params.put("mobile_globle_model", "android");
        PostFormBuilder builder = OkHttpUtils.post();
        // Each path becomes a multipart part named imgs[0], imgs[1] and so on, in list order. The
        // first missing file stops the whole submission before any request is sent.
        for(int i=0;i<filesPath.size();i++){
            File file=new File(filesPath.get(i));
            if(file.exists()){
                builder.addFile("imgs[" + i + "]", file.getName(), file);
            }else {
                Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        builder.url(AppConfig.baseUrl+"feedback/feed")
                .params(params)
                .addHeader("Authorization", "Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("提交失败");
            }
            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // JSON or lacks "msg"; in that case no toast appears.
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject=new JSONObject(response);
                    showToast(jsonObject.getString("msg"));
                } catch (Exception e) {

                }
            }
        });
    }
    private void submitText(String content){
         // Sends the same fields as submitWithImages as a plain form without files, to the same
         // URL and with the same bearer header.
         OkHttpUtils.post().url(AppConfig.baseUrl+"feedback/feed").
                 addParams("user_id",userConfig.uid).
                 addParams("content",content).
                 addParams("type","0").
                 addParams("exchange_gold","true").
                 addParams("mobile_globle_model", "android").
                 addParams("sign",DesEncryptor.encrypt("feedback,feed,"+ Configure.sign_key)).
                 addHeader("Authorization", "Bearer "+userConfig.token).
                 build().execute(new StringCallback() {
             @Override
             public void onError(Call call, Exception e, int id) {
                 dismissLoadingDialog();
                 showToast("提交失败");
             }
             @Override
             public void onResponse(String response, int id) {
                 try {
                     dismissLoadingDialog();
                     JSONObject jsonObject=new JSONObject(response);
                     showToast(jsonObject.getString("msg"));
                 } catch (Exception e) {

                 }
             }
         });
    }
    public void showCallDialog(Context context, String phone) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (callDialog == null)
            callDialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        // The custom view is set on the window after show(), because an AlertDialog installs its
        // own content when first shown and would otherwise replace it.
        callDialog.show();
        callDialog.setCanceledOnTouchOutside(true);// 点击周围，dialog消失
        Window window = callDialog.getWindow();
        window.setContentView(view);
        Button cancel = ((Button) view.findViewById(R.id.dialog_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        Button ok = ((Button) view.findViewById(R.id.dialog_ok));
        ok.setText("拨打");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing reads userConfig.hotline again rather than the phone argument.
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved. Any exception is swallowed.
                callDialog.dismiss();
                try {
                    if (!TextUtils.isEmpty(userConfig.hotline)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + userConfig.hotline));
                        startActivity(intent);
                    } else {
                        showToast("暂无客服电话");
                    }
                } catch (Exception e) {

                }
            }
        });
        TextView tx = (TextView) view.findViewById(R.id.dialog_text_about);
        TextView txt = (TextView) view.findViewById(R.id.dialog_text);
        // The dialog shows the call_phone prompt with the number passed in beneath it.
        txt.setText(R.string.call_phone);
        tx.setText(phone);
    }
}
