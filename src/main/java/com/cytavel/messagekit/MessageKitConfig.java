/*
 * Exposes fixed build constants for this module: package name, release build type and debugging
 * off.
 */
package com.cytavel.messagekit;

public final class MessageKitConfig {
    public static final String packageName = "com.cytavel.messagekit";
    public static final String buildType = "release";
    public static final boolean debug = false;
}
