/*
 * Lets a feature obtain the player's web SSO token through a callback that receives a
 * GPCSSOTokenException and a token that may be null.
 */
package com.garbelix.sdk.account.ssotoken

/**
 * Where a feature takes the web SSO token of the player from. The tag names the feature in the
 * logs of failed token requests.
 */
interface GPCSSOTokenCompatProxy {

    val tag: String

    fun getSSOTokenForWeb(listener: GPCGetWebSSOTokenListener)

    interface GPCGetWebSSOTokenListener {
        fun onComplete(exception: GPCSSOTokenException, ssoToken: String?)
    }
}
