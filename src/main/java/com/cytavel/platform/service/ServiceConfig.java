/*
 * Constants for this module's build: its application id, a release build type, and debugging
 * turned off.
 */
package com.cytavel.platform.service;

public final class ServiceConfig {
  public static final String APPLICATION_ID = "com.cytavel.platform.service";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
