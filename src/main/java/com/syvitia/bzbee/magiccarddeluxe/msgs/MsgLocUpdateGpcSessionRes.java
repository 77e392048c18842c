/*
 * Carries two strings, CurIggid then CurAccessToken, under message code 10301. They are read from
 * the stream at construction through fromBytes, and pack writes them in the same order.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocUpdateGpcSessionRes extends IMsgBase
{
	public String CurIggid = null;
	public String CurAccessToken = null;
	public MsgLocUpdateGpcSessionRes(RawDataInputStream stream)
	{
		super(10301);
		fromBytes(stream);
	}
	
	@Override
	public boolean unpack(RawDataInputStream stream) 
	{
		// Both fields are strings, so only their position on the stream tells them apart.
		CurIggid = stream.readString();
		CurAccessToken = stream.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream stream) 
	{
		stream.writeString(CurIggid);
		stream.writeString(CurAccessToken);
		return true;
	}
}
