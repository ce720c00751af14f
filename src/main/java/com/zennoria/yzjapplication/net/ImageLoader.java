/*
 * Static helpers that load a URL or a drawable resource into an ImageView through Picasso, using
 * Glide only for URLs ending in ".gif". Every Picasso request decodes as RGB_565, which uses half
 * the memory of ARGB_8888 and drops transparency. Most helpers do nothing when the URL is null or
 * empty, leaving whatever the view already shows, while loadImageWithError shows its fallback
 * drawable instead. The circle helpers and the cached rounded-corner helpers share static
 * transformation objects across all calls.
 */
package com.zennoria.yzjapplication.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.tools.RoundedCornersTransformation;
import com.zennoria.yzjapplication.transform.CircleTransform;

public class ImageLoader {

    /**
     * Shared by both cached rounded helpers and replaced whenever a nonzero radius is passed.
     */
    private static RoundedCornersTransformation roundedTransform;
    /**
     * Created on first use and then reused for every circle load.
     */
    private static CircleTransform circleTransform;

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    /**
     * fit() waits until the view has been measured and scales the image to that size; centerCrop
     * fills the view and cuts off the overflow.
     */
    public static void loadImageWithLoading(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.img_loading).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    /**
     * Builds exactly the same request as loadImageWithLoading.
     */
    public static void loadImageCenterCrop(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.img_loading).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadImageAutoGif(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // The suffix test is exact and case-sensitive, so ".GIF" or a URL with a query after
            // ".gif" goes to Picasso instead.
            if (url.endsWith(".gif")) {
                Glide.with(context).load(url).asGif().into(imageView);
            } else {
                Picasso.with(context).load(url).fit().placeholder(R.mipmap.img_loading).config(Bitmap.Config.RGB_565).into(imageView);
            }
        }
    }

    public static void loadImageWithError(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // R.mipmap.aa serves as the placeholder, the error image and the image shown when
            // there is no URL.
            Picasso.with(context).load(url).placeholder(R.mipmap.aa).error(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        } else {
            Picasso.with(context).load(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadImageWithBothPlaceholders(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).placeholder(R.mipmap.img_loading).error(R.mipmap.img_loading).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    /**
     * Makes a new transformation on every call, unlike loadRoundedImageCached.
     */
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius) {
        if (!TextUtils.isEmpty(url)) {
            RoundedCornersTransformation transform = new RoundedCornersTransformation(radius);
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.img_loading).transform(transform).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadResourceImage(Context context, int resourceId, ImageView imageView) {
        Picasso.with(context).load(resourceId).config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadResizedImage(Context context, String url, ImageView imageView, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            // Picasso's centerCrop needs a target size, which resize(width, height) supplies here
            // instead of fit().
            Picasso.with(context).load(url).centerCrop().resize(width, height).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadResizedRoundedImage(Context context, String url, ImageView imageView, int width, int height, int radius) {
        if (!TextUtils.isEmpty(url)) {
            RoundedCornersTransformation transform = new RoundedCornersTransformation(radius);
            Picasso.with(context).load(url).centerCrop().resize(width, height).placeholder(R.mipmap.img_loading).transform(transform).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            if (circleTransform == null) {
                circleTransform = new CircleTransform();
            }
            Picasso.with(context).load(url).transform(circleTransform).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadCircleResourceImage(Context context, int resourceId, ImageView imageView) {
        if (circleTransform == null) {
            circleTransform = new CircleTransform();
        }
        Picasso.with(context).load(resourceId).transform(circleTransform).config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadRoundedImageCached(Context context, String url, ImageView imageView, int radius) {
        if (!TextUtils.isEmpty(url)) {
            // A radius of 0 keeps the previous transformation once one exists. Calls with 8 and
            // then 0 both draw radius-8 corners, and 0 only takes effect on the very first call.
            if (roundedTransform == null || radius != 0) {
                roundedTransform = new RoundedCornersTransformation(radius);
            }
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.img_loading).transform(roundedTransform).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    /**
     * Behaves the same as loadRoundedImageCached and shares its transformation.
     */
    public static void loadRoundedImageCachedAlt(Context context, String url, ImageView imageView, int radius) {
        if (!TextUtils.isEmpty(url)) {
            if (roundedTransform == null || radius != 0) {
                roundedTransform = new RoundedCornersTransformation(radius);
            }
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.img_loading).transform(roundedTransform).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
}
