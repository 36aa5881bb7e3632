package com.orange.meditel.mediteletmoi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.orange.meditel.mediteletmoi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "7.8";
  public static final String BASE_URL = "https://apps.example/";
  public static final String WS_VERSION = "7.8";
}
