package com.garbelix.tsh.ui

import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.tsh.bean.TSHType

/**
 * Receives the web SSO token and loads the page for [type] on the UI thread.
 */
class SsoTokenCallback(
    val controller: TSHybridWebViewController,
    val type: TSHType?,
    val gameId: String?
) : OperationsCompatProxy.SSOTokenListener {

    /**
     * The token may arrive on a background thread, so loading is posted to the UI thread, where
     * WebView calls must run.
     */
    override fun onResult(ssoToken: String?, message: String?) {
        controller.runOnUiThread(TicketUrlLoader(this, ssoToken, message))
    }
}
