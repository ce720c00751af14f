/*
 * Collects a star rating, a text comment and up to three photos for one order, and posts them as a
 * comment. Each of the three picture slots uses its view tag as state: empty means no photo, an
 * existing local file path means an upload is pending or failed, and any other text is the
 * filename the server returned. Photos come from the gallery (request 3) or the camera (request
 * 1). They pass through FileUtils.compressImage and New_Cropper_Activity (request 102), and the
 * cropped path that comes back is shown and uploaded at once. pickImage sets currentImage and
 * isReplacing, which decide which slot showImage fills, and submit reads the final tags.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 商家评论评价
public class SjGoods_Comment_Activity extends BaseActivity {
    /**
     * Set to this in getLayoutId and used as the Context for toasts, dialogs, Picasso and intents.
     */
    private SjGoods_Comment_Activity activity;
    /**
     * Star rating sent as "level". It starts at 5 and is replaced by the truncated rating on each
     * change, so 3.5 stars sends 3.
     */
    private int level=5;
    private EditText editMsg;
    /**
     * currentImage is the slot tapped last, and showImage fills it only when isReplacing is true.
     */
    private ImageView currentImage,img1,img2,img3;
    /**
     * cameraPath is the file created by openCamera for the capture output, read back when the
     * camera returns no data Uri. logoUrl holds the cropped image path from request 102.
     */
    private String cameraPath,logoUrl;
    private UserConfig userConfig;
    /**
     * True when the tapped slot already had a tag. The next image then replaces that slot instead
     * of going into the first empty one.
     */
    private boolean isReplacing;
    /**
     * orderSn is replaced by the "order_sn" extra, which may be null, so submit checks it with
     * isEmpty. picUrls holds the comma-joined picture tags and is only assigned when at least one
     * tag exists.
     */
    private String orderSn="",picUrls;
    /**
     * The three slots in screen order. showImage scans them to find the first empty slot, and
     * submit scans them to collect tags.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Server filenames gathered during a submit. The list is cleared at the start of each submit
     * so repeated taps do not add the same names twice.
     */
    private List<String> picTags = new ArrayList<>();

    /**
     * Besides returning the layout, this sets activity and userConfig, which initViews, uploads
     * and dialogs read later.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_goods_comment;
    }

    /**
     * Routes every clickable view to viewClick through this, registers the slots in order, and
     * reads the shop name and order number from the intent extras.
     */
    @Override
    protected void initViews() {
        ImageView imgBack=getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView tx_sjname=getView(R.id.tx_sjname);
        editMsg = getView(R.id.edit_msg);
        img1 = getView(R.id.img_1);
        img2 = getView(R.id.img_2);
        img3 = getView(R.id.img_3);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        imageViews.add(img1);
        imageViews.add(img2);
        imageViews.add(img3);

        TextView txPost=getView(R.id.tx_post);
        txPost.setOnClickListener(this);
        RatingBar ratingBar = getView(R.id.ratingbar);
        // Only the rating is kept, and it is truncated to an int when the next change arrives.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                level=(int)rating;
            }
        });

        Intent intent=getIntent();
        if(intent!=null){
            // sj_name is only displayed; order_sn is kept for the submit request.
            String sj_name = intent.getStringExtra("sj_name");
            orderSn = intent.getStringExtra("order_sn");
            tx_sjname.setText(sj_name);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * A slot tap opens the image-source menu for that slot. tx_post validates the inputs and
     * submits, and img_back closes the screen.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_1:
                pickImage(img1);
                break;
            case R.id.img_2:
                pickImage(img2);
                break;
            case R.id.img_3:
                pickImage(img3);
                break;
            case R.id.tx_post:
                picTags.clear();
                for (ImageView imageView : imageViews) {
                    // A tag that is still a local path means its upload failed or has not
                    // finished, so submit stops until the server filename replaces it.
                    String tags = (String) imageView.getTag();
                    if(!TextUtils.isEmpty(tags) && new File(tags).exists()){
                        Toast.makeText(activity,"图片未上传成功，请稍候或重新选择",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A non-empty tag that is not an existing file counts as a server filename and
                    // is sent with the comment.
                    if(!TextUtils.isEmpty(tags)){
                        picTags.add(tags);
                    }
                }
                // Text is not trimmed, so only a completely empty field is rejected here.
                String comment = editMsg.getText().toString();
                if(TextUtils.isEmpty(comment)){
                    Toast.makeText(activity,"评论内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(orderSn)){
                    Toast.makeText(activity,"订单号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tags are joined with commas, the format the "pic" parameter expects for several
                // images.
                if(picTags.size()>0){
                    picUrls = RouteUtils.joinList(picTags,",");
                }
                toggleSoftInput(editMsg,true);
                // Validation stops at the first failing check in this order: a pending upload,
                // then empty text, then a missing order number.
                submitComment(orderSn,level,comment,picUrls);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Sends the order number and rating always, and adds "comment" and "pic" only when non-empty,
     * to trader/addcomment. Code 200 shows the "data" text and closes the screen; any other code
     * shows "msg". JSON errors are only printed, and a network failure does nothing.
     */
    private void submitComment(String orderNo,int level,String comment,String picUrls) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("order_sn",orderNo);
        hashMap.put("level",String.valueOf(level));
        if(!TextUtils.isEmpty(comment)){//评论内容
            hashMap.put("comment",comment);
        }
        if(!TextUtils.isEmpty(picUrls)){//多图以逗号分割
            hashMap.put("pic",picUrls);
        }
        ApiClient.postWithParams("trader", "addcomment", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        showToast(jsonObject.getString("data"));
                        // After 600 ms the activity returns result code 2 to its caller and
                        // finishes, so the toast appears while the screen is still open.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(2);
                                finish();
                            }
                        },600);
                    }else{
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception error, int id) {

            }
        });
    }

    /**
     * Remembers the tapped slot and whether it already holds an image. Both branches show the same
     * menu and differ only in isReplacing.
     */
    private void pickImage(ImageView imageView) {
        String tag = (String)imageView.getTag();
        currentImage = imageView;
        if(!TextUtils.isEmpty(tag)){
            isReplacing=true;
            showImageSourceMenu();
        }else{
            isReplacing=false;
            showImageSourceMenu();
        }
    }

    /**
     * Menu index 0 opens the gallery and index 1 the camera. The entries come from the camer_item
     * array and the title is empty.
     */
    private void showImageSourceMenu() {
        String title="";
        final String[] items = getResources().getStringArray(R.array.camer_item);
        MenuDialogUtils.showMenuDialog(activity, title, items, null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int selectedIndex) {
                switch (selectedIndex) {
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

    /**
     * Gallery pick uses request code 3, which onActivityResult sends to handleImageUri.
     */
    protected void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the capture file first, so the camera app has a target to write to, then starts the
     * capture with request code 1. Any exception while preparing or starting shows a failure
     * toast.
     */
    protected void openCamera() {
        try {
            cameraPath = FileUtils.createImageFile(activity);
            File file = new File(cameraPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion < 24) {
                Uri imageUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                String auth = getResources().getString(R.string.app_packe_name_phone) + ".fileprovider";
                Uri imageUri = FileProvider.getUriForFile(activity, auth, file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            this.startActivityForResult(openCameraIntent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK (-1) is handled: 1 is the camera, 3 the gallery, and 102 the cropper, which
     * returns "logo_url". The super call runs in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    handlePickResult(false, data);
                    break;
                case 3:
                    handlePickResult(true, data);
                    break;
                case 102:
                    // For request 102 the data intent is dereferenced directly, so the cropper has
                    // to return one on success.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        showImage(logoUrl);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理选择图片的结果
     */
    private void handlePickResult(boolean isLocal, Intent data) {
        // The gallery result always carries a Uri. The camera may return one; otherwise the image
        // is read from cameraPath, the file openCamera created.
        if (isLocal) {
            handleImageUri(data);
        } else {
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else if (!TextUtils.isEmpty(cameraPath)) {
                String filePath = FileUtils.compressImage(cameraPath, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }
        }
    }

    private void handleImageUri(Intent data) {
        Uri uri = data.getData();
        // A Uri with an authority is a content Uri, so its file path is read from the DATA column.
        // A Uri without one is treated as a file Uri, and its path is used directly.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) return;
            // If the cursor has no rows, moveToFirst fails and the cursor is closed without
            // reading.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            // Both branches end the same way: the file is passed through compressImage and opened
            // in the cropper with request 102, whose result reaches showImage.
            if (!TextUtils.isEmpty(path)) {
                String filePath = FileUtils.compressImage(path, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }
        } else {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String filePath = FileUtils.compressImage(path, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }
        }
    }

    /**
     * 显示图片并上传
     */
    public void showImage(String path) {
        // When adding, the image goes into the first slot with an empty tag. If slot 1 is filled
        // and slot 2 is empty, slot 2 is used. If all three are filled, the image is dropped.
        if(!isReplacing){
            for (ImageView imageView : imageViews) {
                String tags =(String) imageView.getTag();
                if(TextUtils.isEmpty(tags)){
                    Picasso.with(activity).load("file://" + path).resize(400, 400).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
                    // The tag is set to the local path before uploading, so submit refuses to post
                    // until the upload swaps in the server filename.
                    imageView.setTag(path);
                    uploadImage(imageView,path);
                    break;
                }
            }
        }else{
            Picasso.with(activity).load("file://" + path).resize(400, 400).centerCrop().config(Bitmap.Config.RGB_565).into(currentImage);
            currentImage.setTag(path);
            uploadImage(currentImage,path);
        }
    }

    /**
     * Shows a loading dialog and stops with a toast if the file is gone. Otherwise it sends a
     * multipart POST to baseUrl + "upload/up" with the file under the "file" field.
     */
    private void uploadImage(final ImageView iView, String path) {
        showLoadingDialog(activity,getString(R.string.loading));
        File file = new File(path);
        if (!file.exists()) {
            dismissLoadingDialog();
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The "sign" value is DesEncryptor.encrypt applied to the fixed "upload,up," prefix
        // followed by Configure.sign_key.
        String md5 = "upload,up," + Configure.sign_key;
        String s = DesEncryptor.encrypt(md5);
        params.put("sign", s);
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String fileName = file.getName();

        OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up")
                .params(params).addFile("file", fileName, file)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleUploadResponse(response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error the tag keeps the local path, so the slot stays blocked
                // until the user picks the image again.
                dismissLoadingDialog();
                showToast("上传失败");
            }


            // The server "msg" is shown whatever the code. Only code 200 with a non-empty
            // data.filename replaces the tag, and the loading dialog closes after parsing even
            // when parsing throws.
            public void handleUploadResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    showToast(jsonObject.getString("msg"));
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null && data.has("filename")) {
                            String filename = data.getString("filename");
                            if (!TextUtils.isEmpty(filename)) {
                                iView.setTag(filename);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }
        });
    }
}
