package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

/**
 * Carries a result code plus account name, token and error text under message code 10037. It is
 * built from values rather than from a stream. pack writes the int first and then the three
 * strings, and unpack reads them back in that same order.
 */
public class MsgLocPlatformLoginResponse extends IMsgBase
{
	/**
	 * Result codes meant for m_result; nothing in this class checks that the int passed to the
	 * constructor is one of them.
	 */
	public static final int RESULT_FAILED = 3;
	public static final int RESULT_USER_CANCEL = 2;
	public static final int RESULT_OK = 1;
	
    private int m_result;
    private String m_strAccountName;
    private String m_strToken;
    private String m_errorString;
    
    public MsgLocPlatformLoginResponse(int result,String accountName,String token,String errorString)
    {
        super(10037);
        
        m_result = result;
        m_strAccountName = accountName;
        m_strToken = token;
        m_errorString = errorString;
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        m_result = stream.readInt();
        m_strAccountName = stream.readString();
        m_strToken = stream.readString();
        m_errorString = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeInt(m_result);
        stream.writeString(m_strAccountName);
        stream.writeString(m_strToken);
        stream.writeString(m_errorString);
        return true;
    }
}
