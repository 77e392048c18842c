/*
 * Requests a flush only for the two device events, sdk.device and sdk.device.detailed. It keeps no
 * state, so its flushed callback does nothing.
 */
package com.garbelix.sdk.eventcollection.internal.trigger

import android.text.TextUtils
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.util.LogUtils

internal class DeviceEventTrigger : com.garbelix.sdk.eventcollection.internal.trigger.Trigger {
	companion object {
		private const val TAG = "DeviceEventTrigger"
	}

	override fun shouldFlush(packet: EventPacket): Boolean {
		LogUtils.d(TAG, "event.name:${packet.event.name}")
		return TextUtils.equals(packet.event.name, "sdk.device")
				|| TextUtils.equals(packet.event.name, "sdk.device.detailed")
	}

	override fun flushed(packet: EventPacket) {
	}



}
