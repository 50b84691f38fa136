package config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garbelix.sdk.misc";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v2.18.0";
  public static final int VERSION_CODE = 65;
  public static final int BUILD_NUMBER = 65;
}
