/*
 * Wraps runtime permission requests for one Activity, optionally routed through a Fragment, and
 * turns the outcome into OnCallback calls. The constructor turns the permission names into
 * PermissionStruct records, and requestPermissions snapshots each record's rationale flag before
 * it shows an explanation dialog. That dialog's positive button issues the system request with a
 * fixed request code. The host must forward its onRequestPermissionsResult here, where each denied
 * permission's current rationale flag is compared with the snapshot to choose between the
 * settings-tip dialog, onAllGrand and onDeny. The companion object resolves the app label and
 * opens a permission settings screen, trying a manufacturer-specific screen before the standard
 * app details page.
 */
package com.garbelix.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 权限申请帮助类.
 */
open class PermissionHelper {
    /**
     * 申请权限时回调接口.
     */
    interface OnCallback {
        /**
         * 当 Android SDK 小于 23 时说明不需要动态权限申请.
         */
        fun onAndroidSDKUnderM()

        /**
         * 当申请权限被用户拒绝时回调.
         *
         * @param permissions 被拒绝的权限数组.
         */
        fun onDeny(permissions: List<String>)

        /**
         * 当所有权限都授权通过时回调.
         */
        fun onAllGrand()

        /**
         * 当权限申请因为拒绝过一次直接拒绝又不再提醒时显示GotoPermissionsSettingsTipDialog提示前往权限管理页手动添加权限时回调.
         *
         * @param permissions 被拒绝的权限数组.
         */
        fun onPermissionsSettingsTipDialog(permissions: List<String>)
    }

    /**
     * 请求权限和权限被拒绝之后显示的提示 Dialog 文字配置项.
     */
    open class DialogConfig {
        /**
         * Used as a String.format pattern with the app label as its single argument, so a %s in it
         * is replaced by the label.
         */
        var requestDialogTitle: String = ""                 //权限申请 Dialog 的标题
        /**
         * Set as-is, without the formatting the title gets.
         */
        var requestDialogMessage: String = ""                  //权限申请 Dialog 的内容
        /**
         * Pressing this button is the only path that issues the system permission request.
         */
        var requestDialogPositiveBtnText: String = ""          //权限申请 Dialog 的确定按钮文字
        /**
         * This button only dismisses the dialog, and no callback fires, so the caller is not told
         * about the cancel.
         */
        var requestDialogNegativeBtnText: String = ""          //权限申请 Dialog 的取消按钮文字
        /**
         * Formatted with the app label, like requestDialogTitle.
         */
        var settingDialogTitle: String = ""                    //提示前往权限管理页 Dialog 的标题
        /**
         * Also formatted with the app label, unlike requestDialogMessage.
         */
        var settingDialogMessage: String = ""                   //提示前往权限管理页 Dialog 的内容
        /**
         * The settings dialog gets only this button, which opens the settings page chosen by
         * gotoAppPermissionSettingPage.
         */
        var settingPositiveBtnText: String = ""                //提示前往权限管理页 Dialog 的确定按钮文字
    }

    private var activity: Activity? = null
    /**
     * One entry per requested permission, in constructor order, and it is assigned only in the
     * constructor.
     */
    private var permissionStructs: MutableList<PermissionStruct>? = null
    /**
     * Every callback call goes through ?., so with a null callback results are dropped without
     * notice.
     */
    private var callback: OnCallback? = null
    private var dialogConfig: DialogConfig
    /**
     * When set, rationale snapshots and the request go through the fragment, but the rationale
     * check in onRequestPermissionsResult still asks the activity.
     */
    private var fragment: Fragment? = null                   //当通过 Fragment 使用 PermissionHelper 进行权限申请时可以传入 Fragment 对象

    /**
     * 构造函数.
     *
     * @param activity     通过此 Activity 来申请权限
     * @param permissions  需要申请的权限列表
     * @param callback     申请结果回调
     * @param dialogConfig 申请权限对话框配置项
     */
    constructor(activity: Activity, permissions: Array<String>, callback: OnCallback?, dialogConfig: DialogConfig) :
            this(activity, permissions, callback, dialogConfig, null)

