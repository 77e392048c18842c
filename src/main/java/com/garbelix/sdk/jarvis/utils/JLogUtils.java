/*
 * Static logging front end that turns each v/d/i/w/e call into a JLogEntity and hands it to every
 * JLogAdapter in a shared list. The static block starts the list with an adapter that writes to
 * logcat unconditionally. init(context) stores the context and swaps in an empty list, so
 * loadDefaultLogAdapters or addLogAdapter must refill it before anything is written. Adapter
 * failures are swallowed, so a logging call does not throw to its caller.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;
import android.util.Log;

import com.garbelix.sdk.jarvis.utils.log.adapter.JFileLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogcatAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JUnconditionalLogcatAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat;

import java.util.ArrayList;
import java.util.List;

public class JLogUtils {

    public static String ANCHOR = "GPC";

    //记录log的回调
    private static List<JLogAdapter> sLogBridges = new ArrayList<>();
    private static boolean sIsDebugMode = false;
    private static Context context;

    static {
        sLogBridges = new ArrayList<>();
        //不作任何条件, 一定写入logcat
        sLogBridges.add(new JUnconditionalLogcatAdapter(new JLogcatFormat()));
    }

    public static void init(Context context) {
        JLogUtils.context = context;
        // Replacing the list discards every adapter added before, including the unconditional
        // logcat adapter from the static block.
        sLogBridges = new ArrayList<>();
    }

    public static void loadDefaultLogAdapters() {
        // Uses the context stored by init, so init must run first; a second call adds a second
        // pair of adapters and each message then reaches both pairs.
        sLogBridges.add(new JLogcatAdapter(context));
        sLogBridges.add(new JFileLogAdapter(context));
    }

    public static void addLogAdapter(JLogAdapter bridge) {
        sLogBridges.add(bridge);
    }

    public static void clearLogAdapters() {
        sLogBridges = new ArrayList<>();
    }

    public static void v(String tag, String log) {
        log(new JLogEntity(tag, log, Log.VERBOSE, null));
    }

    public static void d(String log) {
        d("", log);
    }

    public static void d(String tag, String log) {
        log(new JLogEntity(tag, log, Log.DEBUG, null));
    }

    public static void d(String tag, String log, Throwable e) {
        log(new JLogEntity(tag, log, Log.DEBUG, e));
    }

    public static void i(String tag, String info) {
        log(new JLogEntity(tag, info, Log.INFO, null));
    }

    public static void i(String tag, String info, Throwable e) {
        log(new JLogEntity(tag, info, Log.INFO, e));
    }

    public static void w(String tag, String warn) {
        w(tag, warn, null);
    }

    public static void w(String tag, String warn, Throwable e) {
        log(new JLogEntity(tag, warn, Log.WARN, e));
    }

    public static void e(String tag, String error) {
        e(tag, error, null);
    }

    public static void e(String tag, String error, Throwable e) {
        log(new JLogEntity(tag, error, Log.ERROR, e));
    }

    /**
     * Each adapter gets logEntity.clone() rather than the shared entity. The inner catch lets the
     * remaining adapters run after one throws, and the outer catch keeps errors from the loop
     * itself away from the caller.
     */
    private static void log(JLogEntity logEntity) {
        try {
            for (JLogAdapter bridge : sLogBridges) {
                try {
                    bridge.log(logEntity.clone());
                } catch (Exception ex) {
                    //忽略bridge的异常
                }
            }
        } catch (Exception e) {
            //ignore 忽略一切异常
        }
    }

    /**
     * Only stored and returned here; nothing in this file reads it.
     */
    public static void setDebugMode(boolean isDebug) {
        sIsDebugMode = isDebug;
    }

    public static boolean isDebugMode() {
        return sIsDebugMode;
    }

}
