/*
 * Opens the pickup-code screen with an order number and reads back the bitmap in its image view.
 * It decodes that bitmap with ZXing to prove the QR code encodes exactly that number, then taps
 * save and waits for the saved-picture toast. No backend rule is used, so this screen draws its
 * code from the intent extra alone.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code of an exchange order to pick up, as the customer's order list opens it: shown as a QR code and saved. */
@RunWith(RobolectricTestRunner.class)
public class Shop_Qre_ActivityTest {
    @Test
    public void showsTheOrdersCodeAndSavesIt() throws Exception {
        Shop_Qre_Activity screen = Robolectric.buildActivity(Shop_Qre_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_Qre_Activity.class).putExtra("Goods_sn", "DH100102")).setup().get();
        // The image view must hold a BitmapDrawable, or this cast fails.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_qre)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels copies ARGB ints row by row into an array of width times height entries, which
        // is the layout RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into the black-and-white matrix that the QR reader
        // decodes.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("DH100102", new QRCodeReader().decode(image).getText());

        Tap.tap(screen.findViewById(R.id.down_img));
        // The toast text comes from R.string.down_pic, so the check follows the app's resources.
        waitForToast(screen.getString(R.string.down_pic));
    }
}
