// Stand-in for com.quaneren.Plugin of the QuickJS engine: set up on a context, closed with it.
package com.quaneren;

public abstract class Plugin {
    public abstract void setup(JSContext context);

    protected abstract void close(JSContext context);
}
