/*
 * Checks that GPCDeviceStorage keeps its three ids across instances: values set through one
 * instance are read by a second one built on the same application. The device UID given to
 * setDeviceUID comes back from getInternallStorageUDID.
 */
package com.garbelix.sdk.utils.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPCDeviceStorageTest {

    @Test
    public void idsAreKeptAndRestoredByANewStorage() {
        GPCDeviceStorage storage = new GPCDeviceStorage(RuntimeEnvironment.getApplication());
        storage.setDeviceUID("device-1");
        storage.setUIID("uiid-1");
        storage.setUUID("uuid-1");

        GPCDeviceStorage restored = new GPCDeviceStorage(RuntimeEnvironment.getApplication());
        assertEquals("device-1", restored.getInternallStorageUDID());
        assertEquals("uiid-1", restored.getUIID());
        assertEquals("uuid-1", restored.getUUID());
    }
}
