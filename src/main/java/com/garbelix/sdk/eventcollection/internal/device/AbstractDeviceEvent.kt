/*
 * Base for device events. Subclasses supply the name, the JSON value, a send condition and an
 * update hook. generate always wraps the value in a GPCInternalEvent, while generateByCondition
 * returns null when shouldGenerate rejects it. The shared escalation and importance constants are
 * used for every device and session send.
 */
package com.garbelix.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context

import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.jarvis.utils.JSDKMetaUtil as SDKMetaUtil
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal abstract class AbstractDeviceEvent(val context: Context) {

    companion object {

        private const val TAG = "AbstractDeviceEvent"
        val ESCALATION = GPCEventEscalation.LEVEL_2
        val IMPORTANCE = GPCEventImportance.CRUCIAL
    }

    abstract fun update(jsonObject: JSONObject)

    /**
     * The JSONObject checked by shouldGenerate is the same instance that is sent, so the check and
     * the payload always agree.
     */
    open fun generateByCondition(activity: Activity?): RawEvent? {
        LogUtils.d(TAG, "generateByCondition")
        val jsonObject = value(activity)
        return if (shouldGenerate(jsonObject)) GPCInternalEvent(eventName(), jsonObject) else null
    }

    abstract fun value(activity: Activity?): JSONObject

    open fun generate(activity: Activity?): RawEvent {
        LogUtils.d(TAG, "generate")
        val jsonObject = value(activity)
        return GPCInternalEvent(eventName(), jsonObject)
    }

    abstract fun eventName(): String

    abstract fun shouldGenerate(jsonObject: JSONObject): Boolean

    /**
     * The meta is read from the context module; if that module is absent, null is passed on to
     * getJson, and its result is returned as is.
     */
    @Throws(JSONException::class)
    open fun sdksParts(): JSONArray {
        val sdkMeta = ModulesManager.contextModule()?.sdkMeta
        val sdks = SDKMetaUtil.getJson(sdkMeta)
        return sdks
    }
}
