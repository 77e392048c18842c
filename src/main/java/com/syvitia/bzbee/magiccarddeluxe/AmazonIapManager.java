package com.syvitia.bzbee.magiccarddeluxe;

import android.util.Log;

import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of Amazon IAP, tracks and manages IAP related data.
 */
public class AmazonIapManager {

    private static final String TAG = "SampleIAPManager";

    private static final String REMAINING = "REMAINING";
    private static final String CONSUMED = "CONSUMED";

    /** UserIapData for user currently using the app. */
    private UserIapData userIapData;

    /** List of which user currently owns which item. */
    private List<PurchaseRecord> ownedPurchase = null;
    /**
     * Default constructor.
     */
    public AmazonIapManager() {
        // Starts empty so the loops below never see a null list; records are only ever added,
        // never removed.
        ownedPurchase = new ArrayList<PurchaseRecord>();
    }

    /**
     * Sets the currently active Amazon User ID and associated marketplace.
     * @param newAmazonUserId the Amazon User ID associated with the current user using the app.
     * @param newAmazonMarketplace the marketplace to associate with this Amazon User ID.
     */
    public void setAmazonUserId(final String newAmazonUserId, final String newAmazonMarketplace) {
    	// A null id clears the current user, so getAmazonUserId returns null until a new id
    	// arrives.
    	if( newAmazonUserId == null ) {
    		if( userIapData != null )
    			userIapData = null;
    	}else if (userIapData == null || !newAmazonUserId.equals(userIapData.getAmazonUserId())) {
        	userIapData = new UserIapData(newAmazonUserId, newAmazonMarketplace);
        }
    }

    /**
     * Gets the Amazon User Id for the user currently using the application.
     *
     * @return the current Amazon User Id.
     */
    public String getAmazonUserId() {
        if (userIapData != null)
        	return userIapData.getAmazonUserId();
        
        return null;
    }

    /**
     * Records the consumable receipt as a paid purchase of the given user.
     * Any error is ignored.
     */
    public void handleConsumableReceipt(Receipt receipt, String userId) {
            // Errors are swallowed so a bad receipt can't stop the caller's loop over receipts or
            // its server check that follows.
            try{
                grantConsumablePurchase(receipt, userId);
            } catch (Throwable e) {

            }
    }

    /**
     * Every receipt recorded here starts as PAID, which is the only status getUnfulfillReceipt
     * matches.
     */
    private void grantConsumablePurchase(Receipt receipt, String userId) {
        try {
            createPurchase(receipt, userId, PurchaseStatus.PAID);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to grant consumable purchase, with error " + e.getMessage());
        }
    }

    /**
     * Changes the status of the first record with the given receipt id and the given status.
     *
     * @return true if a record was found and changed
     */
    private boolean updatePurchaseStatus(String receiptId, PurchaseStatus status, PurchaseStatus newStatus) {
    	for( PurchaseRecord purchase: ownedPurchase ) {
    		if( purchase.getStatus() == status && purchase.getReceipt().getReceiptId().equals(receiptId) ) {
    			purchase.setStatus(newStatus);
    			// found and modify, return true
    			return true;
    		}
    	}
    	// can't find, return false
    	return false;
    }
    
    
	
    /**
     * Grant purchase to given user for given item using data from receipt, create new
     * PurchaseRecord for it. This is used for consumable item.
     * 
     * @param receipt
     *            of the purchase
     * @param user
     *            user purchase item
     * @return false if the user already has a record for this receipt
     */
    public boolean createPurchase( final Receipt receipt, final String user, PurchaseStatus status) {
    	// The same receipt id and user pair is kept once; a repeated callback for it adds nothing
    	// and returns false.
    	for( PurchaseRecord purchase: ownedPurchase ) {
    		// Throws if a stored or incoming receipt or user id is null; createPurchase's caller
    		// catches this.
    		if(purchase.getReceipt().getReceiptId().equals(receipt.getReceiptId()) && purchase.getUserId().equals(user)) {
    			return false;
    		}
    	}

        PurchaseRecord newPurchaseRecord = new PurchaseRecord();
        newPurchaseRecord.setReceipt( receipt);
        newPurchaseRecord.setUserId( user);
        newPurchaseRecord.setStatus( status);
        ownedPurchase.add(newPurchaseRecord);		
        return true;
    }

	public void handleEntitledReceipt() {
	}

	public void handleSubscription() {
	}
	
    /**
     * The status of a purchase.
     */
    public static enum PurchaseStatus {
        PAID,//status when receive the receipt. need to do more info check. such as igg id, purchase token, order status
        FULFILLED,  //has send token to server and game has issue item already
        UNAVAILABLE, //failed to purchase item and ready to finish purchase
        UNKNOWN //unknown status, need querry status from server by receipt
    }

	// data structure for store purchase record. 
	public static class PurchaseRecord {
		private PurchaseStatus status;
		private Receipt receipt;
		private String userId;
		
		public PurchaseStatus getStatus() {
			return status;
		}

		public void setStatus( PurchaseStatus status ) {
			this.status = status;
		}

		public Receipt getReceipt() {
			return receipt;
		}

		public void setReceipt( Receipt receipt) {
			this.receipt = receipt;
		}

		public String getUserId() {
			return userId;
		}
		
		public void setUserId( String userId ) {
			this.userId = userId;
		}
	}
	
    /**
     * Amazon IAP related data of a user: the Amazon User ID and the marketplace.
     */
    public class UserIapData {
        private final String amazonUserId;
        private final String amazonMarketplace;

        public String getAmazonUserId() {
			return amazonUserId;
		}

		public String getAmazonMarketplace() {
			return amazonMarketplace;
		}

		public UserIapData(String amazonUserId, String amazonMarketplace) {
            this.amazonUserId = amazonUserId;
            this.amazonMarketplace = amazonMarketplace;
        }
    }

    /**
     * Sets the status of every record with the given receipt id.
     * 
     * @param receiptId
     */
    public void setReceipState( String receiptId, PurchaseStatus status ) {
    	for( PurchaseRecord purchase: ownedPurchase ) {
    		// A stored record with a null receipt id would throw here.
    		if(purchase.getReceipt().getReceiptId().equals(receiptId)) {
    			purchase.setStatus(status);
    		}
    	}
			
    }
    
    /**
     * Always reports the receipt as verified.
     * 
     * @param receiptId
     * @return true
     */
    private boolean verifyReceiptFromYourService(String sku, String receiptId) {
        return true;
    }
    public Receipt getUnfulfillReceipt(String itemId) {
    	for( PurchaseRecord purchase: ownedPurchase ) {
    		// With no current user the id comparison is against null, so nothing matches and null
    		// is returned.
    		if( purchase.getReceipt().getSku().equals(itemId) && purchase.getUserId().equals(this.getAmazonUserId())
    		&& PurchaseStatus.PAID == purchase.getStatus() ) {
    			return purchase.getReceipt();
    		}
    	}
    	return null;
    }
}
