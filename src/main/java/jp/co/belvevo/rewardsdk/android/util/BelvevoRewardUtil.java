/*
 * Launches the offer page or a browser, derives a device id, and checks whether an app is
 * installed, either by package name or by URL scheme. Both launchers follow the same rule: they
 * add a new-task flag when the context is not an Activity.
 */
package jp.co.belvevo.rewardsdk.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import jp.co.belvevo.rewardsdk.android.constants.BelvevoRewardConstants;
import jp.co.belvevo.rewardsdk.android.sdk.BelvevoShowOfferActivity;

/**
 * Device and screen helpers of the reward SDK.
 */
public class BelvevoRewardUtil {
	/**
	 * Shows the offer page in BelvevoShowOfferActivity: the page at baseUrl with params as its query,
	 * in the given orientation (Configuration.ORIENTATION_*).
	 */
	public static void openURLWithWebView(Context context, String baseUrl, String params, int orientation) {
		Intent intent = new Intent(context, BelvevoShowOfferActivity.class);
		intent.putExtra(BelvevoShowOfferActivity.PARAM_KEY_REQUEST_URL, baseUrl);
		intent.putExtra(BelvevoShowOfferActivity.PARAM_KEY_POST_DATA, params);
		intent.putExtra(BelvevoShowOfferActivity.PARAM_KEY_ORIENTATION, orientation);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity, such as the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openURLWithBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A device id: derived from the Android id, or random where the device has none or has the id
	 * that many devices of one model share.
	 */
	public static String generateUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id, or the id shared by one model's devices, gives a new random UUID on every
		// call, so the result is then not stable between calls.
		if (androidId == null || androidId.equals(BelvevoRewardConstants.MODEL_GALAXY_ANDROID_ID)) {
			return UUID.randomUUID().toString();
		}
		try {
			// nameUUIDFromBytes builds a name-based UUID, so the same Android id always maps to
			// the same result.
			return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			return UUID.randomUUID().toString();
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		// A null or empty name is answered false without asking the package manager.
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether an installed app opens links of the URL scheme ("app" or "app://"). */
	public static boolean isInstalledWithScheme(Context context, String urlScheme) {
		if (urlScheme == null || urlScheme.equals("")) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme.replace("://", "") + "://"));
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
