// Stand-in for com.quickjs.JSArray of the QuickJS engine (no registry serves it): a JS array of a
// JSContext, backed by a Mozilla Rhino array.
package com.quickjs;

import org.json.JSONArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSArray extends JSObject {

    JSArray(JSContext context, Object raw, boolean wrap) {
        super(context, raw, wrap);
    }

    public JSArray(JSContext context) {
        this(context, context.call(cx -> cx.newArray(context.scope(), 0)), true);
    }

    public JSArray(JSContext context, JSONArray json) {
        this(context, Values.fromJson(context, json), true);
    }

    public int length() {
        if (!(value instanceof Scriptable)) {
            return 0;
        }
        return getContext().call(cx -> {
            Object len = ScriptableObject.getProperty(scriptable(), "length");
            return len instanceof Number ? ((Number) len).intValue() : 0;
        });
    }

    /** The element as Integer, Double, Boolean, String, JSArray, JSFunction, JSObject, NULL() or undefined. */
    public Object get(int index) {
        return getContext().call(cx -> Values.toJava(getContext(), ScriptableObject.getProperty(scriptable(), index)));
    }

    private JSArray add(Object javaValue) {
        getContext().call(cx -> {
            int len = length();
            ScriptableObject.putProperty(scriptable(), len, Values.toJs(getContext(), javaValue));
            return null;
        });
        return this;
    }

    public JSArray push(int value) {
        return add(value);
    }

    public JSArray push(double value) {
        return add(value);
    }

    public JSArray push(boolean value) {
        return add(value);
    }

    public JSArray push(String value) {
        return add(value);
    }

    public JSArray push(JSValue value) {
        return add(value);
    }

    public String getString(int index) {
        Object v = get(index);
        return v instanceof String ? (String) v : null;
    }

    /** The element as a number; 0 when it is none. */
    public int getInteger(int index) {
        Object v = get(index);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The element as a number; 0 when it is none. */
    public double getDouble(int index) {
        Object v = get(index);
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    /** The element as a boolean; false when it is none. */
    public boolean getBoolean(int index) {
        Object v = get(index);
        return v instanceof Boolean && (Boolean) v;
    }

    public JSObject getObject(int index) {
        Object v = get(index);
        return v instanceof JSObject ? (JSObject) v : Undefined(getContext());
    }

    public JSArray getArray(int index) {
        Object v = get(index);
        return v instanceof JSArray ? (JSArray) v : null;
    }

    public JSONArray toJSONArray() {
        Object json = getContext().call(cx -> Values.toJson(value));
        return json instanceof JSONArray ? (JSONArray) json : new JSONArray();
    }

    Object[] toRawArgs() {
        int len = length();
        Object[] out = new Object[len];
        getContext().call(cx -> {
            for (int i = 0; i < len; i++) {
                out[i] = ScriptableObject.getProperty(scriptable(), i);
                if (out[i] == Scriptable.NOT_FOUND) {
                    out[i] = org.mozilla.javascript.Undefined.instance;
                }
            }
            return null;
        });
        return out;
    }
}
