/*
 * Builds a share poster with a background picture from "pic_url", the user's avatar and invite
 * code, a welcome tip, and a QR code for "url". The "trader_share" argument chooses between two
 * layouts. Sharing starts from outside: a "share" broadcast whose "index" extra equals this
 * fragment's "index" argument captures imgContainer into a bitmap. That bitmap is saved to a file,
 * handed to OnekeyShare and copied to the gallery. After a completed share of a non-trader poster,
 * the fragment notifies ShareCompleteListener and calls reportShare. The receiver is registered at
 * the end of initRootView and unregistered in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.VoidCallback1;
import com.zennoria.yzjapplication.callback.VoidDispatcher1;
import com.zennoria.yzjapplication.custom.ResizeTransform;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class New_ShareFrag extends BaseLazyFragment implements VoidCallback1 {

    /**
     * Identifies this poster among several listening to the same "share" broadcast; only a
     * matching "index" extra triggers a capture.
     */
    private int index;
    private String picUrl;
    private String url;
    private ImageView bgImage;
    private ImageView codeImage;
    private UserConfig userConfig;
    private Gson gson;
    private LinearLayout imgContainer;
    /**
     * When true, the trader layout is used and a completed share neither notifies shareListener
     * nor calls reportShare.
     */
    private boolean traderShare = false;

    private ShareCompleteListener shareListener;

    @Override
    protected int getLayoutId() {

        // The arguments are read here because the returned layout depends on trader_share.
        // userConfig is also set here, and initRootView reads it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.index = bundle.getInt("index", 0);
            this.picUrl = bundle.getString("pic_url");
            this.url = bundle.getString("url");
            this.traderShare = bundle.getBoolean("trader_share", false);
        }

        userConfig = UserConfig.instance();
        gson = new Gson();

        return traderShare ? R.layout.new_share_trader_frag : R.layout.new_share_frag;
    }

    @Override
    protected void initRootView(View rootView) {

        this.bgImage = (ImageView) rootView.findViewById(R.id.img_bg);

        RelativeLayout codeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_sqr);
        this.codeImage = (ImageView) rootView.findViewById(R.id.img_code);

        this.imgContainer = (LinearLayout) rootView.findViewById(R.id.rel_img);

        ImageView iconImage = (ImageView) rootView.findViewById(R.id.img_logo);
        ImageView cIconImage = (ImageView) rootView.findViewById(R.id.cir_img);

        // Both avatar views fall back to the launcher icon when the user has no icon URL.
        if (!TextUtils.isEmpty(userConfig.icon)) {
            ImageLoader.loadImageWithError(getActivity(), userConfig.icon, iconImage);
            ImageLoader.loadImageWithError(getActivity(), userConfig.icon, cIconImage);
        } else {
            iconImage.setImageResource(R.mipmap.ic_launcher);
            cIconImage.setImageResource(R.mipmap.ic_launcher);
        }

        TextView inviteCodeText = (TextView) rootView.findViewById(R.id.invide_code);
        TextView txTipText = (TextView) rootView.findViewById(R.id.tx_tip);
        inviteCodeText.setText(userConfig.invite_code);
        // The wel_tip string is used as a format pattern, with the app name filled in as its
        // argument.
        txTipText.setText(String.format(getString(R.string.wel_tip), getString(R.string.app_name)));

        // The QR block is only shown when a url argument was passed; otherwise it is removed with
        // GONE.
        if (!TextUtils.isEmpty(this.url)) {

            codeLayout.setVisibility(View.VISIBLE);

            loadQrCode(this.url);
        } else {
            codeLayout.setVisibility(View.GONE);
        }

        // Registers this fragment as the VoidDispatcher1 callback; its onTrigger body is empty.
        VoidDispatcher1.setCallback(this);

        if (!TextUtils.isEmpty(this.picUrl)) {
            if (handler != null) {
                // The 500 ms delay gives layout time to measure imgContainer, whose width
                // ResizeTransform uses to scale the picture. Read any earlier and getWidth() can
                // still return 0. RGB_565 uses half the memory of ARGB_8888 but has no alpha
                // channel.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ResizeTransform resizeTransform = new ResizeTransform(imgContainer.getWidth());
                        Picasso.with(getActivity())
                                .load(picUrl)
                                .placeholder(R.mipmap.img_loading)
                                .config(Bitmap.Config.RGB_565)
                                .transform(resizeTransform).into(bgImage);
                    }
                }, 500);
            }
        }

        registerShareReceiver();
    }

    private void loadQrCode(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // A WriterException from encoding is only logged, and the code image then stays empty.
            Bitmap qrcode = QrCodeGenerator.createQrBitmap(url, 400);
            if (qrcode != null)
                codeImage.setImageBitmap(qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerShareReceiver; the null check guards the field before unregistering.
        if (this.shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public void onTrigger() {

    }

    BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "index" extra defaults to 0, so a broadcast without it goes to the poster whose
            // index is 0. With posters 0, 1 and 2, a broadcast carrying index 1 captures only the
            // second one.
            if (intent != null && intent.getAction().equals("share")) {

                int index = intent.getIntExtra("index", 0);
                if (index == New_ShareFrag.this.index) {
                    captureLayout(imgContainer);
                }
            }
        }
    };

    private void registerShareReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("share");

        getActivity().registerReceiver(shareReceiver, iFilter);
    }

    //截图布局
    private void captureLayout(LinearLayout linearLayout) {
        // The bitmap takes the container's current size. Because RGB_565 has no alpha, the canvas
        // is filled white first so transparent parts of the layout come out white.
        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(),
                linearLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        linearLayout.draw(canvas);

        if (bitmap != null) {
            shareBitmap(bitmap);
        }
    }

    private void shareBitmap(final Bitmap bitmap) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        // The worker thread only checks the bitmap and posts back through runOnUiThread. The file
        // save, dialog dismissal and share therefore all run on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty returned path counts as a failed save and leads to an
                                // error toast instead of a share.
                                String imagePath = AppTools
                                        .saveBitmapFullQuality(bitmap,
                                                "JPG_Share.png");
                                // The loading dialog closes whether or not the save succeeded.
                                dismissLoadingDialog();
                                if (TextUtils.isEmpty(imagePath)) {
                                    showToast("分享错误");
                                } else {

                                    // Sharing starts first, then the same bitmap and path are
                                    // passed to RouteUtils for the gallery copy.
                                    shareImage(imagePath);
                                    //保存图片到裤
                                    RouteUtils.saveBitmapToGallery(getActivity(), bitmap, imagePath);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }


    /**
     * 分享图片
     */
    private void shareImage(final String imagePath) {

        // SSO is disabled for authorization. Every platform gets the app name as title and the
        // saved file as image unless the callback below overrides them.
        OnekeyShare oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();

        oneKeyShare.setTitle(getString(R.string.app_name));
        oneKeyShare.setImagePath(imagePath);

        oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(final Platform platform, final Platform.ShareParams sp) {

                // For QQ and QZone, the text, title and title URL are cleared so only the image is
                // sent. Other platforms keep the settings made above.
                if (platform.getName()
                        .equalsIgnoreCase(cn.sharesdk.tencent.qq.QQ.NAME)) {//QQ
                    sp.setText(null);//都改为null
                    sp.setTitle(null);
                    sp.setTitleUrl(null);
                    sp.setImagePath(imagePath);
                }
                // 判断指定平台后对内容重新设置
                else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    sp.setText(null);//都改为null
                    sp.setTitle(null);
                    sp.setTitleUrl(null);
                    sp.setImagePath(imagePath);
                }

            }
        });

        oneKeyShare.setSite("test");
        oneKeyShare.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

                showToast("分享错误");

            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {

                // Trader posters end silently here. For other posters the listener is optional,
                // and the report is sent even when no listener is set.
                if (!traderShare) {

                    if (shareListener != null) {
                        shareListener.onShareComplete();
                    }

                    reportShare();
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                showToast("分享取消");

            }
        });

        oneKeyShare.show(getActivity());
    }

    /**
     * Sends a completed-share report through ApiClient as action "extra"/"postershare" with
     * default parameters. The result changes no state in this fragment.
     */
    public void reportShare() {
        ApiClient.postWithDefaults("extra", "postershare", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null is allowed.
     */
    public void setShareListener(ShareCompleteListener listener) {
        this.shareListener = listener;
    }

    public interface ShareCompleteListener {
        void onShareComplete();
    }
}
