package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

/**
 * Message id 10039. The message carries no body: pack writes nothing.
 */
public class MsgNotEmailTool extends IMsgBase {
	public MsgNotEmailTool () {
		super(10039);	
	}
	public boolean unpack(RawDataInputStream rawData) {
		return false;
	}

	public boolean pack(RawDataOutputStream dataWriter) {
		return true;
	}
}
