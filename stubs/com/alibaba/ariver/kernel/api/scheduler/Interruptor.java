// Stand-in for com.alibaba.ariver.kernel.api.scheduler.Interruptor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.scheduler;

/** Stops the rest of an extension point's chain from running. */
public class Interruptor {
    private volatile boolean mInterrupted;

    public void interrupt() {
        mInterrupted = true;
    }

    public boolean isInterrupted() {
        return mInterrupted;
    }
}
