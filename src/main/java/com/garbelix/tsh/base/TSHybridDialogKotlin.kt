/*
 * Dialog-mode hybrid entry that opens a web view panel through
 * TSHybridWebViewDialogControllerSingleton and keeps the controller it returns. Each opening path
 * runs on the activity's UI thread, clears the shared upload manager, and then replaces
 * dialogController. Hide, show and the activity result and permission callbacks are forwarded to
 * that controller. They do nothing while no panel is held.
 */
package com.garbelix.tsh.base

import android.app.Activity
import android.content.Intent
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.LogUtils
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.ui.TSHybridWebViewDialogController
import com.garbelix.tsh.ui.TSHybridWebViewDialogControllerSingleton

class TSHybridDialogKotlin : BaseTSHybrid() {

    /**
     * Null until a panel is opened and again after closePanel; every forwarding method uses a safe
     * call, so it becomes a no-op then.
     */
    @JvmField
    var dialogController: TSHybridWebViewDialogController? = null

    /**
     * Drops the held reference before asking the shared controller singleton to close the panel.
     */
    fun closePanel() {
        dialogController = null
        TSHybridWebViewDialogControllerSingleton.closePanel()
    }

    override fun destroy() {
        super.destroy()
        // Clearing the shared instance makes the next TSHybridDialogSingleton.get() build a fresh
        // object.
        TSHybridDialogSingleton.instance = null
    }

    fun hide(activity: Activity) {
        activity.runOnUiThread {
            dialogController?.hide()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        dialogController?.onActivityResult(requestCode, resultCode, data)
    }

    fun onNewIntent(activity: Activity, intent: Intent) {
        LogUtils.d(TAG, "showPanel with intent")
        activity.runOnUiThread {
            // Without KEY_TSH_DIALOG nothing opens; e.g. SHOW_REPAYMENT with TICKET_DETAIL_ID "42"
            // opens a REPAYMENT panel given ticket id "42".
            val type = intent.getStringExtra("KEY_TSH_DIALOG")
            val ticketId = intent.getStringExtra("TICKET_DETAIL_ID")
            type?.let {
                // Unknown panel names fall back to the ticket list
                val t = when (it) {
                    "SHOW_TICKET_DETAIL" -> TSHType.TICKET_DETAIL
                    "SHOW_REPAYMENT" -> TSHType.REPAYMENT
                    "SHOW_TICKETS_LIST" -> TSHType.LIST
                    "SHOW_TICKETS" -> TSHType.TICKETS
                    else -> TSHType.LIST
                }
                LogUtils.d(TAG, "TSHType:$t")
                // Every panel-opening path clears upload state before the controller is replaced.
                UploadFileManager.sharedInstance().clear()
                // When appearanceValue is null, the icons and header color are all passed as null.
                dialogController = TSHybridWebViewDialogControllerSingleton.showPanel(
                    activity, t, appearanceValue?.backBtnIcon, appearanceValue?.exitBtnIcon, appearanceValue?.headerBackgroundColor, ticketId)
            }
        }
    }


    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        dialogController?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun show(activity: Activity) {
        activity.runOnUiThread {
            dialogController?.show()
        }
    }

    /**
     * Always opens the TICKETS panel, with no ticket id.
     */
    fun showPanel(activity: Activity) {
        activity.runOnUiThread {
            UploadFileManager.sharedInstance().clear()
            dialogController = TSHybridWebViewDialogControllerSingleton.showPanel(
                activity, TSHType.TICKETS, appearanceValue?.backBtnIcon, appearanceValue?.exitBtnIcon, appearanceValue?.headerBackgroundColor)
        }
    }

    fun showTicketPanel(activity: Activity, ticketId: String) {
        activity.runOnUiThread {
            UploadFileManager.sharedInstance().clear()
            dialogController = TSHybridWebViewDialogControllerSingleton.showPanel(
                activity, TSHType.TICKET_DETAIL, appearanceValue?.backBtnIcon, appearanceValue?.exitBtnIcon, appearanceValue?.headerBackgroundColor, ticketId)
        }
    }

    override fun getType(): String {
        return "TYPE_DIALOG"
    }

    companion object {
        const val TAG = "TSHybrid"
    }
}
