package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare (not served by a registry), handing the share to Android's
 * ACTION_SEND chooser: disableSSOWhenAuthorize() (nothing to do here), the share's fields
 * (setTitle, setTitleUrl, setText, setImagePath, setImageUrl, setUrl, setComment, setSite,
 * setSiteUrl), setShareContentCustomizeCallback, setCallback (the result listener), and
 * show(context), which shows the chooser. The content callback is asked with the platform
 * "Android" (the system share sheet); the share is complete once the chooser has it, an error when
 * no app can take it. A local image is sent as a stream (through the app's
 * PACKAGE.fileprovider when there is one), else the text with the url.
 */
public class OnekeyShare {
    public static final String PLATFORM_NAME = "Android";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizer;
    private PlatformActionListener listener;

    /**
     * The body is empty here because no platform app authorizes. In ShareSDK's OnekeyShare this
     * call makes authorization go through the platform's web page instead of its client app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /**
     * setComment, setSite and setSiteUrl drop their argument in this stub. ShareSDK's OnekeyShare
     * passes them on with the share.
     */
    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizer) {
        this.customizer = customizer;
    }

    public void setCallback(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        Platform platform = new Platform(PLATFORM_NAME);
        if (customizer != null) customizer.onShare(platform, params);

        Intent send = new Intent(Intent.ACTION_SEND);
        String title = params.getTitle();
        if (!TextUtils.isEmpty(title)) send.putExtra(Intent.EXTRA_SUBJECT, title);
        String text = params.getText() != null ? params.getText() : title;
        String link = !TextUtils.isEmpty(params.getUrl()) ? params.getUrl() : params.getTitleUrl();
        if (!TextUtils.isEmpty(link) && (text == null || !text.contains(link))) {
            text = TextUtils.isEmpty(text) ? link : text + "\n" + link;
        }
        if (!TextUtils.isEmpty(text)) send.putExtra(Intent.EXTRA_TEXT, text);
        File image = TextUtils.isEmpty(params.getImagePath()) ? null : new File(params.getImagePath());
        if (image != null && image.isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uriOf(context, image));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }

        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, Platform.ACTION_SHARE, e);
            return;
        }
        // ShareSDK reports onComplete only once the platform answers. Here it fires as soon as the
        // chooser opens, so the user may still cancel after it.
        if (listener != null) listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
    }

    private static Uri uriOf(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException noProvider) {
            return Uri.fromFile(file);
        }
    }
}
