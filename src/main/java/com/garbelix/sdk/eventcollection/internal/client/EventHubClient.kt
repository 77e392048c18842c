/*
 * Base for event clients that turn raw events into packets and hand them to a stream. send builds
 * a packet through the subclass and drops it if any filter rejects it. It then adds the subclass's
 * name prefix, writes the packet to the stream and asks the trigger whether to flush. In Close
 * mode send does nothing and returns false. Trigger-driven flushing happens only in Normal mode.
 * With no stream, writes, flushes and purges do nothing.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils

abstract class EventHubClient (var context: Context, private var mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal, private var stream: IStreamService? = null, var triggerManager: UploadingTrigger, var filters: ArrayList<EventFilter>? = null, var provider: EventPacketContextProvider, var ip: String?, var gameVersionName: String?, var gameVersionCode: String?, var eventLimitConfig: EventLimitConfig?, var vipsEventLimitConfig: EventLimitWithIGXIDConfig?, var proxy: GPCEventCollectionCompatProxy) {
    abstract fun onEventHubInit()
    abstract val prefix: String
    abstract fun createEventPacket(event: RawEvent, level: Int): EventPacket
    abstract fun onUserIdChange(from: String?, to: String)
    abstract fun onUserIdChanged(from: String?, to: String)
    abstract fun onSessionIdChange(from: String?, to: String)
    abstract fun onGameIdChanged(from: String?, to: String)

    open fun onDestroy() {}

    /**
     * Stops at the first filter that rejects the packet. A null or empty list accepts everything.
     */
    private fun isEventDiscard(eventPacket: EventPacket): Boolean {
        if (filters != null) {
            for (filter in filters!!) {
                if (!filter.isAcceptable(eventPacket)) {
                    return true
                }
            }
        }
        return false
    }

    open fun updateActivity(activity: Activity?) {}

    fun flush() {
        LogUtils.i(TAG, "flush")
        stream?.flush()
    }

    fun purgeBuffer() {
        stream?.purgeBuffer()
    }

    open fun send(event: RawEvent, eventEscalation: GPCEventEscalation, importanceGPC: GPCEventImportance): Boolean {
        LogUtils.d(TAG, "send:" + event.name)
        if (mode === EventCollectionConfig.Mode.Close) {
            LogUtils.e(TAG, "mode is close!")
            return false
        }
        // The level is the sum of the two values, so importance 2 with escalation 1 gives level 3.
        val eventImportance = importanceGPC.getValue() + eventEscalation.getValue()
        val packet = createEventPacket(event, eventImportance)
        // Filters run before prefixing, so they see the name as the caller gave it.
        if (isEventDiscard(packet)) {
            return false
        }
        // This changes the caller's RawEvent. "login" becomes "game.login", and a name that
        // already has the prefix is left alone, so resending it does not double the prefix.
        if (!packet.event.name.startsWith(prefix)) {
            packet.event.name = prefix + packet.event.name
        }
        // The packet JSON is built for this log message on every send.
        LogUtils.d(TAG, "write event: " + packet.stringify())
        stream?.write(packet)
        // The flush result is ignored. send reports true once the packet passes filtering, even
        // with no stream.
        shouldFlush(packet)
        return true
    }

    fun send(eventPackage: EventPackage) {
        if (TextUtils.isEmpty(eventPackage.event.name)) {
            LogUtils.e(TAG, "event name is null.")
            return
        }
        // Events with no importance are dropped, because the level cannot be computed without it.
        if (eventPackage.importance == null) {
            LogUtils.e(TAG, "event importance is null, Please predefined event or set event importance!")
            return
        }
        val event = eventPackage.event
        val escalation: GPCEventEscalation = eventPackage.escalation
        val importanceGPC: GPCEventImportance = eventPackage.importance
        send(event, escalation, importanceGPC)
    }

    /**
     * The trigger is told about the flush only after it happens. In Close or other non-Normal
     * modes this returns false even when the trigger asks for a flush.
     */
    fun shouldFlush(packet: EventPacket): Boolean {
        if (triggerManager?.shouldFlush(packet) == true) {
            if (mode === EventCollectionConfig.Mode.Normal) {
                flush()
                triggerManager?.flushed(packet)
                return true
            }
        }
        return false
    }

    companion object {
        private const val TAG = "EventHubClient"
        const val PREFIX_SDK = "sdk."
        const val PREFIX_GAME = "game."
    }

}
