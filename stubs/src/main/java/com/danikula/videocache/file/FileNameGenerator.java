package com.danikula.videocache.file;

/**
 * Stand-in for danikula videocache's FileNameGenerator (not served by a registry): generate(url)
 * names the cache file of a url.
 */
public interface FileNameGenerator {
    String generate(String url);
}
