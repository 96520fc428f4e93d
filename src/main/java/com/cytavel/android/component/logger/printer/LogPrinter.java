package com.cytavel.android.component.logger.printer;

/**
 * Where Logger2 hands each entry besides logcat, once set as its formatter. A printer that is not
 * enabled drops what it is given.
 */
public abstract class LogPrinter {

    private volatile boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Passes one entry to {@link #println} when this printer is enabled. */
    public void print(int priority, String tag, String msg, Throwable th) {
        if (enabled) {
            println(priority, tag, msg, th);
        }
    }

    protected abstract void println(int priority, String tag, String msg, Throwable th);
}
