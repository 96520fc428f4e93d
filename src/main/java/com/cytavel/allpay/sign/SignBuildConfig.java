/*
 * Fixed build constants for this package: a release build with debugging off.
 */
package com.cytavel.allpay.sign;

public final class SignBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.allpay.sign";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";
}
