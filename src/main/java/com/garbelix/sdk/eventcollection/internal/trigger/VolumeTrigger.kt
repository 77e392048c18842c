/*
 * Requests a flush when the records seen since the last flush reach a limit, or when the cache
 * directory plus the incoming packet would exceed a size limit in megabytes. The running count is
 * loaded from a LocalStorage file per client type at construction, then raised and saved on each
 * shouldFlush() call, and flushed() resets it to zero. Both limits come from the general config
 * unless the current user's ID is listed in the per-user config.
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
import java.io.File

internal class VolumeTrigger(
    val context: Context,
	type: EventHubClientType,
    val cacheDir: String,
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : Trigger {

    companion object {
        private const val TAG = "VolumeTrigger"
        private const val RECORD_COUNT = "record_count"

    }

    /**
     * Defaults are 1 record and 1 MB, so a packet with count 1 already reaches the default record
     * limit.
     */
    private var maxRecordCountUse = eventLimitConfig?.maxRecordCount ?: 1
    private var maxCacheSizeUse = eventLimitConfig?.maxCacheSize ?: 1

	private val volumeTriggerProfile =
		LocalStorage(
			context,
			GPCConstant.PERSISTENCE_FILE_NAME.EVENT_COLLECTION_VOLUME(type.value)
		)

    private var recordCount: Int = volumeTriggerProfile.readInt(RECORD_COUNT)

    override fun shouldFlush(packet: EventPacket): Boolean {
        var shouldFlush = false

        igxIdEventLimitConfig?.let {
			igxIdEventLimitConfig.userIds?.let {
				for (userId in it) {
					if (TextUtils.equals(userId, proxy.userID)) {
						maxRecordCountUse = igxIdEventLimitConfig.maxRecordCount
						maxCacheSizeUse = igxIdEventLimitConfig.maxCacheSize
						break
					}
				}
			}
        }

		// The count grows and is persisted before the check, so calling shouldFlush twice for one
		// packet counts it twice.
		recordCount += packet.count
		volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)
        LogUtils.d(TAG, "cache:${cacheDir}")
        LogUtils.d(TAG, "maxRecordCountUse:${maxRecordCountUse}")

        // The size check only runs when the count is still below its limit.
        if (recordCount >= maxRecordCountUse || isReachMaxCacheSize(packet)) {
            shouldFlush = true
        }

		LogUtils.d(TAG, "recordCount:${recordCount}")

        return shouldFlush
    }

    private fun isReachMaxCacheSize(packet: EventPacket): Boolean {
        val currentEventPacketSize = packet.length
        var fileSize = 0L
        val file = File(cacheDir)
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {

                for (f in files) {
                    LogUtils.d(TAG, "cache length.${f.length()}")
                    fileSize+=f.length()
                }
            }
        }
        LogUtils.d(TAG, "fileSize:${fileSize}")

        // With a 1 MB limit the bound is 1,048,576 bytes, so 1,000,000 bytes on disk plus a
        // 60,000-byte packet exceeds it. A missing directory or a null listing counts as 0 bytes,
        // and only the directory's direct entries are summed.
        return (fileSize + currentEventPacketSize) > maxCacheSizeUse*1024*1024
    }

    override fun flushed(packet: EventPacket) {
		// Clears both the in-memory count and the stored one, so a restart after a flush also
		// begins from zero.
		recordCount = 0
		volumeTriggerProfile.writeInt(RECORD_COUNT, 0)
    }

}
