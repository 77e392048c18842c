/*
 * Several of these are combined in an UploadingTrigger. The event hub gives every config-built
 * client a volume trigger and a flushing-cycle trigger.
 */
package com.garbelix.sdk.eventcollection.internal.trigger

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket

/**
 * One condition of an UploadingTrigger: shouldFlush is asked after each written packet, and
 * flushed is told once the client has flushed its stream.
 */
interface Trigger {
    fun shouldFlush(packet: EventPacket): Boolean
    fun flushed(packet: EventPacket)
}
