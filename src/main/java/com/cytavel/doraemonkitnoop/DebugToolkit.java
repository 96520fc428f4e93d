package com.cytavel.doraemonkitnoop;

import android.app.Application;

/**
 * The debug kit as the build without it has it: nothing is installed and no environment is
 * chosen from a debug panel.
 */
public class DebugToolkit {

    private DebugToolkit() {
    }

    public static void install(Application application) {
    }

    /**
     * The environment picked in the debug kit, or null to keep the given one.
     */
    public static String overrideEnv(String envTag) {
        return null;
    }
}
