/*
 * Carries two strings, strIggId then strAndroidPaymentKey, under message code 10029. They are read
 * from the stream at construction through fromBytes, and pack writes them back in the same order.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocRoleInfo extends IMsgBase
{
    public String strIggId;
    public String strAndroidPaymentKey;

    public MsgLocRoleInfo(RawDataInputStream stream)
    {
        super(10029);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        // Both fields are strings, so reversing the read order would not fail; it would silently
        // swap their values.
        strIggId = stream.readString();
        strAndroidPaymentKey = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeString(strIggId);
        stream.writeString(strAndroidPaymentKey);
        return true;
    }
}
