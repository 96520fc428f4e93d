/*
 * Registers a JavaScript function named "setTimeout" in the QuickJS context; each call starts its
 * own thread that sleeps for the delay, then hands the callback to postEventQueue instead of
 * calling it from that thread. The callback is skipped if its context was released in the
 * meantime, and close does nothing.
 */
package com.quickjs.plugin;

import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.Plugin;

/**
 * 实现setTimeout功能的插件
 *
 */
public class SetTimeoutPlugin extends Plugin {
    @Override
    public void setup(JSContext context) {
        context.registerJavaMethod((JSObject receiver, JSArray args) -> {
            JSFunction callback = (JSFunction) args.getObject(0);
            // The JavaScript number is truncated toward zero, so a delay of 2.9 becomes 2 ms.
            final long delay = (long) args.getDouble(1);

            new Thread(() -> {
                try {
                    // a negative delay runs the callback as soon as possible
                    Thread.sleep(Math.max(0L, delay));
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed; the callback is still posted
                    // afterwards.
                    e.printStackTrace();
                }
                callback.getQuickJS().postEventQueue(() -> {
                    if (!callback.getContext().isReleased()) callback.call(null, new JSArray(context));
                });
            }).start();
        }, "setTimeout");
    }

    @Override
    protected void close(JSContext context) {

    }
}
