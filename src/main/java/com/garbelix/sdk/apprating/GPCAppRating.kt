/*
 * Decides from a rating status whether the rating flow is disabled, standard or minimized, and
 * hands the caller a matching rating object. requestReview checks the mode first. It then asks the
 * rating service for the distributor app store, using the game ID from the compat proxy, and
 * relays the answer through an inner listener. The proxy can be replaced at any time, and it is
 * read both when the request is sent and when its answer arrives.
 */
package com.garbelix.sdk.apprating

import com.garbelix.sdk.GPCConfiguration
import com.garbelix.sdk.GPCConfigurationManager
import com.garbelix.sdk.apprating.bean.GPCAppRatingMode
import com.garbelix.sdk.apprating.bean.GPCAppRatingStatus
import com.garbelix.sdk.apprating.service.AppRatingService
import com.garbelix.sdk.apprating.service.GPCAppRatingServiceListener
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.utils.factory.MiscFactory

/**
 * 应用评分工具类，可进行第三方应用商店评分
 *
 */
class GPCAppRating internal constructor(private val status: GPCAppRatingStatus) {
	private val appRatingService: AppRatingService = MiscFactory.getAppRatingService()

	/**
	 * Supplies the game ID for the store lookup and is passed into GPCStandardAppRating, so a
	 * custom proxy must be set before requestReview to affect either.
	 */
	private var compatProxy: GPCAppRatingCompatProxy = GPCAppRatingDefaultCompatProxy()

	/**
	 * 设置相关接口兼容代理实现，自定义部分接口兼容方式
	 * <p>
	 * 一些接口有兼容需求时，设置该代理的实现可能会被使用
	 *
	 * @param proxy 兼容代理的实现
	 */
	fun setCompatProxy(proxy: GPCAppRatingCompatProxy) {
		compatProxy = proxy
	}

	/**
	 * 获取当前运行设备对应版本分发渠道的应用商店信息
	 *
	 * @param listener 请求分发渠道信息的结果回调
	 */
	private fun getDistributorAppStore(listener: GPCAppRatingListener) {
		getDistributorAppStore("", listener)
	}

	/**
	 * 请求进行应用评分
	 *
	 * @param listener 请求应用评分的结果回调
	 */
	fun requestReview(listener: GPCRequestReviewListener) {
		// Disabled mode ends here without any service request.
		if (status.mode == GPCAppRatingMode.Disable) {
			listener.onDisabled(status)
			return
		}

		getDistributorAppStore(object : GPCAppRatingListener {
			override fun onFinish(exception: GPCException, distributorAppStore: GPCDistributorAppStore?) {
				// A missing store is treated as an error even when the exception reports nothing
				// occurred, so the caller receives onError with that exception.
				if (exception.isOccurred || distributorAppStore == null) {
					listener.onError(exception)
				} else {
					if (status.mode == GPCAppRatingMode.Standard) {
						listener.onStandardModeEnabled(GPCStandardAppRating(distributorAppStore, compatProxy))
					} else {
						listener.onMinimizedModeEnabled(GPCMinimizedAppRating(distributorAppStore))
					}
				}
			}
		})
	}

	/**
	 * 获取当前运行设备对应版本分发渠道的应用商店信息 或指定应用商店的信息
	 *
	 * @param pkgName  指定的应用商店的包信息 空字符串，为请求当前渠道的应用商店信息
	 * @param listener 请求分发渠道信息的结果回调
	 */
	private fun getDistributorAppStore(pkgName: String, listener: GPCAppRatingListener) {
		val gpcConfiguration: GPCConfiguration = GPCConfigurationManager.sharedInstance().configuration()
		appRatingService.requestDistributorAppStore(
			gpcConfiguration, compatProxy.gameId, pkgName,
			object : GPCAppRatingServiceListener {
				override fun onResponse(exception: GPCException, distributorAppStore: GPCDistributorAppStore?) {
					listener.onFinish(exception, distributorAppStore)
				}
			})
	}

	// 分发商应用商店的相关信息
	interface GPCAppRatingListener {
		/**
		 * 请求应用商店的信息完成时调用
		 *
		 * @param exception            返回异常信息
		 * @param distributorAppStore 返回的分发渠道应用商店
		 */
		fun onFinish(exception: GPCException, distributorAppStore: GPCDistributorAppStore?)
	}

	// 请求应用评分的相关结果回调
	interface GPCRequestReviewListener {
		/**
		 * 当应用评分未开启时调用
		 *
		 * @param status 返回评分的相关配置状态
		 */
		fun onDisabled(status: GPCAppRatingStatus)

		/**
		 * 请求应用出现错误时调用
		 *
		 * @param exception 返回异常信息
		 */
		fun onError(exception: GPCException)

		/**
		 * 请求应用分发渠道信息成功时执行评分逻辑使用
		 *
		 * @param standardAppRating 获取应用商店的信息
		 */
		fun onStandardModeEnabled(standardAppRating: GPCStandardAppRating)

		/**
		 * 简单模式下执行评分逻辑使用
		 *
		 * @param minimizedAppRating 获取应用商店的信息
		 */
		fun onMinimizedModeEnabled(minimizedAppRating: GPCMinimizedAppRating)

	} // End Interface GPCRequestReviewListener
}
