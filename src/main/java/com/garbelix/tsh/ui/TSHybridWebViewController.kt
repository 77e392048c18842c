/*
 * Hosts the ticket web panel as an activity and can also wire in a repayment module found at
 * runtime. parseIntent picks a TSHType from the intent extras. load then asks the compat proxy for
 * a web SSO token, and the resulting SsoTokenCallback hands a TicketUrlLoader to the UI thread,
 * which builds the URL for that type and loads it with commonHeaders. During init, repayment is
 * set up only if the repayment listener class can be loaded and TSHybridKotlin holds a repayment
 * instance; that instance is stored in repayment, initialized with this activity, and its events
 * are forwarded to jsHandler. Later product queries, repay requests and activity results reach the
 * module only through that stored field.
 */
package com.garbelix.tsh.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardVisibilityListener
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy
import com.garbelix.sdk.payment.IGPCRepayment
import com.garbelix.sdk.payment.bean.GPCProduct
import com.garbelix.sdk.payment.bean.GPCRepaymentItem
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener
import com.garbelix.tsh.TSHybridKotlin
import com.garbelix.tsh.bean.TSHType

/**
 * TSH WebView controller, handling display logic of web content.
 */

class TSHybridWebViewController : BaseWebActivity(), View.OnClickListener, KeyboardVisibilityListener {

    /**
     * Read by TicketUrlLoader for the detail page, and set only when the intent selects
     * TICKET_DETAIL.
     */
    var ticketId: String? = null
    /**
     * Chosen by parseIntent and passed to load; a null value makes TicketUrlLoader fall through to
     * the repayment URL.
     */
    var type: TSHType? = null
    /**
     * Holds the repayment object only after init has passed every check; other methods cast it to
     * IGPCRepayment and do nothing when the cast fails.
     */
    var repayment: Any? = null
    /**
     * Starts true and is overwritten in init by the class probe; the repayment entry points return
     * early while it is false.
     */
    var isRepaymentExist = true


    companion object {

        /**
         * Override read by isRepaymentExist: -1 means probe the class loader, 0 forces true, and
         * any other value forces false.
         */
        var sExtentRepayment = -1

        const val KEY_SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"
        // repayment
        const val KEY_SHOW_REPAYMENT = "SHOW_REPAYMENT"
        const val KEY_SHOW_TICKET_DETAIL = "SHOW_TICKET_DETAIL"
        const val KEY_TICKET_DETAIL_ID = "TICKET_DETAIL_ID"

        /**
         * Posts the close action under the same "TSH" name that getModuleName returns.
         */
        fun closePanel() {
            EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
        }

        /**
         * Each style extra is written only when its argument is non-null, so a null argument
         * leaves that key out of the intent entirely.
         */
        fun showPanel(activity: Activity, backBtnBackground: Int?, exitBtnBackground: Int?, headerBackgroundColor: String?) {
            val intent = Intent()
            intent.setClass(activity, TSHybridWebViewController::class.java)
            backBtnBackground?.let {
                intent.putExtra("BACK_BTN_ICON", it)
            }
            exitBtnBackground?.let {
                intent.putExtra("EXIT_BTN_ICON", it)
            }
            headerBackgroundColor?.let {
                intent.putExtra("HEADER_BACKGROUND_COLOR", it)
            }
            activity.startActivity(intent)
        }
    }

    override fun getModuleName(): String {
        return "TSH"
    }

    /**
     * Back navigation inside the web view is allowed only while the current URL contains
     * "cs-ticket"; a null URL counts as false.
     */
    private val isTicketPage: Boolean
        get() = currentURL?.contains("cs-ticket") == true

    override fun canGoBack() = isTicketPage

    override fun getSessionName() = TSH_SESSION

    override fun init() {
        // Put into commonHeaders before super.init(); TicketUrlLoader later sends this same map
        // with every loadUrl.
        commonHeaders["X-IGG-TICKET-HYBRID"] = "1"
        super.init()

        try {
            // The result is cached in the field, so onQueryProducts, onRepay and onActivityResult
            // can skip work without probing again.
            isRepaymentExist = isRepaymentExist()
            if (!isRepaymentExist) {
                return
            }
            // Forwards each repayment event unchanged to jsHandler; if jsHandler is null at that
            // moment, the event is dropped.
            val listener = object : IGPCRepaymentListener {
                override fun onGatewayFailed(ex: GPCException?, item: GPCRepaymentItem?) {
                    jsHandler?.onGatewayFailed(ex, item)
                }

                override fun onRepaymentFailed(ex: GPCException?, item: GPCRepaymentItem?) {
                    jsHandler?.onRepaymentFailed(ex, item)
                }

                override fun onTransactionPurchaseFailed(ex: GPCException?, item: GPCRepaymentItem?) {
                    jsHandler?.onTransactionPurchaseFailed(ex, item)
                }

                override fun onTransactionPurchaseFinished(ex: GPCException?, item: GPCRepaymentItem?) {
                    jsHandler?.onTransactionPurchaseFinished(ex, item)
                }

                override fun onTransactionPurchasePurchased(ex: GPCException?, item: GPCRepaymentItem?) {
                    jsHandler?.onTransactionPurchasePurchased(ex, item)
                }

                override fun onTransactionPurchasePurchasing(ex: GPCException?, item: GPCRepaymentItem?) {
                    jsHandler?.onTransactionPurchasePurchasing(ex, item)
                }
            }
            // Without a shared repayment instance, repayment stays null and isRepaymentAble
            // reports false even though the class exists.
            TSHybridKotlin.sharedInstance().repayment ?: return
            repayment = TSHybridKotlin.sharedInstance().repayment
            // The compat proxy is set before initialize, so the module can ask for the IGGID,
            // which comes from the current CompatProxyManager proxy and may be null.
            TSHybridKotlin.sharedInstance().repayment?.setRepaymentCompatProxy(object : GPCRepaymentCompatProxy {
                override fun getIGGID(): String? {
                    val proxy = CompatProxyManager.sharedInstance().proxy
                    return proxy?.getIGGID()
                }
            })
            TSHybridKotlin.sharedInstance().repayment?.initialize(this, listener)
        } catch (e: Exception) {
            // A failure during setup is only logged; fields keep whatever values were set before
            // the exception.
            LogUtils.e(TAG, "repayment error.", e)
        }
    }

