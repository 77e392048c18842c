package com.amazon.device.iap.model;

/** Stand-in for what the app reports of a purchase it was given (see PurchasingService). */
public enum FulfillmentResult {
	FULFILLED
}
