/*
 * Checks that a PushServiceTask written with toJsonString and read back with fromJsonString keeps
 * its sync time, energy cap, message text and both schedule arrays, and that a message field never
 * set comes back null.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PushServiceTaskTest {
    @Test
    public void snapshotStoredAsJsonReadsBackWithItsSchedule() {
        PushServiceTask task = new PushServiceTask();
        task.mLastSynDate = 1700000000000L;
        task.mMaxEnergy = 120;
        task.mMsgSecretShop = "The secret shop has new wares";
        // Two entries check that an array keeps its length and order, not just a single value.
        task.mRefreshTime = new int[] {0, 720};
        task.mGuildBattleStartTime = new int[] {1200};

        PushServiceTask read = PushServiceTask.fromJsonString(task.toJsonString());

        assertEquals(1700000000000L, read.mLastSynDate);
        assertEquals(120, read.mMaxEnergy);
        assertEquals("The secret shop has new wares", read.mMsgSecretShop);
        assertArrayEquals(new int[] {0, 720}, read.mRefreshTime);
        assertArrayEquals(new int[] {1200}, read.mGuildBattleStartTime);
        assertNull("an unsent message stays off", read.mMsgEnergy);
    }
}
