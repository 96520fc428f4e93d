package com.rentatix.sinan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rentatix.sinan";
  public static final String BUILD_TYPE = "release";
}
