/*
 * Builds service URLs as the https scheme, a host label, a dot, the current IGX domain and the
 * path.
 */
package com.garbelix.sdk.utils.common;

/**
 * URLs of the older platform services on the IGX domain.
 */
public class GPCURLHelper {

    public static String getHttpHead() {
        return "https://";
    }

    private static String join(String host, String path) {
        return getHttpHead() + host + "." + GPCConstant.sIGXDomain.domain() + (path.startsWith("/") ? path : "/" + path);
    }

    public static String getDeviceRegisterAPI(String path) {
        return join("push", path);
    }

    public static String getWeChatAPI(String path) {
        return join("wechat", path);
    }
}
