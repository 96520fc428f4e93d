package com.cytavel.messagekit.color;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, else posted to it.
 */
public final class MainThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void post(Runnable runnable) {
        if (runnable == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
