/*
 * Result of an HTTP load, holding a code, the URL and the fetched JSON text, built from values;
 * the wire order is int, URL string, then JSON string.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocHttpLoadingResponse extends IMsgBase {
    /**
     * Codes start at 1, so the field default 0 is not one of them; code 3 marks an empty URL.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESUTL_FAILED_EMPTYURL = 3;

    private int m_result = 0;
    private String m_strURL = null;
    private String m_strJson = null;

    public MsgLocHttpLoadingResponse(int result, String url, String json) {
        super(MsgIds.MSG_LOC_HTTP_LOADING_RESPONSE);
        m_result = result;
        m_strURL = url;
        m_strJson = json;
    }

    public boolean unpack(RawDataInputStream in) {
        m_result = in.readInt();
        m_strURL = in.readString();
        m_strJson = in.readString();

        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeInt(m_result);
        out.writeString(m_strURL);
        out.writeString(m_strJson);

        return true;
    }
}
