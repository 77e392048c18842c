/*
 * Reads the application's display name, version name and version code from the package manager,
 * returning an empty string or 0 on failure. When the global CustomAppName is not empty, it
 * overrides the label entirely. Otherwise the label is resolved in the language of the current
 * I18N item.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.garbelix.i18n.I18NHelper
import com.garbelix.photoselector.util.LanguageUtils
import java.util.Locale

var CustomAppName: String = ""

fun getAppName(context: Context): String {
    if (!TextUtils.isEmpty(CustomAppName)) {
        return CustomAppName
    }
    try {
        val locale = I18NHelper.getCurrentI18NItem().locale
        // For a locale with a hyphen, the first character after the hyphen is dropped and the rest
        // is lowercased as the country, so "zh-rCN" gives Locale("zh", "cn"). An empty part after
        // the hyphen makes substring throw, and the catch below handles it.
        val newContext = if (locale.contains("-")) {
            val array = locale.split("-")
            val pre = array[0]
            val suf = array[1].substring(1)
            LanguageUtils.createLanguagesContext(context, Locale(pre, suf.lowercase(Locale.getDefault())))
        } else {
            LanguageUtils.createLanguagesContext(context, Locale(I18NHelper.getCurrentI18NItem().locale))
        }
        // The label is read as a string resource in the localized context. A label with no
        // resource id makes getString throw, which sends the call to the unlocalized fallback.
        return newContext.packageManager.getPackageInfo(newContext.packageName, 0).applicationInfo?.let { applicationInfo ->
            val labelRes = applicationInfo.labelRes
            newContext.resources.getString(labelRes)
        } ?: ""
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
        // Fallback uses the unlocalized context; loadLabel also covers a label declared as a plain
        // string.
        return context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo?.let { applicationInfo ->
            applicationInfo.loadLabel(context.packageManager).toString()
        } ?: ""
    }
}

fun getAppVersionName(context: Context?): String {
    return try {
        val packageManager = context?.packageManager
        val packageInfo = context?.packageName?.let { packageManager?.getPackageInfo(it, 0) }
        // A null context, missing package info or null version name makes the non-null assertion
        // throw, and the catch turns that into "".
        packageInfo?.versionName!!.let {
            if (it.isNotEmpty()) it else ""
        }
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
        ""
    }
}

fun getAppVersionCode(context: Context): Int {
    return try {
        // Any lookup failure yields 0, so callers cannot tell a failure apart from a real code of
        // 0.
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
        0
    }
}
