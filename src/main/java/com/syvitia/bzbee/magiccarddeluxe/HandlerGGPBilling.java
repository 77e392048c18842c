/*
 * Runs in-app purchases through GPCPayment and reports each outcome to the game as
 * MsgLocBillingResponse messages through MsgMgr. A GPCPayment object is bound to one user id.
 * onMsgLocRoleInfo creates or replaces it, a cache of its arguments lets initialize rebuild it for
 * a new activity, and terminate destroys it. A billing request stores the item's id, name and
 * price and asks the activity for a permission check; commitBilling then pays for the stored item
 * id. m_paymentReady and m_limitPurchase are set by the SDK's preparing callback and gate later
 * requests.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCSubscriptionPayload;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocBillingRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocBillingResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocRoleInfo;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

public class HandlerGGPBilling extends HandlerBilling {

	public static final String TAG = "HandlerGGPBilling";

	public static final String NO_ERROR = "0";
	public static final String ERR_NOT_AVAILABLE = "1";
	public static final String ERR_FAILED = "2";

	private MagicCardDeluxe m_Activity = null;
	private static HandlerGGPBilling s_Instance = new HandlerGGPBilling();
	private GPCPayment m_IggPayment = null;
	/**
	 * Becomes true only after the preparing callback succeeds; commitBilling does nothing while it
	 * is false.
	 */
	private Boolean m_paymentReady = false;
	/**
	 * When true, every billing request is answered with code 9 before the request data is even
	 * parsed.
	 */
	private Boolean m_limitPurchase = false;
	private float		m_priceEn = 0.0f;
	private String 		m_itemName = "";
	/**
	 * Hides the base class field, so this class reads and writes only its own copy.
	 */
	private String 		m_item_id = "";

	public static HandlerGGPBilling getInstance() {
		return s_Instance;
	}

	public  boolean initialize(MagicCardDeluxe activity) {
		m_Activity = activity;
		// Drops any instance tied to an earlier activity. Without a cache, the payment stays null
		// until onMsgLocRoleInfo runs.
		disposeIggPayment();
		if (m_IggPaymentCache != null) {
			updateIggPayment(m_IggPaymentCache.gameId, m_IggPaymentCache.iggId, m_IggPaymentCache.androidPaymentKey);
		}
		// Message 10015 is routed to onRequestBilling by method name, and this registration is
		// repeated on every initialize.
		MsgMgr.getInstance().registerMessage(10015, this, "onRequestBilling");
		return true;
	}


	/**
	 * Holds the arguments of the last updateIggPayment call so that initialize can rebuild the
	 * payment for the same user.
	 */
	public IggPaymentCache m_IggPaymentCache = null;

	class IggPaymentCache {
		public String gameId;
		public String iggId;
		public String androidPaymentKey;
	}

	private void updateIggPayment(String gameId, String iggId, String androidPaymentKey) {
		// The cache is written before the user check, so it always holds the latest arguments,
		// even when the instance is kept.
		m_IggPaymentCache = new IggPaymentCache();
		m_IggPaymentCache.gameId = gameId;
		m_IggPaymentCache.iggId = iggId;
		m_IggPaymentCache.androidPaymentKey = androidPaymentKey;

		if (m_IggPayment != null) {
			Log.d("DH_billing", "want to update uid:" + iggId + ";paymentUid:" + m_IggPayment.getUserID());
			// An instance is replaced only when the user id changes; the same user keeps the
			// existing instance and its ready state.
			if (!TextUtils.equals(iggId, m_IggPayment.getUserID())) {
				disposeIggPayment();
			}
		}

		if (m_IggPayment == null) {
			m_IggPayment = new GPCPayment(m_Activity, gameId, iggId);
			m_IggPayment.initialize(new GPCPayment.GPCPurchaseListener() {
				@Override
				public void onGPCPurchasePreparingFinished(GPCException gpcException) {
					if(gpcException.isOccurred()) {
						m_paymentReady = false;
						Log.d(TAG, "onIGGPurchasePreparingFinished error: " + gpcException.getCode());
					} else {
						m_paymentReady = true;
						Log.d("DH_billing", "iggpayment setup succeeded");
						int purchaseLimit = m_IggPayment.getPurchaseLimit();
						// Any of the three limitation kinds (device, both, user) turns on the
						// purchase limit.
						m_limitPurchase = (purchaseLimit == GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationDevice.getValue() ||
								purchaseLimit == GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationBoth.getValue() ||
								purchaseLimit == GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationUser.getValue());
					}
					// Items are loaded after preparing whether or not it failed; the result is
					// only logged.
					m_IggPayment.loadItems(new GPCPayment.GPCPaymentItemsListener() {
						@Override
						public void onPaymentItemsLoadFinished(GPCException gpcException, List<GPCGameItem> list) {
							Log.d("DH_billing", "iggpayment loadItems succeeded");
						}
					});
				}

				@Override
				public void onGPCPurchaseStartingFinished(GPCException gpcException, GPCGameItem gpcGameItem, GPCSubscriptionPayload gpcSubscriptionPayload) {
					// Only a failed start produces a message (code 1 with the error code); a
					// successful start sends nothing here.
					if(gpcException.isOccurred()) {
						String errCode = gpcException.getCode();
						MsgLocBillingResponse msg = new MsgLocBillingResponse(1, "Purchase Starting Exception code:" + errCode);
						MsgMgr.getInstance().sendMessage(msg);
						Log.d(TAG, "onGPCPurchaseStartingFinished  exception code" + errCode);
					}
				}

				@Override
				public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gpcGameItem, GPCGameItem gpcGameItem1, GPCSubscriptionPayload gpcSubscriptionPayload) {
					Log.d("DH_billing", "Use inapp instead of subscription!");
				}

				@Override
				public void onGPCPurchaseFinished(GPCException gpcException, GPCPaymentClientPurchase gpcPaymentClientPurchase, GPCPaymentGatewayResult gpcPaymentGatewayResult) {
					// Success is judged only by a non-null gateway result, which sends code 0.
					// With a null result, nothing is sent.
					if(gpcPaymentGatewayResult != null) {
						MsgLocBillingResponse msg = new MsgLocBillingResponse(0, NO_ERROR);
						MsgMgr.getInstance().sendMessage(msg);

                        String serverId = DataLayer.GetData(7);
                        // Tracking runs only when DataLayer.GetData(7) is "jp". It uses the name
                        // and price stored by the last request as one unit, reported in USD.
                        if (serverId.equals("jp")) {
                            // track app event to MAT
                            MobileAppTracker mat = MobileAppTracker.getInstance();
                            mat.setUserId(HandlerMisc.getInstance().getCurrentIggId());
                            // Create the event item, then include it in a list
                            MATEventItem item1 = new MATEventItem(m_itemName).withQuantity(1).withUnitPrice(m_priceEn).withRevenue(m_priceEn);
                            List<MATEventItem> items = new ArrayList<MATEventItem>();
                            items.add(item1);
						    mat.measureEvent(new MATEvent("purchase").withEventItems(items).withRevenue(m_priceEn).withCurrencyCode("USD"));
                        }
					}
				}

				@Override
				public void onGPCPurchaseFailed(GPCException gpcException, GPCPayment.GPCPurchaseFailureType gpcPurchaseFailureType, GPCPaymentClientPurchase gpcPaymentClientPurchase) {
					// A cancellation sends code 7. Any other failure sends code 6 with the base
					// error code, or ERR_FAILED when there is no exception, plus the failure type
					// name: for example "2 " followed by the type.
					if(gpcPurchaseFailureType == GPCPayment.GPCPurchaseFailureType.IAB_CANCELED) {
						MsgLocBillingResponse msg = new MsgLocBillingResponse(7, NO_ERROR);
						MsgMgr.getInstance().sendMessage(msg);
					} else {
						String baseErr = (gpcException != null) ? gpcException.getBaseErrorCode() : ERR_FAILED;
						MsgLocBillingResponse msg = new MsgLocBillingResponse(6, baseErr + " " + gpcPurchaseFailureType.toString());
						MsgMgr.getInstance().sendMessage(msg);
					}
				}

				@Override
				public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException gpcException, String s) {
					// A pending purchase of the same item is answered with code 3.
					MsgLocBillingResponse msg = new MsgLocBillingResponse(3, NO_ERROR);
					MsgMgr.getInstance().sendMessage(msg);
				}

			});
		}
	}

	public  void terminate() {
		disposeIggPayment();
	}

	private void disposeIggPayment() {
		// If destroy throws, the exception is logged and m_IggPayment keeps its old reference.
		try {
			if (m_IggPayment != null) {
				m_IggPayment.destroy();
				m_IggPayment = null;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void commitBilling() {
		// When the payment is missing or not ready, this returns without paying and without
		// sending any response.
		if(m_IggPayment != null && m_paymentReady == true)
		{
			m_IggPayment.pay(m_item_id, GetPaymentPayload());
		}
	}

	private static GPCPaymentPayload GetPaymentPayload() {
		// The payload carries the current iggId and 0.
		GPCPaymentPayload payloadObj = new GPCPaymentPayload(HandlerMisc.getInstance().getCurrentIggId(), 0);
		return payloadObj;
	}

	public  void onRequestBilling(final int msgId, final RawDataInputStream byteBuffer) {
		if (m_limitPurchase) {
			MsgLocBillingResponse msg = new MsgLocBillingResponse(9, null);
			MsgMgr.getInstance().sendMessage(msg);
			return;
		}

		MsgLocBillingRequest msg = new MsgLocBillingRequest(byteBuffer);
		if (m_IggPayment != null) {
			// Code 8 is sent only when preparing has not succeeded and no Google account is signed
			// in. When preparing has not succeeded but an account is signed in, the request still
			// goes ahead, and commitBilling will then do nothing.
			if (!m_paymentReady && GoogleSignIn.getLastSignedInAccount(m_Activity.getApplicationContext()) == null) {
				MsgLocBillingResponse response = new MsgLocBillingResponse(8, null);
				MsgMgr.getInstance().sendMessage(response);
			} else {
				// These are stored so that commitBilling and the purchase-finished tracking can
				// use them later.
				m_priceEn = msg.priceEn;
				m_itemName = msg.itemName;
				m_item_id = msg.itemId;
				m_Activity.checkIGGCRMPermission(128); //BIT(7)
			}
		} else {
			// No instance exists until onMsgLocRoleInfo (or initialize with a cache) has created
			// one.
			MsgLocBillingResponse response = new MsgLocBillingResponse(1, "1(iggpayment is null)");
			MsgMgr.getInstance().sendMessage(response);
		}
	}

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true, after closing the web view, only when the SDK consumed the result.
		// Otherwise it returns false so the caller can offer the result elsewhere.
		if(m_IggPayment != null && m_IggPayment.onActivityResult(requestCode, resultCode, data)) {
			HandlerMisc.getInstance().closeWeb();
			return true;
		}
    	return false;
    }
    
	public  void onMsgLocRoleInfo(MsgLocRoleInfo msg) {
    	// Role info supplies the payment key. The cache is refreshed and the instance is recreated
    	// only if the user id changed.
    	updateIggPayment(HandlerMisc.getGameId(), HandlerMisc.getInstance().getCurrentIggId(), msg.strAndroidPaymentKey);
    }

}
