package com.garbelix.operations.web.bridge;

import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.service.CSServiceImpl;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.operations.web.core.bean.GPCJavaScriptResponser;

/**
 * Second step of the custom service flow. It holds the handler, the responser, the callback and
 * the manager so that GotoForwardCallback can reach the bridge's behaviour and answer the original
 * call.
 */
public class SsoTokenCallback implements OperationsCompatProxy.GetWebSSOTokenListener {

  public final TurnCustomServiceHandler handler;

  public final GPCJavaScriptResponser responser;

  public final GPCJavaScriptHandlerCallback callback;

  public final CompatProxyManager manager;

  public SsoTokenCallback(TurnCustomServiceHandler handler,
      GPCJavaScriptResponser responser, GPCJavaScriptHandlerCallback callback, CompatProxyManager manager) {
    this.handler = handler;
    this.responser = responser;
    this.callback = callback;
    this.manager = manager;
  }

  @Override
  public void onComplete(String errMsg, String ssoToken) {
    // A null or empty token counts as failure, whatever errMsg says. The flow falls back to "TSH"
    // mode 1 and still reports success to the page.
    if (TextUtils.isEmpty(ssoToken)) {
      LogUtils.e("GPCJavaScriptOperationBridge", "get web sso token error."
          + errMsg);
      handler.bridge.behaviour
          .turnTo("TSH", 1);
      responser.setSuccessParameter();
      callback.onResponse(responser);
      return;
    }
    LogUtils.d("GPCJavaScriptOperationBridge", "CSService gotoForward");
    // The game id is read from the proxy when the token arrives, not when the request was made.
    new CSServiceImpl().gotoForward(manager.getProxy().getGameId(),
        ssoToken, new GotoForwardCallback(this));
  }
}
