package com.google.android.gms.auth.api.signin;

/** Stand-in for a signed-in Google account (see GoogleSignIn). */
public class GoogleSignInAccount {
	private final String m_email;

	public GoogleSignInAccount(String email) {
		m_email = email;
	}

	public String getEmail() {
		return m_email;
	}
}
