package com.garbelix.sdk.account;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

/**
 * For a guest user, the identifier is the guest device id.
 * {@link #getIdentifier()} is supported.
 * {@link #setIdentifier(String)} is not supported.
 */
public class GPCDeviceGuest extends GPCGuest {

    /*
     * Constants
     */

    public static final String TAG = "GPCDeviceGuest";

    /*
     * Methods
     */

    @Override
    public String getIdentifier() throws Exception {
        // The guest device id comes from the data center module on every call and is never cached
        // here, so a reset device id is picked up on the next call.
        String guestDeviceId = ModulesManager.dataCenterModule().getGuestDeviceId();
        if (guestDeviceId == null) {
            throw new Exception("getIdentifier return NULL");
        }
        return guestDeviceId;
    }

    @Override
    public String getReadableIdentifier() {
        // Swallows the failure from getIdentifier and returns an empty string, so callers never
        // see an exception or null here.
        try {
            return GPCDeviceGuest.this.getIdentifier();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setIdentifier(String value) throws Exception {
        // Only logs a warning: the identifier always follows the data center's guest device id and
        // cannot be overridden.
        LogUtils.w(TAG, "setIdentifier is not supported in DeviceGuest");
    }

}
