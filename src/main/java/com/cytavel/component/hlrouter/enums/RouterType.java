package com.cytavel.component.hlrouter.enums;

/**
 * What a route opens: a native page, a web page or a Flutter page.
 */
public enum RouterType {
    NATIVE, H5, FLUTTER;

    /** The type named by a route table entry ("native", "h5", "flutter"); native when unknown. */
    public static RouterType of(String name) {
        if (name != null) {
            for (RouterType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return NATIVE;
    }
}
