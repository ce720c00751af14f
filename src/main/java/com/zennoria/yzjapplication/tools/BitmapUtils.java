/*
 * Reads the file twice: the first pass gets only the image size, and the second decodes it with
 * the sample size chosen from that size.
 */
package com.zennoria.yzjapplication.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes pictures scaled down to about the size they are shown at. */
public class BitmapUtils {

    /** Decodes the file with the largest power-of-two sample size that keeps it at least width x height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, a 4000x3000 file asked for at 1000x750: halving to 2000x1500 and then
        // 1000x750 both still fit, but 500x375 would not, so sample is 4 and the bitmap is
        // 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
