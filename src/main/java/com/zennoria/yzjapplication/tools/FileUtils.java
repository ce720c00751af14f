/*
 * Gives out file paths for pictures. One path is a fresh name in the app's pictures folder, where
 * the camera writes. The other is a size-reduced JPEG copy of a picture, written to the cache
 * folder. Compression decodes twice: first only the bounds, to choose a power-of-two sample size,
 * then the pixels at that sample. When the picture can't be decoded or written, the original path
 * is returned, so callers always get a usable path back.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Paths of the app's pictures: a new file for the camera to write into, and a reduced JPEG copy
 * of a taken or picked picture in the cache, which is what the cropper and the uploads get.
 */
public class FileUtils {
    /**
     * Longest side, in pixels, that the sample size aims for.
     */
    private static final int MAX_SIDE = 1280;

    /** A new, not yet existing file for a camera picture, in the app's pictures folder. */
    public static String createImageFile(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "Pictures");
        dir.mkdirs();
        // The name carries the current millisecond, so two calls within the same millisecond give
        // the same path.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * A JPEG copy of the picture at path, no side longer than 1280 px, in the cache folder;
     * path itself if it can't be read as a picture.
     */
    public static String compressImage(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // JPEG quality 80 whatever the input format, so a PNG also comes out as JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // Runs after a write or a failure alike; the bitmap is never handed out.
            bitmap.recycle();
        }
    }
}
