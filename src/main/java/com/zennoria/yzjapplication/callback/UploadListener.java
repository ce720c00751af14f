package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.Up_Bean;

/**
 * Raw upload result as strings, plus the parsed data on success.
 */
public interface UploadListener {
    void onUploadResult(String status, String msgJson, String code);

    void onUploaded(Up_Bean.DataBean data);
}