    /**
     * Feeds into the URL built by TicketUrlLoader; it needs both the class probe to succeed and a
     * stored instance.
     */
    fun isRepaymentAble(): Boolean {
        return isRepaymentExist && repayment != null
    }

    override fun load() {
        load(type)
    }

    override fun reLoad() {
        load(type)
    }

    /**
     * The game id is read now and carried in the callback, while the token arrives later; if the
     * compat proxy is null, no request is made and nothing loads.
     */
    fun load(type: TSHType?) {
        val gameId = CompatProxyManager.sharedInstance().proxy?.getGameId()
        CompatProxyManager.sharedInstance().proxy?.getSSOTokenForWeb(SsoTokenCallback(this, type, gameId))
    }


    override fun parseIntent(openView: Boolean, intent: Intent?) {
        super.parseIntent(openView, intent)
        // Extras are checked in a fixed order: tickets list, then repayment, then ticket detail,
        // with TICKETS as the fallback. For example, an intent with both SHOW_TICKETS_LIST and
        // SHOW_REPAYMENT set to "1" yields LIST. An empty string counts as absent.
        var value = intent?.getStringExtra(KEY_SHOW_TICKETS_LIST)
        LogUtils.d(TAG, "parseIntent openView:" + openView + " value:" + value)
        if (!TextUtils.isEmpty(value)) {
            type = TSHType.LIST
            return
        }
        value = intent?.getStringExtra(KEY_SHOW_REPAYMENT)
        LogUtils.d(TAG, "parseIntent openView:" + openView + " value:" + value)
        if (!TextUtils.isEmpty(value)) {
            type = TSHType.REPAYMENT
            return
        }
        value = intent?.getStringExtra(KEY_SHOW_TICKET_DETAIL)
        LogUtils.d(TAG, "parseIntent openView:" + openView + " value:" + value)
        if (!TextUtils.isEmpty(value)) {
            // The id extra is read only here; if it is missing, ticketId becomes null but the type
            // is still TICKET_DETAIL.
            ticketId = intent?.getStringExtra(KEY_TICKET_DETAIL_ID)
            LogUtils.d(TAG, "TICKET_DETAIL:$ticketId")
            type = TSHType.TICKET_DETAIL
            return
        }
        type = TSHType.TICKETS
    }

    /**
     * Checks the static override first; otherwise it tries to load the named class through the
     * thread's context class loader, and any exception means absent. The probe result is not
     * written back to sExtentRepayment, so each call probes again.
     */
    fun isRepaymentExist(name: String = "com.garbelix.sdk.payment.listener.IGPCRepaymentListener"): Boolean {
        //INTEGRATE REPAYMENT
        if (sExtentRepayment != -1) {
            return sExtentRepayment == 0
        }
        return try {
            val classLoader = Thread.currentThread().contextClassLoader
            classLoader.loadClass(name)
            LogUtils.d(TAG, "$name exist.")
            true
        } catch (e: Exception) {
            LogUtils.d(TAG, "$name not exist.")
            false
        }
    }

    /**
     * Results go straight to jsHandler.onQueried; a repayment that is not an IGPCRepayment makes
     * this a silent no-op.
     */
    override fun onQueryProducts(webview: WebView) {
        LogUtils.d(TAG, "onQueryProducts")
        try {
            if (!isRepaymentExist) {
                return
            }
            (repayment as? IGPCRepayment)?.queryProducts(object : IQueryRepaymentProductsListener {
                override fun onQueried(gpcException: GPCException?, hasProcessingOrder: Boolean, products: List<GPCProduct?>?) {
                    jsHandler?.onQueried(gpcException, hasProcessingOrder, products)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(TAG, "repayment error.", e)
        }
    }

    override fun onRepay(productId: String, num: String, webview: WebView) {
        LogUtils.d(TAG, "onRepay")
        try {
            if (!isRepaymentExist) {
                return
            }
            // Only the product id is set on the item before repay is called.
            val repaymentItem = GPCRepaymentItem()
            repaymentItem.id = productId
            (repayment as? IGPCRepayment)?.repay(repaymentItem)
        } catch (e: Exception) {
            LogUtils.e(TAG, "repayment error.", e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, and then the same result is passed on to the repayment module when one
        // is present.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (!isRepaymentExist) {
                return
            }
            (repayment as? IGPCRepayment)?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            LogUtils.e(TAG, "repayment error.", e)
        }
    }

}
