/*
 * Turns SDK happenings into named GPCInternalEvent payloads: install, agreement checks and
 * signing, API and SSO token failures, payment failures and free-form logs. These go to a
 * GPCInternalEventCollection kept in the companion and created on first use. Most methods push
 * with pushWithPlanB at escalation NONE and importance CRUCIAL. The install and payment-init
 * events raise escalation, and the OAID timing and pre-init log go through
 * ModulesManager.eventHub().delayPush as IMPORTANT, doing nothing without a hub. Several helpers
 * only build JSON and delegate to logEvent or to sdkLog(String, JSONObject), which nests the
 * payload as a string inside an sdk.logs event.
 */
package com.garbelix.sdk.utils.common.eventcollection

import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.GPCInternalEventCollection
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils
import org.json.JSONException
import org.json.JSONObject

internal class SDKEventHelper private constructor() {
    companion object {
        const val TAG = "SDKEventHelper"
        /**
         * Shared by every push path except the two event hub ones. The methods that push to it
         * create it when they find it null, and as a public var it can also be assigned from
         * elsewhere.
         */
        var collection: GPCInternalEventCollection? = null

        /**
         * 协议类型检查事件(API)
         */
        fun logAgreementsigningConsentmodeCheckApi(
            code: String?,
            msg: String?,
        ) {
            // Creation happens before the try, so a constructor failure reaches the caller,
            // whereas the presigned and signed helpers catch it.
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            try {
                val data = JSONObject()
                // A null code or msg leaves that key out of the payload.
                data.put("result", code)
                data.put("message", msg)

                val event = GPCInternalEvent("sdk.agreementsigning.consentmode.check.api", data)
                LogUtils.d(TAG, data.toString())

                collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * 协议类型检查结果事件
         */
        fun logAgreementsigningConsentmodeCheckResult(
            code: String?,
            msg: String?,
        ) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            try {
                val data = JSONObject()
                data.put("result", code)
                data.put("message", msg)

                val event = GPCInternalEvent("sdk.agreementsigning.consentmode.check.result", data)
                LogUtils.d(TAG, data.toString())
                collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * 协议内容展示事件
         */
        fun logAgreementsigningConsentmodePresigned(
            type: Int,
            policys: String?,
            ads: String?,
            guard: String?,
        ) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val data = JSONObject()
                data.put("type", type)
                data.put("policies", policys)
                // The ad list and guardian fields are added only when non-empty, while policies is
                // always put, so a null policies omits just that key.
                if (ads != null && ads.isNotEmpty()) {
                    data.put("ad_sdk_list", ads)
                }
                if (guard != null && guard.isNotEmpty()) {
                    data.put("guardian_verification", guard)
                }
                val event = GPCInternalEvent("sdk.agreementsigning.presigned", data)
                LogUtils.d(TAG, data.toString())
                collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * 协议签署事件
         */
        fun logAgreementsigningConsentmodeSigned(
            type: Int,
            policys: String?,
            ads: String?,
            guard: String?,
        ) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val data = JSONObject()
                // Same payload shape as the presigned event; only the event name differs.
                data.put("type", type)
                data.put("policies", policys)
                if (ads != null && ads.isNotEmpty()) {
                    data.put("ad_sdk_list", ads)
                }
                if (guard != null && guard.isNotEmpty()) {
                    data.put("guardian_verification", guard)
                }
                val event = GPCInternalEvent("sdk.agreementsigning.signed", data)
                LogUtils.d(TAG, data.toString())
                collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * 通用(代码错误日志展示)
         */
        @Synchronized
        fun logEvent(
            name: String,
            value: SDKEvent,
        ) {
            // Unlike sdkAPIFailedEvent, the SDKEvent is serialized without sensitiveData, so its
            // fields go out exactly as set.
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            val event = GPCInternalEvent(name, value.toJson())

            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * SDK生成OAID耗时
         */
        @Synchronized
        fun logGenerateOAIDTimeEvent(millisecond: Long) {
            // Skipped silently when no event hub is registered; the hub is asked for again right
            // before the push.
            if (ModulesManager.eventHub() != null) {
                val jsonObj = JSONObject()
                // If the put fails, the event is still sent with an empty payload.
                try {
                    jsonObj.put("oaid_elapsed_time", millisecond)
                } catch (e: Exception) {
                    LogUtils.i(TAG, "logGenerateOAIDTimeEvent Exception")
                    LogUtils.d(TAG, "", e)
                }

                val event = GPCInternalEvent("sdk.oaid.elapsed_time", jsonObj)
                if (ModulesManager.eventHub() != null) {
                    // Goes through the hub's delayed push for the SDK client rather than through
                    // collection, with importance IMPORTANT.
                    ModulesManager.eventHub().delayPush(
                        EventHubClientType.SDK,
                        event,
                        GPCEventEscalation.NONE,
                        GPCEventImportance.IMPORTANT,
                    )
                }
            }
        }

        /**
         * 通用(代码错误日志展示)
         */
        @Synchronized
        fun logEvent(
            name: String,
            value: JSONObject,
        ) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            val event = GPCInternalEvent(name, value)

            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * 生命周期(SDK初始化的事件)
         */
        fun logSDKInitInstall() {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                // Empty payload: the event name alone records the install.
                val data = JSONObject()

                val event = GPCInternalEvent("sdk.init.install", data)
                LogUtils.d(TAG, data.toString())
                // Escalation LEVEL_2, unlike the NONE used by most events here.
                collection?.pushWithPlanB(event, GPCEventEscalation.LEVEL_2, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * 获取ssotoken失败
         */
        @Synchronized
        fun logSSOTokenFailedEvent(
            exception: GPCException,
            tag: String,
            traceId: String?,
        ) {
            val value = JSONObject()
            try {
                value.put("sdk_module_name", tag)
                value.put("underlying_error_code", exception.code)
                value.put("underlying_error_message", exception.baseErrorCode)
                value.put("trace_id", traceId ?: "")

                // Delegates to the JSONObject overload of logEvent, which creates the collection
                // if needed and pushes as CRUCIAL.
                this.logEvent("sdk.account.ssotoken.failover.failed", value)
            } catch (e: Exception) {
                LogUtils.e("GPCSession", "", e)
            }
        }

        /**
         * SDK服务器API调用失败事件
         */
        @Synchronized
        fun sdkAPIFailedEvent(value: SDKEvent) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            // Masks the caller's SDKEvent in place before serializing. Both the pushed payload and
            // the debug log below therefore carry masked values, and the caller's object stays
            // masked afterwards.
            value.sensitiveData()

            val event = GPCInternalEvent("sdk.api.failed", value.toJson())
            LogUtils.d(TAG, value.toJson().toString())

            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * 内部log
         */
        @Synchronized
        fun sdkLog(
            name: String,
            value: String,
        ) {
            try {
                val data = JSONObject()
                // Wraps the text under the key messsage. For example, sdkLog("x", "hi") ends as an
                // sdk.logs event with log_name "x" and log_logs "{\"messsage\":\"hi\"}".
                data.put("messsage", value)
                // data is a JSONObject, so this resolves to the other overload rather than
                // recursing.
                this.sdkLog(name, data)
            } catch (e: Exception) {
                LogUtils.e("SDKEventHelper", "", e)
            }
        }

        /**
         * 初始化前log
         */
        @Synchronized
        @Throws(JSONException::class)
        fun sdkLogBeforeInit(
            name: String,
            value: JSONObject,
        ) {
            // Same payload shape as sdkLog(String, JSONObject), but delivered by the event hub's
            // delayed push, so it does not touch collection. JSON errors propagate to the caller
            // as declared.
            if (ModulesManager.eventHub() != null) {
                val data = JSONObject()
                data.put("log_name", name)
                data.put("log_logs", value.toString())
                val event = GPCInternalEvent("sdk.logs", data)
                if (ModulesManager.eventHub() != null) {
                    ModulesManager.eventHub().delayPush(
                        EventHubClientType.SDK,
                        event,
                        GPCEventEscalation.NONE,
                        GPCEventImportance.IMPORTANT,
                    )
                }
            }
        }

        /**
         * 内部log
         */
        @Synchronized
        @Throws(JSONException::class)
        fun sdkLog(
            name: String,
            value: JSONObject,
        ) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            val data = JSONObject()
            data.put("log_name", name)
            // The payload is stored in its string form, so the receiver sees one escaped JSON
            // string rather than nested fields.
            data.put("log_logs", value.toString())
            val event = GPCInternalEvent("sdk.logs", data)
            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * 订阅支付信息log
         */
        @Synchronized
        fun logPaySubscriptionEvent(
            paymentType: String,
            itemId: String,
            offerFormServer: String,
            offerTokenFindFormLocal: String,
            offersFormLocal: String,
            linkProductID: String,
            changeable: Boolean,
            isNormal: Boolean,
        ) {
            // All arguments are non-null, so every key is present, and the object is sent as an
            // sdk.logs entry named subscription.
            try {
                val data = JSONObject()
                data.put("payment_type", paymentType)
                data.put("item_id", itemId)
                data.put("offer_form_server", offerFormServer)
                data.put("offer_token_find_form_local", offerTokenFindFormLocal)
                data.put("offers_form_local", offersFormLocal)
                data.put("link_product_id", linkProductID)
                data.put("changeable", changeable)
                data.put("is_normal", isNormal)

                this.sdkLog("subscription", data)
            } catch (e: Exception) {
                LogUtils.e("SDKEventHelper", "", e)
            }
        }

        /**
         * 支付失败事件
         */
        @Synchronized
        fun sdkPayFailEvent(
            paymentType: String?,
            transactionItemId: String?,
            transactionOrderId: String?,
            failErrorInfo: String?,
            exception: GPCException,
        ) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val value = JSONObject()
                value.put("payment_type", paymentType)
                value.put("transaction_item_id", transactionItemId)
                value.put("transaction_order_id", transactionOrderId)

                // When the exception has occurred, its code and situation are reported, and the
                // underlying exception, if any, supplies the lower-level fields. Otherwise
                // failErrorInfo fills both sdk fields.
                if (exception.isOccurred) {
                    value.put("sdk_error_code", exception.code)
                    value.put("sdk_error_message", exception.situation)

                    if (exception.underlyingException != null) {
                        value.put("underlying_error_code", exception.underlyingException.code)
                        value.put(
                            "underlying_error_message",
                            exception.underlyingException.situation + exception.underlyingException.message,
                        )
                    } else {
                        // Empty strings keep these keys present, unlike a null value, which would
                        // drop them.
                        value.put("underlying_error_code", "")
                        value.put("underlying_error_message", "")
                    }
                } else {
                    value.put("sdk_error_code", failErrorInfo)
                    value.put("sdk_error_message", failErrorInfo)
                    value.put("underlying_error_code", "")
                    value.put("underlying_error_message", "")
                }
                val event = GPCInternalEvent("sdk.payment.pay.failed", value)
                LogUtils.d(TAG, value.toString())
                collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * 支付初始化失败事件
         */
        @Synchronized
        fun sdkPayInitFailEvent(
            paymentType: String,
            ex: GPCException,
        ) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val value = JSONObject()
                value.put("payment_type", paymentType)
                // underlying_error_code comes from baseErrorCode. underlying_error_message is the
                // underlying exception's situation when one exists, and an empty string otherwise.
                value.put("sdk_error_code", ex.code)
                value.put("underlying_error_code", ex.baseErrorCode)
                value.put("sdk_error_message", ex.situation)
                if (ex.underlyingException != null) {
                    value.put("underlying_error_message", ex.underlyingException.situation)
                } else {
                    value.put("underlying_error_message", "")
                }
                val event = GPCInternalEvent("sdk.payment.init.failed", value)
                // Pushed with escalation LEVEL_1; the collection was assigned just above when it
                // was null.
                collection!!.pushWithPlanB(event, GPCEventEscalation.LEVEL_1, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                // Only the exception's text is logged, without a stack trace.
                LogUtils.e(TAG, e.toString())
            }
        }

        /**
         * 二维码支付失败log
         */
        @Synchronized
        fun sdkQRCodeFailedEvent(
            payType: String,
            ex: Exception,
        ) {
            // localizedMessage may be null, in which case error_message is left out.
            try {
                val dict = JSONObject()
                dict.put("payment", payType)
                dict.put("error_message", ex.localizedMessage)
                sdkLog("payment.qrcode.failed", dict)
            } catch (e: Throwable) {
                LogUtils.d(TAG, "sdkQRCodeFailedEvent", e)
            }
        }
    }
}
