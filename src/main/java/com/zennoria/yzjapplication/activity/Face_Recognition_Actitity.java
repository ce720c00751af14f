/*
 * Runs a camera screen that photographs the user's face and sends the photo to the server for face
 * login or face binding. The shot is taken either when the camera's own face detection reports a
 * face, or through a manual button shown after 6 seconds without one. The surface callback opens
 * the camera, reconfigures it when the surface changes and releases it when the surface is
 * destroyed. FaceDetectionHandler and the button both call takePicture with pictureCallback, which
 * rotates, scales and compresses the frame; handleCapturedBitmap then saves it and uploadIcon
 * posts it. The server's filename goes to matchIcon when isBind is true, or to bindIcon otherwise.
 * The shared capturing flag keeps detection from starting a second capture until restartPreview or
 * an error path clears it.
 */
package com.zennoria.yzjapplication.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.FaceView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face Recognition interface
 */

public class Face_Recognition_Actitity extends BaseActivity {

    /**
     * Passed to requestPermissions with request code 1; only the camera permission is asked for.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };

    private SurfaceView surfaceView;

    private Camera camera;

    private SurfaceHolder surfaceHolder;

    /**
     * Set to true once preview starts; surfaceDestroyed stops and releases the camera only while
     * this is true.
     */
    private boolean isPreviewing = false;

    private int type;//1 opens DL_MsgActivity, otherwise SJ_MsgActivity
    /**
     * When true, the title shows face_login and the uploaded picture goes to matchIcon; when
     * false, the screen binds through bindIcon.
     */
    private boolean isBind;
    /**
     * Read only after a successful bind: when true, this screen closes after 500 ms instead of
     * opening the next screen.
     */
    private boolean replaceBind;

    private UserConfig userConfig;

    /**
     * Self reference, used as the Context inside the anonymous callbacks.
     */
    private Face_Recognition_Actitity activity;

    /**
     * Manual-capture row, which the 6-second timer in initViews reveals.
     */
    private LinearLayout takePhoneLayout;

    //While true, an automatic capture is discarded and taken again
    private boolean firstCapture = true;
    /**
     * Only the detection listener sets this, and nothing resets it, so the 6-second check only
     * learns whether any face was reported before then.
     */
    private boolean faceFound = false;
    /**
     * Set just before takePicture and cleared by restartPreview and by some failure paths; while
     * it is true, later detection callbacks take no picture.
     */
    private boolean capturing = false;//控制不要重复拍摄(已经检测到人脸)

    /**
     * Whether to have permission to use a camera
     */
    private void requestCameraPermission() {
        // Asks only when the permission is not yet granted; this call does not wait for the user's
        // answer.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        // Stored here so the self reference is set before the permission check below uses it.
        activity = this;
        //Request camera permission
        requestCameraPermission();
        return R.layout.face_recognition_lay;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        Intent intent = getIntent();
        if (intent != null) {
            // Absent extras give type 1 and false flags, but with no intent at all type stays 0,
            // which later selects SJ_MsgActivity.
            type = intent.getIntExtra("type", 1);
            isBind = intent.getBooleanExtra("isbind", false);//是用于登录的
            replaceBind = intent.getBooleanExtra("replace_bind", false);
        }
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView tx_title = (TextView) getView(R.id.tx_title);
        if (isBind) {
            tx_title.setText(getString(R.string.face_login));
        } else {
            tx_title.setText(getString(R.string.face_bind));
        }
        takePhoneLayout = (LinearLayout) getView(R.id.lin_take_phone);
        ImageView img_take_phone = (ImageView) getView(R.id.img_take_phone);
        img_take_phone.setOnClickListener(this);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        FaceView faceView = (FaceView) findViewById(R.id.fv_title);

        surfaceView = new SurfaceView(this);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        surfaceView.setLayoutParams(rl);
        // The surface is inserted at index 0, so it is drawn beneath the other children of root,
        // such as the face overlay and the buttons.
        root.addView(surfaceView, 0);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);//Transparent
        // The camera is opened only in surfaceCreated, once the surface exists.
        surfaceHolder.addCallback(surfaceCallback);//Monitor callback

