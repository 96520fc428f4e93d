// Stands in for the blueshield trusted-terminal SDK (com.alipay.blueshield), which no registry serves.
package com.alipay.blueshield;

import android.content.Context;

/** The trusted terminal's modules. Its native engine is not here: no module can be had. */
public class TrustedTerminalManager {
    private TrustedTerminalManager() {
    }

    public static TrustedTerminalManager getInstance(Context context, String authCode) {
        return new TrustedTerminalManager();
    }

    public Object getModule(Class<?> moduleClass) {
        throw new IllegalStateException("trusted terminal module not available: " + moduleClass.getName());
    }
}
