/*
 * Holds one lazily created, process-wide set of runtime settings. It passes server time data to
 * other modules by posting it through the notification center of ModulesManager under
 * SYNCHRONIZE_NOTIFICATION. Observers added under that name receive the GPCSyncConfigration object
 * itself.
 */
package com.garbelix.operations.base;

import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/**
 * Settings the game may change while running.
 */
public class RunningTimeConfiguration {

    /**
     * Observers must register under exactly this name to receive what syncConfigration posts.
     */
    public static final String SYNCHRONIZE_NOTIFICATION = "GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1";

    private static RunningTimeConfiguration sInstance;

    /**
     * True: media is picked with the system pickers; false: with the SDK's own photo selector.
     */
    public boolean isIntentModel = false;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized RunningTimeConfiguration getInstance() {
        if (sInstance == null) {
            sInstance = new RunningTimeConfiguration();
        }
        return sInstance;
    }

    /**
     * Hands the server time data to the modules that observe it.
     */
    public void syncConfigration(GPCSyncConfigration configration) {
        ModulesManager.notificationCenter().postNotification(SYNCHRONIZE_NOTIFICATION, configration);
    }
}
