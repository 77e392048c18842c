/*
 * Routes internal events to the event hub's clients. push sends only through the internal client,
 * while pushWithPlanB falls back to the default client when the internal one is missing. Both
 * reject events with an empty or null name, and both log any exception from sending instead of
 * rethrowing it.
 */
package com.garbelix.sdk.eventcollection.internal

import android.text.TextUtils

import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

class GPCInternalEventCollection {

    private fun getClient(): EventHubClient? {
        return ModulesManager.eventHub().internalClient
    }

    private fun getPlanBClient(): EventHubClient? {
        return ModulesManager.eventHub().defaultClient
    }

    /**
     * Clears only the internal client's buffer; the fallback client is left untouched, and nothing
     * happens if the internal client is absent.
     */
    fun purgeBuffer() {
        getClient()?.purgeBuffer()
    }

    fun push(event: GPCInternalEvent, eventEscalation: GPCEventEscalation,importance: GPCEventImportance){
        try {
            if (TextUtils.isEmpty(event.name)) {
                LogUtils.e(TAG, "event name is null.")
                return
            }

            getClient()?.send(event,eventEscalation,importance)

        } catch (exception: Exception) {
            LogUtils.e(TAG, "", exception)
        }
    }

    fun pushWithPlanB(event: GPCInternalEvent, eventEscalation: GPCEventEscalation,importance: GPCEventImportance) {
        try {
            if (TextUtils.isEmpty(event.name)) {
                LogUtils.e(TAG, "event name is null.")
                return
            }

            // The fallback is chosen only when the internal client is null, not when its send
            // fails; if both clients are null, the event is logged and dropped.
            if (null == getClient()){
                LogUtils.d(TAG, "sdk client is null.")
                if (null == getPlanBClient()){
                    LogUtils.e(TAG, "Plan B client is null!!!")
                }
                getPlanBClient()?.send(event,eventEscalation,importance)
                return
            }

            getClient()?.send(event,eventEscalation,importance)

        } catch (exception: Exception) {
            LogUtils.e(TAG, "", exception)
        }
    }

    companion object {
        const val TAG = "InternalEventCollection"
    }
}
