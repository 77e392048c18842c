/*
 * Holds one URL string under message code 10017, taken from the stream at construction through
 * fromBytes. unpack and pack each move just that one string; the field starts as null.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocUpdateRequest extends IMsgBase
{
	public String strUrl = null;
	
    public MsgLocUpdateRequest(RawDataInputStream stream)
    {
        super(10017);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        strUrl = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeString(strUrl);
        return true;
    }
}
