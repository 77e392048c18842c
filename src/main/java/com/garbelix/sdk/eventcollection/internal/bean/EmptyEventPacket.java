/*
 * A placeholder packet built from an empty context, an empty raw event and a start count of zero.
 * It reports version v4 and value key "value", with a count and length of zero.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext;

import org.json.JSONObject;

public final class EmptyEventPacket extends EventPacket
{
    public EmptyEventPacket()
    {
        // Every field passed to the base constructor is an empty string, an empty JSON object or
        // zero.
        super(new EventPacketContext("", "", "", "", ""), new RawEvent("", new JSONObject()), "", 0, "", "");
    }

    @Override
    public String getValueKeyName()
    {
        return "value";
    }

    @Override
    public String getVersion()
    {
        return "v4";
    }

    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public int getLength()
    {
        return 0;
    }

}
