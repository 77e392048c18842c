/*
 * Each with-call appends " name=value" to one text that toString returns, so new
 * MATEvent("buy").withLevel(3) reads "buy level=3".
 */
package com.mobileapptracker;

import java.util.List;

/** Stand-in for a MobileAppTracker event (see MobileAppTracker): a name and what was added to it. */
public class MATEvent {
	private final StringBuilder m_text;

	public MATEvent(String eventName) {
		m_text = new StringBuilder(eventName);
	}

	public MATEvent withLevel(int level) {
		m_text.append(" level=").append(level);
		return this;
	}

	public MATEvent withEventItems(List<MATEventItem> items) {
		m_text.append(" items=").append(items);
		return this;
	}

	public MATEvent withRevenue(double revenue) {
		m_text.append(" revenue=").append(revenue);
		return this;
	}

	public MATEvent withCurrencyCode(String currencyCode) {
		m_text.append(" currency=").append(currencyCode);
		return this;
	}

	@Override
	public String toString() {
		return m_text.toString();
	}
}
