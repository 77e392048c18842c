/*
 * All flows log under one tag with the flow name in brackets; for example, flow "pay" with message
 * "start" logs "[pay] start".
 */
package com.garbelix.util;

/**
 * Logs a step of a business flow under the flow's name.
 */
public class BusinessFlowLogger {

    public static void logi(String flow, String message) {
        LogUtils.i("_Flow_", String.format("[%s] %s", flow, message));
    }

    public static void logw(String flow, String message) {
        LogUtils.w("_Flow_", String.format("[%s] %s", flow, message));
    }
}
