/*
 * Compile-time build flags for the scan package: debugging off, release build type.
 */
package com.cytavel.platform.scan;

public final class ScanConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.cytavel.platform.scan";
    public static final String BUILD_TYPE = "release";
}
