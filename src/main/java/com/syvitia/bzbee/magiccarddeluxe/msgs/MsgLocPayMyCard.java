/*
 * Carries a string, an int and a second string under message code 10130. They are read from the
 * stream at construction through the inherited fromBytes.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPayMyCard extends IMsgBase
{
	public String m_sn = null;
	public int m_NTD;
	public String m_nameForUI = null;
	
    public MsgLocPayMyCard(RawDataInputStream stream)
    {
        super(10130);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
    	// Wire order is string, int, string, and pack mirrors it exactly, so m_NTD always sits
    	// between the two strings on the stream.
    	m_sn = stream.readString();
    	m_NTD = stream.readInt();
    	m_nameForUI = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
    	stream.writeString(m_sn);
    	stream.writeInt(m_NTD);
        stream.writeString(m_nameForUI);
        return true;
    }
}
