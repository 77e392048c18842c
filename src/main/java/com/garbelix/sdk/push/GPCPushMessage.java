/*
 * Models one push message built from a Bundle or JSONObject of payload keys (msg, m_qid, m_crm,
 * ex_* and others), and decides whether and how to show it. notify is the entry point: it first
 * broadcasts a summary to receivers in the same package, then showIfNeeded checks
 * shouldShowNotification. From there a qualifying message goes either to RichNotificationHelper
 * through dispatchByLayout for layouts 1–4, or to a plain notification through showNotification. A
 * plain notification opens the app's launcher activity with the message id and app state as
 * extras. On API 26 and later it is posted on a fixed channel; below that it is built by
 * buildNotification. originalData keeps the payload as a Bundle and is handed on with rich
 * notifications.
 */
package com.garbelix.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garbelix.sdk.push.helper.RichNotificationHelper;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.Utils;
import com.garbelix.util.backgroundcheck.SDKBackgroundUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Random;

import org.json.JSONObject;

public class GPCPushMessage {
    public static final String TAG = "GPCPushMessage";

    /**
     * Shared by every instance: showOnChannel creates and posts on this channel id and name for
     * every plain notification on API 26+, so reassigning these before posting changes the channel
     * used.
     */
    public static String CHANNEL_ID = "1";
    public static String CHANNEL_NAME = "Channel1";

    public String msg;
    public String crmInfo;
    public String messageId;
    public String display;
    public String source;
    public String extra;
    public int iconResId;
    public Bundle originalData;
    /**
     * Starts as "0", the plain layout, but the long constructor overwrites it with the payload
     * value, which can be null (from a Bundle) or "" (from a missing JSON key); showIfNeeded
     * treats null, "" and "0" alike as plain.
     */
    public String layout = "0";
    public String title;
    public String content;
    public String imageUrl;
    public String buttonName;
    public String buttonExtra;
    /**
     * When set to true by the game, shouldShowNotification shows a qualifying message even while
     * the app is in the foreground.
     */
    public boolean isNotificationsEnabledInGame = false;

    /**
     * @param msg       推送內容
     * @param crmInfo   CRM Info
     * @param messageId q_id
     * @param display   whether display notification
     */
    public GPCPushMessage(int iconResId, String msg, String crmInfo, String messageId, String display, String source) {
        // This constructor leaves layout at "0" and the rich fields, extra and originalData null,
        // so unless fields are set later the message takes the plain notification path.
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
        this.iconResId = iconResId;
        this.source = source;
    }

    /**
     * @param msg          推送內容
     * @param crmInfo      CRM Info
     * @param messageId    q_id
     * @param display      whether display
     * @param dataExtra    游戏自定义数据
     * @param layout       推送消息样式
     * @param titleEx      标题
     * @param contentEx    多样式属性文本内容
     * @param imageUrlEx   图片链接
     * @param buttonNameEx 按钮文字
     * @param buttonExtra  按钮跳转链接
     */
    public GPCPushMessage(int iconResId, String msg, String crmInfo, String messageId, String display, String source, String layout, String titleEx, String contentEx, String imageUrlEx, String buttonNameEx, String buttonExtra, String dataExtra) {
        this.iconResId = iconResId;
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
        this.source = source;
        this.layout = layout;
        this.title = titleEx;
        this.content = contentEx;
        this.imageUrl = imageUrlEx;
        this.buttonName = buttonNameEx;
        this.buttonExtra = buttonExtra;
        this.extra = dataExtra;
        // The snapshot must come after every field is assigned, because toBundle reads the fields;
        // calling it earlier would store nulls.
        this.originalData = this.toBundle();
    }

