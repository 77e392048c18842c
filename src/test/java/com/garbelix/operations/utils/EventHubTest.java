package com.garbelix.operations.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventHubTest {

    /** A panel that unregisters while it handles the event (as one that closes does) does not break the post. */
    @Test
    public void aListenerMayUnregisterWhileItReceives() {
        EventHub.OnEventListener panel = new EventHub.OnEventListener() {
            @Override
            public boolean onReceive(String event, String value) {
                EventHub.Companion.unRegister(event, this);
                return true;
            }
        };
        EventHub.Companion.register(EventHub.ACTION_PANEL_CLOSE, panel);

        assertTrue(EventHub.Companion.postEvent(EventHub.ACTION_PANEL_CLOSE, "ticket"));
    }
}
