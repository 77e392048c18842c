/*
 * Sends the pending-signing check as a GET to PATH with the SSO token, dps and agreement versions,
 * and maps each outcome of the service client to one listener call. Business errors and transport
 * failures become 3201xx exceptions with the code attached. A success is parsed by an
 * AgreementSigningServiceImpl instance and then extended with the region and the pop-up flag.
 */
package com.garbelix.sdk.misc

import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningStatus
import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener
import com.garbelix.sdk.agreementsigning.service.AgreementSigningServiceV2
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.error.utils.GPCExceptionUtils
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

import org.json.JSONObject

/**
 * The pending-signing check through the platform's service client, with the answers and error codes
 * of AgreementSigningServiceImpl.requestStatus (3201xx; business code 202 means signed). The answer's
 * data is the one of that request plus the player's "userRegion" and "popUp".
 */
class AgreementSigningServiceV2Impl : AgreementSigningServiceV2 {

    /**
     * Used only for its answer parser, so both versions read the status the same way.
     */
    private val statusParser = AgreementSigningServiceImpl()

    override fun checkAgreementsPendingSigning(ssoToken: String?, dps: String?, agreementVersionsByType: String?,
                                               listener: GPCStatusRequestListener) {
        val parameters = hashMapOf<String, String?>(
            "sso_token" to ssoToken,
            "dps" to dps,
            "versions" to agreementVersionsByType
        )
        ModulesManager.serviceFactory().serviceClient.get(PATH, parameters, null, object : ServiceClientResponseListener {
            override fun onBusinessError(responseCode: Int, error: JSONObject?) {
                // Every business error, 202 included, carries the 320104 exception with the
                // server's code. Only 202 also brings a status, set to 1; every other code gives a
                // null result.
                val exception = GPCExceptionUtils.instantiatedException("320104", "10", responseCode)
                var result: GPCAgreementSigningStatus? = null
                if (responseCode == 202) {
                    result = GPCAgreementSigningStatus()
                    result.setAgreementSigningStatusValue(1)
                }
                listener.onResponse(exception, result)
            }

            override fun onFail(errorCode: Int) {
                // For example, 4000 gives 320102, 5001 gives 320103, and an unlisted 7000 falls to
                // 320101. The result is always null here.
                val exception = when (errorCode) {
                    3000, 4000 -> GPCExceptionUtils.instantiatedException("320102", "20", errorCode)
                    6000, 5000, 5001 -> GPCExceptionUtils.instantiatedException("320103", "20", errorCode)
                    else -> GPCExceptionUtils.instantiatedException("320101", "20", errorCode)
                }
                listener.onResponse(exception, null)
            }

            override fun onSuccess(response: JSONObject?) {
                val result: GPCAgreementSigningStatus
                try {
                    result = statusParser.createAgreementSigningStatus(response)
                    val data = response?.optJSONObject("data")
                    // With no data object the region stays null and popUp is 1. With data but no
                    // such key, optString gives "" and optInt gives the default 1.
                    result.userRegion = data?.optString("userRegion")
                    result.popUp = data?.optInt("popUp", 1) ?: 1
                } catch (exception: Exception) {
                    LogUtils.e(AgreementSigningServiceImpl.TAG, "", exception)
                    listener.onResponse(GPCExceptionUtils.instantiatedException("320103", "20", 5001), null)
                    return
                }
                listener.onResponse(GPCException.noneException(), result)
            }
        })
    }

    companion object {
        const val PATH = "/ums/policy/v2/has_agreed"
    }
}
