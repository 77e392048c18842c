/*
 * Carries a single integer error code under message code 10142. It is built from a value rather
 * than from a stream, and pack and unpack each move that code as one int.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocLinkLiveSupportRet extends IMsgBase
{
	public int	m_nErrorCode;
	
	public MsgLocLinkLiveSupportRet(int nErrorCode)
	{
		super(10142);
		m_nErrorCode = nErrorCode;
	}
	
	@Override
	public boolean unpack(RawDataInputStream stream) 
	{
		m_nErrorCode = stream.readInt();
		return true;
	}
	
	@Override
	public boolean pack(RawDataOutputStream stream) 
	{
		stream.writeInt(m_nErrorCode);
		return true;
	}
}
