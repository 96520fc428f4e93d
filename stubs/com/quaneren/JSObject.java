// Stand-in for the QuickJS Java binding's JSObject (com.quaneren), backed by Mozilla Rhino.
package com.quaneren;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * A JS object; wraps the Rhino object it stands for.
 */
public class JSObject extends JSValue {

    final Scriptable scriptable;

    JSObject(JSContext context, Scriptable scriptable) {
        super(context);
        this.scriptable = scriptable;
    }

    /**
     * Defines a JS function named {@code name} on this object that hands its receiver and
     * arguments to {@code callback}.
     */
    public JSObject registerJavaMethod(final JavaVoidCallback callback, String name) {
        final JSContext ctx = getContext();
        ScriptableObject.putProperty(scriptable, name, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                JSArray array = new JSArray(ctx);
                for (Object arg : args) {
                    array.values.add(arg);
                }
                callback.invoke((JSObject) wrap(ctx, thisObj), array);
                return Undefined.instance;
            }
        });
        return this;
    }

    /**
     * Rhino value to the value handed to Java: functions, arrays and objects get wrapped,
     * primitives pass as they are, undefined becomes null.
     */
    static Object wrap(JSContext ctx, Object value) {
        if (value == null || value instanceof Undefined) {
            return null;
        }
        if (value instanceof Function) {
            return new JSFunction(ctx, (Function) value);
        }
        if (value instanceof NativeArray) {
            JSArray array = new JSArray(ctx);
            NativeArray nativeArray = (NativeArray) value;
            for (int i = 0; i < nativeArray.getLength(); i++) {
                array.values.add(nativeArray.get(i, nativeArray));
            }
            return array;
        }
        if (value instanceof Scriptable) {
            return new JSObject(ctx, (Scriptable) value);
        }
        return value;
    }
}
