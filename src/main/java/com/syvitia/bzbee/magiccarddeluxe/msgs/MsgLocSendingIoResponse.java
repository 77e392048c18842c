/*
 * Carries a result code and an error string under message code 10025. It is built from values;
 * pack writes the int and then the string, and unpack reads them in that order.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocSendingIoResponse extends IMsgBase
{
	/**
	 * Codes for m_result, with 0 meaning success. The constructor stores whatever int it is given
	 * without checking it against these values.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_UNSUPPORT = 2;

    private int m_result;
    private String m_errorString;
    
    public MsgLocSendingIoResponse(int result, String errorString )
    {
        super( 10025 );
        
        m_result = result;
        m_errorString = errorString;
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        m_result = stream.readInt();
        m_errorString = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeInt(m_result);
        stream.writeString(m_errorString);
        return true;
    }
}
