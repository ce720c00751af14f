package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player SDK (not served by a registry): a stream of the media (the stand-in has no track switching). */
public class TrackInfo {
}
