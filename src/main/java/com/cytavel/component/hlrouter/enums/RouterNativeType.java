package com.cytavel.component.hlrouter.enums;

/**
 * The kind of native page a route opens.
 */
public enum RouterNativeType {
    ACTIVITY, FRAGMENT, FRAGMENT_V4
}
