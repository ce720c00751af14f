/*
 * Serves a generated PNG from a local HttpServer and opens the QR screen with that picture's
 * address as "data". The test then taps the download button and waits for the saved-picture toast.
 * The server is stopped in a finally block, so it closes even when the wait fails.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A table's QR picture, as Make_Food_Activity opens it (data = its address); saving puts it in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SQR_Show_ActivityTest {
    @Test
    public void saveTheQrPicture() throws Exception {
        // The picture comes from an image server of its own.
        Bitmap code = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        code.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the address is built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length is png.size(), which matches the bytes written just below.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        images.start();
        try {
            // The "/" context answers any path, so the table-picture path only shapes the address
            // the screen receives.
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/upload/table/1004_8.png";
            Intent intent = new Intent(RuntimeEnvironment.application, SQR_Show_Activity.class).putExtra("data", url);
            SQR_Show_Activity screen = Robolectric.buildActivity(SQR_Show_Activity.class, intent).setup().get();
            Tap.tap(screen.findViewById(R.id.tx_down));
            BackendRule.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.down_pic)));
        } finally {
            // stop(0) closes the server right away, without waiting for open exchanges.
            images.stop(0);
        }
    }
}
