/*
 * Extends the brief device record with more fields under its own event name, so the shared rule
 * stores its last value apart from the brief one.
 */
package com.garbelix.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context
import android.os.Build
import com.garbelix.util.DeviceUtil
import org.json.JSONObject

/**
 * The detailed device record ("sdk.device.detailed"), chosen by the config's
 * "sdk-device-detailed" switch: the brief record plus screen, network, CPU ABIs, country and
 * time zone.
 */
internal class SDKDeviveDetailedEvent(context: Context, rule: GeneralGenerativeRule) : SDKDeviveEvent(context, rule) {

    override fun eventName(): String = "sdk.device.detailed"

    override fun value(activity: Activity?): JSONObject {
        val value = super.value(activity)
        // Falls back to the context given at construction when there is no activity.
        value.put("display", DeviceUtil.getDeviceDisplay(activity ?: context))
        value.put("network", DeviceUtil.getNetworkState(context))
        // All supported ABIs in the platform's order, joined by commas, for example
        // "arm64-v8a,armeabi-v7a".
        value.put("cpu_abi", Build.SUPPORTED_ABIS.joinToString(","))
        value.put("country", DeviceUtil.getCountryCode(context))
        value.put("timezone", DeviceUtil.getTimeZoneOffset())
        return value
    }
}
