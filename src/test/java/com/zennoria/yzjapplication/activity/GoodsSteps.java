/*
 * Helpers for the goods tests: a goods bean built the way a list screen passes it on, store
 * lookups by user id, a QR decoder for an image view, and a tap on the confirm dialog's OK button.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Steps the goods_detail tests share. */
class GoodsSteps {
    /** A goods item of the seed as a list screen hands it to the detail screen. */
    static CommodyList.DataBean tbGoods(String goodsId, String title) {
        // Only the id and title vary. The prices are fixed and consistent with each other:
        // original 17.2 minus the 5 coupon gives the 12.2 price.
        CommodyList.DataBean bean = new CommodyList.DataBean();
        bean.setGoodsID(goodsId);
        bean.setTitle(title);
        bean.setD_title(title);
        bean.setPrice("12.2");
        bean.setOrg_Price("17.2");
        bean.setQuan_price("5");
        bean.setPic("https://img.example.com/goods/1.jpg");
        bean.setCid(1);
        bean.setCtype(1);
        return bean;
    }

    static List<Map<String, Object>> rowsOf(BackendRule server, String table, String userId) {
        // Returns every row whose user_id equals the given id, and callers narrow it further with
        // streams.
        return server.backend.store.where(table, "user_id", userId);
    }

    /** The text of the QR code an image view shows. */
    static String qrText(ImageView view) throws Exception {
        // Assumes the view holds a BitmapDrawable; any other drawable type fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the ARGB pixels row by row, with stride equal to the width, into the array that
        // RGBLuminanceSource reads. decode throws if no QR code is found.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /** Answers the app's confirm dialog with OK. */
    static void confirm() {
        // Takes the most recently shown AlertDialog, so it must be called right after the app
        // shows the dialog.
        Tap.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
