// Stand-in for the QuickJS Java binding's JSValue (com.quaneren), backed by Mozilla Rhino.
package com.quaneren;

/**
 * A value that lives in one JS context.
 */
public class JSValue {

    protected final JSContext context;

    JSValue(JSContext context) {
        this.context = context;
    }

    public JSContext getContext() {
        return context;
    }

    public QuickJS getQuickJS() {
        return context.getQuickJS();
    }
}
