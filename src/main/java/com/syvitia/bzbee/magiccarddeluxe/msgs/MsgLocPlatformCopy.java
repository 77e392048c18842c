/*
 * Wraps one string field, m_content, under message code 10110. The constructor fills it from the
 * stream via fromBytes, and pack writes it back as a single string.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPlatformCopy extends IMsgBase
{
	public String m_content = null;
	
    public MsgLocPlatformCopy(RawDataInputStream stream)
    {
        super(10110);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
    	m_content = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeString(m_content);
        return true;
    }
}
