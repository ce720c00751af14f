package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.Up_Bean;

/**
 * Static relay for one UploadListener; a later setCallback replaces the earlier one.
 */
public class UploadDispatcher {
    private static UploadListener callback;

    public static void setCallback(UploadListener listener) {
        callback = listener;
    }

    /**
     * Both dispatch methods throw NullPointerException until setCallback is called.
     */
    public static void dispatchResult(String statusFlag, String msg, String errorCode) {
        callback.onUploadResult(statusFlag, msg, errorCode);
    }

    public static void dispatchUploaded(Up_Bean.DataBean info) {
        callback.onUploaded(info);
    }
}