    /**
     * 构造函数.
     *
     * @param activity     通过此 Activity 来申请权限
     * @param permissions  需要申请的权限列表
     * @param callback     申请结果回调
     * @param dialogConfig 申请权限对话框配置项
     * @param fragment     当通过 Fragment 使用 PermissionHelper 进行权限申请时可以传入 Fragment 对象，这样可以通过 Fragment
     * 的 onRequestPermissionResult 方法来调用 PermissionHelper 的 onRequestPermissionResult
     */
    constructor(activity: Activity, permissions: Array<String>, callback: OnCallback?, dialogConfig: DialogConfig, fragment: Fragment?) {
        // Duplicate names give duplicate records, and the lookup in onRequestPermissionsResult
        // uses the first match.
        permissionStructs = ArrayList()
        for (permission in permissions) {
            val permissionStruct = PermissionStruct()
            permissionStruct.name = permission
            permissionStructs!!.add(permissionStruct)
        }
        this.activity = activity
        this.callback = callback
        this.dialogConfig = dialogConfig
        this.fragment = fragment
    }

    // 权限申请数据结构类
    class PermissionStruct {
        var name: String = ""                       //权限标识
        /**
         * Defaults to true, so a permission whose flag was never snapshotted by requestPermissions
         * can never trigger the settings-tip dialog.
         */
        var lastRationale: Boolean = true          //申请权限前是否需要显示权限说明
    }

    /**
     * 检查该 PermissionHelper 传入的权限是否缺少任意权限.
     *
     * @return 是否缺少权限
     */
    open fun lacksPermissions(): Boolean {
        // Returns true at the first permission that is denied; an empty list returns false.
        for (structs in permissionStructs!!) {
            if (ContextCompat.checkSelfPermission(activity!!, structs.name) == PackageManager.PERMISSION_DENIED) {
                return true
            }
        }
        return false
    }

    /**
     * 申请所有权限.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestPermissions() {
        // The snapshot must be taken before the system request. Afterwards the platform's
        // rationale flag changes, and onRequestPermissionsResult needs both the before and after
        // values.
        for (structs in permissionStructs!!) {
            // 记录申请前是否需要显示权限说明
            val rationale: Boolean =
                if (this.fragment != null) this.fragment!!.shouldShowRequestPermissionRationale(structs.name) else ActivityCompat.shouldShowRequestPermissionRationale(
                    this.activity!!, structs.name
                )
            structs.lastRationale = rationale
        }
        // The dialog lists every permission passed to the constructor, including ones already
        // granted.
        showRequestPermissionsTipDialog()
    }

    /**
     * Callable directly, but then the lastRationale values are whatever the last snapshot or the
     * default left.
     */
    fun showRequestPermissionsTipDialog() {
        val dialog = AlertDialog.Builder(activity!!)
        dialog.setTitle(String.format(dialogConfig.requestDialogTitle, getAppName(activity!!)))
        dialog.setMessage(dialogConfig.requestDialogMessage)
        dialog.setNegativeButton(dialogConfig.requestDialogNegativeBtnText) { dialogInterface: DialogInterface?, _: Int ->
            LogUtils.d(TAG, "cancle request permissions dialog")
            dialogInterface?.dismiss()
        }
        dialog.setPositiveButton(dialogConfig.requestDialogPositiveBtnText) { _: DialogInterface, _: Int ->
            LogUtils.d(TAG, "confirm request permissions")
            // Names are collected in record order, so duplicates are requested twice.
            val permissionArray = ArrayList<String>()
            for (structs in permissionStructs!!) {
                permissionArray.add(structs.name)
            }
            // The result is delivered to whichever object issued the request, and that host must
            // pass it on to onRequestPermissionsResult.
            if (fragment != null) {
                fragment!!.requestPermissions(
                    permissionArray.toTypedArray<String>(), REQUEST_CODE_ASK_PERMISSIONS
                )
            } else {
                activity!!.requestPermissions(
                    permissionArray.toTypedArray<String>(), REQUEST_CODE_ASK_PERMISSIONS
                )
            }
        }
        dialog.create().show()
    }

