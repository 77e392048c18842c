/*
 * Holds message 10038 with three strings, url, title and content. unpack reads them and pack
 * writes them in that same order. The constructor passes its stream to fromBytes.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgSendEmail extends IMsgBase {
	public MsgSendEmail (RawDataInputStream rawData) {
		super(10038);
		fromBytes(rawData);
	}
	public String strUrl = null;
	public String strTitle = null;
	public String strContent = null;

	public boolean unpack(RawDataInputStream rawData) {
		// Fields must be read in the order pack writes them, or every later string is misread.
		strUrl = rawData.readString();
		strTitle = rawData.readString();
		strContent = rawData.readString();
		return false;
	}

	public boolean pack(RawDataOutputStream dataWriter) {
		dataWriter.writeString(strUrl);
		dataWriter.writeString(strTitle);
		dataWriter.writeString(strContent);
		return false;
	}
}
