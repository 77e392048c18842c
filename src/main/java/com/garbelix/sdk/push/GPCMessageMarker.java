/*
 * Reports push message states back to the server, or queues the report when the SDK is not
 * running. markMessageRead sends the message id and state through the device service once the
 * modules are initialized; otherwise it saves a persisted legacy task holding the same two values
 * as JSON. getAPPState picks a state code from whether the app is running and in the foreground,
 * and onMessage forwards a received message's state. onMessageUpdateState handles a tapped
 * notification by cancelling it, marking the message read and clearing the intent's message
 * extras.
 */
package com.garbelix.sdk.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.push.service.MessageMarkingListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTask;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.backgroundcheck.SDKBackgroundUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCMessageMarker {

    public static final String LOG_TAG = "GPCMessageMarker";

    /**
     * State code sent when a tapped notification is marked read.
     */
    private static final String                             MESSAGE_MARK_READ                   = "3";

    public static void markMessageRead(final Context context, final String messageId, final String messageState) {
        LogUtils.d(LOG_TAG, "onMessageRead:" + messageId + ", " + messageState);
        // A null or empty id returns before anything is sent or saved.
        if (TextUtils.isEmpty(messageId)) {
            LogUtils.e(LOG_TAG, "Invalid Content, messageId is null!");
            return;
        }
        if (ModulesManager.isInited()) {
            LogUtils.d(LOG_TAG, "ModulesManager.isInited() : true");
            MiscFactory.getDeviceService().markMessage(messageId, messageState, new MessageMarkingListener() {
                @Override
                public void onMessageMarkingFinished(GPCException error) {
                    // The listener calls isNone on error without a null check, and both outcomes
                    // are only logged.
                    if (error.isNone()) {
                        LogUtils.i(LOG_TAG, "onMessageRead success");
                    } else {
                        LogUtils.i(LOG_TAG, "onMessageRead failed");
                    }
                }
            });
        } else {
            LogUtils.d(LOG_TAG, "ModulesManager.isInited() : false");
            LegacyTask task = new LegacyTask();
            // A random UUID gives each queued report its own task id, so repeated reads of one
            // message are saved as separate tasks.
            String taskId = UUID.randomUUID().toString();
            task.setTaskId(taskId);
            task.setType(1);
            task.setName("MessageRead");
            try {
                JSONObject report = new JSONObject();
                report.put("message_read_id", messageId);
                report.put("message_read_type", messageState);
                // If building the JSON fails, the task is still saved, only without data.
                task.setData(report.toString());
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, "", e);
            }
            LogUtils.d(LOG_TAG, "save:" + task.toString());
            LegacyTaskPersistence persistence = new LegacyTaskPersistence(context);
            persistence.save(task);
        }
    }

    public static String getAPPState(final Context context){
        // The default code covers both the not-running case and the background case; only a
        // running app in the foreground yields 5.
        String messageState = "2";
        if (!DeviceUtil.isAPPRun(context)) {
            //当App处于离线状态
            LogUtils.i(LOG_TAG, "Received message when app is offline");
        } else {
            //当App在前台运行
            if (SDKBackgroundUtil.isAppInForeground(context)) {
                LogUtils.i(LOG_TAG, "Received message when app in foreground");
                messageState = "5";
            } else {
                //当App在后台运行
                LogUtils.i(LOG_TAG, "Received message when app in background");
            }
        }
        return messageState;
    }

    public static void onMessage(final Context context, String messageId, String messageState){
        LogUtils.i(LOG_TAG, "Received messageId: " + messageId);
        LogUtils.i(LOG_TAG, "State of queue to be updated to: " + messageState);
        markMessageRead(context, messageId, messageState);
    }

    /**
     * 当用户在通知栏内点击某条通知时,会收到的广播，需要处理该广播更新消息状态
     * @param intent
     */
    public static void onMessageUpdateState(final Context context, Intent intent) {
        LogUtils.i(LOG_TAG, "onMessageUpdateState");
        if(intent == null) {
            LogUtils.i(LOG_TAG, "intent is null.");
            return;
        }
        //获取bundle
        if(intent.getExtras() == null) {
            LogUtils.i(LOG_TAG, "intent.getExtras() is null.");
            return;
        }
        //获取notificationId、messageId和当前广播的状态
        String messageId = intent.getExtras().getString("messageId");
        String messageState = intent.getExtras().getString("messageState");
        // getInt returns 0 when notification_id is absent, so notification 0 is the one cancelled
        // in that case.
        int notificationId = intent.getExtras().getInt("notification_id");
        LogUtils.i(LOG_TAG, "messageId " + messageId  + " —— "+ messageState + " —— " + notificationId);
        try {
            //关闭当前的通知
            NotificationManager notificationManager= (NotificationManager) context
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        } catch (Exception e){
            LogUtils.e(LOG_TAG, "onMessageUpdateState", e);
        }
        LogUtils.i(LOG_TAG, "onMessageUpdateState:"+messageId+","+messageState);
        //改变消息的状态
        if((messageId != null) && (!messageId.equals(""))){
            if((messageState != null) && (messageState.equals("2"))){
                markMessageRead(context, messageId, MESSAGE_MARK_READ);
            }
        }
        //重置messageId和messageState
        resetMessageExtras(intent);
    }

    /**
     * 读完之后复位messageId和messageState
     * @param intent
     */
    public static void resetMessageExtras(Intent intent) {
        // Changes only this Intent's extras, so handling the same intent again finds state 0 and
        // marks nothing.
        intent.putExtra("messageId", "");
        intent.putExtra("messageState", "0");
    }
}