        // A one-shot check: it runs once on the view's queue and never repeats, so the row keeps
        // whatever visibility it got at that moment.
        takePhoneLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!faceFound) {
                    takePhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    takePhoneLayout.setVisibility(View.GONE);
                }
            }
        }, 6000);//Displays "take pictures manually" if no face is detected for 6 seconds
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        // If surfaceDestroyed already released the camera, it set camera to null, so this block is
        // skipped.
        if (camera != null) {
            try {
                //Release the camera
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_take_phone:
                // Ignored while no camera is open. Clearing firstCapture makes a manual photo go
                // to upload instead of being discarded as the first capture.
                if (camera != null) {
                    firstCapture = false;
                    showLoadingDialog(activity, getString(R.string.loading));
                    camera.takePicture(null, null, pictureCallback);
                }
                break;
        }
    }

    /**
     * Manages the camera's lifecycle: opens it on create, reconfigures it on change and releases
     * it on destroy.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // With more than one camera the front camera is assumed to exist; a device with
                // two back cameras would fail in open and throw a RuntimeException, which is
                // caught below.
                if (Camera.getNumberOfCameras() > 1) {
                    //If there is more than one camera
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                camera.setDisplayOrientation(90);//The default portrait display is horizontal, orienting the camera 90 degrees
                camera.setPreviewDisplay(holder);//Pass in displayed holder
                camera.startPreview();      //start
                isPreviewing = true;
                // A failure while setting up detection is caught here, so the preview already
                // started keeps running.
                try {
                    camera.setFaceDetectionListener(new FaceDetectionHandler());
                    startDetection();//Start face detection
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Nothing is reconfigured until the holder has a surface.
            if (surfaceHolder.getSurface() == null) {
                return;
            }
            // Preview is stopped before parameters such as the preview size change; an exception
            // here is ignored because preview may not be running yet.
            try {
                camera.stopPreview();
            } catch (Exception e) {

            }
            try {
                camera.setPreviewDisplay(surfaceHolder);
                // The view's measured size decides the surface layout that configureCamera
                // applies.
                int measuredWidth = surfaceView.getMeasuredWidth();
                int measuredHeight = surfaceView.getMeasuredHeight();

                configureCamera(camera, measuredWidth, measuredHeight);//Set the camera's properties

                camera.startPreview();
                // startDetection is called again after every startPreview.
                startDetection();
            } catch (Exception e) {

            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null && isPreviewing) {
                try {
                    camera.stopPreview();
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Setting camera to null lets onDestroy skip a second release.
                camera = null;
                isPreviewing = false;
            }
        }
    };

    /**
     * The camera property is set
     */
    private void configureCamera(Camera camera, int measuredWidth, int measuredHeight) {
        Camera.Parameters parameters = camera.getParameters();
        // Set the file quality to 100%
        parameters.setJpegQuality(100);
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
            // Picks the first supported preview size that is 720 wide and resizes the surface to
            // match. 720x720 gives a square surface measuredWidth wide; any other height gives a
            // 2:3 surface, so measuredWidth 1080 gives 1080x1620. If no size is 720 wide, the
            // preview size and the layout stay unchanged.
            for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                int width = supportedPreviewSizes.get(i).width;
                int height = supportedPreviewSizes.get(i).height;
                if (width == 720) {
                    if (height == 720) {
                        // These new params carry no rules, so the CENTER_IN_PARENT rule set in
                        // initViews no longer applies.
                        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredWidth));
                    } else {
                        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredWidth * 3 / 2));
                    }
                    parameters.setPreviewSize(width, height);
                    break;
                }
            }
        }

        // Continuous picture focus is used only where it is supported; otherwise the default focus
        // mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            //如果support continuous auto focus picture
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.cancelAutoFocus(); // cancel any pending auto focus before applying the parameters
        // The size, JPEG quality and focus changes above take effect only here.
        camera.setParameters(parameters);//Set the camera parameters
    }

    /**
     * Start face detection
     */
    public void startDetection() {
        // Reads the camera field rather than a parameter, so it must only run while camera is
        // non-null.
        Camera.Parameters parameters = camera.getParameters();
        // A maximum of 0 means the hardware cannot detect faces; then no automatic capture
        // happens, and only the manual button can take a photo.
        if (parameters.getMaxNumDetectedFaces() > 0) {
            //假设 这个设备 支持检测人脸  如果支持就开启；
            camera.startFaceDetection();
        } else {
            Log.e("tag", "【FaceDetectorActivity】类的方法：【startFaceDetection】: 不支持");
        }
    }

    /**
     * Face detection listener
     */
    private class FaceDetectionHandler implements Camera.FaceDetectionListener {

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            // Called for every detection frame. capturing limits it to one takePicture until the
            // flag is cleared, and the camera argument is the one the listener was set on.
            if (faces.length > 0) {
                faceFound = true;
                if (!capturing) {
                    try {
                        capturing = true;
                        showLoadingDialog(activity, getString(R.string.loading));
                        camera.takePicture(null, null, pictureCallback); //拍摄照片
                    } catch (Exception e) {
                        // If takePicture throws, the flag is reset so a later frame can try again.
                        capturing = false;
                    }
                }
            } else {
                Log.e("tag", "【FaceDetectorListener】类的方法：【onFaceDetection】: 没有脸部");
            }
        }
    }

    /**
     * Handles both automatic and manual photos. The frame is rotated, scaled, compressed and then
     * handed to handleCapturedBitmap.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onPictureTaken(byte[] data, Camera arg1) {
            arg1.startPreview();
            camera.startPreview();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            bitmap = rotateBitmap(bitmap);
            dismissLoadingDialog();
            // A frame that yields no bitmap restarts preview and detection for another attempt.
            if (bitmap != null) {
                showLoadingDialog(activity, getString(R.string.loading));
                // Scaling ignores the aspect ratio. A 1280x720 frame, rotated to 720x1280, becomes
                // 480x720 using factors 0.667 and 0.5625.
                bitmap = scaleBitmap(bitmap, 480, 720, 100);
                Bitmap compressBitmap = compressBitmap(bitmap);
                if (compressBitmap != null) {
                    handleCapturedBitmap(compressBitmap);
                } else {
                    // If compression yields no bitmap, the screen shows data_error and closes.
                    capturing = false;
                    showToast(getString(R.string.data_error));
                    dismissLoadingDialog();
                    finish();
                }
            } else {
                restartPreview();
            }
        }
    };

    /**
     * Re-arms automatic capture by clearing capturing and restarting preview and detection; does
     * nothing once the camera has been released.
     */
    private void restartPreview() {
        if (camera != null) {
            capturing = false;
            camera.startPreview();
            isPreviewing = true;
            startDetection();
        }
    }

    private void handleCapturedBitmap(Bitmap bitmap) {
        String bitmapURL = AppTools.saveBitmapFullQuality(bitmap, "user_face_icon.png");
        // An empty path from the save counts as a failure and closes the screen.
        if (!TextUtils.isEmpty(bitmapURL)) {
            /**--------- start judging the face/ upload-------**/
            if (isBind) {
                //Face login: upload and match
                uploadIcon(bitmapURL);
            } else {
                //The first automatic capture is discarded and the face is captured again
                if (firstCapture) {
                    // In bind mode the first automatic capture is saved but not uploaded. After
                    // 400 ms firstCapture is cleared and restartPreview re-arms detection, so the
                    // next face detected is the one uploaded; until then capturing stays true.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstCapture = false;
                                restartPreview();
                            }
                        }, 400);
                    }

                } else {
                    //Later captures are uploaded for binding
                    uploadIcon(bitmapURL);
                }
            }
        } else {
            capturing = false;
            showToast(getString(R.string.data_error));
            dismissLoadingDialog();
            finish();
        }
    }

    /**
     * upload The image
     */
    private void uploadIcon(String bitmapURL) {
        File file = new File(bitmapURL);
        // The saved file must still exist; otherwise capturing is cleared so a later detection can
        // retry.
        if (!file.exists()) {
            capturing = false;
            showToast(getString(R.string.data_error));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The sign parameter is the DES-encrypted text "upload,up," followed by
        // Configure.sign_key, matching the upload/up path built below.
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));//加密
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String name = file.getName();
        String url = AppConfig.baseUrl + "upload/up";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params).addFile("file", name, file)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // On code 200 the server's stored filename, not the local path, is passed on.
                    // A 200 reply without a non-empty data.filename goes no further, and the
                    // loading dialog stays up.
                    if (json.getInt("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null && data.has("filename")) {
                            String imgUrl = data.getString("filename");
                            if (!TextUtils.isEmpty(imgUrl)) {
                                if (isBind) {
                                    //Face login: match the uploaded picture
                                    matchIcon(imgUrl);
                                } else {
                                    bindIcon(imgUrl);
                                }
                            }
                        }
                    } else {
                        // Shows the server's msg; this branch starts no retry.
                        showToast(json.getString("msg"));
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure clears capturing, so a later detection callback may start a
                // new capture.
                dismissLoadingDialog();
                capturing = false;
                showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * Binding face pictures
     */
    private void bindIcon(String imgUrl) {
        // Posts the uploaded filename as icon to face/set.
        HashMap<String, String> params = new HashMap<>();
        params.put("icon", imgUrl);
        ApiClient.postWithParams("face", "set", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        showToast(json.getString("msg"));
                        // A replacement bind closes after 500 ms. A first bind opens
                        // DL_MsgActivity for type 1 and SJ_MsgActivity for any other type, then
                        // finishes.
                        if (replaceBind) {
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            }
                        } else {
                            if (type == 1) {
                                startActivity(new Intent(activity, DL_MsgActivity.class));
                            } else {
                                startActivity(new Intent(activity, SJ_MsgActivity.class));
                            }
                            finish();
                        }
                    } else {
                        // A non-200 reply re-arms detection for another capture and upload.
                        restartPreview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                capturing = false;
                showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * 匹配
     */
    private void matchIcon(String bitmapPath) {
        // Posts the uploaded filename as icon to face/metch and acts on the reply code.
        HashMap<String, String> params = new HashMap<>();
        params.put("icon", bitmapPath);
        ApiClient.postWithParams("face", "metch", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        showToast(json.getString("msg"));
                        if (type == 1) {
                            startActivity(new Intent(activity, DL_MsgActivity.class));
                        } else {
                            startActivity(new Intent(activity, SJ_MsgActivity.class));
                        }
                        finish();
                    } else if (json.getInt("code") == 267) {
                        showToast(json.getString("msg"));
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        setResult(-2, intent);
                        finish();
                    } else {
                        // Any other code re-arms detection for another attempt.
                        restartPreview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                capturing = false;
                showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * 缩放图片
     *
     * @param bitmap       source bitmap, recycled afterwards
     * @param widthPixels  target width
     * @param heightPixels target height
     * @param quality      unused
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int widthPixels, int heightPixels, int quality) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled on its own to exactly widthPixels by heightPixels, so the aspect
        // ratio is not kept.
        float scale_w = ((float) widthPixels) / w;
        float scale_h = ((float) heightPixels) / h;
        m.postScale(scale_w, scale_h);//宽和高
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 压缩图片, until the JPEG data is at most 200 KB
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        // Encodes at quality 100. While the result is over 200 KB, it re-encodes at 100, then 90,
        // then 80 and so on. Integer division means up to 205,823 bytes still pass.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int options = 100;
        while (out.toByteArray().length / 1024 > 200) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            options -= 10;
        }
        InputStream inputStream = new ByteArrayInputStream(out.toByteArray());
        // The JPEG bytes are decoded back into a Bitmap; if decoding fails, the null result makes
        // the caller close the screen.
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    /**
     * View 旋转(-90)必加
     */
    public Bitmap rotateBitmap(Bitmap bitmap) {
        //旋转
        Matrix matrix = new Matrix();
        // Rotating by -90 degrees swaps width and height, so a 1280x720 frame becomes 720x1280.
        matrix.postRotate(-90);
        Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()
                , matrix, true);
        return bitmap;
    }

}
