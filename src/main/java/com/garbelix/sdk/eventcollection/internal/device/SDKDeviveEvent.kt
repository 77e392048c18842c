/*
 * Builds the brief device record and answers the change-detection hooks of AbstractDeviceEvent
 * through the shared GeneralGenerativeRule, keyed by this event's name.
 */
package com.garbelix.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context
import android.os.Build
import com.garbelix.util.DeviceUtil
import com.garbelix.util.VersionUtil
import org.json.JSONObject

/**
 * The brief device record ("sdk.device"): system, device model, app and SDK versions, language
 * and the SDK parts packaged with the app.
 */
internal open class SDKDeviveEvent(context: Context, val rule: GeneralGenerativeRule) : AbstractDeviceEvent(context) {

    /**
     * Open, so a subclass that overrides it gets its own stored value in the rule.
     */
    override fun eventName(): String = "sdk.device"

    /**
     * Open, so the detailed record can start from this object and add its own fields.
     */
    override fun value(activity: Activity?): JSONObject {
        val value = JSONObject()
        value.put("os", "android")
        value.put("os_version", Build.VERSION.RELEASE)
        value.put("brand", Build.BRAND)
        value.put("model", Build.MODEL)
        value.put("app_id", DeviceUtil.getAppPackageName(context))
        // Version name and version code joined by a slash, for example "2.1.0/210".
        value.put("app_version", DeviceUtil.getAppVersionName(context) + "/" + DeviceUtil.getAppVersionCode(context))
        value.put("sdk_version", VersionUtil.getSDKVersion())
        value.put("language", DeviceUtil.getLanguage(context))
        value.put("sdks", sdksParts())
        return value
    }

    /**
     * Both hooks go to the rule under eventName(), so the check and the update always use the same
     * key.
     */
    override fun shouldGenerate(jsonObject: JSONObject): Boolean = rule.shouldGenerate(eventName(), jsonObject)

    override fun update(jsonObject: JSONObject) {
        rule.update(eventName(), jsonObject)
    }
}
