package com.garbelix.sdk.utils.common.eventcollection

import com.garbelix.sdk.error.GPCException
import com.garbelix.util.LogUtils
import org.json.JSONObject

/**
 * Temporary bridge, not a stand-in for outside code: the real SDKEventHelper.kt (same package,
 * src/main/java) pushes these events into the event collection, whose classes
 * (com.garbelix.sdk.eventcollection.*) are brought in by the sessions/push/event-collection area.
 * Until then the foundation code that reports events (GPCSDKFundamental, GPCAppConfigService,
 * EventCollectionLogInterceptor, MSAOAIDGenerator) compiles against this one, which only logs
 * them. Delete this file and list the real one in the pom when the event collection comes in.
 */
internal class SDKEventHelper private constructor() {
    companion object {
        const val TAG = "SDKEventHelper"

        fun logGenerateOAIDTimeEvent(millisecond: Long) {
            LogUtils.d(TAG, "sdk.oaid.elapsed_time: $millisecond")
        }

        fun logSSOTokenFailedEvent(exception: GPCException, tag: String, traceId: String?) {
            LogUtils.d(TAG, "sdk.account.ssotoken.failover.failed $tag: ${exception.readableUniqueCode} ${traceId ?: ""}")
        }

        fun sdkAPIFailedEvent(value: SDKEvent) {
            LogUtils.d(TAG, "sdk.api.failed: " + value.toJson())
        }

        fun sdkLog(name: String, value: String) {
            LogUtils.d(TAG, "sdk.logs $name: $value")
        }

        fun sdkLog(name: String, value: JSONObject) {
            LogUtils.d(TAG, "sdk.logs $name: $value")
        }
    }
}
