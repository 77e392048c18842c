/*
 * Returns a guest device id that is made from a random UUID the first time and then kept in
 * preferences.
 */
package com.garbelix.operations.migrate.utils.modules;

import com.garbelix.operations.migrate.utils.LocalStorage;

import java.util.UUID;

/**
 * The guest device id: created once and kept in local storage.
 */
public class DataCenterModule {

    private String guestDeviceId;

    /**
     * Synchronized, so concurrent first calls cannot create two different ids.
     */
    public synchronized String getGuestDeviceId() {
        if (guestDeviceId == null) {
            if (ModulesManager.getContext() == null) {
                // No context yet gives "" and nothing is cached, so a later call can still load or
                // create the id.
                return "";
            }
            LocalStorage storage = new LocalStorage(ModulesManager.getContext(), "ops_ids");
            guestDeviceId = storage.readString("guest_device_id");
            // A missing or empty stored value counts as no id, and a new one is saved.
            if (guestDeviceId.isEmpty()) {
                guestDeviceId = UUID.randomUUID().toString();
                storage.writeString("guest_device_id", guestDeviceId);
            }
        }
        return guestDeviceId;
    }
}
