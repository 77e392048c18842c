/*
 * Wraps android.util.Log so that debug and error output is dropped unless the SDK's debug switch
 * is on; SDK code calls this class in place of the platform log.
 */
package jp.co.belvevo.rewardsdk.android.util;

import jp.co.belvevo.rewardsdk.android.constants.BelvevoRewardConstants;

/**
 * The SDK's log: android.util.Log, written only while BelvevoRewardConstants.DEBUG_LOG is on.
 */
public class Log {
	public static void d(String tag, String msg) {
		// The flag is checked on each call, so a caller still builds its message string even when
		// nothing is written.
		if (BelvevoRewardConstants.DEBUG_LOG) android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (BelvevoRewardConstants.DEBUG_LOG) android.util.Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (BelvevoRewardConstants.DEBUG_LOG) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (BelvevoRewardConstants.DEBUG_LOG) android.util.Log.e(tag, msg, tr);
	}
}
