/*
 * Carries a share result code and an error string under message code 10101. It is built from
 * values; pack writes the int and then the string, and unpack reads them back in that order.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPlatformShareResponse extends IMsgBase
{
	/**
	 * Codes for m_result. Here 0 means success, unlike the login response in this package, where
	 * success is 1 and 0 is not a defined result.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCELLED = 2;
	public static final int RESULT_UNKNOWN = 3;
	
    private int m_result;
    private String m_errorString;
    
    public MsgLocPlatformShareResponse(int result,String errorString)
    {
        super(10101);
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
