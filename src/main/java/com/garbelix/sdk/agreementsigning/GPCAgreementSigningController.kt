/*
 * Decides whether the user must be asked to sign agreements and answers through a
 * GPCStatusRequestListener. Inform requests go through requestStatusForInformType, which answers
 * "not needed" unless the mode equals the one given at construction. Matching requests and direct
 * checks go to requestPendingSigning. That method reads the last signing time from local storage
 * and, within 24 hours, answers "postponed" with no network call. Otherwise it calls the V2
 * service, and a Signed result stores the current time. The storage key comes from
 * lastSigningTimestampKey(compatProxy), so the proxy set here decides which timestamp is read and
 * written.
 */
package com.garbelix.sdk.agreementsigning

import android.text.TextUtils
import com.garbelix.sdk.account.GPCSessionManager
import com.garbelix.sdk.agreementsigning.auth.GuardianVerification
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningStatus
import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener
import com.garbelix.sdk.agreementsigning.service.AgreementSigningService
import com.garbelix.sdk.agreementsigning.service.AgreementSigningServiceV2
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.misc.AgreementSigningStateRecord
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LocalStorage
import com.garbelix.util.LogUtils
import org.json.JSONObject

/**
 * informType is fixed at construction, and only inform requests that name it reach the
 * pending-signing check.
 */
class GPCAgreementSigningController(private val informType: String) {
    private var agreementSigningService: AgreementSigningService? = null
    private var agreementSigningServiceV2: AgreementSigningServiceV2? = null
    private var compatProxy: GPCAgreementSigningCompatProxy? = null
    private val storage = LocalStorage(ModulesManager.getContext(), GPCAgreementSigningImpl.SIGNING_STATUS_PROFILE)
    private val regionProvider = AgreementSigningStateRecord()
    private var guardianVerification: GuardianVerification? = null


    /**
     * A null argument gives false; otherwise the text is compared with the informType this
     * controller was built with.
     */
    fun isInformType(informType: String?): Boolean {
        return informType?.let {
            TextUtils.equals(informType, this.informType)
        } ?: false
    }

    /**
     * Unlike the inform methods, this always goes to the check and sends the given
     * agreement/version map, still subject to the 24-hour window.
     */
    fun checkAgreementsPendingSigning(agreementAndVersionsByType: Map<String?, String?>?, listener: GPCStatusRequestListener) {
        requestPendingSigning(agreementAndVersionsByType, listener)
    }

    fun getInformType(): String {
        return informType
    }

    /**
     * This reaches the check only if the controller was built with INFORM_TYPE_ASAP; otherwise it
     * answers NotNeedRequest.
     */
    fun informAsap(listener: GPCStatusRequestListener) {
        requestStatusForInformType(GPCAgreementSigningImpl.INFORM_TYPE_ASAP, listener)
    }

    fun informKindly(listener: GPCStatusRequestListener) {
        requestStatusForInformType(GPCAgreementSigningImpl.INFORM_TYPE_KINDLY, listener)
    }


    fun informMatches(inform: String, listener: GPCStatusRequestListener) {
        return requestStatusForInformType(inform, listener)
    }

    fun setAgreementSigningCompatProxy(proxy: GPCAgreementSigningCompatProxy?) {
        compatProxy = proxy;
    }

    fun setAgreementSigningService(service: AgreementSigningService) {
        agreementSigningService = service
    }


    fun setAgreementSigningServiceV2(service: AgreementSigningServiceV2) {
        agreementSigningServiceV2 = service
    }

    fun setGuardianVerification(guardianVerification: GuardianVerification?) {
        LogUtils.d("GPCAgreementSigningController","setGuardianVerification")
        this.guardianVerification = guardianVerification
    }

