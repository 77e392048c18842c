package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' token API (Google's servers cannot be reached here). It answers
 * from the device's accounts: a Google account that AccountManager has gets a token for the scope,
 * made once and kept in AccountManager's token cache; any other name fails with a GoogleAuthException.
 */
public class GoogleAuthUtil {
	public static synchronized String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// Only the name is checked here; Play's getToken also rejects an empty scope and a call
		// from the main thread.
		if (accountName == null || accountName.length() == 0) {
			throw new IllegalArgumentException("the account name is empty");
		}
		AccountManager accounts = AccountManager.get(context.getApplicationContext());
		for (Account account : accounts.getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				String token = accounts.peekAuthToken(account, scope);
				if (token == null) {
					token = UUID.randomUUID().toString();
					accounts.setAuthToken(account, scope, token);
				}
				return token;
			}
		}
		throw new GoogleAuthException("no Google account " + accountName + " on the device");
	}
}
