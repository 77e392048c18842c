package com.garbelix.operations.service.net;

/**
 * 文件上传专用返回监听器
 */
public interface HTTPResponseForFileUploadListener extends HTTPResponseListener {

    // 文件IO异常
    void onFileException(String exception);

}
