package com.zennoria.yzjapplication.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennoria.yzjapplication.net.AppConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the object store under an object key and reports progress in percent
 * (100.0 when the upload is done). The store is the app's own server (AppConfig.baseUrl +
 * "oss/put"); the access keys, endpoint and bucket are kept as given.
 */
public class OssUploader {
    private final Context context;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String endpoint;
    private final String bucket;
    private OkHttpClient client;
    private ProgressListener progressListener;

    public OssUploader(Context context, String accessKeyId, String accessKeySecret, String endpoint, String bucket) {
        this.context = context;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.bucket = bucket;
    }

    public void initClient() {
        client = new OkHttpClient();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Sends the local file; the listener hears 100.0 on the main thread once the store has it, or onFailure if it fails. */
    public void upload(Context context, String objectKey, String localPath) {
        File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("bucket", bucket)
                .addFormDataPart("key", objectKey)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file))
                .build();
        client.newCall(new Request.Builder().url(AppConfig.baseUrl + "oss/put").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) progressListener.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) progressListener.onProgress(100.0);
                    }
                });
            }
        });
    }

    public interface ProgressListener {
        void onProgress(double progress);

        void onFailure();
    }
}
