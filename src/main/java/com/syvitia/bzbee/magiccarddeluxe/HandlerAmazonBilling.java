/*
 * Runs the Amazon in-app purchase flow as a HandlerBilling. initialize registers for billing
 * requests, creates the AmazonIapManager and registers an AmazonPurchasingObserver that shares it.
 * A billing request stores the item id, and commitBilling then either resends a PAID receipt or
 * starts a new Amazon purchase. Receipts from the observer go through purchaseAsyncTask, which
 * marks them FULFILLED and posts them to the payment server on a worker thread. IABHandler maps
 * the server's reply code to a receipt status and a response message, then reports fulfillment to
 * Amazon. initialize must run before the purchase methods, since iapManager and m_Activity stay
 * null until then.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocBillingRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocBillingResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocRoleInfo;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.magiccarddeluxe.utils.NetTool;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing handler for Amazon in-app purchases.
 */
public class HandlerAmazonBilling extends HandlerBilling {
    public static final String TAG = "HandlerAmazonBilling";
    /**
     * Result codes from the payment server's "code" field, switched on in IABHandler.
     */
    public static final int SUCCESS = 0; // success
    /** AMAZON USER ID IS NULL */
    public static final int AMAZON_USER_ID_NULL = -1;
    /** PURCHASE_TOKEN is null */
    public static final int PURCHASE_TOKEN_NULL = -2;
    /** IGG ID is null */
    public static final int IGG_ID_NULL = -3;
    /** FULIFFED RECEIPT */
    public static final int FULIFFED_RECEIPT = -99;
    /** DATA VALIDATION FAILS */
    public static final int DATA_VALIDATION_FAILS = -4;
    /** RECEIPT BLOCK */
    public static final int RECEIPT_BLOCK = -97;
    // INVALID SKU
    public static final int INVALID_SKU = -7;
    

    /** Failed to parse token */
    public static final int PURCHASE_TOKEN_ERR = 1;
    
    /**
     * Receives the worker thread's result so that status changes and outgoing messages run on the
     * handler's thread, not on the network thread.
     */
    private IABHandler iabHandler = null;
    /**
     * Created eagerly when the class loads; the observer reaches the billing flow only through
     * this instance.
     */
    private static HandlerAmazonBilling s_Instance = new HandlerAmazonBilling();
    private MagicCardDeluxe m_Activity = null;
    private AmazonIapManager iapManager = null;
    public HandlerAmazonBilling() {
        iabHandler = new IABHandler();
    }

    public static HandlerAmazonBilling getInstance() {
        return s_Instance;
    }

    @Override
    public boolean initialize(MagicCardDeluxe activity) {
        MsgMgr.getInstance().registerMessage(10015,
                this, "onRequestBilling");
        
        m_Activity = activity;
        
        setupIAPOnCreate();
        
        return true;
    }
    
    /**
     * The observer receives the same iapManager, so receipts it records are the ones commitBilling
     * and purchaseAsyncTask look up.
     */
    private void setupIAPOnCreate() {
    	iapManager = new AmazonIapManager();
    	
        final AmazonPurchasingObserver appPurchasingObserver = new AmazonPurchasingObserver(iapManager);
        
        Log.i(TAG, "onCreate: registering AppPurchasingObserver");
        PurchasingService.registerListener(m_Activity.getApplicationContext(), appPurchasingObserver);
    }

    @Override
    public void onStart() {
    }
    
    @Override
    public void onResume() {
    	Log.i(TAG, "onResume: call initiateGetUserIdRequest");
    }

    @Override
    public void onMsgLocRoleInfo(MsgLocRoleInfo msgLocRoleInfo) {
    	Log.i(TAG, "getAmazonPurchaseUpdates: call initiatePurchaseUpdatesRequest");
    	// Purchase updates are requested only in the environment that isEnvironment(4) selects.
    	// User data is requested every time, and the observer needs it before it accepts any
    	// purchase updates.
    	if( HandlerMisc.isEnvironment(4) ) {
    		PurchasingService.getPurchaseUpdates(false);
    	}
    	PurchasingService.getUserData();
    }
    @Override
    public void terminate() {
    }

