/*
 * Message carrying a single user id string, decoded from the stream at construction; pack writes
 * that same single field, so a packed instance unpacks to the same value.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgConnectTapjoy extends IMsgBase {
    public String strUserId;

    public MsgConnectTapjoy(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_CONNECT_TAPJOY);

        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        strUserId = in.readString();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(strUserId);
        return true;
    }
}
