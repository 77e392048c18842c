/*
 * Facade over JLogUtils. Every logging path passes through a check of the static sEnable switch
 * before forwarding, so setEnabel(false) silences all levels at once. Short overloads funnel into
 * the three-argument forms with a null throwable. init sets the anchor, initialises JLogUtils with
 * the context and turns debug mode off. loadDefaultLogAdapters installs the library defaults plus
 * a GPCQALogAdapter unless setShadowIsLoadDefaultLogAdapters(false) was called first.
 */
package com.garbelix.util;

import android.content.Context;

import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogAdapter;
import com.garbelix.util.log.adapter.GPCQALogAdapter;
import com.garbelix.util.log.format.GPCQALogFormat;

public class LogUtils {

    public static final String MODULE_APPCONF = "AppConf";

    private static Context context = null;

    protected static boolean sEnable = true;

    protected static boolean sIsLoadDefaultLogAdapters = true;

    public static void addLogAdapter(JLogAdapter logAdapter) {
        JLogUtils.addLogAdapter(logAdapter);
    }

    public static void clearLogAdapters() {
        JLogUtils.clearLogAdapters();
    }

    public static void d(String msg) {
        if (!sEnable) {
            return;
        }
        // Logs with an empty string as the module tag.
        d("", msg);
    }

    public static void e(String sdkTag, GPCException e) {
        if (!sEnable) {
            return;
        }

        // A null exception, or one whose isNone() is true, is skipped; only real errors are
        // logged, as "occurs Exception:" followed by toString().
        if (null != e && !e.isNone()) {
            e(sdkTag, "occurs Exception:" + e.toString());
        }
    }

    public static void i(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        JLogUtils.i(tag, msg);
    }

    public static void init(Context context) {
        // Sets the library's ANCHOR to "GPC" before initialising it, then forces debug mode off,
        // so each call of init resets any debug mode enabled earlier.
        JLogUtils.ANCHOR = "GPC";
        JLogUtils.init(context);
        setDebugMode(false);
    }

    @Deprecated
    public static boolean isDebugMode() {
        return GPCSDKFundamental.isDebugMode();
    }

    public static void loadDefaultLogAdapters() {
        // The flag is read at call time, so it must be cleared before this call to skip both the
        // library defaults and the GPCQA adapter.
        if (!sIsLoadDefaultLogAdapters) {
            return;
        }
        JLogUtils.loadDefaultLogAdapters();
        JLogUtils.addLogAdapter(new GPCQALogAdapter(new GPCQALogFormat()));
    }

    public static void logAccount(String msg) {
        // logAccount, logHTTP and logPay use fixed tags and go through i(), so they obey sEnable
        // as well.
        i("_ACCOUNT_", msg);
    }

    public static void logFlow(String flow, String msg) {
        if (!sEnable) {
            return;
        }
        // For example, logFlow("login", "start") logs "[login] start" under the tag "_Flow_".
        i("_Flow_", String.format("[%s] %s", flow, msg));
    }

    public static void logHTTP(String msg) {
        i("_HTTP_", msg);
    }

    public static void logPay(String msg) {
        i("_PAY_", msg);
    }

    @Deprecated
    public static void setDebugMode(boolean debugMode) {
        GPCSDKFundamental.setDebugMode(debugMode);
    }

    public static void setEnabel(boolean enable) {
        // Affects every later logging call, but not addLogAdapter, clearLogAdapters or init, which
        // do not check it.
        sEnable = enable;
    }

    public static void setShadowIsLoadDefaultLogAdapters(boolean isLoadDefaultLogAdapters) {
        sIsLoadDefaultLogAdapters = isLoadDefaultLogAdapters;
    }

    public static void v(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        JLogUtils.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        // Forwards with a null throwable, so no stack trace is attached.
        w(tag, msg, null);
    }

    public static void d(String module, String msg) {
        if (!sEnable) {
            return;
        }
        JLogUtils.d(module, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        // No sEnable check is made here, because the three-argument overload performs it.
        e(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.e(tag, msg, tr);
    }
}
