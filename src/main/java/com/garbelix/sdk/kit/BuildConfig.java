package com.garbelix.sdk.kit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.garbelix.sdk.kit";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION_NAME = "v2.30.0";
  public static final int SDK_VERSION_CODE = 145;
  public static final int BUILD_ID = 145;
  public static final boolean DEBUG = false;
}
