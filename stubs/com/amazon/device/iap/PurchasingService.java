package com.amazon.device.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Amazon's in-app purchasing service (the Amazon Appstore is not present here). It
 * answers unpaid: a purchase ends FAILED, as when the user cancels, unless a test's call set how
 * the next purchase of that item ends. A paid purchase gets a consumable receipt that purchase
 * updates return until it is fulfilled. The user is the install's own, with an id kept in the
 * app's preferences. Answers reach the registered listener on the main thread, as the service's do.
 */
public class PurchasingService {
	private static final Map<String, PurchaseResponse.RequestStatus> s_nextPurchase = new HashMap<String, PurchaseResponse.RequestStatus>();
	private static final List<Receipt> s_unfulfilled = new ArrayList<Receipt>();
	private static PurchasingListener s_listener = null;
	private static Context s_context = null;

	public static synchronized void registerListener(Context context, PurchasingListener listener) {
		s_context = context.getApplicationContext();
		s_listener = listener;
	}

	public static synchronized RequestId getUserData() {
		RequestId requestId = new RequestId();
		final UserDataResponse response = new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, user());
		answer(new Runnable() {
			public void run() {
				s_listener.onUserDataResponse(response);
			}
		});
		return requestId;
	}

	public static synchronized RequestId getPurchaseUpdates(boolean reset) {
		RequestId requestId = new RequestId();
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
				user(), new ArrayList<Receipt>(s_unfulfilled));
		answer(new Runnable() {
			public void run() {
				s_listener.onPurchaseUpdatesResponse(response);
			}
		});
		return requestId;
	}

	public static synchronized RequestId purchase(String sku) {
		RequestId requestId = new RequestId();
		PurchaseResponse.RequestStatus status = s_nextPurchase.remove(sku);
		if (status == null) {
			status = PurchaseResponse.RequestStatus.FAILED;
		}
		Receipt receipt = null;
		if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			receipt = new Receipt(UUID.randomUUID().toString(), sku, ProductType.CONSUMABLE);
			s_unfulfilled.add(receipt);
		}
		final PurchaseResponse response = new PurchaseResponse(requestId, status, user(), receipt);
		answer(new Runnable() {
			public void run() {
				s_listener.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	/** A fulfilled receipt is no longer returned by purchase updates. */
	public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
		if (result != FulfillmentResult.FULFILLED) {
			return;
		}
		for (int i = 0; i < s_unfulfilled.size(); i++) {
			if (s_unfulfilled.get(i).getReceiptId().equals(receiptId)) {
				s_unfulfilled.remove(i);
				return;
			}
		}
	}

	/** For tests: how the next purchase of the item ends (SUCCESSFUL makes it paid). */
	public static synchronized void setNextPurchase(String sku, PurchaseResponse.RequestStatus status) {
		s_nextPurchase.put(sku, status);
	}

	/** For tests: the receipts paid and not yet fulfilled. */
	public static synchronized List<Receipt> getUnfulfilledReceipts() {
		return new ArrayList<Receipt>(s_unfulfilled);
	}

	private static UserData user() {
		SharedPreferences prefs = s_context.getSharedPreferences("amazon_iap", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			prefs.edit().putString("user_id", userId).commit();
		}
		return new UserData(userId);
	}

	private static void answer(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
	}
}
