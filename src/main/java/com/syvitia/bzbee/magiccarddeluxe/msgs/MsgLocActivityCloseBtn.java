/*
 * Message carrying one boolean flag, decoded at construction.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocActivityCloseBtn extends IMsgBase
{
    public Boolean bClose;

    public MsgLocActivityCloseBtn(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_ACTIVITY_CLOST_BTN);
        // The false default is replaced by the value unpack reads; pack unboxes bClose when
        // writing it.
        bClose = false;
        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        bClose = in.readBoolean();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeBoolean(bClose);
        return true;
    }
}
