package com.garbelix.operations.web.bridge;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandler;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.operations.web.core.bean.GPCJavaScriptCaller;
import com.garbelix.operations.web.core.bean.GPCJavaScriptResponser;

/**
 * Entry point for "OPS.TurnCustomService". It first asks for a web SSO token, and SsoTokenCallback
 * then calls gotoForward. The page gets exactly one response, sent either from the catch block
 * here or further down that chain.
 */
public class TurnCustomServiceHandler implements GPCJavaScriptHandler {

  public final GPCJavaScriptOperationBridge bridge;

  public TurnCustomServiceHandler(GPCJavaScriptOperationBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void handle(GPCJavaScriptCaller caller,
      GPCJavaScriptHandlerCallback callback) {
    GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
    try {
      if (null == bridge.behaviour) {
        throw new Exception("behaviour is null");
      }
      CompatProxyManager manager = CompatProxyManager
          .sharedInstance();

      // Without a proxy no token can be requested, so the call fails at once with 100400 and no
      // callback is created.
      if (manager.getProxy() == null) {
        throw new Exception("proxy is null");
      }

      manager.getProxy()
          .getSSOTokenForWeb(
              new SsoTokenCallback(this, responser, callback,
                  manager));
    } catch (Exception e) {
      LogUtils.e("GPCJavaScriptOperationBridge", "handle: ",
          e);
      responser.setFailedParameter("100400",
          e.getMessage());
      callback.onResponse(responser);
    }
  }
}
