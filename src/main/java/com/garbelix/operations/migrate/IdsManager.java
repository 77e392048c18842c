/*
 * Loads the install id from the "ops_ids" local storage and keeps it in memory. On first use it
 * generates a random UUID and saves it there.
 */
package com.garbelix.operations.migrate;

import com.garbelix.operations.migrate.utils.LocalStorage;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import java.util.UUID;

/**
 * The install's unique id (UIID): created once and kept in local storage.
 */
public class IdsManager {

    private static IdsManager sInstance;

    private String uiid;

    public static synchronized IdsManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new IdsManager();
        }
        return sInstance;
    }

    /**
     * "" while no context is known.
     */
    public synchronized String getUIID() {
        // Only a cached id skips storage. Because the method is synchronized, two threads cannot
        // both generate and save different ids.
        if (uiid == null) {
            if (ModulesManager.getContext() == null) {
                // Nothing is cached on this path, so a later call made once a context exists still
                // loads or creates the real id.
                return "";
            }
            LocalStorage storage = new LocalStorage(ModulesManager.getContext(), "ops_ids");
            uiid = storage.readString("uiid");
            if (uiid.isEmpty()) {
                uiid = UUID.randomUUID().toString();
                storage.writeString("uiid", uiid);
            }
        }
        return uiid;
    }
}
