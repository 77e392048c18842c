package com.amazon.device.iap.model;

/** Stand-in for the kind of an Amazon in-app item (see PurchasingService). */
public enum ProductType {
	CONSUMABLE
}
