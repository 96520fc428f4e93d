/*
 * Fixed release build constants for this bundle: debugging off, plus its application ID and build
 * type.
 */
package com.cytavel.aliauth;

public final class AliAuthBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.aliauth";
  public static final String BUILD_TYPE = "release";
}
