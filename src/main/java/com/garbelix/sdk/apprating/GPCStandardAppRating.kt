/*
 * Standard-mode rating object that GPCAppRating creates after the store lookup succeeds. like
 * opens the store and reports success at once. feedback forwards score, type and content, together
 * with the proxy's game and user IDs, to the rating service. getFeedbackWebPageURL builds a
 * feedback page address from a web SSO token.
 */
package com.garbelix.sdk.apprating

import android.content.Context
import android.text.TextUtils
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException
import com.garbelix.sdk.apprating.service.AppRatingService
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.utils.factory.MiscFactory
import com.garbelix.sdk.utils.modules.ModulesManager

/**
 * 标准模式
 * <p>
 * 支持用户喜欢反馈接口和通知应用商店接口
 *
 */
class GPCStandardAppRating internal constructor(
	private val distributorAppStore: GPCDistributorAppStore,
	private val appRatingCompatProxy: GPCAppRatingCompatProxy
) {
	private val appRatingService: AppRatingService = MiscFactory.getAppRatingService()

	/**
	 * 用户喜欢时，通知应用商店
	 *
	 * @param context  上下文
	 * @param listener 获取喜欢时的结果回调
	 */
	fun like(context: Context, listener: GPCAppRatingResultListener) {
		distributorAppStore.openStore(context)
		// 触发成功即为成功，无法验证用户是否真正完成评分
		val neExce = GPCException.noneException()
		listener.onComplete(neExce)
	}

	/**
	 * 用户反馈
	 *
	 * @param feedback 用户反馈信息
	 * @param listener 反馈结果的回调
	 */
	fun feedback(feedback: GPCAppRatingFeedback, listener: GPCFeedbackResultListener) {
		appRatingService.feedback(
			appRatingCompatProxy.gameId,
			appRatingCompatProxy.userId,
			feedback.score,
			feedback.type,
			feedback.content,
			listener
		)
	}

	/**
	 * 获取反馈 H5 页面的 url
	 *
	 * @param listener 获取 H5 页面 url 的结果回调
	 */
	fun getFeedbackWebPageURL(listener: GPCFeedbackWebPageURLResultListener) {
		appRatingCompatProxy.getSSOTokenForWeb(object : GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
			override fun onComplete(ssoTokenException: GPCSSOTokenException, ssoToken: String?) {
				// A null or empty token ends the request with a wrapped error carrying the SSO
				// exception, and the URL passed back is empty.
				if (TextUtils.isEmpty(ssoToken)) {
					val exForSSOToken: GPCException =
						GPCException.exception("310301", null, null, ssoTokenException.exception)
					exForSSOToken.printReadableUniqueCode()
					listener.onComplete(exForSSOToken, "")
					return
				}
				val localWebUrl =
					ModulesManager.getLocalConfigManager().getWebUrl("report-info")
				val gveObj = GPCException.noneException()
				// Example: with base URL B, game ID g1 and token t, the result is
				// B/score?game_id=g1&sso_token=t, with the values appended as they are.
				listener.onComplete(
					gveObj,
					localWebUrl.URL() + "/score?game_id=" + appRatingCompatProxy.gameId + "&sso_token=" + ssoToken
				)
			}
		})
	} // End method getFeedbackWebPageURL
}
