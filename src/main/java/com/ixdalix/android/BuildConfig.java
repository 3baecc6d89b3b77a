package com.ixdalix.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdalix.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.28";
  public static final int VERSION_CODE = 44;
}