    @Override
    public void onRequestBilling(int handle, RawDataInputStream in) {
        MsgLocBillingRequest msgLocBillingRequest = new MsgLocBillingRequest(
                in);
        Log.d(TAG, "onRequestBilling: itemid (" + msgLocBillingRequest.itemId + ")");
        // commitBilling reads this stored item id, so the request must arrive before the commit.
        m_item_id = msgLocBillingRequest.itemId;
        m_Activity.checkIGGCRMPermission( 128);        
    }

    /**
     * If the current user already has a PAID record for this SKU, that receipt is sent to the
     * server again and no new purchase is started. Otherwise the purchase result arrives later
     * through the observer.
     */
    @Override
    public void commitBilling() {
        // reuse a paid but not yet fulfilled receipt before starting a new purchase
        final Receipt unfulfillReceipt = iapManager.getUnfulfillReceipt( m_item_id);
        if( unfulfillReceipt != null )
        	purchaseAsyncTask( unfulfillReceipt, iapManager.getAmazonUserId());
        else
        	Log.d(TAG, "onRequestBilling: requestId (" + PurchasingService.purchase(m_item_id).toString() + ")");
    }
    /**
     * Proceeds only when the current user has a PAID record for the receipt's SKU. The receipt is
     * marked FULFILLED before the thread starts, so a second call for the same receipt finds no
     * PAID record and posts nothing. A null receipt is ignored.
     */
    public void purchaseAsyncTask( final Receipt updateReceipt,  final String userId ) {
    	if( updateReceipt != null) { // new paid found and check fullfilled
    		
    		if( null != iapManager.getUnfulfillReceipt(updateReceipt.getSku())) {
    			iapManager.setReceipState(updateReceipt.getReceiptId(), AmazonIapManager.PurchaseStatus.FULFILLED );
				// The device id and version name are computed on the calling thread while the task
				// is built, not inside the worker.
				new Thread(new PurchaseAsyncTask( updateReceipt, userId,
						DeviceUtil.getLocalMacAddress(m_Activity),
						DeviceUtil.getApkVersionName(m_Activity))).start();
        	}
        }
    }
    /**
     * Posts one receipt to the payment server and forwards the reply's code and sn to iabHandler.
     * On a JSONException no message is sent, so the receipt stays FULFILLED locally and Amazon is
     * not notified.
     */
    private class PurchaseAsyncTask implements Runnable {

        Receipt receipt;
        String amazonUseId;
		String deviceId;
		String clientVer;

        public PurchaseAsyncTask(Receipt receipt, String amazonUseId, String deviceId,
				String clientVer) {
            this.receipt = receipt;
            this.amazonUseId = amazonUseId;
            this.deviceId = deviceId;
            this.clientVer = clientVer;
        }

