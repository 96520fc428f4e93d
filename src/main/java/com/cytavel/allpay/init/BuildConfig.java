package com.cytavel.allpay.init;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.cytavel.allpay.init";
  public static final String buildType = "release";
}
