/*
 * Carries a first-login flag and a day count under message code 10026, read from the stream at
 * construction through fromBytes.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPlatformNotifyLoginDay extends IMsgBase {

	public boolean bIsFirstLogin = false;
	public int unDay = 0;
	
	public MsgLocPlatformNotifyLoginDay(RawDataInputStream stream)
	{
		super(10026);
		fromBytes(stream);
	}
	
    @Override
    public boolean unpack(RawDataInputStream stream)
    {
    	// The boolean is read before the int, matching the order in which pack writes them.
    	bIsFirstLogin = stream.readBoolean();
    	unDay = stream.readInt();
        return false;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeBoolean(bIsFirstLogin);
        stream.writeInt(unDay);
        return false;
    }
}
