/*
 * Builds User-Agent strings for HTTP requests and web views. Each string appends a fixed GPC/1.0
 * marker and a parenthesised comment with game and SDK details. The game part is the proxy's game
 * id followed by the app version name and code taken from PackageHelper.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.os.Build
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.CompatProxyManager

/**
 * The result looks like "<http.agent> GPC/1.0 (Game/<gameId>_<versionName>+<versionCode>;
 * SDK/operations-sdk-android_<version>)". A missing proxy or http.agent property is printed as
 * "null", and version lookup failures give "Game/<gameId>_+0".
 */
fun generateHttpUA(context: Context): String {
    val httpAgent = System.getProperty("http.agent")
    val gameInfo: String =
        "Game/" + CompatProxyManager.sharedInstance().proxy?.gameId + "_" + getAppVersionName(context) + "+" + getAppVersionCode(context)
    val sdkInfo: String = "SDK/" + SDK_INFO + "_" + OperationsSDK.sharedInstance().version.userAgentCommentVersionName
    return "$httpAgent $GPC_INFO ($gameInfo; $sdkInfo)"
}

/**
 * This starts from the web view's original UA instead of http.agent. It adds the Android release
 * as "OS/Android_<release>" before the game part and appends the caller's jsBridgeInfo unchanged
 * as the last comment field.
 */
fun generateWebUA(context: Context, originalUA: String, jsBridgeInfo: String): String {
    val gameInfo: String =
        "Game/" + CompatProxyManager.sharedInstance().proxy?.gameId + "_" + getAppVersionName(context) + "+" + getAppVersionCode(context)
    val dventureOSInfo: String = "OS/Android_" + Build.VERSION.RELEASE
    val sdkInfo: String = "SDK/" + SDK_INFO + "_" + OperationsSDK.sharedInstance().version.userAgentCommentVersionName
    return "$originalUA $GPC_INFO ($dventureOSInfo; $gameInfo; $sdkInfo; $jsBridgeInfo)"
}

private val GPC_INFO = "GPC/1.0"

private val SDK_INFO = "operations-sdk-android"
