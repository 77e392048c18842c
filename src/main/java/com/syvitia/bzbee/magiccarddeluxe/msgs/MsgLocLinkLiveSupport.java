/*
 * Message carrying one parameter string, decoded at construction and kept as raw text; nothing in
 * this class parses it as JSON.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocLinkLiveSupport extends IMsgBase
{

    public String m_strParamJson;

    public MsgLocLinkLiveSupport(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_LINK_LIVE_SUPPORT);
        m_strParamJson = null;

        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        m_strParamJson = in.readString();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(m_strParamJson);
        return true;
    }

}
