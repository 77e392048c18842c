/*
 * Holds one account string under message code 10036, taken from the stream at construction through
 * fromBytes. unpack and pack each move exactly that one string and nothing else.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPlatformLoginRequest extends IMsgBase
{	 
	public String m_account = null;
    public MsgLocPlatformLoginRequest(RawDataInputStream stream)
    {
        super(10036);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
    	m_account = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeString(m_account);
        return true;
    }
}
