// Stand-in for the QuickJS Java binding (com.quaneren runtime), which no registry serves:
// the JS work is handed to Mozilla Rhino (interpreted mode). Only what the project's files call.
package com.quaneren;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A JS runtime: owns the engine and the event queue on which deferred JS work runs, one task at
 * a time, in order.
 */
public class QuickJS {

    final ContextFactory factory = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setOptimizationLevel(-1);
            return cx;
        }
    };

    private final ExecutorService eventQueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "quickjs-event-queue");
        t.setDaemon(true);
        return t;
    });

    private QuickJS() {
    }

    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    public JSContext createContext() {
        return new JSContext(this);
    }

    /**
     * Queues a task to run on the runtime's event thread.
     */
    public void postEventQueue(Runnable runnable) {
        eventQueue.execute(runnable);
    }
}
