/*
 * The event hub's implementation builds a new context on every call rather than caching one.
 */
package com.garbelix.sdk.eventcollection.internal.packet

/**
 * Gives the context (user, game, device and session ids) of a packet as it is created.
 */
interface EventPacketContextProvider {
    fun createEventPacketContext(): EventPacketContext
}
