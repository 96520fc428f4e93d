package com.cytavel.atlas.config;

/**
 * App-wide constants: the permissions that guard the app's own broadcasts (declared in the
 * manifest, signature level), so that only this app sends and receives them.
 */
public final class GlobalConfig {

    private GlobalConfig() {
    }

    /** Broadcasts between the app's modules. */
    public static final String APP_INNER_BROADCAST_PERMISSION = "com.hello.rover.permission.APP_INNER_BROADCAST";

    /** Socket (TCP) notices passed on to the app's receivers, e.g. TcpReceiver. */
    public static final String TCP_BROADCAST_PERMISSION = "com.hello.rover.permission.TCP_BROADCAST";
}
