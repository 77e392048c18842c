package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SponsorPay;

/**
 * Stand-in for the SponsorPay (Fyber) publisher API (see SponsorPay): the offer wall screen is
 * asked for by an intent of its own action, naming the app and user of the last start.
 */
public class SponsorPayPublisher {
	public static final String ACTION_OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		// The context is not used here; SponsorPay's SDK builds the intent for its own offer wall
		// activity.
		return new Intent(ACTION_OFFER_WALL)
				.putExtra("app_id", SponsorPay.getAppId())
				.putExtra("user_id", SponsorPay.getUserId())
				.putExtra("stay_open", shouldStayOpen.booleanValue());
	}
}
