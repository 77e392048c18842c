package com.syvitia.android.deckheroesfr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvitia.android.deckheroesfr";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "13.3.5";
  public static final int VERSION_CODE = 13030500;
}
