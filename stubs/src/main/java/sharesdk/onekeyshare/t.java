package sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's one-key-share content callback under its obfuscated name (not served by
 * a registry): a(platform, params) may change what is shared to that platform.
 */
public interface t {
    void a(Platform platform, Platform.ShareParams paramsToShare);
}
