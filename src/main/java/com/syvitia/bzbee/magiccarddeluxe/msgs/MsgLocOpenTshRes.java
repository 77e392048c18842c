/*
 * Message code 10303 with no payload: unpack and pack touch no stream data and both simply report
 * true.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocOpenTshRes extends IMsgBase
{
	public MsgLocOpenTshRes(RawDataInputStream stream)
    {
		super(10303);
        fromBytes(stream);
    }
	
	@Override
	public boolean unpack(RawDataInputStream stream) 
	{
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream stream) 
	{
		return true;
	}
	

}
