package com.telvirel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvirel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "\u9b45\u65cf";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "3.3.3";
}
