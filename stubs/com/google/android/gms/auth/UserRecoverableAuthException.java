package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in for a token error the user can resolve through the screen its intent opens (see GoogleAuthUtil). */
public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent m_intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		m_intent = intent;
	}

	public Intent getIntent() {
		return m_intent;
	}
}
