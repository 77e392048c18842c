package com.amazon.device.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Amazon Device Messaging (the device's push service, not present here). It plays a
 * device that supports it: startRegister makes a registration id and keeps it in the app's
 * preferences, where getRegistrationId finds it (null until then). No message handler is told.
 */
public class ADM {
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private final SharedPreferences m_prefs;

	public ADM(Context context) {
		m_prefs = context.getSharedPreferences("adm", Context.MODE_PRIVATE);
	}

	public boolean isSupported() {
		return true;
	}

	public String getRegistrationId() {
		return m_prefs.getString(KEY_REGISTRATION_ID, null);
	}

	public void startRegister() {
		m_prefs.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString()).commit();
	}
}
