/*
 * Requests a flush once more than a configured number of minutes has passed since the last flush.
 * flushed() stores the current time in a LocalStorage file named per client type, so the interval
 * carries across process restarts, and shouldFlush() compares the clock against that stored time.
 * The interval comes from the general limit config, replaced by the per-user value when the
 * current user's ID is listed.
 */
package com.garbelix.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.utils.common.GPCConstant
import com.garbelix.util.LocalStorage
import com.garbelix.util.LogUtils

internal class FlushingCycleTrigger(
	val context: Context,
	type: EventHubClientType,
	val proxy: GPCEventCollectionCompatProxy,
	val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : Trigger {
	companion object {
		private const val TAG = "FlushingCycleTrigger"
		private const val LAST_FLUSH_TIMESTAMP = "last_flush_timestamp"
	}
	/**
	 * Interval in minutes, defaulting to 30; a per-user override is written here and kept for
	 * later calls.
	 */
	private var sendInternalUse = eventLimitConfig?.sendInternal ?: 30
    private val flushingCycleTriggerProfile =
		LocalStorage(
			context, GPCConstant.PERSISTENCE_FILE_NAME.EVENT_COLLECTION_FLUSHING_CYCLE(type.value))

	override fun flushed(packet: EventPacket) {
		val currentTimeStamp = System.currentTimeMillis()
		flushingCycleTriggerProfile.writeLong(LAST_FLUSH_TIMESTAMP, currentTimeStamp)
	}

    override fun shouldFlush(packet: EventPacket): Boolean {

        igxIdEventLimitConfig?.userIds?.let {
            for (userId in it) {
                if (TextUtils.equals(userId, proxy.userID)) {
					sendInternalUse = igxIdEventLimitConfig.sendInternal
                    break
                }
            }
        }

        val lastFlushTimestamp = flushingCycleTriggerProfile.readLong(LAST_FLUSH_TIMESTAMP)
        val currentTimeStamp = System.currentTimeMillis()
		// Converts minutes to milliseconds: 30 gives 1,800,000 ms.
		val diff = 60 * 1000 * sendInternalUse
        // The comparison is strictly greater, so exactly one interval after the last flush still
        // returns false.
        val shouldFlush = currentTimeStamp - lastFlushTimestamp > diff
        LogUtils.d(
            TAG,
            "$shouldFlush=${currentTimeStamp}-${lastFlushTimestamp}>${diff}"
        )
        return shouldFlush
    }

}
