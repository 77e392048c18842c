/*
 * Gathers the SDK's event-logging entry points as synchronized companion functions, so concurrent
 * callers take turns on the companion object's lock, while no event data is kept or sent.
 */
package com.garbelix.operations.migrate.utils.common.eventcollection

import com.garbelix.operations.migrate.error.GPCException
import org.json.JSONObject

/**
 * The private constructor leaves the companion functions as the only way in.
 */
class SDKEventHelper private constructor(){

    companion object {

        const val TAG = "SDKEventHelper"

        /**
         * Event collection is not performed; these calls do nothing.
         */
    @Synchronized
        fun sdkLog(name:String, value:String){}

    @Synchronized
        fun sdkAPIFailedEvent(value: SDKEvent){}

    @Synchronized
        fun sdkPayInitFailEvent(paymentType:String, ex:GPCException){}

    @Synchronized
        fun sdkPayFailEvent(paymentTrackingLogNo:String?, paymentChannel:String?, paymentStatus:String?, paymentStatusMsg:String?, exception:GPCException){}

    @Synchronized
        fun logSSOTokenFailedEvent(exception: GPCException, tag: String){}

    @Synchronized
        fun logEvent(name: String, value: SDKEvent){}

    @Synchronized
        fun logGenerateOAIDTimeEvent(time: Long){}

    @Synchronized
        fun logEvent(name: String, value: JSONObject) {}


    }
}
