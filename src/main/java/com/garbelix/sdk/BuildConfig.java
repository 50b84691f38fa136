package com.garbelix.sdk;

public final class BuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "com.garbelix.sdk";
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String SDK_VERSION_NAME = "v2.18.0";
  public static final int SDK_VERSION_CODE = 65;
  public static final int BUILD_ID = 65;
}
