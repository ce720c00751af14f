package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.text.TextUtils;

import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.AppConfig;

import sharesdk.onekeyshare.j;

public class ShareUtils {
    public static void shareText(Context context, String share_url){
        String shareroot = context.getString(R.string.share_info_msg);
        j oks = new j();
        oks.a();
        oks.a(shareroot);
        oks.b(share_url);
        oks.c(context.getString(R.string.share_info_msg));

        // The app name is used when set; otherwise a fixed image path under AppConfig.webBaseUrl is
        // used instead.
        if (!TextUtils.isEmpty(MyApp.appName)) {

            oks.d(MyApp.appName);

        }
        else{
            oks.e(AppConfig.webBaseUrl+"Public/img/test/57.png");
        }

        oks.f(share_url);
        oks.g(shareroot);
        oks.h(shareroot);
        oks.i(share_url);

        oks.a(context);
    }

    public static void shareTextWithTitle(Context context,String share_url,String title){
        String shareroot = title;
        j oks = new j();
        oks.a();
        oks.a(shareroot);
        oks.b(share_url);
        oks.c(title);

        if (!TextUtils.isEmpty(MyApp.appName)) {

            oks.d(MyApp.appName);

        }
        else{
            oks.e(AppConfig.webBaseUrl+"Public/img/test/57.png");
        }

        oks.f(share_url);
        oks.g(shareroot);
        oks.h(shareroot);
        oks.i(share_url);

        oks.a(context);
    }

    public static void shareWithImage(Context context, String share_url,String title,String imgurl){
        String shareroot = title;
        j oks = new j();
        oks.a();
        oks.a(shareroot);
        oks.b(share_url);
        oks.c(title);

        // A non-empty imgurl takes priority over the app name; when both are empty neither is set.
        if (!TextUtils.isEmpty(imgurl)) {
            oks.e(imgurl);
        }
        else if (!TextUtils.isEmpty(MyApp.appName)) {

            oks.d(MyApp.appName);

        }

        oks.f(share_url);
        oks.g(shareroot);
        oks.h(shareroot);
        oks.i(share_url);

        oks.a(context);
    }

    public static void shareWithImageAndTitle(Context context, String share_url,String imgUrl,String defaultTitle,String backup){
        // 备用文本为空或为"null"时使用默认标题
        if(TextUtils.isEmpty(backup) || backup.equals("null")){
            backup = defaultTitle;
        }
        String shareroot = defaultTitle;
        j oks = new j();
        oks.a();
        oks.a(shareroot);
        oks.b(share_url);
        oks.c(backup);

        // imgUrl is passed as is, with no empty check, unlike shareWithImage.
        oks.e(imgUrl);

        oks.f(share_url);
        oks.g(shareroot);
        oks.h(shareroot);
        oks.i(share_url);

        oks.a(context);
    }
}
