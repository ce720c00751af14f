package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Stand-in for com.zhy:okhttputils' FileCallBack (not served by a registry): saves the reply body
 * as destFileDir/destFileName and hands that File to onResponse.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        byte[] buffer = new byte[8192];
        // No progress is reported while the bytes are copied, unlike okhttputils' FileCallBack,
        // which calls inProgress as the download advances.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        }
        return file;
    }

    @Override
    public void deliver(File result, int id) {
        onResponse(result, id);
    }

    public abstract void onResponse(File response, int id);
}
