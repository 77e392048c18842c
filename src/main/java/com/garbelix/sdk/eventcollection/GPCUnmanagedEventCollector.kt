package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.eventcollection.bean.GPCEvent
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.bean.GPCEventValue
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.util.LogUtils

import org.json.JSONObject

/**
 * Unlike GPCEventCollector, this needs no initialize call. The caller supplies the importance, and
 * BASIC is used when it is omitted.
 */
class GPCUnmanagedEventCollector(var eventHubClient: EventHubClient?) {
    private val client: EventHubClient?
        get() = eventHubClient

    /**
     * No importance lookup is done here; the importance passed in is always used as given.
     */
    private fun internalPush(
        eventId: String,
        name: String,
        value: JSONObject,
        importance: GPCEventImportance,
        escalation: GPCEventEscalation
    ) {
        val event = GPCEvent(name, value)
        if (eventId.isNotEmpty()) {
            event.eventId = eventId
        }
        val ep = EventPackage(event)
        ep.setImportance(importance)
        ep.setEscalation(escalation)
        // A missing client drops the event after logging a warning. Nothing is queued for a later
        // retry.
        val client = client
        if (client == null) {
            LogUtils.w(TAG, "EventCollection has not inited")
            return
        }
        client.send(ep)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name  The name of the event.
     * @param value A JSONObject that contains the value of the event.
     */
    fun deprecatedPush(name: String, value: JSONObject) {
        // Defaults to BASIC importance with no escalation.
        deprecatedPush(name, value, GPCEventImportance.BASIC, GPCEventEscalation.NONE)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name  The name of the event.
     * @param value The object that contains the value of the event.
     */
    fun push(name: String, value: GPCEventValue) {
        this.push(name, value, GPCEventImportance.BASIC, GPCEventEscalation.NONE)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name      The name of the event.
     * @param value A JSONObject that contains the value of the event.
     * @param importance The level of event importance
     */
    fun deprecatedPush(name: String, value: JSONObject, importance: GPCEventImportance) {
        deprecatedPush(name, value, importance, GPCEventEscalation.NONE)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name The name of the event.
     * @param value The object that contains the value of the event.
     * @param importance The level of event importance
     */
    fun push(name: String, value: GPCEventValue, importance: GPCEventImportance) {
        this.push(name, value, importance, GPCEventEscalation.NONE)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name      The name of the event.
     * @param value A JSONObject that contains the value of the event.
     * @param escalation The level of event logic reporting supplementation
     */
    fun deprecatedPush(name: String, value: JSONObject, importance: GPCEventImportance, escalation: GPCEventEscalation) {
        internalPush("", name, value, importance, escalation)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name       The name of the event.
     * @param value      The object that contains the value of the event.
     * @param escalation The level of event logic reporting supplementation
     */
    fun push(name: String, value: GPCEventValue, importance: GPCEventImportance, escalation: GPCEventEscalation) {
        // The value is serialized and parsed into a JSONObject, then sent with an empty id.
        this.deprecatedPush(name, JSONObject(value.serialize()), importance, escalation)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param eventId   The event's id.
     * @param name      The name of the event.
     * @param value     The object that contains the value of the event.
     * @param escalation The level of event logic reporting supplementation
     */
    fun push(eventId: String, name: String, value: GPCEventValue, importance: GPCEventImportance, escalation: GPCEventEscalation) {
        // The only overload that carries a caller-supplied event id.
        this.internalPush(eventId, name, JSONObject(value.serialize()), importance, escalation)
    }

    companion object {
        const val TAG = "GPCUnmanagedEventCollector"
    }
}
