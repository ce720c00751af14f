/*
 * Builds a one-key share sheet with the ShareSDK OnekeyShare class for a link, filling the title,
 * text, comment and site fields and choosing an image, then shows it on the given context. The
 * methods differ in where the title and text come from and in the image fallback order.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.text.TextUtils;

import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.AppConfig;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {
    /**
     * The share_info_msg resource fills title, text, comment and site, and share_url fills every
     * URL field.
     */
    public static void shareText(Context context, String share_url){
        String shareroot = context.getString(R.string.share_info_msg);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareroot);
        oks.setTitleUrl(share_url);
        oks.setText(context.getString(R.string.share_info_msg));

        // The app name is used when set; otherwise a fixed image path under AppConfig.webBaseUrl is
        // used instead.
        if (!TextUtils.isEmpty(MyApp.appName)) {

            oks.setImagePath(MyApp.appName);

        }
        else{
            oks.setImageUrl(AppConfig.webBaseUrl+"Public/img/test/57.png");
        }

        oks.setUrl(share_url);
        oks.setComment(shareroot);
        oks.setSite(shareroot);
        oks.setSiteUrl(share_url);

        oks.show(context);
    }

    /**
     * Same as shareText except that the caller's title replaces the resource string in title,
     * text, comment and site.
     */
    public static void shareTextWithTitle(Context context,String share_url,String title){
        String shareroot = title;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareroot);
        oks.setTitleUrl(share_url);
        oks.setText(title);

        if (!TextUtils.isEmpty(MyApp.appName)) {

            oks.setImagePath(MyApp.appName);

        }
        else{
            oks.setImageUrl(AppConfig.webBaseUrl+"Public/img/test/57.png");
        }

        oks.setUrl(share_url);
        oks.setComment(shareroot);
        oks.setSite(shareroot);
        oks.setSiteUrl(share_url);

        oks.show(context);
    }

    public static void shareWithImage(Context context, String share_url,String title,String imgurl){
        String shareroot = title;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareroot);
        oks.setTitleUrl(share_url);
        oks.setText(title);

        // Image precedence is a non-empty imgurl, then MyApp.appName as a path; when both are
        // empty no image is set, unlike shareText and shareTextWithTitle, which fall back to the
        // fixed image under AppConfig.webBaseUrl.
        if (!TextUtils.isEmpty(imgurl)) {
            oks.setImageUrl(imgurl);
        }
        else if (!TextUtils.isEmpty(MyApp.appName)) {

            oks.setImagePath(MyApp.appName);

        }

        oks.setUrl(share_url);
        oks.setComment(shareroot);
        oks.setSite(shareroot);
        oks.setSiteUrl(share_url);

        oks.show(context);
    }

    public static void shareWithImageAndTitle(Context context, String share_url,String imgUrl,String defaultTitle,String backup){
        // 备用文本为空或为"null"时使用默认标题
        if(TextUtils.isEmpty(backup) || backup.equals("null")){
            backup = defaultTitle;
        }
        // defaultTitle fills title, comment and site, while backup, after the fallback above, is
        // only the body text; for example backup "null" makes the text equal defaultTitle.
        String shareroot = defaultTitle;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareroot);
        oks.setTitleUrl(share_url);
        oks.setText(backup);

        // imgUrl is passed without an emptiness check and with no fallback image, unlike
        // shareWithImage.
        oks.setImageUrl(imgUrl);

        oks.setUrl(share_url);
        oks.setComment(shareroot);
        oks.setSite(shareroot);
        oks.setSiteUrl(share_url);

        oks.show(context);
    }
}