    /**
     * 权限请求回调方法.
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 请求权限的授权结果
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Results with other request codes are ignored, so a host can forward every result here.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            LogUtils.d(TAG, "onRequestPermissionsResult")
            val permissionDenied: MutableList<String> =
                ArrayList() //拒绝授权的权限列表

            // With empty arrays this stays false and no denial is recorded, so onDeny is called
            // with an empty list.
            var hasAllow = permissions.isNotEmpty()                                 //是否都授权通过了权限
            var showGotoPermissionsSettingsTipDialog = false                        //是否显示前往权限管理页提示
            for (index in permissions.indices) {
                val permission = permissions[index]                                 //权限名

                // grantResults is read at the same index, so the two arrays must be parallel, as
                // the platform delivers them.
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    // check Rationale
                    permissionDenied.add(permission)
                    // Read after the system dialog, so it reflects the user's latest choice.
                    val rationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!, permission
                    )
                    // A name missing from permissionStructs keeps the default true and cannot
                    // trigger the settings tip.
                    var lastRationale = true
                    for (structs in permissionStructs!!) {
                        if (permission == structs.name) {
                            lastRationale = structs.lastRationale
                            break
                        }
                    }
                    // Example: a first request where the user denies has before=false and
                    // after=true, so no tip is shown. If the system suppressed its dialog, both
                    // values are false, and the settings tip is chosen.
                    if (!lastRationale && !rationale) {
                        showGotoPermissionsSettingsTipDialog = true
                    }
                    hasAllow = false
                }
            }
            // The settings tip takes priority, so onDeny is not called. The callback still gets
            // every denied permission, including ones that could be asked again.
            if (showGotoPermissionsSettingsTipDialog) {
                showGotoPermissionsSettingsTipDialog()
                this.callback?.onPermissionsSettingsTipDialog(permissionDenied)
            } else if (hasAllow) {
                this.callback?.onAllGrand()
            } else {
                callback?.onDeny(permissionDenied)
            }
        }
    }

    /**
     * No negative button is added here, unlike the request dialog.
     */
    fun showGotoPermissionsSettingsTipDialog() {
        val dialog = AlertDialog.Builder(activity!!)
        // getAppName is called once for the title and again for the message, and each call queries
        // PackageManager.
        dialog.setTitle(String.format(dialogConfig.settingDialogTitle, getAppName(activity!!)))
        dialog.setMessage(String.format(dialogConfig.settingDialogMessage, getAppName(activity!!)))
        dialog.setPositiveButton(dialogConfig.settingPositiveBtnText) { _: DialogInterface, _: Int ->
            gotoAppPermissionSettingPage(
                activity!!
            )
        }
        dialog.create().show()
    }

