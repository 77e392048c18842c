package com.garbelix.operations.web.bridge;

import android.app.Activity;
import android.os.Handler;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.upload.UploadFileManager;
import com.garbelix.operations.utils.KeyboardUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.core.api.GPCJavaScriptBridge;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandler;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.operations.web.core.bean.GPCBlockingResponser;
import com.garbelix.operations.web.core.bean.GPCJavaScriptCaller;
import com.garbelix.operations.web.core.bean.GPCJavaScriptResponser;
import com.garbelix.tsh.bridge.OnQueryProductsResultListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the "OPS." handlers of the web bridge under their event names in the inherited
 * handlers map; each handler answers through its callback, either at once or later through a
 * pending entry in blockingResponser.
 */
public class GPCJavaScriptOperationBridge extends GPCJavaScriptBaseBridge implements
    GPCJavaScriptBridge {

  // event name
  private static final String KEY_HANDLER_BRIDGE_OPS_TURN_TO = "OPS.TurnTo";
  private static final String KEY_HANDLER_BRIDGE_OPS_TURN_CUSTOM_SERVICE = "OPS.TurnCustomService";
  public static final String KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_CANCEL_UPLOAD_MEDIA =
      "OPS.UploadMedia.CancelUploadMedia";
  public static final String KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_ON_PROGRESS =
      "UploadMedia.OnProgress";

  private static final String TAG = "GPCJavaScriptOperationBridge";
  protected GPCJavaScriptUIBehaviour behaviour;
  private static final String KEY_HANDLER_BRIDGE_OPS_UNREAD_MESSAGE = "OPS.UnreadMessage";
  private static final String KEY_HANDLER_BRIDGE_OPS_OPEN_WEB_APP = "OPS.OpenWebApp";
  public static final String KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_ON_SELECTED =
      "UploadMedia.OnSelected";
  public static final String KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_ON_FINISHED =
      "UploadMedia.OnFinished";
  private static final String KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_ON_STARTED =
      "OPS.UploadMedia.OnStarted";
  private static final String KEY_HANDLER_BRIDGE_OPS_REPAYMENT_BUY_ITEM =
      "OPS.Repayment.BuyItem";
  private static final String KEY_HANDLER_BRIDGE_OPS_REPAYMENT_LOAD_ITEMS =
      "OPS.Repayment.LoadItems";
  private static final String KEY_HANDLER_BRIDGE_RECEIVED_REMOTE_NOTIFICATION =
      "OPS.DidReceivedRemoteNotification";

  /**
   * Pending callbacks keyed by upload itemId or by the repayment event name. The map is static, so
   * it is shared by every bridge instance, and a second put under the same key replaces the
   * earlier pending caller.
   */
  private static HashMap<String, GPCBlockingResponser> blockingResponser = new HashMap<>();

  public GPCJavaScriptOperationBridge(Activity activity) {
    super(activity);
    initHandlers();
  }

  /**
   * Every handler fails with code "100400" and the exception message when behaviour has not been
   * set through setBehaviour, so setBehaviour must run before any call arrives from the page.
   */
  private void initHandlers() {
    // turn to
    handlers.put(KEY_HANDLER_BRIDGE_OPS_TURN_TO, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller,
          GPCJavaScriptHandlerCallback callback) {
        GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
        try {
          if (null == behaviour) {
            throw new Exception("behaviour is null");
          }
          String type = caller.getParameter().optString("type");
          int mode = caller.getParameter().optInt("mode");
          behaviour.turnTo(type, mode);
          responser.setSuccessParameter();
        } catch (Exception e) {
          LogUtils.e(TAG, "handle: ", e);
          responser.setFailedParameter("100400", e.getMessage());
        }
        callback.onResponse(responser);
      }
    });

    // open web app
    handlers.put(KEY_HANDLER_BRIDGE_OPS_OPEN_WEB_APP, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
        try {
          if (null == behaviour) {
            throw new Exception("behaviour is null");
          }
          String webAppId = caller.getParameter().optString("webAppId");
          String path = caller.getParameter().optString("path");
          int mode = caller.getParameter().optInt("mode");
          behaviour.openWebApp(webAppId, path, mode);
          responser.setSuccessParameter();
        } catch (Exception e) {
          LogUtils.e(TAG, "handle: ", e);
          responser.setFailedParameter("100400", e.getMessage());
        }
        callback.onResponse(responser);
      }
    });

    handlers.put(KEY_HANDLER_BRIDGE_OPS_UNREAD_MESSAGE, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
        try {
          if (null == behaviour) {
            throw new Exception("behaviour is null");
          }
          int num = caller.getParameter().optInt("num");
          behaviour.updateUnreadCount(num);
          responser.setSuccessParameter();
        } catch (Exception e) {
          LogUtils.e(TAG, "handle: ", e);
          responser.setFailedParameter("100400", e.getMessage());
        }
        callback.onResponse(responser);
      }
    });

    // Open online service
    handlers.put(KEY_HANDLER_BRIDGE_OPS_TURN_CUSTOM_SERVICE,
        new TurnCustomServiceHandler(this));

    handlers.put(KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_ON_STARTED, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller,
          GPCJavaScriptHandlerCallback callback) {
        // The picker setup is moved onto the UI thread, so handle() returns before any response is
        // sent. The response is sent later by sendUploadMediaOnSelectedResponser, or by the catch
        // block below.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              if (null == behaviour) {
                throw new Exception("behaviour is null");
              }
              GPCBlockingResponser blocking = new GPCBlockingResponser();
              blocking.createResponser(caller, callback);
              int maximum = caller.getParameter().optInt("maximum");
              final String itemId = caller.getParameter().optString("itemId");
              final boolean allowPickingVideo =
                  caller.getParameter().optInt("allowPickingVideo") > 0;
              String uploadToken = caller.getParameter().optString("uploadToken");
              Long maxSize = caller.getParameter().optLong("maxSize");
              // The entry is stored under itemId before the picker opens, so that
              // sendUploadMediaOnSelectedResponser can find it by the same key.
              blockingResponser.put(itemId, blocking);
              if (allowPickingVideo) {
                final JSONObject params = new JSONObject();
                params.put("allowPickingVideo", allowPickingVideo);
                KeyboardUtils.hideInput(activity);
                final int finalMaximum = maximum;
                final String finalUploadToken = uploadToken;
                final Long finalMaxSize = maxSize;
                // The picker opens 50 ms after the keyboard is hidden. This Handler binds to the
                // UI thread's looper, because this code already runs inside runOnUiThread.
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    behaviour.pickupMedia(finalMaximum, itemId, finalUploadToken, finalMaxSize, params.toString());
                  }
                }, 50);
              } else {
                KeyboardUtils.hideInput(activity);
                final int finalMaximum = maximum;
                final String finalUploadToken = uploadToken;
                final Long finalMaxSize = maxSize;
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    behaviour.pickupMedia(finalMaximum, itemId, finalUploadToken, finalMaxSize, "");
                  }
                }, 50);
              }
            } catch (Exception e) {
              LogUtils.e(TAG, "handle: ", e);
              GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
              responser.setFailedParameter("100400", e.getMessage());
              callback.onResponse(responser);
              // The cleanup removes the entry stored under itemId.
              String identifier = caller.getParameter().optString("itemId");
              blockingResponser.remove(identifier);
            }
          }
        });
      }
    });

    handlers.put(KEY_HANDLER_BRIDGE_OPS_UPLOAD_MEDIA_CANCEL_UPLOAD_MEDIA, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller,
          GPCJavaScriptHandlerCallback callback) {
        GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
        try {
          if (null == behaviour) {
            throw new Exception("behaviour is null");
          }
          // The key is "taskId" and must hold a JSON array; a single string is read as null and is
          // rejected.
          JSONArray taskIds = caller.getParameter().optJSONArray("taskId");
          if (null == taskIds || taskIds.length() == 0) {
            throw new Exception("taskIds is null or empty");
          }
          for (int index = 0; index < taskIds.length(); index++) {
            UploadFileManager.Companion.sharedInstance().cancel(taskIds.getString(index));
          }
          responser.setSuccessParameter();
        } catch (Exception e) {
          LogUtils.e(TAG, "handle: ", e);
          responser.setFailedParameter("100400", e.getMessage());
        }
        callback.onResponse(responser);
      }
    });
    // Only one repayment can be pending at a time, because every purchase is keyed by the event
    // name; a new BuyItem replaces the callback of an earlier one that has not finished.
    handlers.put(KEY_HANDLER_BRIDGE_OPS_REPAYMENT_BUY_ITEM, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        try {
          if (null == behaviour) {
            throw new Exception("behaviour is null");
          }
          String identifier = KEY_HANDLER_BRIDGE_OPS_REPAYMENT_BUY_ITEM;
          GPCBlockingResponser blocking = new GPCBlockingResponser();
          blocking.createResponser(caller, callback);
          String productId = caller.getParameter().optString("productId");
          blockingResponser.put(identifier, blocking);
          // There is no response on success here; sendRepaySuccessResponser or
          // sendRepayFailedResponser completes the call later.
          ModulesManager.repaymentModule().onRepay(productId);
        } catch (Exception e) {
          LogUtils.e(TAG, "handle: ", e);
          GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
          responser.setFailedParameter("100400", e.getMessage());
          callback.onResponse(responser);
          String identifier = KEY_HANDLER_BRIDGE_OPS_REPAYMENT_BUY_ITEM;
          blockingResponser.remove(identifier);
        }
      }
    });
    handlers.put(KEY_HANDLER_BRIDGE_OPS_REPAYMENT_LOAD_ITEMS, new GPCJavaScriptHandler() {
      @Override
      public void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
        try {
          if (null == behaviour) {
            throw new Exception("behaviour is null");
          }
          ModulesManager.repaymentModule().onQueryProducts(
              new OnQueryProductsResultListener() {
                @Override
                public void onQueried(int resultCode, JSONArray products, int subCode) {
                  // 100101 is the only result code treated as success. Any other code is passed to
                  // the page together with its subCode.
                  if (resultCode == 100101) {
                    responser.setSuccessParameter();
                    responser.putParameter("data", products);
                  } else {
                    responser.setFailedParameter(String.valueOf(resultCode), String.valueOf(subCode), "query products failed");
                  }
                  callback.onResponse(responser);
                }
              }
          );
        } catch (Exception e) {
          LogUtils.e(TAG, "handle: ", e);
          responser.setFailedParameter("100400", e.getMessage());
          callback.onResponse(responser);
        }
      }
    });
  }

  @Override
  public String getBridgeName() {
    return "gpc_jsbridge_ops";
  }

  @Override
  public String getBridgeVersion() {
    return "2.0.0_2";
  }

  @Override
  public HashMap<String, GPCJavaScriptHandler> getRegister() {
    return handlers;
  }

  public void setBehaviour(GPCJavaScriptUIBehaviour behaviour) {
    this.behaviour = behaviour;
  }

  /**
   * Called once the user has picked media. The page's original parameters are added under
   * "orignalParam" (the key is spelled this way) so that the page can match the result to its
   * request. The entry stays in the map afterwards, so a later call with the same identifier
   * answers again.
   */
  public static void sendUploadMediaOnSelectedResponser(String identifier, JSONObject resultData) {
    GPCBlockingResponser blocking = blockingResponser.get(identifier);
    if (null == blocking) {
      LogUtils.e(TAG, "sendUploadMediaOnSelectedResponser: blocking is null");
    } else {
      try {
        GPCJavaScriptResponser responser = blocking.getResponser();
        GPCJavaScriptHandlerCallback callback = blocking.getCallback();
        responser.setSuccessParameter();
        resultData.put("orignalParam", blocking.getCaller().getParameter());
        responser.putDataParameter(resultData);
        callback.onResponse(responser);
      } catch (Exception e) {
        LogUtils.e(TAG, "sendUploadMediaOnSelectedResponser: ", e);
      }
    }
  }

  /**
   * Completes a pending BuyItem call. The entry is not removed, so calling this again answers the
   * same callback again.
   */
  public static void sendRepaySuccessResponser() {
    GPCBlockingResponser blocking = blockingResponser.get(KEY_HANDLER_BRIDGE_OPS_REPAYMENT_BUY_ITEM);
    if (null == blocking) {
      LogUtils.e(TAG, "sendRepayResponser: blocking is null");
    } else {
      try {
        GPCJavaScriptResponser responser = blocking.getResponser();
        GPCJavaScriptHandlerCallback callback = blocking.getCallback();
        responser.setSuccessParameter();
        callback.onResponse(responser);
      } catch (Exception e) {
        LogUtils.e(TAG, "sendRepaySuccessResponser: ", e);
      }
    }
  }

  public static void sendRepayFailedResponser(int errorCode, String errorMsg, int subCode) {
    GPCBlockingResponser blocking = blockingResponser.get(KEY_HANDLER_BRIDGE_OPS_REPAYMENT_BUY_ITEM);
    if (null == blocking) {
      LogUtils.e(TAG, "sendRepayResponser: blocking is null");
    } else {
      try {
        GPCJavaScriptResponser responser = blocking.getResponser();
        GPCJavaScriptHandlerCallback callback = blocking.getCallback();
        responser.setFailedParameter(String.valueOf(errorCode), String.valueOf(subCode), errorMsg);
        callback.onResponse(responser);
      } catch (Exception e) {
        LogUtils.e(TAG, "sendRepayFailedResponser: ", e);
      }
    }
  }

  /**
   * Builds a JS snippet pushed by the native side rather than a reply to a call. If building the
   * payload fails, the snippet is still returned without any parameter.
   */
  public static String getDidReceivedRemoteNotificationResponserJS(String data) {
    GPCJavaScriptResponser responser = new GPCJavaScriptResponser(KEY_HANDLER_BRIDGE_RECEIVED_REMOTE_NOTIFICATION);
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("data", data);
      responser.setParameter(jsonObject);
    } catch (Exception e) {
      LogUtils.e(TAG, "getConfirmNewReplyResponser: ", e);
    }
    return responser.toJs();
  }
}
