/*
 * The event hub gives each config-built client a level filter and a name filter, which are checked
 * for every packet.
 */
package com.garbelix.sdk.eventcollection.internal.filter

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket

/**
 * Decides whether an event hub client keeps a packet; one refusal drops it.
 */
interface EventFilter {
    fun isAcceptable(packet: EventPacket): Boolean
}
