// Stand-in for com.quickjs.JSValue of the QuickJS engine (no registry serves it): a value of a
// JSContext, backed by a Mozilla Rhino value.
package com.quickjs;

import org.mozilla.javascript.Undefined;

public class JSValue {
    private static final JSObject NULL_VALUE = new JSObject(null, null, true);

    JSContext context;
    final Object value;

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    public static JSObject NULL() {
        return NULL_VALUE;
    }

    public static JSObject Undefined(JSContext context) {
        return new JSObject(context, Undefined.instance, true);
    }

    public JSContext getContext() {
        return context;
    }

    public QuickJS getQuickJS() {
        return context.getQuickJS();
    }

    public boolean isUndefined() {
        return value == Undefined.instance;
    }

    public boolean isNull() {
        return value == null;
    }

    public void postEventQueue(Runnable runnable) {
        getQuickJS().postEventQueue(runnable);
    }

    /** The Rhino value this stands for, to hand back to the engine. */
    Object raw() {
        return value;
    }
}
