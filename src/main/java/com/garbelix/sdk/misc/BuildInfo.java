/*
 * Holds fixed build constants for this module: its package name, build type, debug flag and
 * version identifiers.
 */
package com.garbelix.sdk.misc;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.garbelix.sdk.misc";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String versionName = "v2.30.0";
    public static final int versionCode = 145;
    public static final int buildNumber = 145;
}
