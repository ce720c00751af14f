/*
 * Tests the image viewer: the page label and the result of a delete, hiding the delete control
 * when the intent forbids it, and saving an image on long press. The save test serves a generated
 * PNG from a local HttpServer so that the viewer downloads real image bytes. saveFrom drives the
 * save dialog and waits for the toast.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyImage_showActivityTest {

    /**
     * Builds the intent the viewer reads: the image list, the starting index and whether deletion
     * is allowed.
     */
    private static Intent viewer(ArrayList<String> images, int position, boolean deletable) {
        return new Intent(RuntimeEnvironment.getApplication(), MyImage_showActivity.class)
                .putStringArrayListExtra("imgList", images)
                .putExtra("position", position)
                .putExtra("isDeleter", deletable);
    }

    @Test
    public void deleteReturnsThePageOnScreen() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "https://img.example.com/a.jpg", "https://img.example.com/b.jpg", "https://img.example.com/c.jpg"));
        MyImage_showActivity activity = Robolectric.buildActivity(MyImage_showActivity.class,
                viewer(images, 1, true)).setup().get();
        TextView page = activity.findViewById(R.id.tx_page);
        // The label is the one-based page over the count: starting index 1 of 3 shows 2/3.
        assertEquals("2/3", page.getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The label follows paging, not only the starting index.
        assertEquals("3/3", page.getText().toString());
        Tap.tap(activity.findViewById(R.id.tx_deleter));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the index on screen, 2, not the starting index 1, so the caller can
        // remove the image being looked at.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("data", -1));
    }

    @Test
    public void viewerWithoutDeleteHidesIt() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("https://img.example.com/a.jpg"));
        MyImage_showActivity activity = Robolectric.buildActivity(MyImage_showActivity.class,
                viewer(images, 0, false)).setup().get();
        // isDeleter set to false hides the delete control.
        assertEquals(View.GONE, activity.findViewById(R.id.tx_deleter).getVisibility());
    }

    @Test
    public void longPressSavesTheImageToTheGallery() throws Exception {
        // The picture comes from an image server of its own.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 40 by 40 red bitmap compressed to PNG at quality 100 gives a small, valid image that
        // the viewer can decode.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort();
        // a backlog of 0 means the default.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The exact body length is sent, and every path gets the same PNG.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        images.start();
        // finally stops the server even when an assertion fails, and stop(0) does not wait for
        // open exchanges to finish.
        try {
            saveFrom("http://127.0.0.1:" + images.getAddress().getPort() + "/pic.png");
        } finally {
            images.stop(0);
        }
    }

    private void saveFrom(String url) throws Exception {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(url));
        MyImage_showActivity activity = Robolectric.buildActivity(MyImage_showActivity.class,
                viewer(images, 0, false)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The long press goes to phone_view on the first page, which holds the only image.
        pager.getChildAt(0).findViewById(R.id.phone_view).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog must carry the save_img text before its positive button is
        // pressed.
        assertEquals(activity.getString(R.string.save_img), shadowOf(dialog).getMessage().toString());
        Tap.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The download runs after the tap, so the down_pic toast is awaited.
        BackendRule.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.down_pic)));
    }
}
