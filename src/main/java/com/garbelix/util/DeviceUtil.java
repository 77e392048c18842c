/*
 * Static lookups on a Context, system services, the default locale and time zone, and Build
 * fields. Most of them return a fallback such as "", 0, false or null where the code checks or
 * catches a failure. Methods that call context directly, such as getDeviceDisplay or getAndroidId,
 * still throw on a null context.
 */
package com.garbelix.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts of the device and the app. Ids the system no longer hands out (IMEI, MAC, serial) are "".
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Shared by the version getters. A failure, including a null context, is logged and becomes
     * null, which those getters turn into "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "package info", e);
            return null;
        }
    }

    public static String getAppPackageName(Context context) {
        // A null context gives "" instead of throwing.
        return context != null ? context.getPackageName() : "";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is the deprecated int form, and the annotation silences that warning.
        return info != null ? info.versionCode : 0;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // Reading the active network needs the network state permission; without it, Android
        // throws SecurityException.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // Only a connected network counts; a network that is still connecting reads as false.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" (the network type name) or "NONE".
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * "width*height" in pixels.
     */
    public static String getDeviceDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the current resources' metrics, so width and height swap when the device rotates.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The advertising id of Play services; null when it cannot be had (it must not be asked for on
     * the main thread).
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            // Any exception from Play services is logged and gives null, so callers must check the
            // result.
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "advertising id", e);
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "".
        return id != null ? id : "";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        return "";
    }

    public static String getDeviceSerial() {
        return "";
    }

    /**
     * Offset of the default time zone from UTC, in hours.
     */
    public static int getTimeZoneOffset() {
        // Uses the offset at this moment, so daylight saving is included. Integer division drops
        // half hours: UTC+5:30 (19800000 ms) gives 5, and UTC-3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    public static String getCountryCode(Context context) {
        // Taken from the default locale, not the SIM or the network. The result is "" when the
        // locale has no country.
        return Locale.getDefault().getCountry();
    }

    /**
     * The language with its country, e.g. "en-US".
     */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        // A locale without a country gives only the language, for example "en".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // areNotificationsEnabled reflects the app-wide switch, not single channels.
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * Whether a process of the app is running in the foreground.
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as not running.
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, so a process named
            // "package:suffix" is not matched.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * A timestamp in milliseconds as text "yyyy-MM-dd HH:mm:ss" in the device's time zone, the zone
     * in which the sessions read it back; "" when it is not a number.
     */
    public static String timestampToUTC(String timestamp) {
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. No
            // zone is set, so the default time zone applies.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Surrounding spaces are trimmed. A null timestamp throws inside the try and gives "".
            return format.format(new Date(Long.parseLong(timestamp.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    static boolean isProbablyEmulator() {
        // Any one of these Build checks is enough to return true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
