package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (an attribution service that cannot be reached here). It keeps
 * the events logged, in order, for a launcher or a test to read, and gives the install an id of
 * its own, kept in the app's preferences.
 */
public class AppsFlyerLib {
	private static final AppsFlyerLib s_instance = new AppsFlyerLib();
	private final List<Event> m_events = new ArrayList<Event>();

	/** An event as it was logged: its name and a copy of its values. */
	public static class Event {
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}

		@Override
		public String toString() {
			return name + " " + values;
		}
	}

	public static AppsFlyerLib getInstance() {
		return s_instance;
	}

	public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		// Nothing is sent anywhere: the event is only kept in memory until takeEvents, and a null
		// map is kept as an empty one.
		m_events.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues)));
	}

	/** The install's id: made on the first call and the same on every later one. */
	public synchronized String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}

	/** Returns and forgets the events logged so far, oldest first. */
	public synchronized List<Event> takeEvents() {
		List<Event> events = new ArrayList<Event>(m_events);
		m_events.clear();
		return events;
	}
}
