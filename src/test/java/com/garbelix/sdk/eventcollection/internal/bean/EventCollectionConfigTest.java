/*
 * Checks EventCollectionConfig.create: the layer keyed "game-" plus the passed version overrides
 * the global levels, while its one-element edges list is too short and the global edges apply.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventCollectionConfigTest {

    @Test
    public void aLayerWithTooShortEdgesKeepsItsLevelsAndTakesTheEdgesOfTheLayerBelow() throws Exception {
        EventCollectionConfig config = EventCollectionConfig.create("{\"ec\":{\"v1\":{"
                + "\"streams\":[\"AK\",\"SK\",\"eu-west-1;sdk\",\"eu-west-1;game\"],"
                + "\"global\":{\"edges\":[20,2,15],\"levels\":511},"
                + "\"game-13.3.5\":{\"edges\":[5],\"levels\":24}}}}", "13.3.5");

        assertEquals(24, config.getGameEventLevel());
        // The max record count is edges[0] = 20 and the send interval is edges[2] = 15; the SDK
        // level stays the global 511.
        assertEquals(20, config.getGameMaxRecordCount());
        assertEquals(15, config.getGameSendInternal());
        assertEquals(511, config.getSDKEventLevel());
    }
}
