/*
 * Holds one event's name and JSON value. At construction it stamps the event with a random id, the
 * device clock in milliseconds and, when available, the synchronized server timestamp.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.sdk.utils.modules.ServerTimeModule
import com.garbelix.util.LogUtils
import java.util.UUID
import org.json.JSONObject

open class RawEvent(var name: String, var value: JSONObject) {
    var eventId: String = UUID.randomUUID().toString()
    val time: Long = System.currentTimeMillis()
    /**
     * Read once while the object is built, so an event made before synchronization keeps 0 even
     * after the clock syncs.
     */
    val serverTime: Long = generateServerTime()

    // Returns 0 when the server time has not been synchronized yet.
    fun generateServerTime(): Long {
        try {
           return if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                val severTimestamp = ServerTimeModule.sharedInstance().getSeverTimestamp()
                LogUtils.d("AWSKinesisStream", "severTimestamp:$severTimestamp")
               severTimestamp
            } else {
                LogUtils.d("AWSKinesisStream", "without Async Server Time")
                0
            }
        } catch (throwable: Exception) {
            LogUtils.e("AWSKinesisStream", "", throwable)
        }
        return 0
    }

}
