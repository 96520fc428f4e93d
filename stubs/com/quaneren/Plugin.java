// Stand-in for the QuickJS Java binding's Plugin (com.quaneren).
package com.quaneren;

/**
 * Adds globals to a context when added to it, and cleans up when the context closes.
 */
public abstract class Plugin {

    protected abstract void setup(JSContext context);

    protected abstract void close(JSContext context);
}
