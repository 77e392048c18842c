package com.garbelix.operations.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.garbelix.operations.sdk";
  public static final boolean DEBUG = false;
  // Fields from default config.
  public static final int SDK_VERSION_CODE = 231;
  public static final String SDK_VERSION_NAME = "v1.30.0";
  public static final String BUILD_TYPE = "release";
  public static final int BUILD_ID = 231;
}
