/*
 * Callback contract for a JavaScript bridge in an H5 WebView: navigation, closing the view,
 * setting the title and nav-bar colour and close button, querying products and paying. The last
 * two calls also receive the WebView.
 */
package com.garbelix.operations.base

import android.webkit.WebView

interface IJavaScriptOperationListener {

    fun getModuleName(): String

    /**
     * 跳转
     */
    fun onTurnTo(type: String, mode: Int)

    /**
     * 关闭H5 View
     */
    fun onCloseView()

    /**
     * 设置标题
     */
    fun onSetTitle(title :String)

    /**
     * 设置背景色
     */
    fun onSetNavBarBackGround(color :String)

    /**
     * 获取商品信息
     */
    fun onQueryProducts(webview :WebView)

    /**
     * 去支付
     */
    fun onRepay(productId: String, num: String, webview :WebView)

    /**
     * 设置是否显示关闭按钮
     */
    fun setNavBarCloseButton(isHidden: Boolean)
}
