/*
 * Holds a platform code and five share strings (name, caption, description, link, picture) under
 * message code 10100. All of them are filled from the stream through fromBytes at construction.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPlatformShareRequest extends IMsgBase
{
	/**
	 * Platform codes for m_ePlatform. The values are not contiguous, so mapping code must not
	 * assume a dense range; unknown is 0, which is also the field's default.
	 */
	public static final int LOGIN_PLATFORM_UNKNOWN = 0;
	public static final int LOGIN_PLATFORM_FACEBOOK = 1;
	public static final int LOGIN_PLATFORM_GOOGLE = 2;
	public static final int LOGIN_PLATFORM_TWITTER = 5;
	public static final int LOGIN_PLATFORM_LINE = 13;
	
	public int m_ePlatform = LOGIN_PLATFORM_UNKNOWN;
	public String m_name = null;
	public String m_caption = null;
	public String m_description = null;
	public String m_link = null;	
	public String m_picture = null;
	
    /**
     * unpack does not assign this field, so after construction from a stream it keeps null unless
     * it is set separately; pack writes it as the last of six strings.
     */
    public String m_errorString = null;
    
    public MsgLocPlatformShareRequest(RawDataInputStream stream)
    {
        super(10100);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        m_ePlatform = stream.readInt();
    	m_name = stream.readString();
        m_caption = stream.readString();
        m_description = stream.readString();
        m_link = stream.readString();
        m_picture = stream.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
    	stream.writeInt(m_ePlatform);
    	stream.writeString(m_name);
 		stream.writeString(m_caption);
		stream.writeString(m_description);
		stream.writeString(m_link);
		stream.writeString(m_picture);
		stream.writeString(m_errorString);
        return true;
    }
}
