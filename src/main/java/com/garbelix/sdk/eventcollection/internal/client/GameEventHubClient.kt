package com.garbelix.sdk.eventcollection.internal.client

import android.content.Context
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.bean.EventWithCompositeValuePacket
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils

/**
 * The mode, stream and filters defaults mirror the base class, so a client made with no stream
 * accepts sends but writes nothing.
 */
class GameEventHubClient(context: Context, mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal, stream: IStreamService? = null, triggerManager: UploadingTrigger, filters: ArrayList<EventFilter>? = null, provider: EventPacketContextProvider, ip: String?, gameVersionName: String?, gameVersionCode: String?, eventLimitConfig: EventLimitConfig?, vipsEventLimitConfig: EventLimitWithIGXIDConfig?, proxy: GPCEventCollectionCompatProxy) : EventHubClient(context, mode, stream, triggerManager, filters, provider, ip, gameVersionName, gameVersionCode, eventLimitConfig, vipsEventLimitConfig, proxy) {

    override fun createEventPacket(event: RawEvent, level: Int): EventPacket {
        // A fresh context is requested from the provider for every packet, so each one reflects
        // the provider's state at send time.
        return EventWithCompositeValuePacket(provider.createEventPacketContext(), event, ip, level, gameVersionName, gameVersionCode)
    }

    override val prefix: String
        get() = "game."

    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        // An empty packet lets the trigger decide at startup whether buffered events should be
        // flushed. The flush still happens only in Normal mode.
        shouldFlush(EmptyEventPacket())
    }

    /**
     * User and session id changes need no action for game events.
     */
    override fun onUserIdChange(from: String?, newUserId: String) {}
    override fun onSessionIdChange(from: String?, current: String) {}
    override fun onUserIdChanged(from: String?, newUserId: String) {}
    override fun onGameIdChanged(from: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $from, $newGameId")
        // This flush does not consult the trigger or the mode, so it runs even in Close mode.
        flush()
    }

    companion object {
        private const val TAG = "GameEventHubClient"
    }
}
