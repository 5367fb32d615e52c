package com.pelmemex.mobile.reps_mobile_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.pelmemex.huanggang.mobile.reps_mobile_android";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "huanggang";
  public static final int VERSION = 1;
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.5.11";
  public static final boolean LOG_DEBUG = true;
  public static final int SQLVERSION = 2;
}
