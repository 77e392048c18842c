/*
 * Each with-call appends " name=value" to one text that toString returns.
 */
package com.mobileapptracker;

/** Stand-in for an item of a MobileAppTracker event (see MobileAppTracker). */
public class MATEventItem {
	private final StringBuilder m_text;

	public MATEventItem(String itemName) {
		// String.valueOf turns a null name into "null", while MATEvent's constructor throws on
		// null.
		m_text = new StringBuilder(String.valueOf(itemName));
	}

	public MATEventItem withAttribute1(String attribute) {
		m_text.append(" attribute1=").append(attribute);
		return this;
	}

	public MATEventItem withAttribute2(String attribute) {
		m_text.append(" attribute2=").append(attribute);
		return this;
	}

	public MATEventItem withQuantity(int quantity) {
		m_text.append(" quantity=").append(quantity);
		return this;
	}

	public MATEventItem withUnitPrice(double unitPrice) {
		m_text.append(" unitPrice=").append(unitPrice);
		return this;
	}

	public MATEventItem withRevenue(double revenue) {
		m_text.append(" revenue=").append(revenue);
		return this;
	}

	@Override
	public String toString() {
		return m_text.toString();
	}
}
