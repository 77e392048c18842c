package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' token API (Google's servers cannot be reached here). It acts
 * as a device without Google Play services: getToken fails with a
 * GooglePlayServicesAvailabilityException, unless a test's call gave the account a token.
 */
public class GoogleAuthUtil {
	private static final Map<String, String> s_tokens = new HashMap<String, String>();

	public static synchronized String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || accountName.length() == 0) {
			throw new IllegalArgumentException("the account name is empty");
		}
		String token = s_tokens.get(accountName);
		if (token == null) {
			throw new GooglePlayServicesAvailabilityException("Google Play services is not available");
		}
		return token;
	}

	/** For tests: the token getToken answers for the account from now on. */
	public static synchronized void setToken(String accountName, String token) {
		s_tokens.put(accountName, token);
	}
}
