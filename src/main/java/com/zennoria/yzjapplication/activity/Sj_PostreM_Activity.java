/*
 * Screen where a merchant prepares and shares a promotional poster: either their own picture with
 * a QR code, avatar and invite code, or a system poster picked from a swipeable carousel. Startup
 * chains two requests: loadSysInfo copies system settings into AppConfig statics and collects
 * carousel image URLs into adImages, then always calls loadMaterialIndex, which loads the
 * merchant's saved material, draws the QR code and chooses the mode. A new picture goes through
 * gallery or camera, then a cropping screen (request 102), then uploadLogo, whose returned file
 * name is saved by submitMaterial. The share button either captures the custom poster layout to a
 * file for the share sheet, or, in system mode, broadcasts the selected carousel index.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MyTestFragemtAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CardTransformer;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.custom.ResizeTransform;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.fragment.New_ShareFrag;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class Sj_PostreM_Activity extends BaseActivity {

    /**
     * Self reference used as the Context inside anonymous callbacks, where `this` would be the
     * inner class.
     */
    private Sj_PostreM_Activity activity;
    private UserConfig userConfig;
    private RelativeLayout relMsg,picLayout,viewPagerLayout,codeLayout;
    private ImageView picImage,codeImage,logoImage;
    /**
     * picPath is the camera target file set by openCamera; logoUrl is the local cropped image path
     * from the crop result; imageUrl is the server image value that submitMaterial sends;
     * qrCodeUrl is the link encoded in the QR code and passed to carousel pages; jumpUrl is resent
     * unchanged by submitMaterial.
     */
    private String picPath,logoUrl,imageUrl,qrCodeUrl,jumpUrl;
    private TextView sysPicText;
    private ViewPager adViewPager;
    private ViewPagerIndicator indicatorLine;
    /**
     * Filled only by loadSysInfo; whether it is empty decides if the carousel is built and if the
     * system poster mode can be switched on.
     */
    private List<String> adImages = new ArrayList<>();
    private MyTestFragemtAdapter adapter;
    /**
     * Updated by the pager listener and sent as "index" by sendShareBroadcast, so it tells the
     * receiver which carousel page was showing.
     */
    private int currentPage = 0;//保存下来当前页的index值
    /**
     * True while the carousel is shown instead of the custom poster; it chooses between
     * broadcasting and screenshotting when sharing, and which flag the toggle submits.
     */
    private boolean sysMode = false;


    /**
     * Besides returning the layout, caches this activity and the UserConfig singleton; initViews
     * dereferences userConfig, so this must have run before it for the field to be non-null.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_poster_m;
    }

    /**
     * Binds the views, sends all clicks to viewClick, fills the invite code, welcome text and
     * avatar, then starts the request chain that fills the rest of the screen.
     */
    @Override
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        picLayout = getView(R.id.rel_img);
        getView(R.id.lin_img).setOnClickListener(this);
        relMsg = getView(R.id.rel_msg);
        viewPagerLayout = getView(R.id.rel_viewpage);
        picLayout.setOnClickListener(this);
        picImage = getView(R.id.img_pic);
        getView(R.id.post_pic).setOnClickListener(this);
        sysPicText = getView(R.id.sys_pic);
        sysPicText.setOnClickListener(this);
        adViewPager = getView(R.id.ad_viewpage);
        indicatorLine = getView(R.id.indicator_line);
        codeImage = getView(R.id.img_code);
        logoImage = getView(R.id.img_logo);
        codeLayout = getView(R.id.rel_code);
        //初始化页面
        TextView code = getView(R.id.invide_code);
        TextView tip = getView(R.id.tx_tip);
        code.setText(userConfig.invite_code);
        // The wel_tip resource is a format string whose single placeholder receives the app name.
        tip.setText(String.format(getString(R.string.wel_tip), getString(R.string.app_name)));
        ImageView head = getView(R.id.cir_img);
        // With no avatar URL the launcher icon is shown instead, so no image request is made for
        // an empty URL.
        if (!TextUtils.isEmpty(userConfig.icon)) {
            ImageLoader.loadImageWithError(activity, userConfig.icon, head);
        } else {
            head.setImageResource(R.mipmap.ic_launcher);
        }
        // Only loadSysInfo is started here; it calls loadMaterialIndex when it finishes, so
        // adImages is already filled when the material response decides whether to build the
        // carousel.
        loadSysInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Posts user/sysinfo and, on code 200, copies each present field of data into AppConfig static
     * fields; fields missing from the response leave the previous AppConfig values untouched. Any
     * other code shows the server's msg.
     */
    private void loadSysInfo() {
        ApiClient.postWithDefaults("user", "sysinfo", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject data_object = jsonObject.getJSONObject("data");
                            if (data_object.has("self_type")) {
                                String tran_mode = data_object.getString("self_type");
                                if (!TextUtils.isEmpty(tran_mode)) {
                                    // A self_type of "call_money" sets one label and maxCount 1;
                                    // any other non-empty value sets the other label and maxCount
                                    // 2; an empty or absent value changes neither.
                                    if (tran_mode.equals("call_money")){
                                        AppConfig.exchangeCouponLabel = "话费";
                                        AppConfig.maxCount = 1;
                                    }else {
                                        AppConfig.exchangeCouponLabel = "兑换券";
                                        AppConfig.maxCount = 2;
                                    }
                                }
                            }
                            if (data_object.has("oil_pay")) {
                                AppConfig.oilPay = data_object.getString("oil_pay");
                            }
                            if (data_object.has("equity")) {
                                AppConfig.equityUrl = data_object.getString("equity");
                            }
                            if (data_object.has("use_gas_limit")) {
                                AppConfig.useGasLimit = data_object.getString("use_gas_limit");
                            }
                            if (data_object.has("kf_phone")) {
                                AppConfig.customerServicePhone = data_object.getString("kf_phone");
                            }
                            if (data_object.has("sys_agreement")) {
                                AppConfig.systemAgreement = data_object.getString("sys_agreement");
                            }
                            if (data_object.has("traderAgreement")) {
                                //商家入驻协议
                                AppConfig.traderAgreement = data_object.getString("traderAgreement");
                            }
                            // Every string in trader_post_ad is appended to adImages in order; an
                            // empty array adds nothing, which later keeps the carousel from being
                            // built.
                            if (data_object.has("trader_post_ad")) {
                                JSONArray tran_data = data_object.getJSONArray("trader_post_ad");
                                if (tran_data.length() > 0) {
                                    for (int i = 0; i < tran_data.length(); i++) {
                                        adImages.add(tran_data.getString(i));
                                    }
                                }
                            }
                        }
                    } else {
                        //操作失败
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {//json异常
                    // A parse error is only logged; execution still reaches loadMaterialIndex
                    // below, so the screen always goes on to the material request.
                    e.printStackTrace();
                }
                loadMaterialIndex();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A network failure also moves on to the material request, but adImages stays
                // empty, so the system poster mode cannot be switched on.
                loadMaterialIndex();
            }
        });
    }

    /**
     * Builds one New_ShareFrag per image URL, each carrying its position, its image, the current
     * qrCodeUrl and a trader_share flag; for two URLs the fragments get index 0 and 1. qrCodeUrl
     * is read at build time, which is why loadMaterialIndex sets it before calling this.
     */
    private void setupAdPager(List<String> list) {
        List<Fragment> list_frag = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("pic_url", list.get(i));
            bundle.putString("url", qrCodeUrl);
            bundle.putBoolean("trader_share", true);
            New_ShareFrag fragment = new New_ShareFrag();
            fragment.setArguments(bundle);
            list_frag.add(fragment);
        }
        // Turning off child clipping lets neighbouring pages draw beyond the pager's bounds, so
        // the side cards shaped by CardTransformer stay visible.
        adViewPager.setClipChildren(false);
        adViewPager.setPageTransformer(true, new CardTransformer());
        // The adapter is created only on the first call; on later calls the existing adapter is
        // just notified.
        if (adapter == null) {
            adapter = new MyTestFragemtAdapter(getSupportFragmentManager(), list_frag);
            adViewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the visible page so sendShareBroadcast can report which poster is on
                // screen.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Hooked up after the adapter is set, so the indicator sees the pages.
        indicatorLine.setViewPager(adViewPager);
    }

    //获取素材
    private void loadMaterialIndex() {
        // Shows the loading dialog that both callbacks dismiss; app_id is only sent when the user
        // has one.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> tran_data = new HashMap<>();
        if (!TextUtils.isEmpty(userConfig.app_id)) {
            tran_data.put("app_id", userConfig.app_id);
        }
        ApiClient.postWithParams("trader", "materialindex", tran_data, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data_object = jsonObject.getJSONObject("data");
                        if (data_object.has("image")) {
                            final String picUrl = data_object.getString("image");
                            // Stored even when empty; submitMaterial then leaves the image key out
                            // of its request.
                            imageUrl = picUrl;
                            if (!TextUtils.isEmpty(picUrl)) {
                                relMsg.setVisibility(View.VISIBLE);
                                //加载图片
                                if (handler != null) {
                                    // The 500 ms delay gives picLayout time to be laid out, since
                                    // getWidth() returns 0 before layout and ResizeTransform is
                                    // built from that width.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResizeTransform transform = new ResizeTransform(picLayout.getWidth());
                                            // RGB_565 uses two bytes per pixel instead of four and
                                            // has no alpha, which keeps large poster images
                                            // cheaper in memory.
                                            Picasso.with(activity).load(picUrl).placeholder(R.mipmap.img_loading).config(
                                                    Bitmap.Config.RGB_565
                                            ).transform(transform).into(picImage);
                                        }
                                    }, 500);
                                }
                            } else {
                                relMsg.setVisibility(View.GONE);
                            }
                        }
                        if (data_object.has("url")) {
                            jumpUrl = data_object.getString("url");
                        }
                        if (data_object.has("qrcode")) {
                            //设置链接二维码
                            qrCodeUrl = data_object.getString("qrcode");
                            if (!TextUtils.isEmpty(qrCodeUrl)) {
                                // The code bitmap is drawn before the container is made visible,
                                // so it never appears empty.
                                showQrCode(qrCodeUrl);
                                codeLayout.setVisibility(View.VISIBLE);
                            } else {
                                codeLayout.setVisibility(View.GONE);
                            }
                        }
                        //广告栏
                        if (adImages.size()>0){
                            // Built here rather than in loadSysInfo because qrCodeUrl has just
                            // been set above and every carousel page needs it.
                            setupAdPager(adImages);
                        }
                        // "1" selects system mode: the custom poster is hidden, the carousel
                        // shown, and the toggle text changes to offer the own picture instead; any
                        // other value selects custom mode. If is_sys is absent, the layouts keep
                        // their XML visibility and sysMode stays false.
                        if (data_object.has("is_sys")){
                            String mode = data_object.getString("is_sys");
                            if (!TextUtils.isEmpty(mode) && mode.equals("1")){
                                sysMode = true;
                                picLayout.setVisibility(View.GONE);
                                viewPagerLayout.setVisibility(View.VISIBLE);
                                sysPicText.setText(getString(R.string.pic_po_sj));
                            }else {
                                sysMode = false;
                                picLayout.setVisibility(View.VISIBLE);
                                viewPagerLayout.setVisibility(View.GONE);
                                sysPicText.setText(getString(R.string.sys_pic));
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
                // Reached after success, a non-200 code or any exception, because the catch above
                // swallows everything.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    //生成二维码
    private void showQrCode(String url) {
        try {
            // Encodes the link as a 400-pixel QR bitmap; the avatar or launcher icon is put in
            // logoImage only when a bitmap was produced.
            Bitmap bmp = QrCodeGenerator.createQrBitmap(url, 400);
            if (bmp != null) {
                codeImage.setImageBitmap(bmp);
                if (!TextUtils.isEmpty(userConfig.icon)) {
                    ImageLoader.loadImageWithError(activity, userConfig.icon, logoImage);
                } else {
                    logoImage.setImageResource(R.mipmap.ic_launcher);
                }
            }
        } catch (WriterException e) {
            // An encoding failure is only logged, leaving the code image and logo as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void viewClick(View v) {
        // Back closes the screen; both the picture row and the poster area open the picker;
        // post_pic shares; sys_pic toggles between the custom and system poster.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_img: case R.id.rel_img://设置图片
                showPickDialog();
                break;
            case R.id.post_pic://保存图片
                // System mode defers the share to a broadcast about the selected carousel page;
                // custom mode captures the poster layout as an image.
                if (sysMode){
                    sendShareBroadcast();
                }else {
                    captureLayout(picLayout);
                }
                break;
            case R.id.sys_pic://使用系统海报
                // Switching is only possible when carousel images exist. The layouts are swapped
                // first, the new choice is saved on the server ("0" for own picture, "1" for
                // system poster), and sysMode is flipped last so both branches read the old value.
                if (adImages.size()>0){
                    if (sysMode){
                        picLayout.setVisibility(View.VISIBLE);
                        viewPagerLayout.setVisibility(View.GONE);
                        sysPicText.setText(getString(R.string.sys_pic));
                        //保存标记
                        submitMaterial("0");
                    }else {
                        picLayout.setVisibility(View.GONE);
                        viewPagerLayout.setVisibility(View.VISIBLE);
                        sysPicText.setText(getString(R.string.pic_po_sj));
                        //保存标记
                        submitMaterial("1");
                    }
                    sysMode = !sysMode;
                }else {
                    showToast(getString(R.string.sys_pic_no));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送 分享 的广播 adViewPager  currentPage
     */
    private void sendShareBroadcast(){
        // Leaves the actual sharing to whatever receives the "share" action, telling it which
        // carousel page is showing.
        Intent intent = new Intent();
        intent.setAction("share");
        intent.putExtra("index", currentPage);
        sendBroadcast(intent);
    }

    //先截图，然后保存并分享
    private void captureLayout(RelativeLayout rl) {
        // The layout must already be laid out, because createBitmap rejects a zero width or
        // height. The canvas is filled white first so areas the layout leaves undrawn come out
        // white in the opaque RGB_565 bitmap.
        Bitmap bmp = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        rl.draw(c);
        if (bmp != null) {
            saveAndShareBitmap(bmp);
        }
    }

    /**
     * 保存并分享图片
     *
     * @param bitmap 图片
     */
    private void saveAndShareBitmap(final Bitmap bitmap) {
        // Shows the loading dialog, then a worker thread posts the save and share straight back to
        // the UI thread, so the file write itself runs on the main thread.
        showLoadingDialog(activity, getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //获取名字
                                String fileName = "JPG_Share_pos.png";
                                // The fixed file name means each share overwrites the previous
                                // image file.
                                String filePath = AppTools.saveBitmapFullQuality(bitmap, fileName);
                                if (!TextUtils.isEmpty(filePath)) {
                                    // The dialog is closed before the share sheet opens; the same
                                    // bitmap is then inserted into the gallery.
                                    dismissLoadingDialog();
                                    //分享
                                    shareImage(filePath);
                                    //保存图片到相册,插入图片
                                    RouteUtils.saveBitmapToGallery(activity, bitmap, filePath);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 分享图片
     *
     * @param filePath 图片路径
     */
    private void shareImage(final String filePath) {
        // Shares only the saved image with the app name as title. For QQ and QZone the callback
        // clears text, title and title link and sets the image path again, so those platforms
        // receive a pure image share.
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name));
        oks.setImagePath(filePath);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(final Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(filePath);
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(filePath);
                }
            }
        });
        oks.setSite("test");
        oks.show(activity);
    }

    private void showPickDialog() {
        // Menu entries come from the camer_item array: position 0 opens the gallery, 1 the camera,
        // and any other position does nothing.
        MenuDialogUtils.showMenuDialog(activity, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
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

    protected void openGallery() {
        try {
            // Request code 3 is the gallery branch in onActivityResult; if no app can handle the
            // pick, a toast is shown instead.
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void openCamera() {
        try {
            // The target file is created and its path kept in picPath before launching, because
            // with EXTRA_OUTPUT the camera writes into that file and its result intent may carry
            // no data.
            picPath = FileUtils.createImageFile(activity);
            File file = new File(picPath);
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
                Uri uri = FileProvider.getUriForFile(
                        activity,
                        getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }
            // Request code 1 is the camera branch in onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancellations fall through to the superclass call
        // below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://相机
                    handlePickResult(false, data);
                    break;
                case 3://相册
                    handlePickResult(true, data);
                    break;
                case 102://裁剪
                    // The crop screen returns the local path of the cropped image; a non-empty
                    // path shows it on the poster after the same 500 ms layout delay and uploads
                    // it.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        if (handler!=null){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    relMsg.setVisibility(View.VISIBLE);
                                    ResizeTransform transform = new ResizeTransform(picLayout.getWidth());
                                    Picasso.with(activity).load("file://"+logoUrl).placeholder(R.mipmap.img_loading).config(
                                            Bitmap.Config.RGB_565
                                    ).transform(transform).into(picImage);
                                }
                            },500);

                        }
                        //上传图片
                        uploadLogo();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * aBoolean is true for gallery results. A camera result that carries a Uri is handled like a
     * gallery pick; otherwise the photo is in the file from picPath, which is compressed and sent
     * to the crop screen with request 102.
     */
    private void handlePickResult(boolean aBoolean, Intent data) {
        if (aBoolean) {
            handleImageIntent(data);
        } else {
            if (data != null && data.getData() != null) {
                handleImageIntent(data);
            } else {
                if (!TextUtils.isEmpty(picPath)) {
                    String path = FileUtils.compressImage(picPath, activity);
                    // 在此处跳转到裁剪页面
                    startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", path), 102);
                }
            }
        }
    }

    private void handleImageIntent(Intent data) {
        // A Uri with an authority (a content Uri) is resolved to a file path through the
        // MediaStore DATA column; one without an authority is treated as a file Uri and its path
        // used directly. Either way the image is compressed and opened in the crop screen with
        // request 102.
        Uri uri = data.getData();
        String resultPath;
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            // An empty cursor closes and returns without opening the crop screen.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            resultPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            if (!TextUtils.isEmpty(resultPath)) {
                String path = FileUtils.compressImage(resultPath, activity);
                // 在此处跳转到裁剪页面
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", path), 102);
            }
        } else {
            resultPath = uri.getPath();
            if (!TextUtils.isEmpty(resultPath)) {
                String path = FileUtils.compressImage(resultPath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", path), 102);
            }
        }

    }

    /**
     * Sends the cropped image as a multipart POST to baseUrl plus "upload/up". On code 200 with a
     * filename, that value becomes imageUrl and submitMaterial("0") records the own picture as the
     * active poster; the server message is shown either way.
     */
    private void uploadLogo() {
        if (TextUtils.isEmpty(logoUrl)){
            showToast(getString(R.string.pic_no));
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        File file = new File(logoUrl);
        if (!file.exists()) {
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        // The sign is the DES encryption of the route's controller and action names followed by
        // the shared sign key.
        String sign_code = DesEncryptor.encrypt("upload,up," + Configure.sign_key);
        Map<String, String> brand_apply = new HashMap<>();
        brand_apply.put("sign", sign_code);
        brand_apply.put("type", "2");
        brand_apply.put("user_id", userConfig.uid);
        brand_apply.put("exchange_gold", "true");
        brand_apply.put("mobile_globle_model", "android");
        String fileName = file.getName();
        // The form carries the sign, type "2", the user id and two fixed flags, plus the image
        // under the field name "file" with its local file name.
        OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up").params(brand_apply).addFile("file", fileName, file).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // The server message is shown whatever the code, so failures also reach the
                    // user.
                    showToast(jsonObject.getString("msg"));
                    if (code == 200) {
                        JSONObject response_object = jsonObject.getJSONObject("data");
                        if (response_object != null) {
                            if (response_object.has("filename")) {
                                imageUrl = response_object.getString("filename");
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    submitMaterial("0");
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    //平台入驻素材
    private void submitMaterial(String sys) {
        // Saves the current material: image and url are only sent when non-empty, while is_sys is
        // always sent ("0" own picture, "1" system poster).
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> tran_data = new HashMap<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            tran_data.put("image", imageUrl);
        }
        if (!TextUtils.isEmpty(jumpUrl)) {
            tran_data.put("url", jumpUrl);
        }
        tran_data.put("is_sys", sys);
        ApiClient.postWithParams("trader", "uploadmaterial", tran_data, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.getString("msg"));
                } catch (Exception ignored) {

                }
                // Dismissed even when the response cannot be parsed, since the catch above ignores
                // every error.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }
}
