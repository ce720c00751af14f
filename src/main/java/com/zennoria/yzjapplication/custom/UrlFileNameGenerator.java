/*
 * Turns a URL into a cache file name: the URL's MD5, followed by a sanitized tail for long URLs or
 * by the short extension otherwise.
 */
package com.zennoria.yzjapplication.custom;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class UrlFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        String extension = extractExtension(url);
        int extensionIndex = url.lastIndexOf('.');
        if (url.length() > 18 && extensionIndex > 18) {
            return ProxyCacheUtils.computeMD5(url) + "_"
                    + url.substring(extensionIndex - 18).replaceAll("[^A-Za-z0-9._-]", "_");
        } else {
            String name = ProxyCacheUtils.computeMD5(url);
            return (!TextUtils.isEmpty(extension)) ? (name + "." + extension) : name;
        }
    }

    private String extractExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // Accepts an extension of at most four characters after the last slash: "b/c.mp4" gives
        // "mp4", while "b/c.json5" gives "".
        String ext = (dotIndex != -1) && (dotIndex > slashIndex) && (dotIndex + 2 + 4 > url.length()) ?
                url.substring(dotIndex + 1, url.length()) : "";
        return ext;
    }
}
