/*
 * Request carrying one URL string to load, decoded at construction from its only field.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocHttpLoadingRequest extends IMsgBase {
    public String url = null;

    public MsgLocHttpLoadingRequest(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_HTTP_LOADING_REQUEST);

        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        url = in.readString();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(url);
        return true;
    }
}
