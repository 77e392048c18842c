/*
 * Keeping packets is separate from sending them, so a client can write many packets and send them
 * in one flush when a trigger asks.
 */
package com.garbelix.sdk.eventcollection.internal

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket

/**
 * Where an event hub client puts its packets: write keeps one, flush sends what is kept and
 * purgeBuffer drops it unsent.
 */
interface IStreamService {
    fun write(packet: EventPacket)
    fun flush()
    fun purgeBuffer()
}
