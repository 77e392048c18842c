package com.google.android.gms.auth;

/** Stand-in for the token error of a device without usable Google Play services (see GoogleAuthUtil). */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public GooglePlayServicesAvailabilityException(String message) {
		super(message, null);
	}
}
