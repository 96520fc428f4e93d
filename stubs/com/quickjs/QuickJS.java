// Stand-in for the QuickJS runtime of quickjs-android (com.quickjs; the registry here does not serve it).
// The JS work is handed to Mozilla Rhino (org.mozilla:rhino), run interpreted so it also works on
// Android; a runtime made with an event queue runs posted work on one JS thread of its own.
package com.quickjs;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class QuickJS implements Closeable {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final ExecutorService eventQueue;
    private volatile boolean released;

    private QuickJS(boolean withEventQueue) {
        if (withEventQueue) {
            eventQueue = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "quickjs-event-queue-" + COUNT.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
        } else {
            eventQueue = null;
        }
    }

    public static QuickJS createRuntime() {
        return new QuickJS(false);
    }

    public static QuickJS createRuntimeWithEventQueue() {
        return new QuickJS(true);
    }

    public JSContext createContext() {
        return new JSContext(this);
    }

    /** Runs the work on the JS thread; without an event queue it runs at once on the caller's thread. */
    public void postEventQueue(Runnable runnable) {
        if (released) {
            return;
        }
        if (eventQueue == null) {
            runnable.run();
        } else {
            eventQueue.execute(() -> {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void close() {
        released = true;
        if (eventQueue != null) {
            eventQueue.shutdown();
        }
    }
}
