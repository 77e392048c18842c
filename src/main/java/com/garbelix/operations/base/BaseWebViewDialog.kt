/*
 * Hosts web pages in a full-screen dialog, with a header (back, close, title), a progress bar and
 * an error view with a reload button. Subclasses supply load and reLoad, and the page talks back
 * through a JavaScript handler bound to the host Activity. onCreate inflates the layout, sizes the
 * top bar, then runs init, which wires the views and WebView and calls load. After that it creates
 * the JS handler and subscribes to EventHub. setHostActivity must come before the dialog is shown,
 * and setConfig before onCreate, because both are read during creation.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.sdk.R
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.AndroidBug5497Workaround
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.NotchScreenUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.operations.utils.dpTopx
import com.garbelix.operations.utils.generate
import com.garbelix.operations.utils.saveCookie
import com.garbelix.photoselector.util.ImageLoaderHelper
import com.garbelix.tsh.base.TSHybridDialogSingleton

import java.util.HashMap

/**
 * Acts as the click handler for the header buttons, the listener for calls made by page scripts,
 * and the receiver for two EventHub actions.
 */
abstract class BaseWebViewDialog : Dialog,
 View.OnClickListener, IJavaScriptOperationListener, EventHub.OnEventListener {

    companion object {
        /**
         * Only this class can reassign TAG; it is used as the log tag throughout.
         */
        var TAG = "BaseWebViewDialog"
            private set

        /**
         * Optional header styling; any field left null falls back to a built-in default in
         * initializeViewsTheme.
         */
        open class Config {
            var backBtnBackground: Int? = null
            var exitBtnBackground: Int? = null
            var headerBackgroundColor: String? = null
        }
    }

    /**
     * Required by onCreate, getTopHeight and every runOnUiThread call, all of which dereference it
     * with !!.
     */
    var host: Activity? = null

    var webView: WebView? = null
    var progress: ProgressBar? = null
    var errorView: RelativeLayout? = null
    var reloadOp: Button? = null
    var close: View? = null
    var back: View? = null
    var titleView: TextView? = null
    var jsHandler: JavaScriptHandlerImpl? = null
    var loadingView: View? = null

    /**
     * Holds the URL of the last page that reported onPageFinished, so it stays null until the
     * first page completes.
     */
    var currentURL: String? = null

    var keyboardUtils: KeyboardUtils? = null

    val commonHeaders = HashMap<String, String>()

    private var config: Config? = null

    /**
     * Uses the FullScreen style, unlike the themed and cancelable constructors.
     */
    constructor(context: Context) : super(context,R.style.FullScreen)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener)

    //-------------------------
    // Abstract
    //-------------------------

    abstract fun load()

    /**
     * 重新加载（点刷新按钮时回调）
     */
    abstract fun reLoad()

    //-------------------------
    // Property Get
    // 主要是findViewById和相关对象的实例化
    //-------------------------

    fun findWebview(): WebView {
        // Every find* helper asserts non-null, so it throws if the current layout lacks the id;
        // call them only after setContentView.
        return findViewById<WebView>(R.id.wv_tsh)!!
    }

    fun findLoadingView(): View {
        return findViewById<View>(R.id.rl_loading)!!
    }

    fun findProgressBar(): ProgressBar {
        return findViewById<ProgressBar>(R.id.pb_web_content_load_progress)!!
    }

    fun findErrorView(): RelativeLayout {
        return findViewById<RelativeLayout>(R.id.rl_load_error)!!
    }

    fun findReloadOp(): Button {
        return findViewById<Button>(R.id.bt_reload)!!
    }

    fun findClose(): View {
        return findViewById<View>(R.id.iv_close)!!
    }

    fun findBack(): View {
        return findViewById<View>(R.id.iv_back_content)!!
    }

    fun findTitle(): TextView {
        return findViewById<TextView>(R.id.tv_title)!!
    }

    fun findRootView(): RelativeLayout {
        return findViewById<RelativeLayout>(R.id.rl_root_content_view)!!
    }

    /**
     * Only read by initializeViewsTheme during init, so a later call leaves the current header
     * unchanged.
     */
    open fun setConfig(config: Config) {
        this.config = config
    }

    //-------------------------
    // init
    //-------------------------

    open fun init() {
        webView = findWebview()
        progress = findProgressBar()
        errorView = findErrorView()
        // The error view starts hidden, and only a main-frame load error makes it visible.
        errorView?.visibility = View.GONE

        reloadOp = findReloadOp()
        reloadOp?.setOnClickListener(this)

        close = findClose()
        close?.setOnClickListener(this)

        back = findBack()
        back?.setOnClickListener(this)
        // The back button stays invisible until onPageFinished finds back history in the WebView.
        back?.visibility = View.INVISIBLE

        loadingView = findLoadingView()

        titleView = findTitle()

        if (webView == null) {
            return
        }

        ImageLoaderHelper.initImageLoader(context)

        AndroidBug5497Workaround.assistDialog(this)

        val webSettings = webView!!.settings
        // JavaScript and DOM storage are on because the pages call into the registered handler,
        // while saving passwords and form data is turned off.
        webSettings.javaScriptEnabled = true
        // 混合（http/https）内容按兼容模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webSettings.savePassword = false
        webSettings.domStorageEnabled = true
        webSettings.saveFormData = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //UA
        webSettings.userAgentString = generate(context)

        webView?.webViewClient = (object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.i(TAG, "url:$url")
                // Runs on every finished navigation. It records the URL, copies the cookies for
                // that URL into storage under TSH_SESSION, and refreshes the back button.
                currentURL = url
                LogUtils.i(TAG, "MODEL:" + android.os.Build.MODEL)
                LogUtils.i(TAG, "MANUFACTURER:" + android.os.Build.MANUFACTURER)
                val cookieStr = CookieManager.getInstance().getCookie(url)
                if (cookieStr != null) {
                    saveCookie(this@BaseWebViewDialog.context.applicationContext, TSH_SESSION, cookieStr)
                    LogUtils.i(TAG, "cookie saved")
                } else {
                    LogUtils.w(TAG, "cookie is null,please check it.")
                }
                if (view != null) {
                    // The back button is shown, with its listener attached, only while the WebView
                    // has history. Otherwise it is hidden and its listener is removed.
                    if (view.canGoBack()) {
                        LogUtils.i(TAG, "it.canGoBack()")
                        back?.visibility = View.VISIBLE
                        back?.setOnClickListener(this@BaseWebViewDialog)
                    } else {
                        LogUtils.i(TAG, "!it.canGoBack()")
                        back?.visibility = View.INVISIBLE
                        back?.setOnClickListener(null)
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.i(TAG, "SDK_INT:" + Build.VERSION.SDK_INT)
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures such as images are ignored. Only a failed main page is
                // replaced with a blank page and the error view.
                if (request.isForMainFrame) {
                    view.loadUrl("about:blank")
                    showErrorView()
                }
            }
        })

        webView?.webChromeClient = (object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Example: 40 shows the bar if it was hidden and sets it to 40; 100 hides it until
                // the next load reports less.
                if (newProgress == 100) {
                    progress?.visibility = View.GONE
                } else {
                    if (progress?.visibility == View.GONE) {
                        progress?.visibility = View.VISIBLE
                    }
                    progress?.progress = newProgress

                }
                super.onProgressChanged(view, newProgress)
            }
        })
        // Theming runs before load, so the header has its final colours and icons before the first
        // page appears.
        initializeViewsTheme()

        load()
    }


    fun initializeViewsTheme() {
        val topIcon: ImageView = findViewById<ImageView>(R.id.iv_back_content)
        // Each null Config field falls back to a default, for example a null headerBackgroundColor
        // gives #333333.
        topIcon.setImageResource(config?.backBtnBackground ?: R.drawable.ops_a_icon_back)
        val backIcon: ImageView = findViewById<ImageView>(R.id.iv_close)
        backIcon.setImageResource(config?.exitBtnBackground ?: R.drawable.ops_a_icon_back_to_game)
        val rlHeader: RelativeLayout = findViewById<RelativeLayout>(R.id.rl_header)
        val headerBackgroundColor = config?.headerBackgroundColor ?: "#333333"
        // A colour string that Color.parseColor rejects throws out of this method, so Config
        // colours must use a form it accepts, such as #RRGGBB.
        rlHeader.setBackgroundColor(Color.parseColor(headerBackgroundColor))
        val viewTopBar: View = findViewById<View>(R.id.view_top_bar)
        viewTopBar.setBackgroundColor(Color.parseColor(headerBackgroundColor))
        reloadOp?.setBackgroundColor(Color.parseColor(headerBackgroundColor))
    }



    //-------------------------
    // 跳转逻辑处理
    //-------------------------

    override fun onBackPressed() {
        // With the default canGoBack returning true, a WebView that has history hands back
        // navigation to the page through onPreBack. The second branch is reached only when a
        // subclass returns false, and with no history the dialog handles back itself.
        if (webView!!.canGoBack() && canGoBack()) {
            onPreBack()
        } else if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Subclasses return false to make back buttons move through WebView history directly instead
     * of asking the page.
     */
    open fun canGoBack(): Boolean {
        return true
    }

    open fun onPreBack() {
        LogUtils.d(TAG, "onPreBack")
        // Asks the page script to perform its own back navigation instead of calling
        // WebView.goBack.
        jsHandler?.goBack()
    }

    override fun onClick(v: View?) {
        if (v == close) {
            close()
        }
        if (v == back) {
            LogUtils.d(TAG, "v == back")
            if (canGoBack()) {
                onPreBack()
            } else {
                // This path calls goBack without checking history, so it relies on the back button
                // being wired only when onPageFinished saw canGoBack.
                webView!!.goBack()
            }
        }

        if (v == reloadOp) {
            reLoad()
        }

    }

    /**
     * The order is cleanup hooks, then dismiss, then onPostClose, so subclasses can act both
     * before and after the window goes away.
     */
    open fun close() {
        onPreClose()
        dismiss()
        onPostClose()
    }

    open fun onPreClose() {
        // Clear the chat list held by the JS handler
        jsHandler?.clearChatList()
        // Clears the shared upload manager, which affects every user of that singleton, not just
        // this dialog.
        UploadFileManager.sharedInstance().clear()
        jsHandler?.closeView()
    }

    open fun onPostClose() {

    }

    override fun onCloseView() {
        LogUtils.i(TAG, "onCloseView")
        // close touches views, so it is posted to the host's UI thread; runOnUiThread runs it at
        // once when already on that thread.
        host!!.runOnUiThread(object : Runnable {
            override fun run() {
                this@BaseWebViewDialog.close()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "TSHybridWebViewController onCreate")
        // Must precede setContentView, because window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ops_a_activity_web)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags let content draw behind the status bar, and the top bar view sized below
            // fills that area.
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }

        // Size the top bar to the notch height
        val viewTopBar: View = findViewById<View>(R.id.view_top_bar)
        val params: ViewGroup.LayoutParams = viewTopBar.layoutParams
        params.height = getTopHeight().toInt()
        viewTopBar.layoutParams = params

        // init must run before the handler is built, because the handler constructor needs the
        // non-null webView that init assigns.
        init()

        jsHandler = JavaScriptHandlerImpl(host!!, webView!!, this)
        registerJavaScriptHandler(jsHandler!!)

        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE", this)

        // Keyboard show and hide changes, with their height, are forwarded to the page through the
        // JS handler.
        keyboardUtils = KeyboardUtils(host)
        keyboardUtils!!.addOnSoftKeyBoardVisibleListener(object : KeyboardUtils.KeyboardListener {
            override fun onKeyboardVisible(show: Boolean, keyboardHeight: Int) {
                jsHandler?.onKeyboardVisible(show, keyboardHeight)
            }
        })
    }

    fun getTopHeight(): Int {
        var topHeight = 0
        val dynamicTopHeight = NotchScreenUtils.getNotchScreeHeigth(host!!)
        // A result of -1 means no notch height was found, so a fallback of 1dp converted to pixels
        // is used.
        if (-1 == dynamicTopHeight) {
            topHeight = 1f.dpTopx(host!!)
        } else {
            topHeight = dynamicTopHeight
        }

        return topHeight
    }

    override fun setNavBarCloseButton(isHide: Boolean) {
        host!!.runOnUiThread(object : Runnable {
            override fun run() {
                // A hidden close button is also made non-clickable, and showing it again restores
                // both.
                close?.run {
                    if (isHide) {
                        visibility = View.INVISIBLE
                        isClickable = false
                    } else {
                        visibility = View.VISIBLE
                        isClickable = true
                    }
                }
            }
        })
    }

    /**
     * Dialog has no onDestroy callback, so this cleanup runs only when the owning code calls it.
     * After it runs, webView is null and later !! uses of it throw.
     */
    open fun onDestroy() {
        EventHub.unRegister("ACTION_TSH_NOTIFICATION")
        EventHub.unRegister("ACTION_PANEL_CLOSE")
        if (keyboardUtils != null) {
            keyboardUtils!!.removeOnSoftKeyBoardVisibleListener()
        }

        if (webView != null) {
            webView?.loadUrl("about:blank")
            webView = null
        }
    }

    //-------------------------
    // IJavaScriptOperationListener
    //-------------------------

    override fun onTurnTo(target: String?, useWV: Int) {
        if(host == null){
            LogUtils.e(TAG, "host activity is null.")
            return
        }

        // UI work is posted to the host thread. A null target and any target other than TSH or
        // LiveChat do nothing.
        host!!.runOnUiThread(object : Runnable {
            override fun run() {
                target?.run {
                    if ("TSH".equals(this)) {
                        //showTSHPanel
                        if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
                            val tshDialog = TSHybridDialogSingleton.get()
                            tshDialog.showPanel(host!!)
                        } else {
                            OperationsSDK.sharedInstance().ticketService().showPanel(host!!)
                        }

                    } else if ("LiveChat".equals(this)) {
                        //showLiveChatPanel
                        OperationsSDK.sharedInstance().liveChat().showPanel(host)
                    }
                }

            }
        })
    }

    override fun onSetTitle(title: String?) {
        host!!.runOnUiThread(object : Runnable {
            override fun run() {
                // A null title leaves the current title unchanged.
                title?.run {
                    titleView!!.text = this
                }
            }

        })
    }

    override fun onSetNavBarBackGround(color: String?) {
        host!!.runOnUiThread(object : Runnable {
            override fun run() {
                color?.run {

                    val rlHeader: RelativeLayout = findViewById<RelativeLayout>(R.id.rl_header)

                    // Each parse is wrapped separately, so a bad colour is logged without
                    // crashing, and a failure on the header does not stop the top bar attempt.
                    try {
                        rlHeader.setBackgroundColor(Color.parseColor(this))
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }

                    //very important,should set the background color of the top of the bar
                    val viewTopBar: View = findViewById<View>(R.id.view_top_bar)
                    try {
                        viewTopBar.setBackgroundColor(Color.parseColor(this))
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
            }
        })
    }

    //-------------------------
    // JS交互函数
    //-------------------------

    fun registerJavaScriptHandler(handler: IJavaScriptHandler) {
        // The handler becomes a global object named by methodName() for page scripts, and it is
        // registered only on API levels above 17.
        if (Build.VERSION.SDK_INT > 17) {
            webView?.addJavascriptInterface(handler, handler.methodName())
        }
    }

    override fun onReceive(event: String, paramsJson: String?): Boolean {
        LogUtils.d(BaseWebActivity.TAG, "onReceive Event:$event")

        // Every event, known or not, is reported as handled by returning true.
        if ("ACTION_TSH_NOTIFICATION".equals(event)) {
            host!!.runOnUiThread(object : Runnable {
                override fun run() {
                    // Escape for use inside a single-quoted JS string literal
                    val escaped = paramsJson?.replace("\\", "\\\\")?.replace("'", "\\'")
                        ?.replace("\n", "\\n")?.replace("\r", "\\r")
                        ?.replace("\u2028", "\\u2028")?.replace("\u2029", "\\u2029")
                        ?.replace("%", "\\x25")
                    webView?.loadUrl(
                        "javascript:confirmNewReply('$escaped')"
                    );
                }

            });
            return true;
        } else if ("ACTION_PANEL_CLOSE".equals(event)) {
            // onCloseView posts to the UI thread again, so the close runs one posting later.
            host!!.runOnUiThread(object : Runnable {
                override fun run() {
                    onCloseView()
                }

            });
            return true;
        }
        return true
    }

    fun setHostActivity(hostActivity: Activity) {
        host = hostActivity
    }

    /**
     * Toggles between the page and the error panel; showErrorView is called from onReceivedError.
     */
    fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    fun showErrorView() {
        webView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    fun setViewPaddingTop(paddingView: View) {
        // Keeps the other three paddings and replaces only the top one with the notch-derived
        // height from getTopHeight.
        paddingView.setPadding(paddingView.paddingLeft, getTopHeight(), paddingView.paddingRight, paddingView.paddingBottom)
    }
}
