package com.danikula.videocache.a;

/**
 * Stand-in for danikula videocache's file-name generator under its obfuscated name (not served
 * by a registry): a(url) names the cache file of a url.
 */
public interface c {
    String a(String url);
}
