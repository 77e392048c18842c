/*
 * Turns a GeTui JSON payload into a GPCPushMessage and hands it to the inherited
 * handlePushMessage. parseMessage and createMessage both delegate to GPCPushMessage.create with
 * the same arguments.
 */
package com.garbelix.sdk.push.getui;

import android.content.Context;

import com.garbelix.sdk.misc.PushMessageHandler;
import com.garbelix.sdk.push.GPCPushMessage;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public abstract class GPCGeTuiPushMessageHandler extends PushMessageHandler {
    public static final String HANDLER_TAG = "GPCGeTuiPushMessageHandler";
    public GPCGeTuiPushMessageHandler(Context context, int pushVersion) {
        super(context, pushVersion);
    }

    public GPCGeTuiPushMessageHandler(Context context) {
        super(context);
    }

    public GPCPushMessage parseMessage(JSONObject jsonObject, int pushVersion) {
        return GPCPushMessage.create(jsonObject, pushVersion);
    }

    public GPCPushMessage createMessage(JSONObject jsonObject, int pushVersion) {
        return GPCPushMessage.create(jsonObject, pushVersion);
    }

    public void handle(JSONObject jsonObject) {
        LogUtils.e(HANDLER_TAG, "PushMessageHandler:onMessage");

        // A null context is only logged; processing continues either way.
        if (context == null) LogUtils.e(HANDLER_TAG, "context is null!");
        else LogUtils.d(HANDLER_TAG, "context is not null!");

        // The inherited type field is passed as the push version argument. Subclasses can override
        // createMessage to change how the message is built.
        GPCPushMessage message = createMessage(jsonObject, type);
        handlePushMessage(message);
    }
}