        @Override
        public void run() {
            String gameId = HandlerMisc.getGameId();
            HashMap<String, String> params = new HashMap<String, String>();
            // The SKU is sent both as sku and as product_id. The receipt id is sent both as
            // receipt_id and as purchase_token.
            params.put("sku", this.receipt.getSku());
            params.put("product_id", this.receipt.getSku());
            params.put("amazon_user_id", this.amazonUseId);
            params.put("receipt_id", this.receipt.getReceiptId());
			params.put("purchase_token", this.receipt.getReceiptId());
            params.put("u_id", HandlerMisc.getInstance().getCurrentIggId());
            params.put("device_id", this.deviceId);
            params.put("client_ver", this.clientVer);
			params.put("v", "2");
			
			String urlCallback = "https://pay.example/amazon_mobile/callback.php?gameid=" + gameId;

            String response = NetTool.httpPost(urlCallback, params);
            try {
            	"DefaultTestUser".equals(this.amazonUseId);
                JSONObject jsonObj = new JSONObject(response);
                String code = jsonObj.getString("code");
				// The receipt id forwarded comes from the server's "sn" field, not from the local
				// receipt. IABHandler uses it to update the record and to notify Amazon.
				String receiptId = jsonObj.getString("sn");
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
				bundle.putString("receipt_id", receiptId);
                msg.setData(bundle);
                iabHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        HandlerMisc.getInstance().closeWeb();
        
        return false;
    }

    class IABHandler extends Handler {
        @Override
        public void handleMessage( final Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The code must be a decimal integer string. For example, "-99" selects
            // FULIFFED_RECEIPT.
            int code = Integer.valueOf(bundle.getString("code"));
			String receiptId = bundle.getString("receipt_id");
            
            HandlerMisc.getInstance().closeWeb();
            // Codes 0 and -99 mark the receipt FULFILLED, and -4 marks it UNKNOWN. Every other
            // code, including unlisted ones, marks it UNAVAILABLE. Only SUCCESS sends response
            // code 0; the rest send 1 with a text. For example, code 5 gives UNAVAILABLE and
            // "failed code=5".
            switch (code) {
                case SUCCESS:
                    iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.FULFILLED);
                    MsgLocBillingResponse r = new MsgLocBillingResponse(0,"");
                    MsgMgr.getInstance().sendMessage(r);
                    break;
                case FULIFFED_RECEIPT: {
                	iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.FULFILLED);
					MsgLocBillingResponse r1 = new MsgLocBillingResponse(1, "receipt is fuliffed");
					MsgMgr.getInstance().sendMessage(r1);
				}
                	break;
                case RECEIPT_BLOCK: {
                	iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.UNAVAILABLE);
					MsgLocBillingResponse r2 = new MsgLocBillingResponse(1, "receipt block");
					MsgMgr.getInstance().sendMessage(r2);
				}
                	break;
                case INVALID_SKU: {
                	iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.UNAVAILABLE);
					MsgLocBillingResponse r3 = new MsgLocBillingResponse(1, "invalid sku");
					MsgMgr.getInstance().sendMessage(r3);
				}
                	break;
                case DATA_VALIDATION_FAILS: {					
                	iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.UNKNOWN);
					MsgLocBillingResponse r4 = new MsgLocBillingResponse(1, "data validation fails");
					MsgMgr.getInstance().sendMessage(r4);
				}
                	break;
				case IGG_ID_NULL: {
					Log.d(TAG, "handleMessage: igg id is null");
					iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.UNAVAILABLE);
					MsgLocBillingResponse r5 = new MsgLocBillingResponse(1, "igg is null");
					MsgMgr.getInstance().sendMessage(r5);
				}
					break;
                case PURCHASE_TOKEN_NULL: {
                    Log.d(TAG, "handleMessage: billing token is null");
                    iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.UNAVAILABLE);
					MsgLocBillingResponse r5 = new MsgLocBillingResponse(1, "purchase token is null");
					MsgMgr.getInstance().sendMessage(r5);
				}
                    break;
                case AMAZON_USER_ID_NULL: {
                    Log.d(TAG, "handleMessage: amazon user id is null");
                    iapManager.setReceipState(receiptId,
                            AmazonIapManager.PurchaseStatus.UNAVAILABLE);
                    MsgLocBillingResponse mlbr = new MsgLocBillingResponse(
                            1, "amazon user id is null");
                    MsgMgr.getInstance().sendMessage(mlbr);
                }
                    break;
                case PURCHASE_TOKEN_ERR: {
                    iapManager.setReceipState(receiptId,
                            AmazonIapManager.PurchaseStatus.UNAVAILABLE);
                    MsgLocBillingResponse mlbr = new MsgLocBillingResponse(1, "Failed to parse token");
                    MsgMgr.getInstance().sendMessage(mlbr);
                }
                    break;
                default:
                	iapManager.setReceipState(receiptId, AmazonIapManager.PurchaseStatus.UNAVAILABLE);
					MsgLocBillingResponse mlbr = new MsgLocBillingResponse(1, "failed code=" + code);
					MsgMgr.getInstance().sendMessage(mlbr);
                    break;
            }
			// Runs after every branch, whether it succeeded or failed: any non-empty sn is
			// reported to Amazon as FULFILLED.
			if( receiptId.length() > 0 )
				PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
        }
    }
}
