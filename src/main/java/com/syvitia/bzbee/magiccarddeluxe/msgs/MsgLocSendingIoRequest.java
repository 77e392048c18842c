/*
 * Carries a test-mode flag and user details (id, name, gender, email) under message code 10024,
 * filled from the stream at construction through fromBytes.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocSendingIoRequest extends IMsgBase
{	 

   public boolean testMode = false;

    //User information
    public long userId = 0;
    public String name = null;
    public String gender = null;
    public String email = null;
	
    public MsgLocSendingIoRequest(RawDataInputStream stream)
    {
        super(10024);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        // Wire order is boolean, long, then three strings, and pack follows it. Since all three
        // trailing fields are plain strings, only their position keeps them apart.
        testMode = stream.readBoolean();
        userId = stream.readLong();
        name = stream.readString();
        gender = stream.readString();
        email = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeBoolean(testMode);
        stream.writeLong(userId);
        stream.writeString(name);
        stream.writeString(gender);
        stream.writeString(email);
        return true;
    }
}
