/*
 * Acts as a blocklist on event names: a packet is rejected as soon as any configured regular
 * expression is found in its name, and accepted otherwise. The pattern list comes from the general
 * limit config. When the current user's ID appears in the per-user config, that config's list
 * replaces it for this call and later ones, even if the replacing list is null.
 */
package com.garbelix.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.util.LogUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

internal class EventNameFilter(
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : EventFilter {

    companion object {
        private const val TAG = "EventNameFilter"
    }

    private var eventNameFiltersUse = eventLimitConfig?.eventNameFilters
    override fun isAcceptable(packet: EventPacket): Boolean {

        igxIdEventLimitConfig?.userIds?.let {
            for (userId in it) {
                if (TextUtils.equals(userId, proxy.userID)) {
                    eventNameFiltersUse = igxIdEventLimitConfig.eventNameFilters
                    break
                }
            }
        }

        // A null or empty list accepts every packet.
        eventNameFiltersUse?.let {
            if (it.isNotEmpty()) {
                for (eventFilter in eventNameFiltersUse!!) {
                    LogUtils.d(TAG, "Pattern.matches($eventFilter,${packet.event.name})")
                    // Pattern.compile throws on an invalid pattern, which is logged and skipped,
                    // so the remaining patterns still apply.
                    try {
                        if (matches(eventFilter, packet.event.name)) {
                            LogUtils.d(TAG, "ret:false")
                            return false
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
            }
        }
        LogUtils.d(TAG, "ret:true")
        return true
    }

    private fun matches(regex: String, input: String): Boolean {
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(input)
        // find() matches anywhere in the name, so the pattern "click" rejects "ui.click.button"; a
        // whole-name match needs ^ and $ in the pattern. The pattern is compiled again on every
        // call.
        return matcher.find()
    }
}
