/*
 * Request naming one package to check, decoded at construction; m_packageName is null until unpack
 * reads the name.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocCheckPackageInstalledRequest extends IMsgBase
{
    public String m_packageName;

    public MsgLocCheckPackageInstalledRequest(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_CHECK_PACKAGE_INSTALLED_REQUEST);
        m_packageName = null;

        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        m_packageName = in.readString();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(m_packageName);
        return true;
    }

}
