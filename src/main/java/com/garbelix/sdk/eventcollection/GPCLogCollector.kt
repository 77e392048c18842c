/*
 * Wraps log messages as events named "_.log" that carry the text under a "message" key, and sends
 * them to the event hub. Each level method builds a package, sets its importance and escalation,
 * then hands it to send, which queues the delivery on EventCollectionExcutor.
 */
package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.eventcollection.bean.GPCEvent
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.EventCollectionExcutor
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.util.LogUtils

import org.json.JSONObject

open class GPCLogCollector {
    var eventHubClient: EventHubClient?

    constructor(eventHubClient: EventHubClient?) {
        this.eventHubClient = eventHubClient
    }

    private fun createEventPackage(message: String?): EventPackage {
        val json = JSONObject()
        json.put("message", message)
        val event = GPCEvent(LOG_EVENT_NAME, json)
        val ep = EventPackage(event)
        return ep
    }

    private val client: EventHubClient?
        get() = eventHubClient

    private fun send(ep: EventPackage) {
        // The client is read before queuing, so a later change to eventHubClient does not affect
        // sends already queued; a null client is only logged, under the event collector's tag.
        val client = client
        EventCollectionExcutor.instance().execute(Runnable {
            if (client == null) {
                LogUtils.w(GPCEventCollector.TAG, "EventCollection has not inited")
                return@Runnable
            }
            client.send(ep)
        })
    }

    /**
     * Debug and info share BASIC importance but differ in escalation, LEVEL_1 versus LEVEL_2.
     */
    fun debug(message: String?) {
        val ep = createEventPackage(message)
        ep.setImportance(GPCEventImportance.BASIC)
        ep.setEscalation(GPCEventEscalation.LEVEL_1)
        send(ep)
    }

    /**
     * Error and warn are both IMPORTANT; only error escalates, at LEVEL_1.
     */
    fun error(message: String?) {
        val ep = createEventPackage(message)
        ep.setImportance(GPCEventImportance.IMPORTANT)
        ep.setEscalation(GPCEventEscalation.LEVEL_1)
        send(ep)
    }

    /**
     * The only CRUCIAL level, sent without escalation.
     */
    fun fatal(message: String?) {
        val ep = createEventPackage(message)
        ep.setImportance(GPCEventImportance.CRUCIAL)
        ep.setEscalation(GPCEventEscalation.NONE)
        send(ep)
    }

    fun info(message: String?) {
        val ep = createEventPackage(message)
        ep.setImportance(GPCEventImportance.BASIC)
        ep.setEscalation(GPCEventEscalation.LEVEL_2)
        send(ep)
    }

    fun warn(message: String?) {
        val ep = createEventPackage(message)
        ep.setImportance(GPCEventImportance.IMPORTANT)
        ep.setEscalation(GPCEventEscalation.NONE)
        send(ep)
    }

    companion object {
        const val LOG_EVENT_NAME = "_.log"
        const val TAG = "GPCLogCollector"
    }
}
