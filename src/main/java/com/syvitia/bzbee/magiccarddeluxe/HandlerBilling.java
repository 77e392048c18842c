/*
 * Abstract base for the in-app billing handlers, with one factory that picks which concrete
 * singleton serves billing.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Intent;

import com.syvitia.bzbee.magiccarddeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocRoleInfo;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

abstract public class HandlerBilling extends IMsgHandler {

	public static final String TAG = "HandlerBilling";
	/**
	 * HandlerGGPBilling declares its own private m_item_id, which hides this field inside that
	 * class.
	 */
	protected String m_item_id = "";

	/**
	 * Decided anew on every call. The platform check wins over the language-and-channel check, and
	 * every other case gets HandlerGGPBilling.
	 */
	public static HandlerBilling getInstance() {
		if (HandlerMisc.isPlatForm("5")) {
			return HandlerAmazonBilling.getInstance();
		} else if (HandlerMisc.isLang("kr") && HandlerMisc.isChannel(3)) {
			return HandlerNaverBilling.getInstance();
		} else {
			return HandlerGGPBilling.getInstance();
		}
	}

	abstract public boolean initialize(MagicCardDeluxe magicCardDeluxe);
	abstract public void terminate();

	abstract public void commitBilling();
	public void onStart() { }
	public void onResume()  {}
	abstract public void onRequestBilling(final int msgId, final RawDataInputStream data);
	abstract public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	abstract public void onMsgLocRoleInfo(MsgLocRoleInfo msg);
}
