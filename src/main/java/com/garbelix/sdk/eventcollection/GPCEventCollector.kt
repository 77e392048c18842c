package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.eventcollection.bean.GPCEvent
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventValue
import com.garbelix.sdk.eventcollection.bean.GPCPredefinedEvent
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.util.LogUtils

import org.json.JSONObject

/**
 * Events are dropped until initialize has been called once. Importance comes from the first
 * predefined event whose name matches.
 */
open class GPCEventCollector {
    var eventHubClient: EventHubClient?
    private var hasInit = false
    private var predefinedEvents: List<GPCPredefinedEvent>? = null

    constructor(eventHubClient: EventHubClient?) {
        this.eventHubClient = eventHubClient
    }

    private val client: EventHubClient?
        get() = eventHubClient

    /**
     * An empty eventId means the GPCEvent keeps whatever id it already has. A name with no
     * predefined match leaves the package's importance unset.
     */
    private fun internalPush(
        eventId: String,
        name: String,
        value: JSONObject,
        escalation: GPCEventEscalation
    ) {
        if (!hasInit) {
            LogUtils.e(TAG, "Have EventCollector initialized yet?")
            return
        }
        val event = GPCEvent(name, value)
        // Only an explicit non-empty id overrides the event's own id.
        if (eventId.isNotEmpty()) {
            event.eventId = eventId
        }
        val ep = EventPackage(event)
        ep.setEscalation(escalation)
        if (predefinedEvents != null) {
            for (predefinedEvent in predefinedEvents!!) {
                if (predefinedEvent.name == name) {
                    ep.setImportance(predefinedEvent.importance)
                    break
                }
            }
        }
        // Copied to a local so the null check and the send use the same client reference.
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
        this.deprecatedPush(name, value, GPCEventEscalation.NONE)
    }


    /**
     * Only the first call takes effect. Later calls cannot replace the predefined event list.
     */
    fun initialize(predefinedEvents: List<GPCPredefinedEvent>?) {
        if (!hasInit) {
            LogUtils.d(TAG, "EventCollector initialize")
            this.predefinedEvents = predefinedEvents
            hasInit = true
        }
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name The name of the event.
     * @param value The object that contains the value of the event.
     */
    fun push(name: String, value: GPCEventValue) {
        this.push(name, value, GPCEventEscalation.NONE)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name The name of the event.
     * @param value The object that contains the value of the event.
     * @param escalation The level of event logic reporting supplementation
     */
    fun push(name: String, value: GPCEventValue, escalation: GPCEventEscalation) {
        this.deprecatedPush(name, JSONObject(value.serialize()), escalation)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param eventId The event's id.
     * @param name    The name of the event.
     * @param value   The object that contains the value of the event.
     */
    fun push(eventId: String, name: String, value: GPCEventValue, escalation: GPCEventEscalation) {
        // Sends directly with the given id, since the deprecatedPush overloads always pass an
        // empty id.
        this.internalPush(eventId, name, JSONObject(value.serialize()), escalation)
    }

    /**
     * Push an event by DeprecatedEventCollection.
     *
     * @param name  The name of the event.
     * @param value A JSONObject that contains the value of the event.
     * @param escalation The level of event logic reporting supplementation
     */
    fun deprecatedPush(name: String, value: JSONObject, escalation: GPCEventEscalation) {
        this.internalPush("", name, value, escalation)
    }

    companion object {
        const val TAG = "GPCEventCollector"
    }
}
