/*
 * Carries a content string and a title string under message code 10089. Both are filled at
 * construction by handing the stream to the inherited fromBytes.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocNoticeView extends IMsgBase
{
    public String strContent = null;
    public String strTitle = null;
    
    public MsgLocNoticeView(RawDataInputStream stream)
    {
        super(10089);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        // Content is read before title, and pack writes them in that same order; swapping either
        // side would mix up the two fields.
        strContent = stream.readString();
        strTitle = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeString(strContent);
        stream.writeString(strTitle);
        return true;
    }
}
