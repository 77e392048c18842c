/*
 * Builds an intent that reopens this app from its launcher entry.
 */
package com.garbelix.operations.utils;

import android.content.Context;
import android.content.Intent;

public class IntentHelper {

    /**
     * The launcher intent of this app, brought to front as a new task; null when the app has no
     * launcher activity.
     */
    public static Intent getAppLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK allows starting it from a context that is not an activity. CLEAR_TOP
            // removes the activities above an existing instance of the launcher activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }
}
