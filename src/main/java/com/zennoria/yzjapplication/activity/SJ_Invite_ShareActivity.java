/*
 * Shows an invite poster fetched from the server and lets the user share it as an image. initViews
 * reads the user type from the launching intent to choose the title, then loadPoster requests the
 * poster. The reply supplies a background image URL and a link, which is stored in shareUrl and
 * drawn as a QR code. Tapping share renders the poster layout into a bitmap, which saveAndShare
 * writes to a file, opens in the one-key share sheet and copies to the gallery. Sharing is refused
 * while shareUrl is empty, so it works only after the poster reply has delivered a link.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class SJ_Invite_ShareActivity extends BaseActivity {
    private ImageView backgroundImage; // 背景指代为展示图
    private ImageView codeImage;  // 二维码展示
    /**
     * Holds this instance so the anonymous callbacks below can pass it as the Context.
     */
    private SJ_Invite_ShareActivity activity;
    private RelativeLayout posterLayout; // 转换为图片的视图
    /**
     * Stays 0 when there is no intent; with an intent but no extra it becomes 1.
     */
    private int userType;//用户类型标识：1为商家、其他为代理
    /**
     * Set only from the poster reply, and also used by viewClick to tell whether the poster has
     * loaded.
     */
    private String shareUrl;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_invite_lay;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no "user_type" extra the default 1 applies, so the merchant title is shown.
            userType = intent.getIntExtra("user_type", 1);
        }
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        backgroundImage = getView(R.id.img_bg);
        codeImage = getView(R.id.img_code);

        TextView transformButton = getView(R.id.tx_share_pic);
        transformButton.setOnClickListener(this);
        posterLayout = getView(R.id.rel_img);

        TextView titleView = getView(R.id.title);
        // Only 1 gets the merchant title; 2 and every other value, including 0, get the same agent
        // title.
        if (userType == 1) {
            titleView.setText(getString(R.string.sj_pic));
        } else if (userType == 2) {
            titleView.setText(getString(R.string.dl_txt_11));
        } else {
            titleView.setText(getString(R.string.dl_txt_11));
        }

        // Runs after every view above is bound, because the reply callback writes into
        // backgroundImage and codeImage.
        loadPoster();
    }

    private void loadPoster() {
        ApiClient.postWithDefaults("account", "poster", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other code is ignored without a message, so shareUrl stays null and the
                    // share button only shows its toast.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("image")) {
                            String imageUrl = dataObject.getString("image");

                            ImageLoader.loadImage(activity, imageUrl, backgroundImage);
                        }
                        if (dataObject.has("url")) {
                            shareUrl = dataObject.getString("url");
                            // An empty link is still stored, but no QR code is drawn and viewClick
                            // still refuses to share.
                            if (!TextUtils.isEmpty(shareUrl)){
                                showQrCode(shareUrl);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Bad JSON or a missing "code" or "data" ends here; work done before the throw
                    // stays, e.g. a loaded background with no QR code.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }


    private void showQrCode(String data) {
        try {
            Bitmap qrCodeBitmap = QrCodeGenerator.createQrBitmap(data, 400);
            // A null bitmap leaves codeImage showing whatever it had before.
            if (qrCodeBitmap != null) {
                // 使用 ImageView 显示二维码
                codeImage.setImageBitmap(qrCodeBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tx_share_pic) {
            // A non-empty link means the poster reply has arrived, so the layout holds real
            // content worth capturing.
            if (!TextUtils.isEmpty(shareUrl)){
                captureLayout(posterLayout);
            }else {
                showToast("链接为空");
            }
        }
    }

    private void captureLayout(RelativeLayout layout) {
        // Uses the layout's current on-screen size; a width or height of 0, as before layout,
        // makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha, so filling with white first keeps transparent areas of the layout
        // from coming out black.
        canvas.drawColor(Color.WHITE);
        // Draws the view tree as it is now displayed, including the background and the QR code.
        layout.draw(canvas);

        if (bitmap != null) {
            saveAndShare(bitmap);
        }
    }

    private void saveAndShare(Bitmap bitmap) {
        // The dialog is closed inside the UI-thread block once a non-empty file path comes back.
        showLoadingDialog(activity, getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null) {
                        // Saving, sharing and the gallery copy all run on the UI thread through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Returns the saved file's path; an empty path skips sharing and
                                // the gallery copy.
                                String imagePath = AppTools.saveBitmapFullQuality(bitmap, "JPG_Share_invide.png");
                                if (!TextUtils.isEmpty(imagePath)) {
                                    dismissLoadingDialog();
                                    // The share sheet opens before the gallery copy, and both use
                                    // the same file path.
                                    shareImage(imagePath);
                                    RouteUtils.saveBitmapToGallery(activity, bitmap, imagePath);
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

    private void shareImage(String imagePath) {
        final OnekeyShare oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        oneKeyShare.setTitle(getString(R.string.app_name));
        oneKeyShare.setImagePath(imagePath);

        oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // For QQ and QZone the text, title and title link are cleared so only the local
                // image is sent; other platforms keep the title set above.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) { // QQ平台处理
                    shareParams.setText(null);
                    shareParams.setTitle(null);
                    shareParams.setTitleUrl(null);
                    shareParams.setImagePath(imagePath);
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) { // QQ空间处理
                    shareParams.setText(null);
                    shareParams.setTitle(null);
                    shareParams.setTitleUrl(null);
                    shareParams.setImagePath(imagePath);
                }
            }
        });

        oneKeyShare.setSite("test");
        oneKeyShare.show(activity);
    }

}
