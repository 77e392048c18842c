/*
 * Stand-in for GeTui's push client (not on the registries reached here; its push service cannot run
 * here). initialize gives the app a client id, made once and kept in the app's preferences, and
 * delivers it to the app's GTIntentService (the service declared for the action MESSAGE_ACTION),
 * as the real client does once it has registered.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public class PushManager {

    public static final String MESSAGE_ACTION = "com.igexin.sdk.action.service.message";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            // Made on the device, whereas GeTui's servers assign the real client id.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        Intent query = new Intent(MESSAGE_ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            Intent intent = new Intent(MESSAGE_ACTION)
                    .setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            context.startService(intent);
        }
    }
}
