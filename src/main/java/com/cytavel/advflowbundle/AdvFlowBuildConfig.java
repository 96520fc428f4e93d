/*
 * Fixed release build constants for this bundle: debugging off, plus its application ID and build
 * type.
 */
package com.cytavel.advflowbundle;

public final class AdvFlowBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.advflowbundle";
  public static final String BUILD_TYPE = "release";
}
