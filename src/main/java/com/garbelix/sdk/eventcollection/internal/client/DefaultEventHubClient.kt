/*
 * Makes an SDK event client write to an AWSDefaultKinesisStream built from the given StreamConfig.
 * Every other argument is passed unchanged to SDKEventHubClient.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.AWSDefaultKinesisStream
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger

/**
 * The stream is built here from the config each time a client is constructed, so callers supply
 * credentials and stream name rather than an IStreamService. Mode defaults to Normal and filters
 * to null.
 */
internal class DefaultEventHubClient(activity: Activity?, context: Context, mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal, triggerManager: UploadingTrigger, filters: ArrayList<EventFilter>? = null, provider: EventPacketContextProvider, ip: String?, gameVersionName: String?, gameVersionCode: String?, eventLimitConfig: EventLimitConfig?, vipsEventLimitConfig: EventLimitWithIGXIDConfig?, proxy: GPCEventCollectionCompatProxy, stream: StreamConfig) : SDKEventHubClient(activity, context, mode, AWSDefaultKinesisStream(stream), triggerManager, filters, provider, ip, gameVersionName, gameVersionCode, eventLimitConfig, vipsEventLimitConfig, proxy) {

    companion object {
        const val TAG = "DefaultEventHubClient"
    }
}
