/*
 * Detects whether the current device has a display notch and measures the status bar and the notch
 * in pixels. The checks go from the most general to the most specific. On API 28 and later it
 * reads the display cutout from the window insets and from the display. Otherwise it falls back to
 * vendor-specific probes done through reflection, system features, secure settings and the dimen
 * resource notch_height. Every reflective or vendor call is wrapped so that a failure gives a
 * neutral result instead of an exception. The shared flag isAdaptiveNotchScreen turns off both the
 * detection and the height lookup.
 */
package com.garbelix.operations.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

@SuppressLint("PrivateApi")
class NotchScreenUtils private constructor() {
    companion object {
        const val TAG: String = ""

        /**
         * 1. 是否适配刘海屏
         */
        var isAdaptiveNotchScreen: Boolean = true

        /**
         * 2. 获取状态栏高度
         */
        fun getStatusBarHeight(context: Context): Int {
            var statusHeight = 0
            try {
                // Gets the resource id of status_bar_height by reflection on the internal dimen
                // class. Any failure here, including the reflective lookup, falls through to the
                // public identifier lookup in the catch block.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                val index = field[obj].toString().toInt()
                statusHeight = context.resources.getDimensionPixelSize(index)
            } catch (e1: Exception) {
                Log.e("", "", e1)
                val identifier = context.resources.getIdentifier(
                    "status_bar_height",
                    "dimen",
                    "android"
                )
                // getIdentifier returns 0 when no such resource exists, so the height stays 0 and
                // the caller gets 0 instead of an exception.
                if (identifier > 0) {
                    statusHeight = context.resources.getDimensionPixelSize(identifier)
                }
            }
            return statusHeight
        }

        /*
     * 3. 判断是否是刘海屏
     */
        fun isNotchScreen(activity: Activity): Boolean {
            // When adaptation is switched off, no probe runs and every device reports that it has
            // no notch.
            if (!isAdaptiveNotchScreen) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val rootView = activity.window.decorView
                // rootWindowInsets is null until the decor view is attached to a window, so
                // calling this too early skips the inset check.
                val windowInsets = if (rootView != null) rootView.rootWindowInsets else null
                val displayCutout = windowInsets?.displayCutout
                if (displayCutout != null) {
                    // A cutout counts only when it reports at least one bounding rectangle.
                    if (displayCutout.boundingRects != null && displayCutout.boundingRects.size > 0) {
                        return true
                    }
                }
                //10.0上的另一种检测刘海屏的方法
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    try {
                        val cutouts = activity.windowManager.defaultDisplay.cutout
                        if (cutouts != null) {
                            return true
                        }
                    } catch (e: Exception) {
                    }
                }

                //11.0版本上的另一种检测刘海屏的方法
                try {
                    // On API 30 only, the cutout of the activity's own display is tried.
                    if (Build.VERSION.SDK_INT == 30) {
                        val cutouts2 =
                            activity.display?.cutout
                        if (cutouts2 != null) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The non-short-circuit or runs every vendor probe. The result is true if any term is
            // true. The Huawei setting term counts when isHuaWeiShowNotchInScreen returns false,
            // that is when display_notch_status equals 1.
            return hasNotchInOPPO(activity) or hasNotchInHuaWei(activity) or !isHuaWeiShowNotchInScreen(
                activity
            ) or hasNotchInMi(activity) or hasNotchInVivo(activity)
        }

        /*
     * 4. 获取刘海屏的高度
     */
        fun getNotchScreeHeigth(activity: Activity): Int {
            // The return value 0 means adaptation is off. This is different from the -1 returned
            // at the end when no notch height can be found.
            if (!isAdaptiveNotchScreen) {
                return 0
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val rootView = activity.window.decorView
                val windowInsets = if (rootView != null) rootView.rootWindowInsets else null
                val displayCutout = if(windowInsets!=null) windowInsets.displayCutout else null
                // The top safe inset is returned as soon as a cutout object exists, even when that
                // inset is 0, so the vendor fallbacks below are not reached.
                if (displayCutout != null) {
                    return displayCutout.safeInsetTop
                }
                //10.0上的另一种检测刘海屏高度的方法
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    try {
                        val displayCutout2 = activity.windowManager.defaultDisplay.cutout
                        if (displayCutout2 != null) {
                            return displayCutout2.safeInsetTop
                        }
                    } catch (e: Exception) {
                    }
                }
                //11.0版本上的另一种检测刘海屏高度的方法
                try {
                    if (Build.VERSION.SDK_INT == 30) {
                        val displayCutout3 = activity.display?.cutout
                        if (displayCutout3 != null) {
                            return displayCutout3.safeInsetTop
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The Huawei size array holds the width at index 0 and the height at index 1. A height
            // of 0 means the vendor call gave nothing, so the lookup moves on to the notch_height
            // resource.
            if (isHuaWeiShowNotchInScreen(activity)) {
                val heigth = getHuaWeiNotchSize(activity)[1]
                if (heigth != 0) {
                    return heigth
                }
            }
            // This is the last resort. If the notch_height dimen is missing, getIdentifier returns
            // 0 and the method returns -1.
            val identifier =
                activity.resources.getIdentifier("notch_height", "dimen", "android")
            return if (identifier > 0) {
                activity.resources.getDimensionPixelSize(identifier)
            } else -1
        }

        fun hasNotchInHuaWei(context: Context): Boolean {
            var ret: Boolean
            try {
                // The vendor class is loaded through the context's class loader. hasNotchInScreen
                // is called as a static method, so the receiver passed to invoke is ignored.
                val HwNotchSizeUtil =
                    context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val hasNotchInScreenMethod =
                    HwNotchSizeUtil.getMethod("hasNotchInScreen")
                ret = hasNotchInScreenMethod.invoke(HwNotchSizeUtil) as Boolean
            } catch (e: ClassNotFoundException) {
                ret = false
            } catch (e: NoSuchMethodException) {
                ret = false
            } catch (e: Exception) {
                // Any failure, including a missing class or method, is reported as having no
                // notch.
                ret = false
                Log.e(TAG, "hasNotchInScreen Exception")
            }
            return ret
        }

        /**
         * 1.1 华为是否开启刘海屏显示
         */
        fun isHuaWeiShowNotchInScreen(context: Context): Boolean {
            // If the setting is absent, the default 0 is used and the method returns true. Only
            // the value 1 makes it return false.
            val ret = Settings.Secure.getInt(
                context.contentResolver,
                "display_notch_status",
                0
            )
            return ret != 1
        }

        /**
         * 1.2 华为获取刘海尺寸：width、height
         * @return [0]:width
         *          [1]:height
         */
        fun getHuaWeiNotchSize(context: Context): IntArray {
            // This default {0, 0} is returned whenever the vendor class or method is missing or
            // the call fails.
            val ret = intArrayOf(0, 0)
            try {
                val HwNotchSizeUtil =
                    context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = HwNotchSizeUtil.getMethod("getNotchSize")
                return get.invoke(HwNotchSizeUtil) as IntArray
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "getNotchSize Exception")
            }
            return ret
        }

        /**
         * 2.1 OPPO是否适配刘海屏
         */
        fun hasNotchInOPPO(context: Context): Boolean {
            // The result relies only on the device declaring this system feature.
            return context.packageManager
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }

        /**
         * 2.2 VIVO是否适配刘海屏
         * boolean ret = FtFeature.isFeatureSupport(32)
         */
        private fun hasNotchInVivo(context: Context): Boolean {
            var ret: Boolean
            try {
                val FtFeatureClass = context.classLoader.loadClass("android.util.FtFeature")
                val declaredMethods = FtFeatureClass.declaredMethods
                // Declared methods are searched by name, ignoring case, and only the first match
                // is invoked. If there is no match, the result is false. Because this return sits
                // inside the try, the final return false is reached only after an exception.
                return if (declaredMethods != null) {
                    ret = false
                    for (method in declaredMethods) {
                        if (method.name.equals("isFeatureSupport", ignoreCase = true)) {
                            ret = method.invoke(FtFeatureClass, 0x00000020) as Boolean
                            break
                        }
                    }
                    ret
                } else {
                    false
                }
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInVivo Exception")
            }
            return false
        }

        /**
         * 2.3 小米是否适配刘海屏
         */
        fun hasNotchInMi(context: Context): Boolean {
            // This only checks that the notch_height dimen exists. It is the same resource that
            // getNotchScreeHeigth reads as its last fallback.
            val identifier =
                context.resources.getIdentifier("notch_height", "dimen", "android")
            return identifier > 0
        }
    }
}
