/*
 * Wraps a single action id string under message code 10120. The constructor fills it from the
 * stream via fromBytes, and pack writes it back as one string.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocTapjoyActionComplete extends IMsgBase
{
	public String m_actionId = null;
	
    public MsgLocTapjoyActionComplete( RawDataInputStream stream )
    {
        super( 10120 );
        fromBytes(stream);
    }

    @Override
    public boolean unpack( RawDataInputStream stream )
    {
        m_actionId = stream.readString();
        return true;
    }

    @Override
    public boolean pack( RawDataOutputStream stream )
    {
        stream.writeString(m_actionId);
        return true;
    }
}
