/*
 * An abstract PushMessageHandler that takes a received push Intent, turns its extras into a
 * GPCPushMessage and passes that to the inherited handlePushMessage.
 */
package com.garbelix.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.sdk.misc.PushMessageHandler;
import com.garbelix.util.LogUtils;

@SuppressWarnings("deprecation")
public abstract class GPCPushMessageHandler extends PushMessageHandler {

    public static final String TAG2 = "GPCPushMessageHandler";

    /**
     * GPCPushMessageHandler constructor. set context
     *
     * @param context The the context of android.
     */
    public GPCPushMessageHandler(Context context) {
        super(context);
    }

    public GPCPushMessageHandler(Context context, int type) {
        super(context, type);
    }

    public void handle(Intent intent) {
        LogUtils.e(TAG2, "GPCPushMessageHandler:onMessage");
        if (context == null) {
            LogUtils.e(TAG2, "context is null!");
        } else {
            LogUtils.d(TAG2, "context is not null!");
        }
        // getExtras returns null when the Intent carries no extras; create then returns null, and
        // that null is still passed to handlePushMessage.
        Bundle bundle = intent.getExtras();
        // The inherited type field is passed as the second argument of buildMessage.
        this.handlePushMessage(buildMessage(bundle, type));
    }

    /**
     * buildMessage and createMessage both delegate to GPCPushMessage.create(Bundle, int); handle
     * calls buildMessage, so overriding that method changes how incoming intents are parsed.
     */
    public GPCPushMessage buildMessage(Bundle bundle, int iconResId) {
        return GPCPushMessage.create(bundle, iconResId);
    }

    public GPCPushMessage createMessage(Bundle bundle, int iconResId) {
        return GPCPushMessage.create(bundle, iconResId);
    }
}
