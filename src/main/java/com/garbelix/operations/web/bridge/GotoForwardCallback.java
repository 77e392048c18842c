package com.garbelix.operations.web.bridge;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.OnGotoForwardResultCallback;
import com.garbelix.operations.service.bean.GotoForwardResult;
import com.garbelix.operations.utils.LogUtils;

/**
 * Last step of the custom service flow: it navigates to the result, and every path answers the
 * page with success.
 */
public class GotoForwardCallback implements OnGotoForwardResultCallback {

  public final SsoTokenCallback ssoCallback;

  public GotoForwardCallback(SsoTokenCallback ssoCallback) {
    this.ssoCallback = ssoCallback;
  }

  @Override
  public void onResult(GPCException exception,
      GotoForwardResult result) {
    // If the forward lookup fails, the flow falls back to turnTo("TSH", 1) and still reports
    // success, so the page is never left waiting.
    if (exception.isOccurred()) {
      LogUtils.e("GPCJavaScriptOperationBridge", "", exception);
      ssoCallback.handler.bridge.behaviour.turnTo("TSH", 1);
      ssoCallback.responser.setSuccessParameter();
      ssoCallback.callback.onResponse(ssoCallback.responser);
      return;
    }
    // A null result with no error navigates nowhere but still reports success.
    if (null != result) {
      ssoCallback.handler.bridge.behaviour.turnTo(result.getType(),
          result.getMode());
    }
    ssoCallback.responser.setSuccessParameter();
    ssoCallback.callback.onResponse(ssoCallback.responser);
  }
}
