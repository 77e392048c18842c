/*
 * Message carrying one URL string, decoded at construction; strUrl starts null and takes the value
 * unpack reads.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocActivityView extends IMsgBase
{

    public String strUrl;

    public MsgLocActivityView(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_ACTIVITY_VIEW);
        strUrl = null;

        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        strUrl = in.readString();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(strUrl);
        return true;
    }

}
