package com.garbelix.sdk.misc;

import android.content.Context;

import com.garbelix.sdk.push.GPCMessageMarker;
import com.garbelix.sdk.push.GPCPushMessage;
import com.garbelix.util.LogUtils;

/**
 * Push message handling
 */
public abstract class PushMessageHandler {
    /**
     * Log tag string as given; it does not match the class name.
     */
    public static final String TAG = "BaseMessageHandler";
    public Context context;
    public int type;

    /**
     * Constructor for PushMessageHandler class.
     *
     * @param context the context of the application
     * @param type the type of the message
     */
    public PushMessageHandler(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Constructor for PushMessageHandler class with default type.
     *
     * @param context the context of the application
     */
    public PushMessageHandler(Context context) {
        // Type 0 is used when no type is passed.
        this(context, 0); // default type is 0
    }

    /**
     * Returns the icon used for the notification.
     */
    public abstract int notificationIcon();

    /**
     * Returns the title used for the notification.
     */
    public abstract String notificationTitle();

    /**
     * This method determines whether the game's notifications are enabled.
     */
    public boolean areNotificationsEnabledInGame() {
        // Default false; subclasses override to allow the notification to show while the game is
        // in the foreground.
        return false;
    }

    /**
     * Checks if the custom handle is enabled.
     */
    public boolean isCustomHandle() {
        return false;
    }

    /**
     * Processes the specified push message, sends it to the message center, updates the marker, and whether it is enabled to be displayed in the game.
     *
     * @param pushMessage: The push message that needs to be processed.
     */
    public void handlePushMessage(GPCPushMessage pushMessage) {
        if (pushMessage == null) {
            LogUtils.d(TAG, "pushMessage is null");
            return;
        }

        if (!pushMessage.isTargetSource()) {
            return;
        }

        // Fallback app state used when getAPPState throws; activity stays null in that case.
        String appStatus = "2";
        Class<?> activity = null;
        try {
            appStatus = GPCMessageMarker.getAPPState(this.context);
            activity = pushMessage.getLaunchActivity(this.context);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // With the default generateNotification returning false, every message goes through
        // notify; a subclass that returns true routes it to the message center instead.
        if (!generateNotification(this.context, pushMessage.getMsg(), pushMessage.getMessageId(), appStatus, activity)) {
            LogUtils.d(TAG, "generateNotification false");
            pushMessage.setNotificationsEnabledInGame(areNotificationsEnabledInGame());
            pushMessage.notify(this.context, isCustomHandle(), notificationIcon(), notificationTitle());
        } else {
            LogUtils.d(TAG, "sendToMessageCenter");
            pushMessage.sendToMessageCenter(this.context);
        }

        // The app state is read again here rather than reusing appStatus, and this call sits
        // outside the try, so an exception from it propagates.
        GPCMessageMarker.onMessage(this.context, pushMessage.getMessageId(), GPCMessageMarker.getAPPState(this.context));
    }

    /**
     * Generates a notification in the application.
     *
     * @param context: The application's context.
     * @param msg: The message to be displayed in the notification.
     * @param messageId: The unique identifier of the message.
     * @param state: The state of the application when the message is received.
     * @param activity: The activity to be launched when the notification is tapped.
     */
    public boolean generateNotification(Context context, String msg, String messageId, String state, Class<?> activity) {
        // Return true when the subclass has handled the message itself.
        return false;
    }

}
