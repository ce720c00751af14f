package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK's TencentLocationRequest (not served by a registry): how
 * often to locate, whether a cached fix will do, and whether place names are wanted
 * (REQUEST_LEVEL_ADMIN_AREA and up).
 */
public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    int requestLevel = REQUEST_LEVEL_GEO;
    boolean allowCache;
    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /**
     * The argument is ignored in this stub, so no device direction is requested, unlike the
     * Tencent location SDK, where this flag asks for it.
     */
    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        return this;
    }

    public TencentLocationRequest setQQ(String qq) {
        return this;
    }
}
