package com.cytavel.advertbundle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.advertbundle";
  public static final String BUILD_TYPE = "release";
}
