package com.amazon.device.iap.model;

import java.util.Map;

/** Stand-in for the purchasing service's answer to a product data request (see PurchasingService). */
public class ProductDataResponse {
	public enum RequestStatus {
		SUCCESSFUL
	}

	private final RequestStatus m_status;
	private final Map<String, Product> m_productData;

	public ProductDataResponse(RequestStatus status, Map<String, Product> productData) {
		m_status = status;
		m_productData = productData;
	}

	public RequestStatus getRequestStatus() {
		return m_status;
	}

	public Map<String, Product> getProductData() {
		return m_productData;
	}
}
