// Stand-in for com.mpaas.core.impl.MPInfo of the mPaaS framework, which no registry serves.
package com.mpaas.core.impl;

/** Which framework components are in the build, by component name. */
public final class MPInfo {
    private MPInfo() {
    }

    /** The mini-program component is in; the Cube component (its native card engine) is not. */
    public static boolean hasComponent(String name) {
        return "com.mpaas.core.spi.component.mriver".equals(name)
                || "com.mpaas.core.spi.component.Mriver".equals(name);
    }
}
