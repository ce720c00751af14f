/*
 * Shows the user's invite code and a QR code built from app_id. Tapping share opens a
 * SharePosterDialog with the QR bitmap. The dialog reports the saved poster's path through
 * onShared, and a non-empty path is handed to OnekeyShare as the image. The QR code is generated
 * only when app_id is non-empty.
 */
package com.zennoria.yzjapplication.fragment;

import android.graphics.Bitmap;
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
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.SharePosterDialog;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;

import org.feezu.liuli.timeselector.Utils.TextUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class Share_Fra_pic extends BaseLazyFragment implements View.OnClickListener, SharePosterDialog.ShareListener
{

    private ImageView picImage, qrcodeImage;
    private RelativeLayout shareLayout;
    private TextView shareText;
    private SharePosterDialog shareDialog;
    /**
     * Stays null when no QR code was generated; it is still passed to the dialog.
     */
    private Bitmap qrBitmap;
    private String appId = "";
    private UserConfig userConfig;
    private String picPath;

    @Override
    protected int getLayoutId()
    {
        userConfig = UserConfig.instance();
        return R.layout.sj_share_pic;
    }

    @Override
    protected void initRootView(View view)
    {
        shareLayout = (RelativeLayout) view.findViewById(R.id.rel_share_pic);
        picImage = (ImageView) view.findViewById(R.id.img_share_pic);
        shareText = (TextView) view.findViewById(R.id.text_share);
        shareText.setOnClickListener(this);
        qrcodeImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        TextView numText = (TextView) view.findViewById(R.id.tx_code_num);
        numText.setText(getString(R.string.invite_code) + userConfig.invite_code);
        // appId stays "" by default; generateQrCode is called only when it is non-empty.
        appId = userConfig.app_id;
        if (!TextUtils.isEmpty(appId))
            generateQrCode();
    }

    public void generateQrCode()
    {
        try
        {
            // A QR code is drawn only when TextUtil.isEmpty(appId) returns false; otherwise an error toast is
            // shown.
            boolean match = TextUtil.isEmpty(appId);
            if (!match)
            {
                // Encodes appId into a 400-pixel QR bitmap; a null result leaves the image view
                // unchanged.
                qrBitmap = QrCodeGenerator.createQrBitmap(appId, 400);
                if (qrBitmap != null)
                    qrcodeImage.setImageBitmap(qrBitmap);
            } else
            {
                Toast.makeText(getActivity(), "生成二维码出现错误", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e)
        {
            // Encoding failures are printed; any other exception is swallowed.
            e.printStackTrace();
        } catch (Exception e)
        {
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.text_share)
        {
            // The dialog reports back through onShared because this fragment is set as its
            // listener.
            shareDialog = new SharePosterDialog(getActivity(), qrBitmap);
            if (shareDialog != null)
            {
                shareDialog.setShareListener(this);
                shareDialog.show();
            }
        }
    }

    @Override
    public void onShared(String path)
    {
        // An empty path shows a failure toast instead of opening the share panel.
        if (!TextUtils.isEmpty(path))
        {
            picPath = path;
            shareImage();
        } else
        {
            Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage()
    {
        OnekeyShare oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        oneKeyShare.setTitle(getString(R.string.app_name));
        // picPath must be set before this runs; onShared assigns it just before calling.
        oneKeyShare.setImagePath(picPath);
        oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                // For QQ and QZone, text, title and title URL are cleared so only the image path
                // is sent; other platforms keep the defaults set above.
                if (platform.getName().equalsIgnoreCase(QQ.NAME))
                {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(picPath);
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME))
                {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(picPath);
                }
            }
        });
        oneKeyShare.setSite("test");
        oneKeyShare.show(getActivity());
    }

}
