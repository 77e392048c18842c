/*
 * Sends SDK-scoped device and game-session events through the base event hub client, and chooses
 * between a brief and a detailed device event from the limit configs. On init it sends the device
 * event only if that event's own condition accepts the current value, then runs a flush check with
 * an empty packet. Game or user id changes resend the device event unconditionally, and a session
 * id change sends a session-created event. After a successful send, the sent JSON is handed to the
 * device event's update. The activity reference used for generation is replaced by updateActivity
 * and cleared by onDestroy.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventWithCompositeValuePacket
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.device.AbstractDeviceEvent
import com.garbelix.sdk.eventcollection.internal.device.GeneralGenerativeRule
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveDetailedEvent
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveEvent
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils

import java.util.ArrayList

import org.json.JSONObject

/**
 * Keeps its own activity reference alongside the base class; this reference is what device event
 * generation receives.
 */
internal open class SDKEventHubClient constructor(
        var activity: Activity?,
        context: Context, mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
        streamService: IStreamService? = null, triggerManager: UploadingTrigger,
        filters: ArrayList<EventFilter>? = null, provider: EventPacketContextProvider, gameId: String?,
        sessionId: String?, userId: String?, eventLimitConfig: EventLimitConfig?, vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
        proxy: GPCEventCollectionCompatProxy
) : EventHubClient(context, mode, streamService, triggerManager, filters, provider, gameId, sessionId, userId, eventLimitConfig, vipsEventLimitConfig, proxy) {

    companion object {

        private const val TAG = "SDKEventHubClient"
    }

    override val prefix: String
        get() = "sdk."

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the base teardown so the destroyed Activity is not held; any later device
        // event generation receives null.
        activity = null
    }

    override fun updateActivity(activity: Activity?) {
        super.updateActivity(activity)
        this.activity = activity
    }

    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        // Runs before the flush check, so a device event sent here is already handed to send when
        // the check is made.
        sendDeviceEventByCondition()
        shouldFlush(EmptyEventPacket())//check whether to flush event to server
    }

    /**
     * Unlike sendDeviceEvent, this skips sending when generateByCondition returns null, which
     * happens when shouldGenerate rejects the value. update runs only when send returns true, so a
     * failed send leaves the recorded state untouched.
     */
    private fun sendDeviceEventByCondition() {
        val deviceEvent = getDeviceEvent()
        val deviceEventData = deviceEvent.generateByCondition(activity)
        if (deviceEventData != null) {
            LogUtils.d(TAG, "should send DeviceEvent.")
            val isSend = send(deviceEventData, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)
            if (isSend) {
                deviceEvent.update(deviceEventData.value)
                LogUtils.d(TAG, "record device Event success.")
            } else {
                LogUtils.e(TAG, "record device Event error!!")
            }
        } else {
            LogUtils.d(TAG, "should not send DeviceEvent!")
        }
    }

    /**
     * Every game id change resends the device event, with no condition check.
     */
    override fun onGameIdChanged(oldGameId: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $oldGameId, $newGameId")
        sendDeviceEvent()
    }

    override fun onUserIdChanged(oldUserId: String?, newUserId: String) {
        LogUtils.d(TAG, "onUserIdChanged: $oldUserId, $newUserId")
        sendDeviceEvent()
    }

    /**
     * Only the session event is sent here; the device event is not resent on a new session.
     */
    override fun onSessionIdChange(oldSessionId: String?, current: String) {
        LogUtils.d(TAG, "onSessionIdChange: $oldSessionId, $current")
        sendGameSessionEvent()
    }

    /**
     * Sends only on a first login, meaning the old id is null or empty and the new one is not. For
     * example, null to "u1" sends, but "u1" to "u2" sends nothing.
     */
    override fun onUserIdChange(oldUserId: String?, newUserId: String) {
        LogUtils.d(TAG, "onIGXIdChanged: $oldUserId, $newUserId")
        if (TextUtils.isEmpty(oldUserId) && !TextUtils.isEmpty(newUserId)) {
            LogUtils.d(TAG, "sendDeviceEvent user first login")
            sendDeviceEvent()
        }
    }

    /**
     * Generates and sends on every call. On success the sent JSON is passed to update; on failure
     * only an error is logged.
     */
    fun sendDeviceEvent() {
        val deviceEvent = getDeviceEvent()
        val deviceEventData = deviceEvent.generate(activity)
        val isSend = send(deviceEventData, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)
        if (isSend) {
            deviceEvent.update(deviceEventData.value)
            LogUtils.d(TAG, "record device Event success.")
        } else {
            LogUtils.e(TAG, "record device Event error!!")
        }
    }

    fun sendGameSessionEvent() {
        // The payload is an empty JSON object. The result of send is ignored, so a failed send is
        // neither logged nor retried here.
        val sessionEvent = GPCInternalEvent("sdk.game.session.created", JSONObject())
        send(sessionEvent, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)
    }

    override fun createEventPacket(event: RawEvent, index: Int): EventPacket {
        // The index is passed through unchanged, while ip and the game version values come from
        // the base client.
        return EventWithCompositeValuePacket(provider.createEventPacketContext(), event, ip, index, gameVersionName, gameVersionCode)
    }

    /**
     * The vip config decides only when the current user id is in its userIds list. In that case
     * only its flag is read, and the general config is not consulted even if the vip flag is
     * invalid. Otherwise the general config's flag is used when valid. Detailed needs the flag to
     * equal 1. Example: user "a" is listed, the vip flag is invalid and the general flag is 1,
     * which gives the brief event.
     */
    fun getDeviceEvent(): AbstractDeviceEvent {
        var isSDKDetail = false
        // set once the current user is found in the vip list; the general config is then skipped
        var isVipMatched = false
        if(vipsEventLimitConfig != null) {  //vip 运营商配置参数优先级较高
            LogUtils.d(TAG, "")
            // An empty user id skips vip matching entirely, so the general config decides.
            if (vipsEventLimitConfig?.userIds != null && !TextUtils.isEmpty(proxy.getUserID())) {
                for (userId in vipsEventLimitConfig!!.userIds) {
                    // Case-sensitive comparison; the first matching id stops the loop.
                    if (proxy.getUserID().equals(userId, false)) {
                        LogUtils.d(TAG, "Is vip player")
                        isVipMatched = true
                        if (vipsEventLimitConfig != null && vipsEventLimitConfig!!.isSDKDetailValid()) {
                            isSDKDetail = vipsEventLimitConfig!!.isSDKDetail == 1
                            LogUtils.d(TAG, "vipsEventLimitConfig isSDKDetailValid:$isSDKDetail")
                        }
                        break
                    }
                }
            }
        }

        if(!isVipMatched) {
            if(eventLimitConfig != null &&eventLimitConfig!!.isSDKDetailValid()) {
                isSDKDetail = eventLimitConfig!!.isSDKDetail == 1
                LogUtils.d(TAG, "eventLimitConfig isSDKDetailValid:$isSDKDetail")
            }
        }

        // Each call builds a new event with a fresh GeneralGenerativeRule, so nothing is reused
        // between calls.
        if (!isSDKDetail) {  //简略版
            LogUtils.d(TAG, "SDKDeviveEvent")
            return SDKDeviveEvent(context, GeneralGenerativeRule(context, provider))
        } else {
            LogUtils.d(TAG, "SDKDeviveDetailedEvent")
            return SDKDeviveDetailedEvent(context, GeneralGenerativeRule(context, provider))
        }
    }
}
