// Stand-in for the QuickJS Java binding's JSContext (com.quaneren), backed by Mozilla Rhino.
package com.quaneren;

import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS global scope within a runtime; it is also the global object.
 */
public class JSContext extends JSObject {

    private final QuickJS quickJS;
    final ScriptableObject scope;
    private final List<Plugin> plugins = new ArrayList<>();
    private volatile boolean released;

    JSContext(QuickJS quickJS) {
        this(quickJS, quickJS.factory.call(cx -> cx.initStandardObjects()));
    }

    private JSContext(QuickJS quickJS, ScriptableObject scope) {
        super(null, scope);
        this.quickJS = quickJS;
        this.scope = scope;
    }

    @Override
    public JSContext getContext() {
        return this;
    }

    @Override
    public QuickJS getQuickJS() {
        return quickJS;
    }

    ContextFactory factory() {
        return quickJS.factory;
    }

    @Override
    public JSObject registerJavaMethod(JavaVoidCallback callback, String name) {
        return super.registerJavaMethod(callback, name);
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
        plugin.setup(this);
    }

    /**
     * Runs {@code source} in this context and returns its completion value as a Java value.
     */
    public Object executeScript(String source, String fileName) {
        return factory().call(cx -> wrap(this, cx.evaluateString(scope, source, fileName, 1, null)));
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        if (released) {
            return;
        }
        for (Plugin plugin : plugins) {
            plugin.close(this);
        }
        released = true;
    }
}
