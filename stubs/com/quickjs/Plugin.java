// Stand-in for com.quickjs.Plugin of the QuickJS engine: set up on a context, closed with it.
package com.quickjs;

public abstract class Plugin {
    public abstract void setup(JSContext context);

    protected abstract void close(JSContext context);
}
