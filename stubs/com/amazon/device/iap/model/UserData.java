package com.amazon.device.iap.model;

/** Stand-in for the Amazon user of the purchasing service (see PurchasingService). */
public class UserData {
	private final String m_userId;

	public UserData(String userId) {
		m_userId = userId;
	}

	public String getUserId() {
		return m_userId;
	}
}
