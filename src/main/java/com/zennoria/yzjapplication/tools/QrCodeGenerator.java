/*
 * Encodes a string as a QR code with ZXing and paints it pixel by pixel into an ARGB bitmap of
 * exactly size by size pixels. Illegal input yields null, while an encoding failure propagates as
 * WriterException.
 */
package com.zennoria.yzjapplication.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/** Draws a text as a square QR code. */
public class QrCodeGenerator {

    /** The QR code of content, size pixels square, black on white; null for empty content. */
    public static Bitmap createQrBitmap(String content, int size) throws WriterException {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is size by size, with modules scaled to fill it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major layout: pixel (x, y) sits at index y * size + x, which is the
                    // stride setPixels is given below.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
