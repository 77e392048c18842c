package com.amazon.device.iap.model;

import java.util.UUID;

/** Stand-in for the id of a request to Amazon's purchasing service (see PurchasingService): unique per request. */
public class RequestId {
	private final String m_id = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return m_id;
	}
}
