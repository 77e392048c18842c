/*
 * Receives the Amazon IAP callbacks and turns them into state in the shared AmazonIapManager and
 * into work for the HandlerAmazonBilling singleton. A user-data response stores the current Amazon
 * user. Purchase and purchase-update responses record each consumable receipt as PAID and then
 * pass it to purchaseAsyncTask for server confirmation. Failed purchase statuses become
 * MsgLocBillingResponse messages. Purchase updates are ignored until a user id has been stored, so
 * the user-data request has to complete first.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocBillingResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;

import java.util.Map;

/**
 * This class is for dealing with the various Amazon IAP API callbacks.
 */
public class AmazonPurchasingObserver implements PurchasingListener {

	private static final String TAG = "AmazonPurchasingObserver";
	private AmazonIapManager iapManager = null;

	/**
	 * The manager passed in is the same instance that HandlerAmazonBilling creates and queries, so
	 * user ids and receipts recorded here are visible to the billing flow.
	 */
	public AmazonPurchasingObserver( final AmazonIapManager iapManager) {
		this.iapManager = iapManager;
	}

	/**
	 * Receives the AmazonUserId and saves it as the current user.
	 * 
	 * <p>
	 * This is presently an asynchronous call, and so it is a good idea to set the userid if you
	 * haven't yet.
	 * </p>
	 */
	@Override
	public void onUserDataResponse( final UserDataResponse response ) {
		Log.i(TAG, "onGetUserIdResponse: requestId (" + response.getRequestId()
				+ ") userIdRequestStatus: " + response.getRequestStatus() + ")");
		final UserDataResponse.RequestStatus status = response.getRequestStatus();

		// Only SUCCESSFUL changes state. setAmazonUserId replaces the stored user data only when
		// the id differs, so a repeated response for the same user keeps the existing record.
		switch(status) {
			case SUCCESSFUL:
				final String userId = response.getUserData().getUserId();
				Log.i(TAG, "onGetUserIdResponse: save userId (" + userId + ") as current user");
				// No marketplace is read from the response; the user data is stored with a null
				// marketplace.
				final String market = null;
				iapManager.setAmazonUserId(userId, market);

				break;
			case FAILED:
				Log.i(TAG, "onGetUserIdResponse: FAILED");
				break;
		}
	}

	@Override
	public void onProductDataResponse( final ProductDataResponse response ) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();

		// Product data is only logged. Other request statuses are ignored.
		switch(status) {
			case SUCCESSFUL:
				final Map<String, Product> productData = response.getProductData();
				for( final String key : productData.keySet() ) {
					final Product product = productData.get(key);

					Log.d(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));
				}
				break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse( final PurchaseUpdatesResponse response ) {
		// lock the userId for the current session, use this for consistency throughout the
		// application
		final String userId;

		userId = iapManager.getAmazonUserId();

		// While no user is stored, getAmazonUserId returns null and this comparison fails, so
		// every update is dropped until onUserDataResponse has run.
		if (!response.getUserData().getUserId().equals(userId)) {
			return; /* if UserID differs from locked UserID, then ignore */
		}

		switch(response.getRequestStatus()) {
			case SUCCESSFUL:
				for( final Receipt receipt : response.getReceipts() ) {
					// Only CONSUMABLE receipts are handled; other product types fall through
					// without action.
					switch(receipt.getProductType()) {
						case CONSUMABLE:
							// do any local entitlement appropriate for these item types
							iapManager.handleConsumableReceipt(receipt, userId);
							// The receipt must be recorded as PAID before this call, because
							// purchaseAsyncTask continues only if getUnfulfillReceipt finds a PAID
							// record for the SKU.
							HandlerAmazonBilling.getInstance().purchaseAsyncTask(receipt, userId);
							break;
					}
				}
				break;

			default:
				break;
		}

	}

	@SuppressWarnings( "unused" )
	@Override
	public void onPurchaseResponse( final PurchaseResponse response ) {
		final String requestId = response.getRequestId().toString();
		final String userId = response.getUserData().getUserId();
		
		// When the purchasing user is not the stored one, the stored user is switched and a
		// purchase-updates request is started. This response is still processed below under the
		// new user id.
		if( !userId.equals(iapManager.getAmazonUserId()) ) {
			// switch user and try
			iapManager.setAmazonUserId(userId, null);
			PurchasingService.getPurchaseUpdates(false);
		}
		
        Log.i( TAG, "onPurchaseUpdatesResponse: requestId ("
                + requestId
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId ("
                + userId
                + ")");

		switch(response.getRequestStatus()) {
			case SUCCESSFUL:
				// Same order as in onPurchaseUpdatesResponse: record the receipt as PAID, then
				// send it for server confirmation.
				iapManager.handleConsumableReceipt( response.getReceipt(), userId);
				HandlerAmazonBilling.getInstance().purchaseAsyncTask(response.getReceipt(), userId);
				break;
			// The failure branches record no receipt. They only send a MsgLocBillingResponse with
			// a status code and text for the message receiver.
			case FAILED:
				Log.v(TAG, "Failed purchase for request" + response.getRequestId());
				MsgLocBillingResponse msg = new MsgLocBillingResponse(7, "0");
				MsgMgr.getInstance().sendMessage(msg);
				break;
			case INVALID_SKU:
				Log.v(TAG, "Invalid Sku for request " + response.getRequestId());
				MsgLocBillingResponse msg2 = new MsgLocBillingResponse(1, "Invalid Sku");
				MsgMgr.getInstance().sendMessage(msg2);
				break;
			case ALREADY_PURCHASED:
				Log.v(TAG, "Already Purchased for request " + response.getRequestId());
				MsgLocBillingResponse msg3 = new MsgLocBillingResponse(1, "Already Purchased");
				MsgMgr.getInstance().sendMessage(msg3);

				break;
			case NOT_SUPPORTED:
				Log.v(TAG, "Unsupport for request " + response.getRequestId());
				MsgLocBillingResponse msg4 = new MsgLocBillingResponse(2, "Unsupport");
				MsgMgr.getInstance().sendMessage(msg4);

				break;
			default:
				break;
		}
	}

}