    companion object {
        /**
         * Every request this class makes uses this code, and onRequestPermissionsResult accepts
         * only this code.
         */
        private const val REQUEST_CODE_ASK_PERMISSIONS =
            10002 //权限申请时使用的请求码，请保证您自己使用了PermissionHelper的Activity或者Fragment的请求码和它不一样
        private const val TAG = "PermissionHelper"
        /**
         * Resolves the label through its resource id. A null applicationInfo returns "", and any
         * exception, such as a missing resource for labelRes, is logged and returns "".
         */
        fun getAppName(context: Context): String {
            try {
                val pManager = context.packageManager
                val packageInfo = pManager.getPackageInfo(context.packageName, 0)
                val application = packageInfo.applicationInfo ?: return ""
                val stringId = application.labelRes
                return context.resources.getString(stringId)
            } catch (e: Exception) {
                LogUtils.e("VersionInfo", "Exception", e)
            }
            return ""
        }

        /**
         * 前往权限设置页.
         *
         * @param context
         */
        fun gotoAppPermissionSettingPage(context: Context) {
            // Exceptions that a vendor routine does not catch itself end here. They are only
            // logged, with no fallback to the default page.
            try {
                val manufacturer = Build.MANUFACTURER
                val packageName = context.packageName
                LogUtils.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : $manufacturer")
                // Matches Build.MANUFACTURER exactly and case-sensitively, so any other spelling
                // or casing takes the default page.
                when (manufacturer) {
                    "Xiaomi" -> gotoXiaoMiAppPermissionSettingPage(context, packageName)
                    "LG" -> gotoLGAppPermissionSettingPage(context, packageName)
                    "OPPO" -> gotoOppoAppPermissionSettingPage(context, packageName)
                    "Sony" -> gotoSonyAppPermissionSettingPage(context, packageName)
                    "vivo" -> gotoVivoAppPermissionSettingPage(context, packageName)
                    "Meizu" -> gotoMeizuAppPermissionSettingPage(context, packageName)
                    "samsung" -> gotoSamsungAppPermissionSettingPage(context, packageName)
                    "HUAWEI" -> gotoHuaWeiAppPermissionSettingPage(context, packageName)
                    "Coolpad" -> gotoCoolpadAppPermissionSettingPage(context, packageName)
                    else -> gotoDefaultAppPermissionSettingPage(context, packageName)
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }
        //--------------各品牌设备权限管理专属页面-----------------

        //小米
        private fun gotoXiaoMiAppPermissionSettingPage(context: Context, appPackage: String) {
            // Only four version values choose a vendor editor. Anything else, including the ""
            // returned on read failure, goes to the default page.
            val miuiVersion = miuiVersion
            val intent = Intent()
            if ("V6" == miuiVersion || "V7" == miuiVersion) {
                intent.action = "miui.intent.action.APP_PERM_EDITOR"
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", appPackage)
            } else if ("V8" == miuiVersion || "V9" == miuiVersion) {
                intent.action = "miui.intent.action.APP_PERM_EDITOR"
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", appPackage)
            } else {
                gotoDefaultAppPermissionSettingPage(context, appPackage)
                return
            }
            // A failure here is not caught locally and reaches the catch in
            // gotoAppPermissionSettingPage, which only logs it.
            context.startActivity(intent)
        }

        /**
         * 获取小米的版本.
         *
         * @return
         */
        private val miuiVersion: String
            /**
             * Re-evaluated on every access because it has a getter body and no backing field, so
             * each read spawns a process.
             */
            private get() {
                val propName = "ro.miui.ui.version.name"
                var line: String? = null
                var reader: BufferedReader? = null
                try {
                    // Runs the getprop shell command for the property and keeps only the first
                    // output line.
                    val p = Runtime.getRuntime().exec("getprop $propName")
                    reader = BufferedReader(InputStreamReader(p.inputStream), 1024)
                    line = reader.readLine()
                    reader.close()
                } catch (ex: IOException) {
                    LogUtils.e(TAG, "", ex)
                    // The finally block still runs before this return and closes the reader if it
                    // was opened.
                    return ""
                } finally {
                    try {
                        reader?.close()
                    } catch (ex: IOException) {
                        LogUtils.e(TAG, "", ex)
                    }
                }
                return line!!
            }

        //华为
        fun gotoHuaWeiAppPermissionSettingPage(context: Context, appPackage: String) {
            // Any exception from building or starting the intent falls back to the default app
            // details page.
            try {
                val intent = Intent(appPackage)
                // This is the only vendor intent in the file that gets the new-task flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val comp = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"
                ) //华为权限管理
                intent.component = comp
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                gotoDefaultAppPermissionSettingPage(context, appPackage)
            }
        }

        //酷派coolpad
        private fun gotoCoolpadAppPermissionSettingPage(context: Context, appPackage: String) {
            // Delegates to doStartApplicationWithPackageName, which opens the target package's
            // launcher activity rather than an app-specific page.
            doStartApplicationWithPackageName(context, appPackage, "com.yulong.android.security:remote")
        }

        //Meizu
        private fun gotoMeizuAppPermissionSettingPage(context: Context, appPackage: String) {
            try {
                // Only ActivityNotFoundException is caught here; other exceptions go up to
                // gotoAppPermissionSettingPage.
                val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtra("packageName", appPackage)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtils.e(TAG, "", e)
                gotoDefaultAppPermissionSettingPage(context, appPackage)
            }
        }

        //OPPO
        private fun gotoOppoAppPermissionSettingPage(context: Context, appPackage: String) {
            // Same launcher-based approach as the Coolpad branch, with a different target package.
            doStartApplicationWithPackageName(context, appPackage, "com.coloros.safecenter")
        }

        //Sony
        private fun gotoSonyAppPermissionSettingPage(context: Context, appPackage: String) {
            // Same pattern as the LG branch: an explicit component, with any exception falling
            // back to the default page.
            try {
                val intent = Intent(appPackage)
                val comp = ComponentName(
                    "com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"
                )
                intent.component = comp
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                gotoDefaultAppPermissionSettingPage(context, appPackage)
            }
        }

        //LG
        private fun gotoLGAppPermissionSettingPage(context: Context, appPackage: String) {
            // Targets an activity inside the standard settings package by its nested class name,
            // falling back to the default page on any exception.
            try {
                val intent = Intent(appPackage)
                val comp = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$AccessLockSummaryActivity"
                )
                intent.component = comp
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                gotoDefaultAppPermissionSettingPage(context, appPackage)
            }
        }

        //vivo
        private fun gotoVivoAppPermissionSettingPage(context: Context, appPackage: String) {
            // Opens the launcher activity of the named package through
            // doStartApplicationWithPackageName.
            doStartApplicationWithPackageName(context, appPackage, "com.bairenkeji.icaller")
        }

        //三星
        private fun gotoSamsungAppPermissionSettingPage(context: Context, appPackage: String) {
            // No vendor screen is tried here; it goes straight to the standard page.
            gotoDefaultAppPermissionSettingPage(context, appPackage)
        }

        //默认方式
        private fun gotoDefaultAppPermissionSettingPage(context: Context, appPackage: String) {
            // The final fallback of every vendor path: a package: URI with
            // ACTION_APPLICATION_DETAILS_SETTINGS opens the app's own details screen. If that also
            // fails, it is only logged.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", appPackage, null)
            intent.data = uri
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Opens the launcher activity of targetPackage. appPackage is used only for the fallback
         * when launching fails.
         */
        private fun doStartApplicationWithPackageName(
            context: Context, appPackage: String, targetPackage: String
        ) {
            // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
            var packageinfo: PackageInfo? = null
            try {
                packageinfo = context.packageManager.getPackageInfo(targetPackage, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.e(TAG, "", e)
            }
            // If targetPackage is not installed, the method returns without opening any screen and
            // without the default fallback.
            if (packageinfo == null) {
                return
            }

            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            val resolveIntent = Intent(Intent.ACTION_MAIN, null)
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            resolveIntent.setPackage(packageinfo.packageName)

            // 通过getPackageManager()的queryIntentActivities方法遍历
            val resolveinfoList = context.packageManager.queryIntentActivities(resolveIntent, 0)
            LogUtils.i(TAG, "resolveinfoList" + resolveinfoList.size)
            // Takes the first launcher activity the query returns.
            val resolveinfo = resolveinfoList.iterator().next()
            if (resolveinfo != null) {
                // packagename = 参数packname
                val packageName = resolveinfo.activityInfo.packageName
                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                val className = resolveinfo.activityInfo.name
                // An explicit component plus MAIN/LAUNCHER, the same combination a home-screen
                // launch uses.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val cn = ComponentName(packageName, className)
                intent.component = cn
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "", e)
                    // A launch failure falls back to the app details page for appPackage.
                    gotoDefaultAppPermissionSettingPage(context, appPackage)
                }
            }
        }
    }
}