    /**
     * A non-matching mode is answered at once with a no-error exception and NotNeedRequest,
     * touching neither storage nor the network.
     */
    private fun requestStatusForInformType(inform: String?, listener: GPCStatusRequestListener) {
        if (isInformType(inform)) {
            return requestPendingSigning(null, listener)
        }
        listener.onResponse(GPCException.noneException(), GPCAgreementSigningStatus().apply {
            this.agreementSigningStatusValue = GPCAgreementSigningStatusValue.GPCAgreementSigningStatusNotNeedRequest
        })
    }

    // 检查协议是否需要签署 check api v2
    private fun requestPendingSigning(agreementAndVersionsByType: Map<String?, String?>?, listener: GPCStatusRequestListener) {
        val currentTimeMillis = System.currentTimeMillis()
        val mills = storage.readLong(GPCAgreementSigningImpl.lastSigningTimestampKey(compatProxy)).toLong()
        // The window is 86,400,000 ms. For example, a signing stored at 10:00 yesterday and a
        // check at 09:59 today gives "postponed". A stored 0, as written after termination, puts
        // the difference far past the window, so the check runs.
        if (currentTimeMillis - mills <= 24 * 3600 * 1000 ) {
            listener.onResponse(
                GPCException.noneException(),
                GPCAgreementSigningStatus().apply {
                    // The postponed answer asks for no popup and reuses the region cached from the
                    // last server response.
                    this.popUp = 0
                    this.agreementSigningStatusValue = GPCAgreementSigningStatusValue.GPCAgreementSigningStatusShouldRenewButPostponed
                    this.userRegion = regionProvider.getUserRegion()
                }
            )
            return
        }

        // This throws if setAgreementSigningServiceV2 was never called. It sends the current
        // session's web SSO token, the dps list joined with commas, and the map as JSON, or an
        // empty string when the map is null.
        agreementSigningServiceV2!!.checkAgreementsPendingSigning(
            GPCSessionManager.sharedInstance().currentSession().webSSOToken,
            ModulesManager.getLocalConfigManager().dps.joinToString(","),
            mapToJsonString(agreementAndVersionsByType),
            object : GPCStatusRequestListener {
                override fun onResponse(
                    e: GPCException,
                    v: GPCAgreementSigningStatus?
                ) {
                    // Only error code 320104 is logged as an event; other errors just pass on to
                    // the listener.
                    if(e.isOccurred && TextUtils.equals(e.code, "320104") ) SDKEventHelper.logAgreementsigningConsentmodeCheckApi(e.baseErrorCode,e.suggestion)
                    // Only a Signed status refreshes the timestamp and starts a new 24-hour
                    // window; other statuses leave it, so the next call checks again.
                    if (v?.agreementSigningStatusValue == GPCAgreementSigningStatusValue.GPCAgreementSigningStatusSigned) {
                        LogUtils.i(GPCAgreementSigningController.TAG, "[CMP] requestStatus update lastsigining time.")
                        storage.writeLong(GPCAgreementSigningImpl.lastSigningTimestampKey(compatProxy), System.currentTimeMillis())
                    }
                    // The region is cached for later postponed answers, and this controller's
                    // guardian verification is handed to the response's childhood part.
                    v?.let {
                        regionProvider.setUserRegion(it.userRegion)
                        it.guardianVerification?.childhood?.setGuardianVerification(guardianVerification)
                    }
                    listener.onResponse(e,v)
                }           }
        )
    }

    /**
     * A null map gives an empty string, and {"1":"2.0"} gives {"1":"2.0"}. org.json drops entries
     * with null values, and a null key makes put throw, which is caught here, so the result is an
     * empty string.
     */
    private fun mapToJsonString(map: Map<String?, String?>?): String {
        map?.let {
            try {
                val jsonObject = JSONObject()
                for (key in map.keys) {
                    jsonObject.put(key, map[key])
                }
                return jsonObject.toString()
            } catch (ignored: Exception) {
                LogUtils.e(TAG, "map2JsonString error")
            }
        }
        return ""
    }

    companion object {
        val TAG = "GPCAgreementSigningController"
    }
}
