// Part of the stand-in for the com.quickjs QuickJS engine: converts values between Java, org.json
// and Mozilla Rhino.
package com.quickjs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {
    }

    /** A Java value (or JSValue) as a Rhino value; must run inside a Rhino Context. */
    static Object toJs(JSContext ctx, Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof JSValue) {
            return ((JSValue) v).raw();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Boolean || v instanceof String) {
            return v;
        }
        if (v instanceof CharSequence || v instanceof Character) {
            return v.toString();
        }
        if (v instanceof JSONObject || v instanceof JSONArray) {
            return fromJson(ctx, v);
        }
        Context cx = Context.getCurrentContext();
        if (v instanceof Map) {
            Scriptable obj = cx.newObject(ctx.scope());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                ScriptableObject.putProperty(obj, String.valueOf(e.getKey()), toJs(ctx, e.getValue()));
            }
            return obj;
        }
        if (v instanceof List) {
            List<?> list = (List<?>) v;
            Object[] items = new Object[list.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = toJs(ctx, list.get(i));
            }
            return cx.newArray(ctx.scope(), items);
        }
        return Context.javaToJS(v, ctx.scope());
    }

    /** A Rhino value as Integer, Double, Boolean, String, JSArray, JSFunction, JSObject, NULL() or undefined. */
    static Object toJava(JSContext ctx, Object raw) {
        if (raw == null) {
            return JSValue.NULL();
        }
        if (raw == Undefined.instance || raw == Scriptable.NOT_FOUND) {
            return JSValue.Undefined(ctx);
        }
        if (raw instanceof Wrapper) {
            raw = ((Wrapper) raw).unwrap();
        }
        if (raw instanceof Number) {
            double d = ((Number) raw).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE && !(d == 0 && 1 / d < 0)) {
                return (int) d;
            }
            return d;
        }
        if (raw instanceof Boolean) {
            return raw;
        }
        if (raw instanceof CharSequence) {
            return raw.toString();
        }
        if (raw instanceof NativeArray) {
            return new JSArray(ctx, raw, true);
        }
        if (raw instanceof Function) {
            return new JSFunction(ctx, raw, true);
        }
        if (raw instanceof Scriptable) {
            return new JSObject(ctx, raw, true);
        }
        return raw;
    }

    /** An org.json value as a Rhino value; must run inside a Rhino Context. */
    static Object fromJson(JSContext ctx, Object json) {
        Context cx = Context.getCurrentContext();
        if (cx == null) {
            return ctx.call(c -> fromJson(ctx, json));
        }
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Scriptable obj = cx.newObject(ctx.scope());
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                ScriptableObject.putProperty(obj, k, fromJson(ctx, o.opt(k)));
            }
            return obj;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            Object[] items = new Object[a.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = fromJson(ctx, a.opt(i));
            }
            return cx.newArray(ctx.scope(), items);
        }
        return toJs(ctx, json);
    }

    /** A Rhino value as org.json (JSONObject, JSONArray, or a plain value); functions and undefined give null. */
    static Object toJson(Object raw) {
        if (raw == null) {
            return JSONObject.NULL;
        }
        if (raw == Undefined.instance || raw == Scriptable.NOT_FOUND || raw instanceof Function) {
            return null;
        }
        if (raw instanceof Wrapper) {
            raw = ((Wrapper) raw).unwrap();
        }
        if (raw instanceof Number) {
            double d = ((Number) raw).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return Double.isNaN(d) || Double.isInfinite(d) ? JSONObject.NULL : d;
        }
        if (raw instanceof CharSequence) {
            return raw.toString();
        }
        if (raw instanceof NativeArray) {
            NativeArray arr = (NativeArray) raw;
            JSONArray out = new JSONArray();
            long len = arr.getLength();
            for (int i = 0; i < len; i++) {
                Object item = toJson(ScriptableObject.getProperty(arr, i));
                out.put(item == null ? JSONObject.NULL : item);
            }
            return out;
        }
        if (raw instanceof Scriptable) {
            Scriptable obj = (Scriptable) raw;
            JSONObject out = new JSONObject();
            for (Object id : obj.getIds()) {
                String key = String.valueOf(id);
                Object item = toJson(ScriptableObject.getProperty(obj, key));
                if (item != null) {
                    try {
                        out.put(key, item);
                    } catch (JSONException ignored) {
                        // a value org.json refuses is left out
                    }
                }
            }
            return out;
        }
        return raw;
    }

    /** A value handed over from JS (as toJava gives it) as a parameter of the given Java type. */
    static Object coerce(Object v, Class<?> type) {
        boolean absent = v == null || v == JSValue.NULL() || (v instanceof JSValue && ((JSValue) v).isUndefined());
        if (type == String.class) {
            return absent ? null : (v instanceof JSObject ? v.toString() : String.valueOf(v));
        }
        if (type == int.class || type == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : (type == int.class ? 0 : null);
        }
        if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : (type == long.class ? 0L : null);
        }
        if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : (type == double.class ? 0d : null);
        }
        if (type == float.class || type == Float.class) {
            return v instanceof Number ? ((Number) v).floatValue() : (type == float.class ? 0f : null);
        }
        if (type == boolean.class || type == Boolean.class) {
            return v instanceof Boolean ? v : (type == boolean.class ? false : null);
        }
        if (absent) {
            return null;
        }
        return type.isInstance(v) ? v : null;
    }
}
