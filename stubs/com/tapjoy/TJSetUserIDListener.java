package com.tapjoy;

/** Stand-in for Tapjoy's listener of setUserID (see Tapjoy). */
public interface TJSetUserIDListener {
	void onSetUserIDSuccess();

	void onSetUserIDFailure(int statusCode, String error);
}
