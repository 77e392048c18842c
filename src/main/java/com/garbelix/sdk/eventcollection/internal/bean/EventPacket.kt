/*
 * Builds the JSON text sent for one event. stringify puts four parts in a top-level object: the
 * subclass's version string, an "event" object built from the raw event plus ip, level and
 * lifecycle id, the context's own JSON, and an "app" object with the game version. Subclasses
 * choose the version and the key that holds the event's value.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext
import com.garbelix.util.TimeUtils
import org.json.JSONObject

abstract class EventPacket(val context: EventPacketContext, val event: RawEvent, val ip: String?, val level: Int, val gameVersionName: String?, val gameVersionCode: String?) {

    abstract val count: Int

    abstract val valueKeyName: String

    abstract val version: String

    abstract val length: Int

    private fun createAppJsonObject(): JSONObject {
        val app = JSONObject()
        // Kotlin templates print null as "null", so a missing code gives a value such as
        // "1.2/null".
        app.put("version", "$gameVersionName/$gameVersionCode")
        return app
    }

    private fun createEventJsonObject(): JSONObject {
        val eventJsonObject = JSONObject()
        eventJsonObject.put("event_id", event.eventId)
        eventJsonObject.put("name", event.name)
        eventJsonObject.put("level", level)
        eventJsonObject.put("time", TimeUtils.formatTimeWithDecimalPoint3(event.time))
        eventJsonObject.put("ip", ip)
        eventJsonObject.put("lifecycle_id", context.lifecycleId)
        // A server time of 0 means the clock was not synchronized, so the literal "0" is written
        // instead of a formatted time.
        if (0L == event.serverTime) {
            eventJsonObject.put("server_time", "0")
        } else {
            eventJsonObject.put("server_time", TimeUtils.formatTimeWithDecimalPoint3(event.serverTime))
        }
        eventJsonObject.put(valueKeyName, event.value)
        return eventJsonObject
    }

    fun stringify(): String {
        val packet = JSONObject()
        packet.put("version", version)
        packet.put("event", createEventJsonObject())
        packet.put("context", context.toJsonObject())
        packet.put("app", createAppJsonObject())
        return packet.toString()
    }
}
