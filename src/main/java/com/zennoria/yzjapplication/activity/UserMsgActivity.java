/*
 * Shows the user's phone, nickname and round avatar from the shared UserConfig, and lets the user
 * change the nickname or the avatar. Tapping the avatar row opens a two-item menu that starts
 * either a gallery pick (request 3) or a camera capture into a file created beforehand (request
 * 1). onActivityResult sends both results through handlePickResult and cropImageFromUri, which
 * resolve a file path, compress it with FileUtils and start Cropper_Activity with request 102. A
 * non-empty "logo_url" returned from the crop is stored in UserConfig.icon and drawn as the
 * avatar. The nickname row starts SelectNameActivity with request 101 and writes a non-empty
 * "nickname" result back the same way.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.transform.CircleTransform;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 用户信息页
 */
public class UserMsgActivity extends BaseActivity {

    private UserMsgActivity context;
    private UserConfig userConfig;

    /**
     * Path of the camera target file, set in openCamera and read again in handlePickResult when
     * the camera returns no data URI, so it has to outlive the round trip to the camera app.
     */
    private String photoPath;
    private TextView nicknameView;
    private CircleTransform imageTransform;
    private String logoUrl;
    private ImageView avatarView;

    @Override
    protected int getLayoutId() {
        // The activity reference used for Picasso, dialogs and intents is assigned here, so every
        // later use of context depends on getLayoutId having run first.
        context = UserMsgActivity.this;
        return R.layout.selceticon;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        imageTransform = new CircleTransform();

        ImageView imgBack = getView(R.id.img_back);
        imgBack.setOnClickListener(this);

        avatarView = getView(R.id.img_circle);
        nicknameView = getView(R.id.tx_nickname);

        RelativeLayout relIcon = getView(R.id.rel_icon);
        RelativeLayout relName = getView(R.id.rel_name);

        relIcon.setOnClickListener(this);
        relName.setOnClickListener(this);

        TextView phoneText = getView(R.id.tx_phone);
        phoneText.setText(userConfig.phone);
        nicknameView.setText(userConfig.nickname);

        if (!TextUtils.isEmpty(userConfig.icon)) {
            if (!userConfig.icon.startsWith("http")) {
                Picasso.with(context).load("file://" + userConfig.icon)
                        .resize(300, 300).config(Bitmap.Config.RGB_565).transform(imageTransform)
                        .into(avatarView);
            } else {
                Picasso.with(context).load(userConfig.icon)
                        .config(Bitmap.Config.RGB_565).resize(300, 300).centerCrop()
                        .transform(imageTransform).into(avatarView);
            }
        }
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
            case R.id.rel_icon://头像

                showImageSourceMenu();
                break;
            case R.id.rel_name://昵称
                Intent nameIntent = new Intent(context, SelectNameActivity.class);
                // Request code 101 is the one the nickname branch of onActivityResult checks.
                startActivityForResult(nameIntent, 101);
                break;
        }
    }


    private void showImageSourceMenu() {

        MenuDialogUtils.showMenuDialog(context, "", getResources().getStringArray(R.array.camer_item), null,
                new MenuDialogUtils.MenuItemCallback() {
                    @Override
                    public void onItemSelected(int position) {
                        // Position 0 opens the gallery and 1 the camera, matching the order of the
                        // camer_item array; any other position does nothing.
                        switch (position) {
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
            // Request 3 routes the result to the gallery branch of onActivityResult; if no app can
            // handle the pick, the caught exception shows a toast instead.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(context, "调用相册失败", Toast.LENGTH_SHORT).show();
        }

    }

    protected void openCamera() {
        try {

            //获取路径
            photoPath = FileUtils.createImageFile(context);
            // The empty file is created before capture so the camera app has a target to write to;
            // a creation failure is only printed and the capture still starts.
            File file = new File(photoPath);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context,
                                getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            Toast.makeText(context, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK skips every branch; super.onActivityResult is still
        // called in every case.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:// 相机回调
                    handlePickResult(false, data);
                    break;
                case 3:// 相册回调
                    handlePickResult(true, data);
                    break;
                case 101://昵称
                    String name = data.getStringExtra("nickname");
                    // An empty or missing nickname leaves both the view and UserConfig unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        nicknameView.setText(name);
                        userConfig.nickname = name;
                    }
                    break;
                //裁切成功返回
                case 102:
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        userConfig.icon = logoUrl;
                        Picasso.with(context).load("file://" + logoUrl).resize(300, 300)
                                .config(Bitmap.Config.RGB_565).transform(imageTransform)
                                .into(avatarView);
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * b is true for a gallery result. A camera result that carries a data URI is handled like a
     * gallery pick. Otherwise the file created in openCamera is compressed and sent to the
     * cropper. If there is neither a URI nor a photoPath, nothing happens.
     */
    private void handlePickResult(boolean b, Intent data) {
        if (b) {//相册
            cropImageFromUri(data);
        } else {//相机
            if (data != null && data.getData() != null) {
                cropImageFromUri(data);
            } else if (!TextUtils.isEmpty(photoPath)) {

                String copyPath = FileUtils.compressImage(photoPath, context);
                Intent cropIntent = new Intent(context, Cropper_Activity.class);
                cropIntent.putExtra("img_url", copyPath);
                startActivityForResult(cropIntent, 102);
            }
        }
    }


    private void cropImageFromUri(Intent data) {
        Uri mUri = data.getData();
        String path;
        // A URI with an authority is resolved by querying its MediaStore DATA column. A URI
        // without one is taken as a plain file path. A null cursor ends the method. An empty
        // cursor or a missing column gives a null path, so no crop starts.
        if (!TextUtils.isEmpty(mUri.getAuthority())) {
            Cursor cursor = getContentResolver().query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);

            if (null == cursor) {
                return;
            }
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
            cursor.close();
        } else {
            path = mUri.getPath();
        }

        if (!TextUtils.isEmpty(path)) {

            // The compressed copy, not the original file, is handed to Cropper_Activity as
            // "img_url"; request 102 brings the cropped path back to onActivityResult.
            String copyPath = FileUtils.compressImage(path, context);

            Intent cropIntent = new Intent(context, Cropper_Activity.class);
            cropIntent.putExtra("img_url", copyPath);

            startActivityForResult(cropIntent, 102);
        }

    }
}
