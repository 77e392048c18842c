/*
 * Resolves the token through the session manager's current session and labels the request with
 * tag. The class is open, so a subclass may override tag.
 */
package com.garbelix.sdk.account.ssotoken

import com.garbelix.sdk.account.GPCSession
import com.garbelix.sdk.account.GPCSessionManager
import com.garbelix.sdk.error.GPCException

/**
 * Takes the token from the current session; without a session the listener gets 115001 and no
 * token.
 */
open class GPCSSOTokenDefaultCompatProxy : GPCSSOTokenCompatProxy {

    override val tag: String
        get() = "GPCSDK_DEFAULT"

    override fun getSSOTokenForWeb(listener: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener) {
        val session = GPCSessionManager.sharedInstance().currentSession()
        if (session == null) {
            listener.onComplete(GPCSSOTokenException.createException(GPCException.exception("115001")), null)
            return
        }
        // The session's exception and token go to the listener as they are.
        session.requestSSOTokenForWeb(tag, GPCSession.GPCRequestSSOTokenForWebExceptionListener { exception, ssoToken ->
            listener.onComplete(exception, ssoToken)
        })
    }
}
