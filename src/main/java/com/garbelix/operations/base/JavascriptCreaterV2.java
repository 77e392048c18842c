/*
 * Implements the JavascriptCreater callback interfaces by delegating to the GPC JavaScript
 * bridges. The static methods and the Keyboard adapter return script text built by the bridge,
 * which the caller runs in the web view. The Uploader and Repayment callbacks instead push JSON
 * events through GPCJavaScriptOperationBridge themselves and return "", so the caller has no
 * script left to run. Every upload event carries a "name" and the task id(s) and is sent with the
 * caller's callbackId.
 */
package com.garbelix.operations.base;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.bridge.GPCJavaScriptCommonBridge;
import com.garbelix.operations.web.bridge.GPCJavaScriptOperationBridge;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavascriptCreaterV2 {

    private static final String TAG = "JavascriptCreaterV2";
    public static String didReceivedRemoteNotification(String msg) {
        return GPCJavaScriptOperationBridge.getDidReceivedRemoteNotificationResponserJS(msg);
    }

    public static  class Keyboard implements JavascriptCreater.KeyboardJavaScript {
        @Override
        public String displayHeight(int height) {
            return GPCJavaScriptCommonBridge.getKeyboardDisplayHeightResponserJS(height);
        }
    }

    public static  class Uploader implements JavascriptCreater.UploadJavascript {

        /**
         * Produces no script and sends no event.
         */
        @Override
        public String prepare(String taskId, String json) {
            return "";
        }
        /**
         * The incoming json is parsed and nested under "result". If it is not valid JSON, the
         * error is logged and no event is sent.
         */
        @Override
        public String showResult(String json, String callbackId, String taskId) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "UploadMedia.OnFinished");
                jsonObject.put("taskId", taskId);
                JSONObject result = new JSONObject(json);
                jsonObject.put("result", result);
                GPCJavaScriptOperationBridge.sendUploadMediaOnSelectedResponser(callbackId, jsonObject);
            } catch (Exception e) {
                LogUtils.e(TAG,e.getMessage(), e);
            }

            return "";
        }
        @Override
        public String showLoading(String callbackId, String taskId, float progress) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "UploadMedia.OnProgress");
                jsonObject.put("taskId", taskId);
                jsonObject.put("progress", progress);
                GPCJavaScriptOperationBridge.sendUploadMediaOnSelectedResponser(callbackId, jsonObject);
            } catch (Exception e) {
                LogUtils.e(TAG,e.getMessage(), e);
            }

            return "";
        }

        /**
         * taskId is a comma-separated list that becomes a JSON array. For example, "a,b" becomes
         * ["a","b"], while an empty string becomes [""]. The value i is sent as "size".
         */
        @Override
        public String checkLimitNum(String callbackId, int i, String taskId) {
            try {
                JSONObject jsonObject = new JSONObject();
                String[] taskArray = taskId.split(",");
                JSONArray taskIdArray = new JSONArray();
                for (String item : taskArray) {
                    taskIdArray.put(item);
                }
                jsonObject.put("name", "UploadMedia.OnSelected");
                jsonObject.put("taskId", taskIdArray);
                jsonObject.put("size", i);
                GPCJavaScriptOperationBridge.sendUploadMediaOnSelectedResponser(callbackId, jsonObject);
            } catch (Exception e) {
                LogUtils.e(TAG,e.getMessage(), e);
            }
            return "";
        }
    }
    public static  class Repayment implements JavascriptCreater.RepaymentJavaScript {

        /**
         * Forwards the failed product's id, name and price to the bridge and returns no script.
         */
        @Override
        public String payFailedCallback(int productid, String productname, int productprice) {
            GPCJavaScriptOperationBridge.sendRepayFailedResponser(productid, productname, productprice);
            return "";
        }

        /**
         * Ignores load results and sends nothing.
         */
        public String payItemsLoadCallback(int loadStatus, JSONArray jsonArray, int size) {
            return "";
        }
        public String paySuccessCallback() {
            GPCJavaScriptOperationBridge.sendRepaySuccessResponser();
            return "";
        }
    }
    public static String webViewScrollToTop() {
        return GPCJavaScriptCommonBridge.getScrollToTopResponserJS();
    }
    public static String disappear() {
        return GPCJavaScriptCommonBridge.getDidDisappearResponserJS();
    }

    public static String localHistoryGoBack() {
        return GPCJavaScriptCommonBridge.getGoBackResponserJS();
    }
}
