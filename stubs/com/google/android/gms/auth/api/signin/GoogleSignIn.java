package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Google Sign-In (Google's servers cannot be reached here): no account is signed in
 * unless a test's call signed one in.
 */
public class GoogleSignIn {
	private static GoogleSignInAccount s_account = null;

	public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
		return s_account;
	}

	/** For tests: the account signed in from now on, or null for none. */
	public static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
		s_account = account;
	}
}
