package sharesdk.onekeyshare;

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
 * Stand-in for ShareSDK's OnekeyShare under its obfuscated name (not served by a registry),
 * handing the share to Android's ACTION_SEND chooser. Names as the callers use them: a() turns
 * off SSO (nothing to do here), a(title), b(titleUrl), c(text), d(imagePath), e(imageUrl),
 * f(url), g(comment), h(site), i(siteUrl), a(t) the content callback, a(listener) the result
 * listener, a(context) shows the chooser. The content callback is asked with the platform
 * "Android" (the system share sheet); the share is complete once the chooser has it, an error when
 * no app can take it. A local image is sent as a stream (through the app's
 * PACKAGE.fileprovider when there is one), else the text with the url.
 */
public class j {
    public static final String PLATFORM_NAME = "Android";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private t customizer;
    private PlatformActionListener listener;

    public void a() {
    }

    public void a(String title) {
        params.setTitle(title);
    }

    public void b(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void c(String text) {
        params.setText(text);
    }

    public void d(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void e(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void f(String url) {
        params.setUrl(url);
    }

    public void g(String comment) {
    }

    public void h(String site) {
    }

    public void i(String siteUrl) {
    }

    public void a(t customizer) {
        this.customizer = customizer;
    }

    public void a(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void a(Context context) {
        Platform platform = new Platform(PLATFORM_NAME);
        if (customizer != null) customizer.a(platform, params);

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