    /**
     * Reads each key with Bundle.getString, so a missing key becomes null and nothing is
     * validated; the result is null only when the bundle itself is null.
     */
    public static GPCPushMessage create(Bundle bundle, int iconResId) {
        GPCPushMessage message = null;
        if (bundle != null) {
            String msg = bundle.getString("msg");
            String crm = bundle.getString("m_crm");
            String qId = bundle.getString("m_qid");
            String display = bundle.getString("m_display");
            String source = bundle.getString("m_source");
            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qId + ",display:" + display + ",source:" + source);

            String extra = bundle.getString("extra");
            String layout = bundle.getString("ex_layout");
            String titleEx = bundle.getString("ex_title");
            String contentEx = bundle.getString("ex_content");
            String imageUrlEx = bundle.getString("ex_image_url");
            String buttonNameEx = bundle.getString("ex_button_name");
            String buttonExtra = bundle.getString("ex_button_extra");
            LogUtils.d(TAG, "extra:" + extra + ",layout:" + layout + ",title:" + titleEx + ",content:" + contentEx + ",imageUrl:" + imageUrlEx + ",buttonName:" + buttonNameEx + ",buttonExtra:" + buttonExtra);

            message = new GPCPushMessage(iconResId, msg, crm, qId, display, source, layout, titleEx, contentEx, imageUrlEx, buttonNameEx, buttonExtra, extra);
        }
        return message;
    }

    /**
     * Create GPCPushMessage from json object.
     *
     * @param messageData the push data
     * @param iconResId   notification icon resid.
     * @return GPCPushMessage object
     * @see #create(Bundle, int)
     */
    public static GPCPushMessage create(JSONObject messageData, int iconResId) {
        GPCPushMessage message = null;
        Bundle paramBundle = new Bundle();
        try {
            // msg and m_qid are required: isNull is true both for an absent key and for a JSON
            // null, and either case logs an error and returns null.
            if (messageData.isNull("msg")) {
                LogUtils.e(TAG, "The data is illegal. msg not found.");
                return null;
            }

            if (messageData.isNull("m_qid")) {
                LogUtils.e(TAG, "The data is illegal. m_qid not found.");
                return null;
            }

            String msg = messageData.getString("msg");
            String qid = messageData.getString("m_qid");
            // The optional m_ fields become "" when absent or null, and the ex_ fields below use
            // optString, which also gives "" for a missing key.
            String crm = messageData.isNull("m_crm") ? "" : messageData.getString("m_crm");
            String display = messageData.isNull("m_display") ? "" : messageData.getString("m_display");
            String source = messageData.isNull("m_source") ? "" : messageData.getString("m_source");
            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display + ",source:" + source);

            String extra = messageData.optString("extra");
            String layout = messageData.optString("ex_layout");
            String titleEx = messageData.optString("ex_title");
            String contentEx = messageData.optString("ex_content");
            String imageUrlEx = messageData.optString("ex_image_url");
            String buttonNameEx = messageData.optString("ex_button_name");
            String buttonExtra = messageData.optString("ex_button_extra");
            LogUtils.d(TAG, "extra:" + extra + ",layout:" + layout + ",title:" + titleEx + ",content:" + contentEx + ",imageUrl:" + imageUrlEx + ",buttonName:" + buttonNameEx + ",buttonExtra:" + buttonExtra);

            message = new GPCPushMessage(iconResId, msg, crm, qid, display, source, layout, titleEx, contentEx, imageUrlEx, buttonNameEx, buttonExtra, extra);
        } catch (Exception e) {
            // A JSONException or a null messageData ends up here, and the method then returns
            // null.
            LogUtils.e(TAG, "", e);
        }

        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getCrmInfo() {
        return crmInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDisplay() {
        return display;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }

    public String getLayout() {
        return layout;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonExtra() {
        return buttonExtra;
    }

    /**
     * Returns the originalData snapshot; the argument is not read.
     */
    public Bundle getOriginBundle(Bundle array) {
        return originalData;
    }

    /**
     * Accepts a source that is null, empty or "0" and rejects every other value; for example,
     * source "2" returns false.
     */
    public boolean isTargetSource() {
        if (TextUtils.isEmpty(this.source)) {
            LogUtils.d(TAG, "source is null.");
            return true;
        } else {
            if (("0").equals(this.source)) {
                LogUtils.d(TAG, "source is " + this.source);
                return true;
            } else {
                LogUtils.d(TAG, "source is " + this.source + ", ignore.");
                return false;
            }
        }

    }

    /**
     * Writes every string field back under the same keys that create(Bundle, int) reads, so
     * passing the result to create rebuilds the same string fields (iconResId is not included).
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("msg", this.msg);
        bundle.putString("m_qid", this.messageId);
        bundle.putString("m_display", this.display);
        bundle.putString("m_crm", this.crmInfo);
        bundle.putString("m_source", this.source);
        bundle.putString("extra", this.extra);
        bundle.putString("ex_layout", this.layout);
        bundle.putString("ex_title", this.title);
        bundle.putString("ex_content", this.content);
        bundle.putString("ex_image_url", this.imageUrl);
        bundle.putString("ex_button_name", this.buttonName);
        bundle.putString("ex_button_extra", this.buttonExtra);

        return bundle;
    }

    public void setOriginalData(Bundle originalData) {
        this.originalData = originalData;
    }

    public boolean isNotificationsEnabledInGame() {
        return this.isNotificationsEnabledInGame;
    }

    public void setNotificationsEnabledInGame(boolean isNotificationsEnabledInGame) {
        this.isNotificationsEnabledInGame = isNotificationsEnabledInGame;
    }

    public boolean shouldShowNotification(Context context, boolean isCustomHandleMessage) {

        // Only a message with empty crmInfo, non-empty msg and no custom handling can be shown;
        // every other combination logs a warning and returns false.
        if (TextUtils.isEmpty(this.crmInfo) && !TextUtils.isEmpty(this.msg) && !isCustomHandleMessage) {
            boolean isRunning = false;
            // 判斷游戏有没开启显示内置通知
            LogUtils.i(TAG, "notificationsEnabledInGame: " + this.isNotificationsEnabledInGame);
            // The in-game flag overrides the foreground check below.
            if (this.isNotificationsEnabledInGame) {
                return true;
            }

            try {
                // The message is shown when the app isn't running or runs in the background, and
                // suppressed while it is in the foreground; an exception from either check also
                // suppresses it.
                isRunning = DeviceUtil.isAPPRun(context);
                LogUtils.d(TAG, "isAPPRun: " + isRunning);
                if (isRunning) {
                    if (SDKBackgroundUtil.isAppInForeground(context)) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }

            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                return false;
            }
        }

        LogUtils.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || isCustom");
        return false;
    }

    /**
     * The broadcast goes out on every call, even when showIfNeeded then posts nothing.
     */
    public void notify(Context context, boolean isCustomHandleMessage, int iconResId, String titleString) {
        // send broadcast for applications handle push message.
        sendToMessageCenter(context);
        // build notification
        showIfNeeded(context, isCustomHandleMessage, iconResId, titleString);
    }

    public void sendToMessageCenter(Context context) {
        Intent intent = new Intent();
        // 指定action, 以便会接收到
        intent.setAction("action.GPCNotification_message_rceiver");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtras(this.toBroadcastBundle(context));
        context.sendBroadcast(intent);
    }

    /**
     * Holds fewer keys than toBundle: the four m_ identifiers plus m_state, the current app state
     * from GPCMessageMarker; source and the ex_ fields are left out.
     */
    public Bundle toBroadcastBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", this.msg);
        bundle.putString("m_qid", this.messageId);
        bundle.putString("m_display", this.display);
        bundle.putString("m_crm", this.crmInfo);
        bundle.putString("m_state", GPCMessageMarker.getAPPState(context));
        return bundle;
    }

    public void showIfNeeded(Context context, boolean isCustomHandleMessage, int iconResId, String titleString) {
        if (this.shouldShowNotification(context, isCustomHandleMessage)) {
            // 如果服务端配置了消息样式
            if (!TextUtils.isEmpty(layout) && !"0".equals(layout)) {
                // 如果服务端提供了控制样式，则以服务端数据为准
                dispatchByLayout(context, iconResId, titleString);
            } else {
                showNotification(context, iconResId, titleString);
            }
        }
    }

    public void showNotification(Context context, int iconResId, String titleString) {
        // Without a launcher activity there is nothing to open on tap, so no notification is
        // posted.
        Class<?> launchActivity = this.getLaunchActivity(context);
        if (launchActivity == null) {
            return;
        }
        LogUtils.d(TAG, "launchActivity:" + launchActivity.getName());

        Intent incomingMessageView = new Intent(context, launchActivity);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", this.messageId);
        bundle.putString("messageState", GPCMessageMarker.getAPPState(context));
        incomingMessageView.putExtras(bundle);
        // SINGLE_TOP together with CLEAR_TOP brings an existing launcher activity to the front and
        // delivers these extras to it, instead of stacking a new instance.
        incomingMessageView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int sdkVersion = Build.VERSION.SDK_INT;

        // Apps targeting API 31+ must state mutability, hence FLAG_IMMUTABLE; FLAG_UPDATE_CURRENT
        // replaces the extras of a matching pending intent. The request code is a random value
        // from generateNotificationId.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, this.generateNotificationId(), incomingMessageView, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Greater than 25 means API 26 and later, where a notification must name a channel, so
        // those devices go through showOnChannel.
        if (sdkVersion > 25) {
            showOnChannel(context, iconResId, titleString, pendingIntent);
            return;
        }
        Notification notification = this.buildNotification(context, iconResId, titleString, pendingIntent);
        // On the channel-less path, auto-cancel removes the notification on tap and DEFAULT_LIGHTS
        // uses the device's default light pattern.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Draws a new random id, separate from the request code used above.
        notificationManager.notify(this.generateNotificationId(), notification);

    }

    public Notification buildNotification(Context context, int iconResId, String titleString, PendingIntent pendingIntent) {
        // The large icon comes from the iconResId field, or from the app icon when that field is
        // zero or negative; the small icon comes from the parameter of the same name.
        Bitmap icon = this.iconResId <= 0 ? Utils.getApplicationIconBitmap(context) : BitmapFactory.decodeResource(context.getResources(), this.iconResId);

        // This Builder constructor takes no channel; within this class only the path below API 26
        // calls this method.
        Notification.Builder nb = new Notification.Builder(context);

        nb.setWhen(System.currentTimeMillis()).setContentTitle(titleString).setContentText(msg).setSmallIcon(iconResId).setLargeIcon(icon).setContentIntent(pendingIntent);

        return nb.build();

    }

    /**
     * setLatestEventInfo is called through reflection, so this compiles against SDKs where that
     * method no longer exists. If it can't be found or invoked, the error is logged and a
     * notification with only its icon set is returned.
     */
    public Notification buildLegacyNotification(Context context, int iconResId, String titleString, PendingIntent pendingIntent) {
        Notification notification = new Notification();
        notification.icon = iconResId;
        try {
            notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class).invoke(notification, context, titleString, msg, pendingIntent);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LogUtils.w(TAG, "Method not found", e);
        }
        return notification;
    }

    /**
     * Returns 0–49999 from a new Random on each call. Ids are not tracked, so two notifications
     * can draw the same id, and then the later one replaces the earlier.
     */
    public int generateNotificationId() {
        Random random = new Random();
        int randomInt = random.nextInt(50000);
        LogUtils.i(TAG, "randomIntValue:" + randomInt);
        return randomInt;
    }

    /**
     * 根据消息样式, 显示消息
     */
    public final void dispatchByLayout(Context context, int iconResId, String titleString) {
        // As in showNotification, no launcher class means no tap target, so nothing is posted.
        if (this.getLaunchActivity(context) == null) {
            return;
        }
        // The rich helpers get the same messageId and messageState extras as the plain path, plus
        // the raw payload through originalData.
        Bundle intentExtra = new Bundle();
        intentExtra.putString("messageId", this.messageId);
        intentExtra.putString("messageState", GPCMessageMarker.getAPPState(context));

        final RichNotificationHelper.NotificationConfig2 config = new RichNotificationHelper.NotificationConfig2();
        config.title = this.title;
        // The server-supplied title is used first; the caller's titleString is only a fallback
        // when it is null or empty.
        if (TextUtils.isEmpty(config.title)) {
            config.title = titleString;
        }
        config.content = this.content;
        config.extra = this.extra;
        config.imageUrl = this.imageUrl;
        config.buttonName = this.buttonName;
        config.buttonExtra = this.buttonExtra;
        // Both icons take the parameter here, whereas on the plain path the large icon comes from
        // the field.
        config.smallIcon = iconResId;
        config.largeIcon = iconResId;
        config.intentExtra = intentExtra;
        config.originalData = this.originalData;

        LogUtils.i(TAG, "layout : " + layout);

        if ("1".equals(layout)) {
            RichNotificationHelper.generateBigTextStyleOneNotification(context, config);
        } else if ("2".equals(layout)) {
            RichNotificationHelper.showBigPictureTwoAsync(context, config);
        } else if ("3".equals(layout)) {
            RichNotificationHelper.generateBigTextStyleThreeNotification(context, config);
        } else if ("4".equals(layout)) {
            RichNotificationHelper.showBigPictureFourAsync(context, config);
        } else {
            // Any other non-empty layout value apart from "0" falls back to the plain
            // notification.
            showNotification(context, iconResId, titleString);
        }
    }

    public Class<?> getLaunchActivity(Context context) {

        // 利用系統API取得 Launcher Activity
        String pkgName = context.getApplicationContext().getPackageName();
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
        // getLaunchIntentForPackage returns null when the app has no launcher activity, in which
        // case there is no launch class.
        if (launchIntent == null) {
            return null;
        }
        // The launcher component's class name is loaded with Class.forName; if loading fails, the
        // error is logged and null is returned, which callers treat the same as having no
        // launcher.
        String launchActivity = launchIntent.getComponent().getClassName();
        Class<?> launchClass;
        try {
            launchClass = Class.forName(launchActivity);
        } catch (Exception e) { // ClassNotFoundException
            LogUtils.e(TAG, "", e);
            launchClass = null;
        }
        return launchClass;
    }

    public void showOnChannel(Context context, int iconResId, String titleString, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every call; creating a channel whose id already exists does
        // not add a second one.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setShowBadge(true);

        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder nBuilder = new Notification.Builder(context, CHANNEL_ID);
        // Uses the same icon split as buildNotification: the small icon from the parameter, the
        // large icon from the field or the app icon. setAutoCancel does the job that
        // FLAG_AUTO_CANCEL does on the older path.
        nBuilder.setSmallIcon(iconResId)
                .setLargeIcon(this.iconResId <= 0 ? Utils.getApplicationIconBitmap(context) : BitmapFactory.decodeResource(context.getResources(), this.iconResId))
                .setContentIntent(pendingIntent)
                .setContentTitle(titleString)
                .setAutoCancel(true)
                .setContentText(msg);
        notificationManager.notify(this.generateNotificationId(), nBuilder.build());

    }

}
