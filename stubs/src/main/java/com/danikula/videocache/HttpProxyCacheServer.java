package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for danikula videocache's HttpProxyCacheServer (not served by a registry): keeps
 * videos in a cache folder of the app. getProxyUrl(url) gives the cached file's uri once the
 * video is cached whole; until then it gives the url itself and caches the video in the
 * background (okhttp3), named by the file-name generator (MD5 of the url by default).
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<>());

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheDir, fileNameGenerator.generate(url));
        if (file.isFile()) return Uri.fromFile(file).toString();
        // Unlike videocache, which returns a local proxy url that plays and caches the video in
        // one pass, this stub returns the original url for an uncached video and fills the cache
        // with a separate download.
        if (loading.add(url)) downloads.execute(() -> cache(url, file));
        return url;
    }

    private void cache(String url, File file) {
        File part = new File(file.getPath() + ".download");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return;
            cacheDir.mkdirs();
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            }
            if (!part.renameTo(file)) part.delete();
        } catch (Exception e) {
            part.delete();
        } finally {
            loading.remove(url);
        }
    }

    public static class Builder {
        private final File cacheDir;
        /**
         * This stub names the file with the bare MD5 of the url, unlike the library's default
         * Md5FileNameGenerator, which also appends the url's file extension.
         */
        private FileNameGenerator fileNameGenerator = ProxyCacheUtils::computeMD5;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
