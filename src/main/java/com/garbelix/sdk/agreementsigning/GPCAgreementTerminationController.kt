/*
 * Lets the user withdraw from signed agreements. requestAssignedAgreements passes the service's
 * signed file and termination alert to the caller unchanged. terminate gets a web SSO token
 * through the compat proxy and reports error 320505 when the token is empty. Otherwise it asks the
 * service to terminate and, on success, writes 0 as the last signing time, so the signing
 * controller's 24-hour postponement no longer applies. Both requests need
 * setAgreementSigningService first, and terminate does nothing, not even call the listener, when
 * no compat proxy is set.
 */
package com.garbelix.sdk.agreementsigning

import android.text.TextUtils
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSignedFile
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementTerminationAlert
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestForTerminationListener
import com.garbelix.sdk.agreementsigning.listener.GPCTerminateRequestListener
import com.garbelix.sdk.agreementsigning.service.AgreementSigningService
import com.garbelix.sdk.agreementsigning.service.AgreementSigningServiceV2
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LocalStorage

class GPCAgreementTerminationController {
    private var agreementSigningService: AgreementSigningService? = null
    private var agreementSigningServiceV2: AgreementSigningServiceV2? = null
    private var compatProxy: GPCAgreementSigningCompatProxy? = null
    /**
     * This uses the same storage profile as the signing controller; the shared timestamp is what
     * links termination to the signing check.
     */
    val storage = LocalStorage(ModulesManager.getContext(), GPCAgreementSigningImpl.SIGNING_STATUS_PROFILE)


    /**
     * This throws if setAgreementSigningService was never called.
     */
    fun requestAssignedAgreements(listener: GPCAssignedAgreementsRequestForTerminationListener) {
        agreementSigningService!!.requestAssignedAgreementsForSigned(object : GPCAssignedAgreementsRequestForTerminationListener {
            override fun onResponse(
                e: GPCException,
                file: GPCAgreementSignedFile?,
                alert: GPCAgreementTerminationAlert?
            ) {
                listener.onResponse(e, file, alert)
            }

        })
    }

    fun setAgreementSigningCompatProxy(compatProxy: GPCAgreementSigningCompatProxy?) {
        this.compatProxy = compatProxy
    }

    fun setAgreementSigningService(service: AgreementSigningService) {
        agreementSigningService = service
    }

    fun setAgreementSigningServiceV2(service: AgreementSigningServiceV2) {
        agreementSigningServiceV2 = service
    }

    fun terminate(listener: GPCTerminateRequestListener) {
        // With a null proxy the whole block is skipped and the listener is never called.
        compatProxy?.let {
            it.getSSOTokenForWeb(object : GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
                override fun onComplete(ssoTokenException: GPCSSOTokenException, ssoToken: String?) {
                    // A null or empty token ends the request with code 320505, carrying the token
                    // error as its cause.
                    if (TextUtils.isEmpty(ssoToken)) {
                        val e = GPCException.exception("320505",null,null,ssoTokenException.exception)
                        e.printReadableUniqueCode()
                        listener.onResponse(e)
                        return
                    }
                    agreementSigningService!!.terminate(ssoToken!!, object : GPCTerminateRequestListener {
                        override fun onResponse(e: GPCException) {
                            // Only a successful termination resets the timestamp; a failure keeps
                            // the current 24-hour window.
                            if ( e.isNone ) { storage.writeLong(GPCAgreementSigningImpl.lastSigningTimestampKey(compatProxy), 0L) }
                            listener.onResponse(e)
                        }
                    })
                }
            })

        }
    }

}
