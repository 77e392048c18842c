/*
 * Checks the engine's HTTP load request: a loopback server serves a fixed body, and the 10088
 * reply carries result 1, the requested URL and the body in that order, while an empty URL gets
 * result 3 and an empty URL.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HTTP loading for the engine (message 10087, answered with 10088: result, url, body).
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerHttpRequestTest {
    @Test
    public void pageIsLoadedForTheEngine() throws Exception {
        // Both resources close at the end in reverse order, the server first, then the game.
        try (Game game = new Game(null); LoopbackServer server = new LoopbackServer(200, "{\"version\":7}")) {
            game.send(10087, server.url() + "/version.json");

            RawDataInputStream reply = game.reply(10088);
            assertEquals(1, reply.readInt());
            assertEquals(server.url() + "/version.json", reply.readString());
            assertEquals("{\"version\":7}", reply.readString());
        }
    }

    @Test
    public void emptyUrlIsRefused() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10087, "");

            RawDataInputStream reply = game.reply(10088);
            assertEquals(3, reply.readInt());
            assertEquals("", reply.readString());
        }
    }
}
