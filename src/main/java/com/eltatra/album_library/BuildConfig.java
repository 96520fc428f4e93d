package com.eltatra.album_library;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltatra.album_library";
  public static final String BUILD_TYPE = "release";
}
