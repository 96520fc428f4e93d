/*
 * Fixed build constants for the network toolkit package: a release build with debugging off,
 * version 1.0.5, code 100005.
 */
package com.cytavel.nettoolkit;

public final class NetToolkitBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.nettoolkit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100005;
  public static final String VERSION_NAME = "1.0.5";
}
