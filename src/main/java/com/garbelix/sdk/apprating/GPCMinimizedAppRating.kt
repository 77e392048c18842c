/*
 * Minimized rating flow: asks the player to confirm and then opens the store, all by forwarding to
 * the distributor app store given at construction.
 */
package com.garbelix.sdk.apprating

import android.content.Context

/**
 * 简单模式
 * <p>
 * 仅在确认后打开应用商店
 */
class GPCMinimizedAppRating internal constructor(private val distributorAppStore: GPCDistributorAppStore) {

	/**
	 * 确认后打开应用商店
	 *
	 * @param context  上下文
	 * @param listener 确认结果的回调
	 */
	fun openStoreWithConfirmation(context: Context, listener: GPCDistributorAppStore.AppRatingConfirmationListener?) {
		// The listener may be null and is passed on unchanged.
		distributorAppStore.openStoreWithConfirmation(context, listener)
	}
}
