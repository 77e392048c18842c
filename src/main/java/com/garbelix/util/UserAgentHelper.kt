/*
 * Builds the two User-Agent strings the SDK uses: one for its own HTTP requests and one for web
 * content. Both append the GPC/1.0 token and a parenthesised comment holding the game id, the app
 * version name and code, and the SDK version. Both read the game id from the
 * GPCConfigurationManager configuration at call time.
 */
package com.garbelix.util

import android.content.Context
import android.os.Build
import com.garbelix.sdk.GPCConfigurationManager

private const val TAG = "UserAgentHelper"
private const val GPC_INFO = "GPC/1.0"
private const val SDK_INFO = "gpcsdk-android"

/**
 * 生成SDK Header User-Agent
 * 参考格式：iPad; CPU OS 9_3 like Mac OS X; GPC/1.0 (Game/gameId_gamePackageVersion; SDK/gpcsdk-ios_gpcsdkVersion)"
 *
 * @return 请求HTTP请求使用的User-Agent
 */
fun generateHttpUA(context: Context): String {
    // Starts from the JVM http.agent property. Example: gameId g1, version 1.2.0 and code 12 give
    // "... GPC/1.0 (Game/g1_1.2.0+12; SDK/gpcsdk-android_<sdk version>)".
    val httpUA = StringBuilder()
        .append(System.getProperty("http.agent"))
        .append(" ")
        .append(GPC_INFO)
        .append(" ")
        .append("(Game/")
        .append(GPCConfigurationManager.sharedInstance().configuration().gameId)
        .append("_")
        .append(DeviceUtil.getAppVersionName(context))
        .append("+")
        .append(DeviceUtil.getAppVersionCode(context))
        .append("; SDK/")
        .append(SDK_INFO)
        .append("_")
        .append(VersionUtil.version.userAgentCommentVersionName)
        .append(")")
        .toString()
    LogUtils.d(TAG, "Generated HTTP User-Agent: $httpUA")
    return httpUA
}

/**
 * 生成Web User-Agent
 * 参考格式：Mozilla/5.0 (iPad; CPU OS 9_3 like Mac OS X; GPC/1.0 (OS/iOS_9.3; Game/gameId_gamePackageVersion; SDK/gpcsdk-ios_gpcsdkVersion; Capability/capability_value)"
 *
 * @return 网页使用的User-Agent
 */
fun generateWebUA(context: Context, originalUA: String, jsBridgeInfo: String): String {
    // The web variant adds an OS segment before Game and puts jsBridgeInfo, verbatim, as the last
    // segment of the comment.
    val gameId = GPCConfigurationManager.sharedInstance().configuration().gameId
    val versionName = DeviceUtil.getAppVersionName(context)
    val versionCode = DeviceUtil.getAppVersionCode(context)
    // Example: on Android 13 this gives "OS/Android_13".
    val osInfo = "OS/Android_${Build.VERSION.RELEASE}"
    val gameInfo = "Game/${gameId}_${versionName}+${versionCode}"
    val jsBridge = jsBridgeInfo
    val sdkInfo = "SDK/${SDK_INFO}_${VersionUtil.version.userAgentCommentVersionName}"
    val webUA = StringBuilder()
        .append(originalUA)
        .append(" ")
        .append(GPC_INFO)
        .append(" (")
        .append(osInfo)
        .append("; ")
        .append(gameInfo)
        .append("; ")
        .append(sdkInfo)
        .append("; ")
        .append(jsBridge)
        .append(")")
        .toString()
    LogUtils.d(TAG, "Generated Web User-Agent: $webUA")
    return webUA
}
