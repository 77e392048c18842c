/*
 * Reads the host app's display name and version from PackageManager, returning an empty string or
 * 0 instead of throwing. getAppName first honours the CustomAppName override. Otherwise it
 * resolves the label resource through a context localised to the SDK's current i18n locale, and
 * retries with the caller's own context if that fails. The version helpers query the package once
 * and log any failure under the tag VersionInfo.
 */
package com.garbelix.sdk.permision

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.garbelix.sdk.i18n.GPCI18NHelper
import com.garbelix.photoselector.util.LanguageUtils
import java.util.Locale

/**
 * Override for getAppName: while it is non-empty it is returned as-is and no package lookup
 * happens.
 */
internal var CustomAppName = ""

internal fun getAppName(context: Context): String {
    if (!TextUtils.isEmpty(CustomAppName)) {
        return CustomAppName
    }

    try {
        // 根据SDK当前设置的语言创建对应的Context
        val locale = GPCI18NHelper.getCurrentI18NItem().locale
        // The i18n locale string is split on hyphens into language and region, and only the first
        // two segments are used. For example, "aa-Xbb" gives Locale("aa", "bb"), because the
        // region drops its first character and is lowercased. A string ending in a hyphen leaves
        // an empty region whose substring(1) throws, which sends control to the fallback below.
        val newContext =
            if (locale.contains("-")) {
                val list =
                    locale
                        .split("-")
                LanguageUtils.createLanguagesContext(
                    context,
                    Locale(list[0], list[1].substring(1).lowercase(Locale.getDefault())),
                )
            } else {
                LanguageUtils.createLanguagesContext(
                    context,
                    Locale(GPCI18NHelper.getCurrentI18NItem().locale),
                )
            }

        // Only labelRes is read, so a label of 0 makes getString throw. That leads to the
        // fallback, and if it throws there too, to the final empty return.
        return newContext.let { context ->
            context.packageManager
                .getPackageInfo(
                    context.packageName,
                    0,
                ).applicationInfo?.labelRes
                ?.let { labelRes ->
                    context.resources.getString(labelRes)
                } ?: ""
        }
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
        // Same lookup with the caller's context, so the label comes back in that context's
        // configured language rather than the SDK's.
        try { // 失败时改用原始Context，不做国际化处理
            return context.packageManager
                .getPackageInfo(
                    context.packageName,
                    0,
                ).applicationInfo?.labelRes
                ?.let { labelRes ->
                    context.resources.getString(labelRes)
                } ?: ""
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
    }

    return ""
}

/**
 * Returns the package's versionCode, or 0 when the lookup throws.
 */
internal fun getAppVersionCode(context: Context): Int {
    try {
        //获取包管理器
        val pm: PackageManager = context.packageManager
        //获取包信息
        val packageInfo: PackageInfo = pm.getPackageInfo(context.packageName, 0)
        //返回版本号
        return packageInfo.versionCode
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }
    return 0
}

/**
 * A null context makes packInfo null and the !! throw, so it ends in the catch and returns an
 * empty string, as does a missing versionName or a failed lookup. Otherwise the non-null name is
 * returned unchanged, an empty name included.
 */
internal fun getAppVersionName(context: Context?): String {
    return (
        try {
            val pm = context?.packageManager
            val packInfo = context?.packageName?.let { pm?.getPackageInfo(it, 0) }
            packInfo?.versionName!!
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
            return ""
        }
    )?.let {
        return try {
            if (it.length > 0) {
                it
            } else {
                ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
            it
        }
    } ?: ""
}
