/*
 * Holds fixed constants for the build type, debug flag and package name.
 */
package com.cytavel.rewardad;

public final class RewardAdConfig2 {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG_MODE = false;
  public static final String PACKAGE_NAME = "com.cytavel.rewardad";
}
