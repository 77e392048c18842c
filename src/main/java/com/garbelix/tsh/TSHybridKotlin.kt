/*
 * Opens the "ticket" web panel for support tickets and closes it again. Every showPanel overload
 * passes empty maps down to showPanelWithPayload, which builds the URL from the proxy's gameId and
 * the query params and hands it to webApp. showTicketPanelWithPayload instead fills a
 * CommonWebDataWrapper for one ticket's detail page and shows it through CommonWebAppController.
 * Both open paths clear UploadFileManager first, and closing is done by posting an event.
 */
package com.garbelix.tsh

import android.app.Activity
import android.content.Intent
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.tsh.base.BaseTSHybrid
import com.garbelix.webapp.bean.CommonWebDataWrapper
import com.garbelix.webapp.extended.WebApp
import com.garbelix.webapp.ui.CommonWebAppController

open class TSHybridKotlin(val webApp: WebApp)
    : BaseTSHybrid() {
    /**
     * Both result callbacks are empty, so activity results and permission answers routed here are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
    }

    fun closePanel() {
        // The "ticket" argument matches the app name used when opening.
        EventHub.postEvent("ACTION_PANEL_CLOSE", "ticket")
    }

    fun showClosingAccount(activity: Activity) {
        LogUtils.d("BaseTSHybrid", "showClosingAccount")
        val map = LinkedHashMap<String, String>().apply {
            // This is the only param handed on to tshWebTicket.
            this["method"] = "delete_account"
        }
        showPanel(activity, map)
    }

    fun showPanel(activity: Activity) {
        showPanel(activity, HashMap())
    }

    fun showPanel(activity: Activity, map: Map<String, String?>?) {
        showPanelWithPayload(activity, map, HashMap())
    }

    fun showPanelWithPayload(activity: Activity, params: Map<String, String?>?, payload: Map<String, String?>) {
        LogUtils.d("BaseTSHybrid", "showPanelWithPayload params = $params")
        LogUtils.d("BaseTSHybrid", "showPanelWithPayload payload = $payload")
        // Done before every open, so each panel starts with an emptied upload manager.
        UploadFileManager.sharedInstance().clear()
        val url = tshWebTicket(activity, CompatProxyManager.sharedInstance().proxy.gameId, params)
        webApp?.open(activity, "ticket", url, payload, appearanceValue, 2)
    }

    fun showTicketPanel(activity: Activity, ticketId: String) {
        showTicketPanelWithPayload(activity, ticketId, HashMap())
    }

    fun showTicketPanelWithPayload(activity: Activity, ticketId: String, payload: Map<String, String?>) {
        LogUtils.d("BaseTSHybrid", "showTicketPanelWithPayload payload = $payload")
        UploadFileManager.sharedInstance().clear()
        var wrapper = CommonWebDataWrapper().apply {
            appName = "ticket"
            this.payload = payload
            // Missing appearance values fall back to 0 for the icons and to null for the header
            // color.
            this.backBtnResourceId = appearanceValue?.backBtnIcon ?: 0
            this.closeBtnResourceId = appearanceValue?.exitBtnIcon ?: 0
            this.headerBarBackgroundColor = appearanceValue?.headerBackgroundColor
            this.url = tsxhTicketDetail(activity, CompatProxyManager.sharedInstance().proxy.gameId, ticketId, null)
        }
        CommonWebAppController.showPanel(activity, wrapper)
    }
}
