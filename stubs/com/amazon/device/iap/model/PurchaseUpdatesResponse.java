package com.amazon.device.iap.model;

import java.util.List;

/** Stand-in for the purchasing service's answer to a purchase updates request (see PurchasingService). */
public class PurchaseUpdatesResponse {
	public enum RequestStatus {
		SUCCESSFUL
	}

	private final RequestStatus m_status;
	private final UserData m_userData;
	private final List<Receipt> m_receipts;

	public PurchaseUpdatesResponse(RequestStatus status, UserData userData, List<Receipt> receipts) {
		m_status = status;
		m_userData = userData;
		m_receipts = receipts;
	}

	public RequestStatus getRequestStatus() {
		return m_status;
	}

	public UserData getUserData() {
		return m_userData;
	}

	public List<Receipt> getReceipts() {
		return m_receipts;
	}
}
