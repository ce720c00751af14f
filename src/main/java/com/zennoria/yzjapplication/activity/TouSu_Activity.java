/*
 * Feedback form that sends a text message of up to 300 characters with up to four optional images
 * to the "feedback/feed" endpoint. Images come from the gallery (request 3) or the camera (request
 * 1); each is resolved to a file path, compressed by FileUtils, passed to New_Cropper_Activity,
 * and the "logo_url" it returns (request 102) is appended to photoPaths and shown in the grid. On
 * submit a loading dialog opens and the form goes out as multipart when images exist, or as plain
 * parameters otherwise, both signed with DesEncryptor and sent with a Bearer token. A separate
 * dialog offers to dial the stored hotline.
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

public class TouSu_Activity extends BaseActivity {
    private TouSu_Activity activity;
    private UserConfig userConfig;
    private EditText contentEdit;
    private TextView countView;
    private MyGridview photoGrid;
    private PostImageGridAdapter photoAdapter;
    /**
     * Target file created before the camera starts; handleResult reads it when the camera reply
     * carries no image URI.
     */
    private String cameraPath;
    private String logoUrl;
    /**
     * Built on first use and reused for every later hotline dialog.
     */
    private Dialog callDialog;
    /**
     * Cropped image paths in the order added; the item at index i is uploaded as form field
     * "imgs[i]".
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.tousu_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        contentEdit = (EditText) getView(R.id.ed_msg);
        countView = (TextView) getView(R.id.tx_txt_num);
        ((TextView) getView(R.id.tx_go_post)).setOnClickListener(this);
        ((RelativeLayout) getView(R.id.rel_call)).setOnClickListener(this);
        photoGrid=(MyGridview) getView(R.id.img_gridview);
        photoAdapter = new PostImageGridAdapter(activity);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the cell just past the last image opens the picker, and only below
                // four images: with two images, position 2 opens the menu while positions 0 and 1
                // do nothing; with four, no tap does anything.
                if (photoPaths.size()<4&&position == photoPaths.size()) {
                    showImageSourceMenu();
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 300 minus the length, floored at 0, so 120 characters shows
                // 180 remaining; clearing the text skips this branch and keeps the last count.
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    int length = content.length();
                    if (length >= 300) {
                        countView.setText(getString(R.string.post_msg_num) + 0 + getString(R.string.post_msg_num_tx));
                    } else {
                        int remaining = 300 - length;
                        countView.setText(getString(R.string.post_msg_num) + remaining + getString(R.string.post_msg_num_tx));
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showImageSourceMenu() {
        // Menu index 0 opens the gallery and 1 the camera; any other index is ignored.
        MenuDialogUtils.showMenuDialog(activity, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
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
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3 routes the pick to handleResult as a gallery result.
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void openCamera() {
        try {
            //指定拍照存储位置的方式调起相机
            cameraPath = FileUtils.createImageFile(activity);
            // The file is created up front so the camera has an existing target to write into.
            File file = new File(cameraPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                //兼容android7.0 使用共享文件的形式
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1 marks this as a camera result in onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //拍照返回
                    handleResult(false, data);
                    break;
                case 3:
                    //相册返回
                    handleResult(true, data);
                    break;
                case 102:
                    // The cropper's output path is added only when non-empty; the four-image limit
                    // is enforced only when a pick starts from the grid, not here.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        photoPaths.add(logoUrl);
                        if (photoAdapter!=null){
                            photoAdapter.setPics(photoPaths);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Gallery results always go through URI resolution; camera results use it only when an image
     * URI came back.
     */
    private void handleResult(boolean isGallery, Intent data) {
        if (isGallery) {//相册的返回
            handleImageIntent(data);
        } else {//相机返回
            // With EXTRA_OUTPUT set, a camera usually returns no data and the image is read from
            // cameraPath; a returned intent with a data URI is treated like a gallery pick.
            if (data != null && data.getData() != null) {
                handleImageIntent(data);
            } else {
                // With no camera path recorded, a camera result does nothing.
                if (!TextUtils.isEmpty(cameraPath)) {
                    // The compressed copy's path is what reaches the cropper as "img_url"; its
                    // result returns as request 102.
                    String url = FileUtils.compressImage(cameraPath, activity);
                    Intent intent = new Intent(activity, New_Cropper_Activity.class)
                            .putExtra("img_url", url);
                    startActivityForResult(intent, 102);
                }
            }
        }
    }

    /**
     * 处理图片详情
     */

    private void handleImageIntent(Intent data) {

        //有 authority 的 Uri 需查询文件路径，否则直接取路径
        Uri uri = data.getData();
        String type = uri.getAuthority();
        if (!TextUtils.isEmpty(type)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
                    null, null);
            // A null cursor ends the handling with no image added and no message.
            if (cursor == null) {
                return;
            }
            // Reads the first row only; no row or no data column leaves the path empty.
            String picturePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
            }
            // The cursor is closed before the cropper starts, whether or not a path was found.
            cursor.close();
            if (!TextUtils.isEmpty(picturePath)) {
                String url = FileUtils.compressImage(picturePath, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class)
                        .putExtra("img_url", url);
                startActivityForResult(intent, 102);
            }
        } else {
            String picturePath = uri.getPath();
            if (!TextUtils.isEmpty(picturePath)) {
                String url = FileUtils.compressImage(picturePath, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class)
                        .putExtra("img_url", url);
                startActivityForResult(intent, 102);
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
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_call:
                // The hotline comes from UserConfig; without one a toast replaces the dialog.
                if (!TextUtils.isEmpty(userConfig.hotline)){
                    showCallDialog(activity,userConfig.hotline);
                }else {
                    showToast("暂无客服电话");
                }
                break;

            case R.id.tx_go_post:
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.post_txt));
                    return;
                } else {
                    // The loading dialog is closed in onResponse or onError.
                    showLoadingDialog(activity, getString(R.string.posting));
                    // Images switch the request to a multipart upload; text alone goes as plain
                    // parameters.
                    if (photoPaths.size()>0){
                        postWithImages(content,photoPaths);
                    }else {
                        postText(content);
                    }
                }
                break;
        }
    }

    private void postWithImages(String content, List<String> urls) {
        HashMap<String, String> params = new HashMap<>();
        // The signature is the DES encryption of "feedback,feed," followed by Configure.sign_key,
        // the same value postText sends.
        params.put("sign", DesEncryptor.encrypt("feedback,feed" + "," + Configure.sign_key));
        params.put("type", "1");
        params.put("content", content);
        params.put("user_id", userConfig.uid);
        PostFormBuilder postFormBuilder=OkHttpUtils.post();
        for(int i=0;i<urls.size();i++){
            //图片
            File file = new File(urls.get(i));
            // One missing file stops the whole submission with a toast, so no partial upload is
            // sent.
            if (!file.exists()) {
                Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                return;
            }
            // Field names are indexed by list position, e.g. imgs[0], imgs[1], each carrying the
            // file's own name.
            postFormBuilder.addFile("imgs["+i+"]", file.getName(), file);
        }
        postFormBuilder.url(AppConfig.baseUrl + "feedback/feed")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("提交失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The loading dialog is closed before parsing, and the server's "msg" is
                        // shown whatever the reply code.
                        try {
                            dismissLoadingDialog();
                            JSONObject jsonObject=new JSONObject(response);
                            showToast(jsonObject.getString("msg"));
                        }catch (Exception e){

                        }
                    }
                });

    }
    /**
     * Unlike postWithImages, this form also sends "exchange_gold" and "mobile_globle_model".
     */
    private void postText(String content) {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "feedback/feed")
                .addParams("user_id",userConfig.uid)
                .addParams("content",content)
                .addParams("type","1")
                .addParams("exchange_gold","true")
                .addParams("mobile_globle_model","android")
                .addParams("sign", DesEncryptor.encrypt("feedback,feed" + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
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
                        }catch (Exception e){

                        }
                    }
                });

    }
    public void showCallDialog(Context context, final String phone) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout dialogLayout = (RelativeLayout) inflater.inflate(R.layout.act_dialog, null);
        // The dialog object is kept, but a fresh layout is inflated on each call and its buttons
        // rewired.
        if (callDialog == null) {
            callDialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        callDialog.show();
        callDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = callDialog.getWindow();
        // The custom layout is installed after show(), since AlertDialog sets up its own content
        // when first shown and would replace one set earlier.
        dialogWindow.setContentView(dialogLayout);
        Button cancelBtn = (Button) dialogLayout.findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        Button confirmBtn = (Button) dialogLayout.findViewById(R.id.dialog_ok);
        confirmBtn.setText("拨打");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                try {
                    // The dial step reads userConfig.hotline again instead of the phone argument,
                    // which is only displayed; ACTION_DIAL opens the dialer without placing the
                    // call.
                    if (!TextUtils.isEmpty(userConfig.hotline)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + userConfig.hotline));
                        startActivity(intent);
                    }else {
                        showToast("暂无客服电话");
                    }
                } catch (Exception e) {

                }
            }
        });
        TextView aboutText = (TextView) dialogLayout.findViewById(R.id.dialog_text_about);
        TextView textTag = (TextView) dialogLayout.findViewById(R.id.dialog_text);
        textTag.setText(R.string.call_phone);
        // The number appears in the secondary text view under the fixed call prompt.
        aboutText.setText(phone);
    }
}
