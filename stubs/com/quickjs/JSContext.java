// Stand-in for com.quickjs.JSContext of the QuickJS engine (no registry serves it): one global scope
// of a QuickJS runtime, in which scripts run. Backed by a Mozilla Rhino top-level scope, run
// interpreted (optimization level -1) so that it also works on Android.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JSContext extends JSObject {

    interface CxCall<T> {
        T run(Context cx);
    }

    private final QuickJS quickJS;
    private final List<Plugin> plugins = new ArrayList<>();
    private volatile boolean released;

    JSContext(QuickJS quickJS) {
        super(null, newScope(), true);
        this.context = this;
        this.quickJS = quickJS;
    }

    private static Scriptable newScope() {
        Context cx = enter();
        try {
            return cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    Scriptable scope() {
        return (Scriptable) value;
    }

    <T> T call(CxCall<T> body) {
        if (released) {
            throw new IllegalStateException("JSContext is released");
        }
        Context cx = enter();
        try {
            return body.run(cx);
        } finally {
            Context.exit();
        }
    }

    @Override
    public JSContext getContext() {
        return this;
    }

    @Override
    public QuickJS getQuickJS() {
        return quickJS;
    }

    public boolean isReleased() {
        return released || quickJS.isReleased();
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
        plugin.setup(this);
    }

    /**
     * Exposes the object's public methods (those marked @JavascriptInterface when any is marked)
     * under name in the global scope.
     */
    public void addJavascriptInterface(Object target, String name) {
        JSObject holder = new JSObject(this);
        List<Method> methods = new ArrayList<>();
        boolean anyMarked = false;
        for (Method m : target.getClass().getMethods()) {
            if (m.getDeclaringClass() == Object.class || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            methods.add(m);
            anyMarked |= m.isAnnotationPresent(android.webkit.JavascriptInterface.class);
        }
        for (Method m : methods) {
            if (anyMarked && !m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                continue;
            }
            holder.registerJavaMethod((receiver, args) -> {
                Class<?>[] types = m.getParameterTypes();
                Object[] params = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    params[i] = Values.coerce(i < args.length() ? args.get(i) : null, types[i]);
                }
                try {
                    return m.invoke(target, params);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }, m.getName());
        }
        set(name, holder);
    }

    public Object executeScript(String source, String fileName) {
        return call(cx -> Values.toJava(this, cx.evaluateString(scope(), source, fileName, 1, null)));
    }

    public void executeVoidScript(String source, String fileName) {
        executeScript(source, fileName);
    }

    public int executeIntegerScript(String source, String fileName) {
        Object v = executeScript(source, fileName);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        throw new IllegalStateException("script result is not a number: " + v);
    }

    public double executeDoubleScript(String source, String fileName) {
        Object v = executeScript(source, fileName);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        throw new IllegalStateException("script result is not a number: " + v);
    }

    public String executeStringScript(String source, String fileName) {
        Object v = executeScript(source, fileName);
        if (v instanceof String) {
            return (String) v;
        }
        throw new IllegalStateException("script result is not a string: " + v);
    }

    public boolean executeBooleanScript(String source, String fileName) {
        Object v = executeScript(source, fileName);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        throw new IllegalStateException("script result is not a boolean: " + v);
    }

    public JSObject executeObjectScript(String source, String fileName) {
        Object v = executeScript(source, fileName);
        if (v instanceof JSObject && !((JSObject) v).isUndefined() && v != NULL()) {
            return (JSObject) v;
        }
        throw new IllegalStateException("script result is not an object: " + v);
    }

    public JSArray executeArrayScript(String source, String fileName) {
        Object v = executeScript(source, fileName);
        if (v instanceof JSArray) {
            return (JSArray) v;
        }
        throw new IllegalStateException("script result is not an array: " + v);
    }

    /** Closes the plugins and releases the context; later use of its values throws. */
    public void close() {
        if (released) {
            return;
        }
        for (Plugin plugin : plugins) {
            try {
                plugin.close(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        plugins.clear();
        released = true;
    }
}
