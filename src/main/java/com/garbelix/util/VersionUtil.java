/*
 * Holds the SDK version object, created once when the class loads, and exposes its general name.
 */
package com.garbelix.util;

import com.garbelix.sdk.GPCVersion;

public class VersionUtil {
    public static GPCVersion version;
    static {
        version = new GPCVersion("v2.30.0", 145);
    }

    public static String getSDKVersion() {
        return version.getGeneralName();
    }
}
