/*
 * Returns the text of a QR code found either in live camera preview frames or in a picture picked
 * from the gallery. Both routes go through decode(), which uses one shared MultiFormatReader
 * configured in initViews, and both end in returnResult(). The camera follows the surface and the
 * activity lifecycle: it opens when the surface is created (once permission is granted) or on
 * resume if the surface is still valid. It closes on pause, when the surface is destroyed, or once
 * a code is found. A flag skips preview frames that arrive while one is being decoded.
 */
package com.zennoria.yzjapplication.zxing_sm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the camera, or from a picture from the gallery (extra "Is_Pic" true opens
 * the gallery at once), and returns its text to the caller: result code 161 with the extra
 * "qr_scan_result".
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Callers compare the result code against this value rather than RESULT_OK.
     */
    public static final int RESULT_CODE_QR_SCAN = 161;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    /**
     * Request codes that tell the gallery result apart from the camera permission answer.
     */
    private static final int REQUEST_PICK_IMAGE = 100;
    private static final int REQUEST_CAMERA = 101;

    /**
     * Shared by the camera and gallery routes; hints are set once and the reader is reset after
     * every decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * True while a frame is being decoded, so frames arriving in that time are skipped.
     */
    private boolean decoding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initViews() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time on each image to find codes it would otherwise miss.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
        getView(R.id.img_back).setOnClickListener(this);
        getView(R.id.tx_album).setOnClickListener(this);
        SurfaceView preview = getView(R.id.preview_view);
        surfaceHolder = preview.getHolder();
        // The camera is opened from surfaceCreated, because the preview needs a surface to draw
        // on.
        surfaceHolder.addCallback(this);
        // With "Is_Pic" set to true, the gallery opens straight away.
        if (getIntent().getBooleanExtra("Is_Pic", false)) pickImage();
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tx_album) {
            pickImage();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The answer arrives in onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored and leaves the scanner open.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decodeImage(data.getData());
            if (text != null) {
                returnResult(text);
            } else {
                // No code found: an error toast, and the screen stays open to try again.
                showToast(getString(R.string.sm_err));
            }
        }
    }

    /** The text of the QR code in the picture at uri, null if there is none. */
    private String decodeImage(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Decoded at full size with no sampling: a 4000x3000 picture needs a 12-million-int
            // array below, about 48 MB, on top of the bitmap itself.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // RGBLuminanceSource reduces the ARGB pixels to the grey values the decoder reads.
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (Exception e) {
            // A missing stream, an unreadable picture or any other exception counts as no code.
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        try {
            // decodeWithState reuses the hints set in initViews instead of taking them on each
            // call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Reset on both a hit and a miss, so nothing carries over to the next image.
            reader.reset();
        }
    }

    private void returnResult(String text) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        // Callers read the text from the INTENT_EXTRA_KEY_QR_SCAN extra.
        setResult(RESULT_CODE_QR_SCAN, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without permission, the answer arrives in onRequestPermissionsResult, which opens the
        // camera; a denial leaves the preview blank.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first grant result is checked.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        // Guards against a second open when both surfaceCreated and onResume reach this method.
        if (camera != null) return;
        try {
            // Camera.open() takes the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) return;
            // Rotates only the on-screen preview; the frames given to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // A partial setup is undone so the camera isn't left held; closeCamera copes with a
            // null camera.
            closeCamera();
            showToast(getString(R.string.sm_err));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so openCamera can open the camera again later.
            camera = null;
        }
    }

    /** Each preview frame is read until one holds a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview callbacks run on the thread that opened the camera, here the main thread, so
        // decode runs there too.
        if (decoding || data == null) return;
        // The first width*height bytes of each default NV21 frame are the luminance plane read
        // below: a 1280x720 frame gives 921,600 of them.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        // The whole frame is the crop area, with no mirroring.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        decoding = false;
        if (text != null) {
            // Closed before returning, so no further frames are decoded after the activity
            // finishes.
            closeCamera();
            returnResult(text);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone, the preview has nowhere to draw.
        closeCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause, so the camera is free while this screen is in the
        // background.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only when the surface survived, for example on return from the gallery;
        // otherwise surfaceCreated opens the camera.
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) openCamera();
    }
}
