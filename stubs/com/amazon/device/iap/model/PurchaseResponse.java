package com.amazon.device.iap.model;

/** Stand-in for the purchasing service's answer to a purchase (see PurchasingService). */
public class PurchaseResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
	}

	private final RequestId m_requestId;
	private final RequestStatus m_status;
	private final UserData m_userData;
	private final Receipt m_receipt;

	public PurchaseResponse(RequestId requestId, RequestStatus status, UserData userData, Receipt receipt) {
		m_requestId = requestId;
		m_status = status;
		m_userData = userData;
		m_receipt = receipt;
	}

	public RequestId getRequestId() {
		return m_requestId;
	}

	public RequestStatus getRequestStatus() {
		return m_status;
	}

	public UserData getUserData() {
		return m_userData;
	}

	/** Null unless the purchase was paid. */
	public Receipt getReceipt() {
		return m_receipt;
	}
}
