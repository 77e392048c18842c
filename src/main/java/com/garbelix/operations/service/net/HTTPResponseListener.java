package com.garbelix.operations.service.net;

/**
 * 网络请求成功失败返回接口
 */
public interface HTTPResponseListener {

  /**
   * 失败
   *
   * @param throwable 异常信息
   */
  void onFailure(Exception throwable);

  /**
   * 成功后的返回值
   *
   * @param responseInfo 返回内容
   */

  void onResponse(String responseInfo);


  /**
   * Reports upload progress as a float; the scale is set by the caller that drives this listener.
   */
  void onProgress(float progress);

}
