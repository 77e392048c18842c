/*
 * Runs on the UI thread after an SSO token request completes, choosing the page URL from the
 * callback's type and loading it into the controller's web view. It substitutes an empty token
 * when none was returned, asks the controller whether repayment is usable, and passes both to the
 * URL builder for that type.
 */
package com.garbelix.tsh.ui

import android.text.TextUtils
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.operations.utils.tsxhWebList
import com.garbelix.operations.utils.tsxhWebRepayment
import com.garbelix.tsh.bean.TSHType

class TicketUrlLoader(private val callback: SsoTokenCallback, private val ssoToken: String?, private val gameId: String?) : Runnable {

    override fun run() {
        // sso token maybe null.
        val token = if (TextUtils.isEmpty(ssoToken)) {
            LogUtils.e(BaseWebActivity.TAG, "get web sso token error.$gameId")
            ""
        } else {
            ssoToken
        }
        val url: String
        val isRepaymentAble = callback.controller.isRepaymentAble()
        // A null type, like REPAYMENT, falls into the else branch and opens the repayment page.
        when (callback.type) {
            TSHType.TICKETS -> {
                // gameId comes from the callback, which captured it when load was called.
                url = tshWebTicket(callback.controller, callback.gameId, token, isRepaymentAble)
            }
            TSHType.LIST -> {
                url = tsxhWebList(callback.controller, callback.gameId, token, isRepaymentAble)
            }
            TSHType.TICKET_DETAIL -> {
                url = tsxhTicketDetail(callback.controller, callback.gameId, token, isRepaymentAble, callback.controller.ticketId)
            }
            else -> {
                url = tsxhWebRepayment(callback.controller, callback.gameId, token, isRepaymentAble)
            }
        }
        LogUtils.d(BaseWebActivity.TAG, "web url:$url")
        // The web view is shown before loadUrl, and commonHeaders, including the hybrid marker
        // header, go with the request.
        callback.controller.showWebView()
        callback.controller.webView?.loadUrl(url, callback.controller.commonHeaders)
    }
}
