/*
 * Decides whether a packet passes a level bitmask. The device events sdk.device and
 * sdk.device.detailed always pass. Any other packet passes only if its level's bit is set in the
 * mask, which comes from the general limit config, or from the per-user config when the current
 * user is listed there.
 */
package com.garbelix.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.util.LogUtils

internal class EventLevelFilter(
    val proxy: GPCEventCollectionCompatProxy,
    val eventLimitConfig: EventLimitConfig?,
    val igxIdEventLimitConfig: EventLimitWithIGXIDConfig?
) : EventFilter {

    companion object {
        private const val TAG = "EventLevelFilter"
    }

    /**
     * Bit n-1 enables level n, so the default 0b1_1111_1111 (511) enables levels 1 through 9.
     */
    private var limitLevelUse = eventLimitConfig?.eventLevel ?: 0b1_1111_1111
    override fun isAcceptable(packet: EventPacket): Boolean {
        if (TextUtils.equals(packet.event.name, "sdk.device") ||
			TextUtils.equals(packet.event.name, "sdk.device.detailed")
        ) {
            return true
        }

        // 当前玩家/下载渠道，是否配置了signal上报等级控制。
        igxIdEventLimitConfig?.userIds?.let {
            for (userId in it) {
                if (TextUtils.equals(userId, proxy.userID)) {
                    // The per-user mask is written into the field, so it stays in use for later
                    // calls.
                    limitLevelUse = igxIdEventLimitConfig.eventLevel
                    break
                }
            }
        }

        // Level 1 maps to 0b1 and level 3 maps to 0b100.
        val packetLevel = 0x0000_0001 shl (packet.level - 1)
        LogUtils.d(TAG, "limitLevelUse level:${limitLevelUse.toString(2)}")
        LogUtils.d(TAG, "packet level:${packetLevel.toString(2)}")
        // Accepts only when the level's bit is set: mask 0b101 with level 2 gives 0b101 and 0b10 =
        // 0, so the packet is dropped.
        val ret = (limitLevelUse and packetLevel) == packetLevel
        LogUtils.d(TAG, "ret:$ret")
        return ret
    }

}
