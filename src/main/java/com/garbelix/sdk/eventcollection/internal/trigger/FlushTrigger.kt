/*
 * Requests a flush for every event except sdk.device and sdk.device.detailed, the inverse of the
 * device trigger, and keeps no state to reset.
 */
package com.garbelix.sdk.eventcollection.internal.trigger

import android.text.TextUtils
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket

internal class FlushTrigger : com.garbelix.sdk.eventcollection.internal.trigger.Trigger {

    override fun shouldFlush(packet: EventPacket): Boolean {
		return !TextUtils.equals(packet.event.name, "sdk.device") &&
				!TextUtils.equals(packet.event.name, "sdk.device.detailed")
    }

    override fun flushed(packet: EventPacket) {

    }
}
