/*
 * shouldGenerate compares a value with the stored text, and update stores it. Both use a key built
 * at call time, so a switch of game or user starts a fresh record.
 */
package com.garbelix.sdk.eventcollection.internal.device

import android.content.Context
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.util.LocalStorage
import org.json.JSONObject

/**
 * When a device event is worth sending again: its value differs from the one last recorded for
 * the same event, game and user (kept in the SDK's preferences, so across launches).
 */
internal class GeneralGenerativeRule(val context: Context, val provider: EventPacketContextProvider) {

    private val storage = LocalStorage(context, "gpcsdk_event_collection_device")

    private fun key(eventName: String): String {
        val packetContext = provider.createEventPacketContext()
        // For example, event "sdk.device" with game id "42" and IGXID "u1" gives the key
        // "sdk.device:42:u1".
        return "$eventName:${packetContext.gameId}:${packetContext.IGXID}"
    }

    fun shouldGenerate(eventName: String, value: JSONObject): Boolean {
        // Compares the JSON text, so any change in a single field makes the event worth sending
        // again.
        return storage.readString(key(eventName)) != value.toString()
    }

    fun update(eventName: String, value: JSONObject) {
        storage.writeString(key(eventName), value.toString())
    }
}
