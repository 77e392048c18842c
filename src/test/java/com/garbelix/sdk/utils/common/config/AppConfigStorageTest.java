/*
 * Saves a GPCAppConfData as "main" for game 1051029902 and reads it back, with type 1, through a
 * new AppConfigStorage. It checks the timestamp, the primary flag and the fields of the
 * GPCAppConfig built from it. After the game id changes, the same lookup returns null, so local
 * copies are kept per game.
 */
package com.garbelix.sdk.utils.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.service.appconf.GPCAppConfData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigStorageTest {

    @Test
    public void configIsReadBackFromTheLocalCopyOfItsGame() {
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        GPCAppConfData data = new GPCAppConfData(RuntimeEnvironment.getApplication());
        data.setId(7);
        data.setUpdateAt("2024-01-02 03:04:05");
        data.setRawString("{\"notice\":\"hello\"}");
        data.setProtocolNumber("2");
        data.setSource(GPCSDKConstant.GPCAppSource.REMOTE);
        // Type 1 matches the second argument of getLocalConfig below. The read copy then reports
        // itself as the primary config.
        data.setConfigType(1);
        data.setLocalTimestamp(1234L);
        new AppConfigStorage(RuntimeEnvironment.getApplication()).saveLocalConfig("main", data);

        GPCAppConfData read = new AppConfigStorage(RuntimeEnvironment.getApplication()).getLocalConfig("main", 1);

        assertTrue(read.isPrimaryAppConfig());
        assertEquals(1234L, read.getLocalTimestamp());
        GPCAppConfig config = read.createAppConfig();
        // A config rebuilt from local storage is flagged as local even though its saved source is
        // REMOTE.
        assertTrue(config.isLocalConfig());
        assertEquals(7, config.getId());
        assertEquals("{\"notice\":\"hello\"}", config.getRawString());
        assertEquals(GPCSDKConstant.GPCAppSource.REMOTE, config.getSource());

        // Changes only the game id in the shared configuration. The stored copy for the first game
        // is now out of reach, so null comes back.
        GPCConfigurationManager.sharedInstance().configuration().setGameId("other");
        assertNull(new AppConfigStorage(RuntimeEnvironment.getApplication()).getLocalConfig("main", 1));
    }
}
