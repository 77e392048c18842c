/*
 * Default compat proxy that reads the game ID from the shared configuration and the user ID from
 * the current session, with an empty string when no session exists; all other behavior comes from
 * the SSO token default proxy.
 */
package com.garbelix.sdk.apprating

import com.garbelix.sdk.GPCConfigurationManager
import com.garbelix.sdk.account.GPCSessionManager
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy

/**
 * 应用评分兼容代理默认实现
 * <p>
 * 消除不同条件下的接口请求差异，提供一致性说明
 *
 */
class GPCAppRatingDefaultCompatProxy : GPCSSOTokenDefaultCompatProxy(), GPCAppRatingCompatProxy {
	override fun getGameId(): String =
		GPCConfigurationManager.sharedInstance().configuration().gameId

	override fun getUserId(): String =
		GPCSessionManager.sharedInstance().currentSession()?.userId ?: ""

	override val tag: String
		get() = super<GPCSSOTokenDefaultCompatProxy>.tag // Compatible with GPCSSOTokenDefaultCompatProxy
}
