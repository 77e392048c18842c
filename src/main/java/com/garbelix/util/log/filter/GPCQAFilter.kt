package com.garbelix.util.log.filter

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import com.garbelix.util.log.adapter.GPCQALogAdapter

class GPCQAFilter : JLogFilter {
    override fun onValid(logEntity: JLogEntity): Boolean {
        // Entries already carrying one of the QA tags pass unchanged.
        if (TAGS.contains(logEntity.tag)) return true

        // 没有过滤 TAG, 走 package 过滤
        for (entry in PACKAGES_TAGS) {
            // Substring match anywhere in the package name, so "com.garbelix.sdk.payment.ui" maps to
            // the pay tag; the first matching entry wins.
            if (logEntity.packageName.lastIndexOf(entry.key) != -1) {
                // 找到对应的 package 的 tag
                logEntity.tag = entry.value
                return true
            }
        }
        return false
    }

    companion object {
        val TAGS = listOf(
            GPCQALogAdapter.TAG_FLOW, GPCQALogAdapter.TAG_HTTP,
            GPCQALogAdapter.TAG_PAY, GPCQALogAdapter.TAG_ACCOUNT
        )

        val PACKAGES_TAGS = mapOf(
            "com.garbelix.sdk.account" to GPCQALogAdapter.TAG_ACCOUNT,
            "com.garbelix.sdk.payment" to GPCQALogAdapter.TAG_PAY
        )
    }
}
