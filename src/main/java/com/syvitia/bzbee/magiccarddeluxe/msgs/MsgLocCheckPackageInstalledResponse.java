/*
 * Reply pairing a package name with whether it is installed, built from values. The layout is the
 * string then the boolean, in the same order in pack and unpack.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocCheckPackageInstalledResponse extends IMsgBase
{
    public MsgLocCheckPackageInstalledResponse(String pkgName, boolean ret) {
        super(MsgIds.MSG_LOC_CHECK_PACKAGE_INSTALLED_RESPONSE);
        m_packageName = pkgName;
        m_ret = ret;
    }

    public String m_packageName;
    public boolean m_ret;

    public boolean unpack(RawDataInputStream in) {
        m_packageName = in.readString();
        m_ret = in.readBoolean();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(m_packageName);
        out.writeBoolean(m_ret);
        return true;
    }
}
