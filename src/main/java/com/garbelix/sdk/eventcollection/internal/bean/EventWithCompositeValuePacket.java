/*
 * A packet holding one event, whose length is the UTF-8 byte size of its serialized text.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext;
import com.garbelix.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class EventWithCompositeValuePacket extends EventPacket {

    private static final String TAG = "EventWithCompositeValue";

    public EventWithCompositeValuePacket(EventPacketContext p_context, RawEvent p_event, String p_primaryKey, int p_appStartTimes, String p_gameVersion, String p_gameEffectiveGpcid) {
        super(p_context, p_event, p_primaryKey, p_appStartTimes, p_gameVersion, p_gameEffectiveGpcid);
    }

    /**
     * Counts bytes, not characters: a serialized text of héllo is 6 bytes in UTF-8. Java always
     * supports UTF-8, so the catch path that returns 0 is not expected to run.
     */
    @Override
    public int getLength() {
        int result = 0;
        String str = stringify();
        try {
            result = str.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    @Override
    public String getValueKeyName() {
        return "value";
    }

    @Override
    public String getVersion() {
        return "v4";
    }

    /**
     * Each packet of this type holds exactly one event.
     */
    @Override
    public int getCount() {
        return 1;
    }
}
