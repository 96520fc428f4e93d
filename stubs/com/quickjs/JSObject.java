// Stand-in for com.quickjs.JSObject of the QuickJS engine (no registry serves it): a JS object of a
// JSContext, backed by a Mozilla Rhino Scriptable.
package com.quickjs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;
import java.util.List;

public class JSObject extends JSValue {

    JSObject(JSContext context, Object raw, boolean wrap) {
        super(context, raw);
    }

    public JSObject(JSContext context) {
        this(context, context.call(cx -> cx.newObject(context.scope())), true);
    }

    public JSObject(JSContext context, JSONObject json) {
        this(context, Values.fromJson(context, json), true);
    }

    Scriptable scriptable() {
        if (!(value instanceof Scriptable)) {
            throw new IllegalStateException("not a JS object: " + value);
        }
        return (Scriptable) value;
    }

    private JSObject put(String key, Object javaValue) {
        getContext().call(cx -> {
            ScriptableObject.putProperty(scriptable(), key, Values.toJs(getContext(), javaValue));
            return null;
        });
        return this;
    }

    public JSObject set(String key, int value) {
        return put(key, value);
    }

    public JSObject set(String key, double value) {
        return put(key, value);
    }

    public JSObject set(String key, boolean value) {
        return put(key, value);
    }

    public JSObject set(String key, String value) {
        return put(key, value);
    }

    public JSObject set(String key, JSValue value) {
        return put(key, value);
    }

    public JSObject registerJavaMethod(JavaCallback callback, String name) {
        return put(name, new JSFunction(getContext(), callback));
    }

    public JSObject registerJavaMethod(JavaVoidCallback callback, String name) {
        return put(name, new JSFunction(getContext(), callback));
    }

    /** The property as Integer, Double, Boolean, String, JSArray, JSFunction, JSObject, NULL() or undefined. */
    public Object get(String key) {
        if (!(value instanceof Scriptable)) {
            return Undefined(getContext());
        }
        return getContext().call(cx -> Values.toJava(getContext(), ScriptableObject.getProperty(scriptable(), key)));
    }

    public boolean contains(String key) {
        return value instanceof Scriptable && getContext().call(cx -> ScriptableObject.hasProperty(scriptable(), key));
    }

    public String[] getKeys() {
        if (!(value instanceof Scriptable)) {
            return new String[0];
        }
        return getContext().call(cx -> {
            List<String> keys = new ArrayList<>();
            for (Object id : scriptable().getIds()) {
                keys.add(String.valueOf(id));
            }
            return keys.toArray(new String[0]);
        });
    }

    public String getString(String key) {
        Object v = get(key);
        return v instanceof String ? (String) v : null;
    }

    public Integer getInteger(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Double getDouble(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    public Boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    /** The property when it is an object (arrays and functions included), else the undefined value. */
    public JSObject getObject(String key) {
        Object v = get(key);
        return v instanceof JSObject ? (JSObject) v : Undefined(getContext());
    }

    public JSArray getArray(String key) {
        Object v = get(key);
        return v instanceof JSArray ? (JSArray) v : null;
    }

    /** Calls the function stored under name with this object as receiver. */
    public Object executeFunction(String name, JSArray args) {
        return getContext().call(cx -> {
            Object fn = ScriptableObject.getProperty(scriptable(), name);
            if (!(fn instanceof Function)) {
                throw new IllegalStateException(name + " is not a function");
            }
            Object[] jsArgs = args == null ? new Object[0] : args.toRawArgs();
            Object result = ((Function) fn).call(cx, getContext().scope(), scriptable(), jsArgs);
            return Values.toJava(getContext(), result);
        });
    }

    public void executeVoidFunction(String name, JSArray args) {
        executeFunction(name, args);
    }

    public JSONObject toJSONObject() {
        Object json = getContext().call(cx -> Values.toJson(value));
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        if (isUndefined()) {
            return "undefined";
        }
        Object json = getContext().call(cx -> Values.toJson(value));
        return String.valueOf(json instanceof JSONArray || json instanceof JSONObject ? json : value);
    }
}
