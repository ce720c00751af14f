/*
 * Records camera video to an MP4 file while a live preview runs. onResume opens the first listed
 * camera once the texture view's surface exists, and the device callback starts a preview-only
 * capture session. Tapping the record button prepares a MediaRecorder and rebuilds the session
 * with the recorder's surface added; the recorder starts only once that session is configured.
 * Stopping, or pausing while recording, releases the recorder and returns to a preview-only
 * session, and onPause then closes session and device. The camera callbacks are given a null
 * handler, so they run on the main looper, the same thread as the lifecycle and click code that
 * share these fields.
 */
package com.zennoria.yzjapplication.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.AutoFitTextureView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Records a video with the camera (camera2 + MediaRecorder) into the app's movies folder: the
 * preview shows on an AutoFitTextureView, the button starts and stops the recording.
 */
public class Camera2VideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Landscape capture size, used for the preview buffer and the recorder's video size, and
     * passed swapped to the view's aspect ratio.
     */
    private static final int WIDTH = 1280, HEIGHT = 720;

    private AutoFitTextureView textureView;
    private TextView recordButton;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private MediaRecorder mediaRecorder;
    /**
     * True from a successful prepare until stopRecording; onClick and onPause branch on it.
     */
    private boolean recording;
    /**
     * Absolute path of the file the current or last recording writes to, shown in the toast after
     * stopping.
     */
    private String videoPath;

    public static Camera2VideoFragment newInstance() {
        return new Camera2VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera2_video_frag, container, false);
        textureView = (AutoFitTextureView) view.findViewById(R.id.texture);
        // Given as 720 by 1280, the reverse of the buffer size that startSession sets.
        textureView.setAspectRatio(HEIGHT, WIDTH);
        recordButton = (TextView) view.findViewById(R.id.tx_record);
        recordButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the surface already exists, for example on a resume where the view was kept, the
        // listener would not fire again, so the camera is opened at once.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true leaves the release of the SurfaceTexture to the texture view.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The recording is finished before the camera feeding its surface closes; stopRecording
        // also builds a preview session, which closeCamera closes right after.
        if (recording) stopRecording();
        closeCamera();
        super.onPause();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        Activity activity = getActivity();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first id is taken whichever way that camera faces; no characteristics are read.
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                Toast.makeText(activity, R.string.camera_none, Toast.LENGTH_SHORT).show();
                return;
            }
            // With a null handler the state callbacks run on the calling thread's looper, here the
            // main thread from onResume.
            manager.openCamera(ids[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // Opened after onPause had closed the camera: release it; onResume opens it again.
                    if (!isResumed()) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    startSession(false);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // After a disconnect or an error the device can't be used; clearing the field
                    // makes startSession and startRecording return early.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            Toast.makeText(activity, R.string.camera_none, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        // The session is closed before the device that owns it.
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /** Preview only, or preview and the recorder's surface while recording. */
    private void startSession(final boolean record) {
        // With no device or no surface yet, the call does nothing.
        if (cameraDevice == null || !textureView.isAvailable()) return;
        try {
            // The old session is closed first; the field still holds it until onConfigured stores
            // the new one.
            if (session != null) session.close();
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The camera fills the preview at 1280x720, the size the recorder is also set to.
            texture.setDefaultBufferSize(WIDTH, HEIGHT);
            Surface preview = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(
                    record ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(preview);
            Surface recorder = null;
            if (record) {
                // getSurface is only valid after prepare, which startRecording calls before it
                // gets here.
                recorder = mediaRecorder.getSurface();
                builder.addTarget(recorder);
            }
            // The session's surface list must hold every target the request adds, so the
            // recorder's surface is listed only when it was added.
            cameraDevice.createCaptureSession(record ? Arrays.asList(preview, recorder) : Arrays.asList(preview),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession captureSession) {
                            session = captureSession;
                            try {
                                // The repeating request keeps frames flowing to every target until
                                // this session is closed or replaced.
                                session.setRepeatingRequest(builder.build(), null, null);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                            // The recorder starts only once frames are being sent to its surface.
                            if (record) mediaRecorder.start();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession captureSession) {
                        }
                    }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_record) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        }
    }

    private void startRecording() {
        // Without an open camera nothing is prepared and recording stays false.
        if (cameraDevice == null) return;
        File dir = getActivity().getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
        // Named by the millisecond clock, so each start gets a new file name unless two starts
        // fall in the same millisecond.
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: sources, then output format, then file and encoder
        // settings, then prepare; a setter called out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath);
        // 10,000,000 bits per second, that is 10 Mbit/s, at 30 frames per second.
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(WIDTH, HEIGHT);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // A 90-degree rotation is written into the MP4 so players turn the landscape frames; the
        // sensor's orientation isn't read.
        mediaRecorder.setOrientationHint(90);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            // On a failed prepare the recorder is dropped and the button and flag stay in the
            // not-recording state.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        recording = true;
        recordButton.setText(R.string.record_stop);
        // The recorder itself starts later, in the session's onConfigured.
        startSession(true);
    }

    private void stopRecording() {
        recording = false;
        recordButton.setText(R.string.record_start);
        try {
            // stop throws a RuntimeException when no valid data was received, for example when
            // stopped right after starting; catching it lets release still run.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // The toast shows the path even when stop failed.
        Toast.makeText(getActivity(), getString(R.string.record_saved) + videoPath, Toast.LENGTH_SHORT).show();
        // The new session leaves out the recorder's surface, which release has just freed.
        startSession(false);
    }
}
