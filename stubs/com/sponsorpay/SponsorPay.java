package com.sponsorpay;

import android.app.Activity;

/**
 * Stand-in for the SponsorPay (Fyber) SDK's start (an offer wall service that cannot be reached
 * here). It keeps the app id and user id of the last start; an empty app id is refused with a
 * RuntimeException, which the caller catches.
 */
public class SponsorPay {
	private static String s_appId = null;
	private static String s_userId = null;

	/**
	 * securityToken and activity go unused and only the two ids are stored, whereas SponsorPay's
	 * SDK uses them to start its session.
	 */
	public static synchronized void start(String appId, String userId, String securityToken, Activity activity) {
		if (appId == null || appId.length() == 0) {
			throw new IllegalArgumentException("the offer wall app id is empty");
		}
		s_appId = appId;
		s_userId = userId;
	}

	public static synchronized String getAppId() {
		return s_appId;
	}

	public static synchronized String getUserId() {
		return s_userId;
	}
}
