/*
 * Base for the local messages: each subclass fixes its id through the constructor and supplies
 * pack and unpack, which must read fields in exactly the order they write them. fromBytes
 * delegates to unpack; toBytes packs into a fresh RawDataOutputStream and returns null if pack
 * reports failure.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public abstract class IMsgBase {
    private int m_msgId = 0;

    public IMsgBase(int msgId) {
        super();
        m_msgId = msgId;
    }

    public int getMsgId() {
        return m_msgId;
    }

    public boolean fromBytes(RawDataInputStream rdis) {
        if (!unpack(rdis)) {
            return false;
        }

        return true;
    }

    public byte[] toBytes() {
        RawDataOutputStream rdos = new RawDataOutputStream();

        if (!pack(rdos)) {
            return null;
        }

        return rdos.getBytes();
    }

    public abstract boolean pack(RawDataOutputStream out);
    public abstract boolean unpack(RawDataInputStream in);
}
