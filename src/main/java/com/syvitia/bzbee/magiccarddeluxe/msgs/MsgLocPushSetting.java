/*
 * Carries a notification id and an enable flag under message code 10091.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPushSetting extends IMsgBase
{
    public int nNotificationId = 0;
    public boolean bEnable = false;
    
    /**
     * The no-argument constructor leaves the defaults, 0 and false, for the caller to set before
     * pack. The stream constructor fills both fields through fromBytes.
     */
    public MsgLocPushSetting()
    {
        super(10091);
    }
    
    public MsgLocPushSetting(RawDataInputStream stream)
    {
        super(10091);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        // The int comes before the boolean, in the same order pack writes them.
        nNotificationId = stream.readInt();
        bEnable = stream.readBoolean();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeInt(nNotificationId);
        stream.writeBoolean(bEnable);
        return true;
    }
}
