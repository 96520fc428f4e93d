// Stand-in for the QuickJS Java binding's JSArray (com.quaneren), backed by Mozilla Rhino.
package com.quaneren;

import org.mozilla.javascript.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS array, also the argument list of a call.
 */
public class JSArray extends JSObject {

    final List<Object> values = new ArrayList<>();

    public JSArray(JSContext context) {
        super(context, null);
    }

    /**
     * The item at {@code index} as a Java value (JSFunction, JSArray, JSObject or a primitive);
     * null past the end.
     */
    public Object getObject(int index) {
        if (index < 0 || index >= values.size()) {
            return null;
        }
        return wrap(context, values.get(index));
    }

    /**
     * The item at {@code index} converted to a number the way JS does; NaN past the end.
     */
    public double getDouble(int index) {
        if (index < 0 || index >= values.size()) {
            return Double.NaN;
        }
        return Context.toNumber(values.get(index));
    }
}
