/*
 * Drives event collection through the primary app config notification. setUp sets a game id, runs
 * module pre-init and async init, then posts a config. Its metadata (META) gives the streams,
 * levels, edges and discarded names, and its client IP is stamped on each event. A background
 * worker (EventCollectionExcutor) writes kept events to a records file under the cache root, one
 * line per packet as "stream<TAB>JSON". waitForWorker submits an empty task and waits for it; the
 * tests rely on tasks finishing in submission order. tearDown destroys the modules, then waits so
 * pending writes end before the next test.
 */
package com.garbelix.sdk.eventcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation;
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance;
import com.garbelix.sdk.eventcollection.bean.GPCPredefinedEvent;
import com.garbelix.sdk.eventcollection.internal.EventCollectionExcutor;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GPCEventCollectionTest {

    /**
     * Levels 4 to 9 kept (504 = 0b111111000), names starting with "debug." discarded, a flush
     * once 3 records are kept; user 42 is a vip whose layer keeps level 1 only.
     */
    private static final String META = "{\"flags\":{\"sdk\":0},\"ec\":{\"v1\":{"
            + "\"streams\":[\"AK\",\"SK\",\"us-west-2;sdk-stream\",\"us-west-2;game-stream\"],"
            + "\"global\":{\"edges\":[3,1,30],\"levels\":504,\"discarded\":[\"^debug\\\\.\"]},"
            + "\"user\":{\"edges\":[3,1,30],\"levels\":1},\"vips\":[\"42\"]}}}";

    private File records;

    @Before
    public void setUp() {
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        ModulesManager.onAsyncInit();
        GPCPrimaryAppConfig config = new GPCPrimaryAppConfig();
        config.setMetaData(META);
        config.setClientIP("10.0.0.7");
        LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
        event.setPrimaryAppConfig(config);
        ModulesManager.notificationCenter().postNotification(new GPCNotification("primary_app_config_notification", event));
        // The file the worker appends kept game events to; it disappears once a flush has run.
        records = new File(ModulesManager.pathModule().getCacheRootDir(), "EventCollection/game/records");
    }

    @After
    public void tearDown() throws Exception {
        ModulesManager.onDestroy();
        waitForWorker();
    }

    private static void waitForWorker() throws Exception {
        // An empty task that blocks at most 10 seconds; get throws a TimeoutException if the
        // worker is stuck.
        EventCollectionExcutor.instance().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private JSONObject packet(String line) throws Exception {
        // The record names the stream by the part after the ';' of "us-west-2;game-stream". The
        // JSON packet follows the tab.
        assertEquals("game-stream", line.substring(0, line.indexOf('\t')));
        return new JSONObject(line.substring(line.indexOf('\t') + 1));
    }

    @Test
    public void gameEventsAreRecordedFilteredByLevelAndNameAndFlushedWhenTheVolumeTriggerFires() throws Exception {
        GPCEventCollector collector = new GPCEventCollection().eventCollector();
        // Each name gets an importance once, so later pushes need only the name.
        collector.initialize(Arrays.asList(new GPCPredefinedEvent("level.up", GPCEventImportance.IMPORTANT),
                new GPCPredefinedEvent("tap", GPCEventImportance.BASIC),
                new GPCPredefinedEvent("debug.fps", GPCEventImportance.CRUCIAL),
                new GPCPredefinedEvent("quest.done", GPCEventImportance.IMPORTANT)));
        // level.up is IMPORTANT and is kept at level 4. tap is BASIC and falls outside the kept
        // levels. debug.fps matches the discarded pattern despite being CRUCIAL. quest.done is
        // escalated one step to level 5. Two of the four events reach the file.
        collector.deprecatedPush("level.up", new JSONObject().put("level", 2));
        collector.deprecatedPush("tap", new JSONObject());
        collector.deprecatedPush("debug.fps", new JSONObject());
        collector.deprecatedPush("quest.done", new JSONObject(), GPCEventEscalation.LEVEL_1);
        waitForWorker();

        List<String> lines = Files.readAllLines(records.toPath());
        assertEquals(2, lines.size());
        JSONObject first = packet(lines.get(0));
        assertEquals("v4", first.getString("version"));
        // Game events are recorded with the "game." prefix.
        assertEquals("game.level.up", first.getJSONObject("event").getString("name"));
        assertEquals(4, first.getJSONObject("event").getInt("level"));
        assertEquals(2, first.getJSONObject("event").getJSONObject("value").getInt("level"));
        assertEquals("10.0.0.7", first.getJSONObject("event").getString("ip"));
        assertEquals("1051029902", first.getJSONObject("context").getString("game_id"));
        assertEquals("game.quest.done", packet(lines.get(1)).getJSONObject("event").getString("name"));
        assertEquals(5, packet(lines.get(1)).getJSONObject("event").getInt("level"));

        // The third kept record meets the count edge, and the flush removes the records file.
        collector.deprecatedPush("level.up", new JSONObject().put("level", 3));
        waitForWorker();
        assertFalse(records.exists());
    }

    @Test
    public void aVipUserGetsTheLevelsOfTheUserLayer() throws Exception {
        // The second id, 42, is the vip; it comes back as the packet's user_id.
        ModulesManager.onIGXIdChange("7", "42");
        GPCUnmanagedEventCollector collector = new GPCEventCollection().unmanagedEventCollector();
        // The unmanaged collector takes the importance on each push and needs no initialize. Under
        // the user layer only tap is kept; level.up is not.
        collector.deprecatedPush("tap", new JSONObject(), GPCEventImportance.BASIC);
        collector.deprecatedPush("level.up", new JSONObject(), GPCEventImportance.IMPORTANT);
        waitForWorker();

        List<String> lines = Files.readAllLines(records.toPath());
        assertEquals(1, lines.size());
        JSONObject packet = packet(lines.get(0));
        assertEquals("game.tap", packet.getJSONObject("event").getString("name"));
        assertEquals("42", packet.getJSONObject("context").getString("user_id"));
    }
}
