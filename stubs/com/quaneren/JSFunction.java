// Stand-in for the QuickJS Java binding's JSFunction (com.quaneren), backed by Mozilla Rhino.
package com.quaneren;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * A JS function that Java can call.
 */
public class JSFunction extends JSObject {

    private final Function function;

    JSFunction(JSContext context, Function function) {
        super(context, function);
        this.function = function;
    }

    /**
     * Calls the function with {@code receiver} as {@code this} (the global object when null).
     */
    public Object call(JSObject receiver, JSArray parameters) {
        final Scriptable thisObj = receiver != null && receiver.scriptable != null ? receiver.scriptable : context.scope;
        final Object[] args = parameters == null ? new Object[0] : parameters.values.toArray();
        return context.factory().call(cx -> wrap(context, function.call(cx, context.scope, thisObj, args)));
    }
}
