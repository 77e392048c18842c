package com.garbelix.sdk.apprating

/**
 * 应用反馈信息
 *
 * @param score    评分分值
 * @param type     评论类型
 * @param content  评论内容
 */
class GPCAppRatingFeedback(
	/**
	 * 评分分值
	 */
	val score: Int,
	/**
	 * 评论类型
	 */
	val type: String,
	/**
	 * 评论内容
	 */
	val content: String
)
