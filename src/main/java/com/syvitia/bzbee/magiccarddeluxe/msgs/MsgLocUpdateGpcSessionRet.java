/*
 * Carries one integer error code under message code 10302. It is built from a value, and pack and
 * unpack each move that code as a single int.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocUpdateGpcSessionRet extends IMsgBase
{
	public int	m_nErrorCode;
	
	public MsgLocUpdateGpcSessionRet(int nErrorCode)
	{
		super(10302);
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
