/*
 * Two-int reply for MSG_LOC_ACTION_RES, holding a result and a type.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocActionRes extends IMsgBase {

    public int m_nRes = 0;
    public int m_nType = 0;

    /**
     * Builds a reply from values, for packing.
     */
    public MsgLocActionRes(int res,int type) {
        super(MsgIds.MSG_LOC_ACTION_RES);
        m_nRes = res;
        m_nType = type;
    }
    /**
     * Decodes a reply; unpack reads m_nRes then m_nType, matching pack.
     */
    public MsgLocActionRes(RawDataInputStream rdis)
    {
        super(MsgIds.MSG_LOC_ACTION_RES);
        fromBytes(rdis);
    }
    public boolean unpack(RawDataInputStream in) {
        m_nRes = in.readInt();
        m_nType = in.readInt();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeInt(m_nRes);
        out.writeInt(m_nType);
        return true;
    }
}
