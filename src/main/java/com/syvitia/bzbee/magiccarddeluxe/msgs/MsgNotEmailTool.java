package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

/**
 * Message id 10039. Both pack and unpack do nothing and return false, so the message carries no
 * body.
 */
public class MsgNotEmailTool extends IMsgBase {
	public MsgNotEmailTool () {
		super(10039);	
	}
	public boolean unpack(RawDataInputStream rawData) {
		return false;
	}

	public boolean pack(RawDataOutputStream dataWriter) {
		return false;
	}
}
