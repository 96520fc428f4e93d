/*
 * Holds a keep-alive app id, stack base class and runnable.
 */
package com.mpaas.mriver.integration.keepalive;

public class KeepAliveInfo {

    String keepAliveAppId = null;

    Class stackBase = null;

    Runnable runnable;
}
