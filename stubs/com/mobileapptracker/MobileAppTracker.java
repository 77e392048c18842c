package com.mobileapptracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MobileAppTracker SDK (an attribution service that cannot be reached here). It
 * keeps each measured event, with the user id set at that moment ("user: event"), for a launcher
 * or a test to read.
 */
public class MobileAppTracker {
	private static final MobileAppTracker s_instance = new MobileAppTracker();
	private final List<String> m_measured = new ArrayList<String>();
	private String m_userId = null;

	public static MobileAppTracker getInstance() {
		return s_instance;
	}

	public synchronized void setUserId(String userId) {
		m_userId = userId;
	}

	public void measureEvent(String eventName) {
		measureEvent(new MATEvent(eventName));
	}

	public synchronized void measureEvent(MATEvent event) {
		m_measured.add(m_userId + ": " + event);
	}

	/** Returns and forgets the events measured so far, oldest first. */
	public synchronized List<String> takeMeasuredEvents() {
		List<String> events = new ArrayList<String>(m_measured);
		m_measured.clear();
		return events;
	}
}
