/*
 * Hands out one lazily created event collector and one unmanaged collector, both bound to the
 * event hub's game client. It also forwards buffer purging and the compat proxy to that hub.
 */
package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

class GPCEventCollection {
    private var eventCollector: GPCEventCollector? = null
    private var unmanagedEventCollector: GPCUnmanagedEventCollector? = null

    /**
     * Created once, on the first call, with whatever game client exists then; if that was null,
     * the cached collector keeps a null client and its pushes only log a warning until its
     * eventHubClient is reassigned.
     */
    fun eventCollector(): GPCEventCollector {
        if (ModulesManager.eventHub().getGameClient() == null) {
            LogUtils.w(TAG, "Event Collection is not ready yet.")
        }
        if (eventCollector == null) {
            eventCollector = GPCEventCollector(ModulesManager.eventHub().getGameClient())
        }
        return eventCollector!!
    }

    fun purgeBuffer() {
        ModulesManager.eventHub().purgeBuffer()
    }

    fun setCompatProxy(proxy: GPCEventCollectionCompatProxy) {
        ModulesManager.eventHub().setProxy(proxy)
    }

    /**
     * Same lazy caching as eventCollector().
     */
    fun unmanagedEventCollector(): GPCUnmanagedEventCollector {
        if (ModulesManager.eventHub().getGameClient() == null) {
            LogUtils.w(TAG, "Event Collection is not ready yet.")
        }
        if (unmanagedEventCollector == null) {
            unmanagedEventCollector =
                GPCUnmanagedEventCollector(ModulesManager.eventHub().getGameClient())
        }
        return unmanagedEventCollector!!
    }

    companion object {
        const val TAG = "GPCEventCollection"
        const val VERSION = "v4"

        /**
         * The version of the config file format.
         */
        const val CONFIG_VERSION = "v1"
    }
}
