// Stand-in for com.quickjs.JSFunction of the QuickJS engine (no registry serves it): a JS function,
// either from a script or backed by a Java callback, run by Mozilla Rhino.
package com.quickjs;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JSFunction extends JSObject {

    JSFunction(JSContext context, Object raw, boolean wrap) {
        super(context, raw, wrap);
    }

    public JSFunction(JSContext context, JavaCallback callback) {
        this(context, new NativeCallback(context, callback, null), true);
    }

    public JSFunction(JSContext context, JavaVoidCallback callback) {
        this(context, new NativeCallback(context, null, callback), true);
    }

    /** Calls the function; a null receiver calls it on the global object. */
    public Object call(JSValue receiver, JSArray args) {
        return getContext().call(cx -> {
            Scriptable thisObj = receiver != null && receiver.value instanceof Scriptable
                    ? (Scriptable) receiver.value : getContext().scope();
            Object[] jsArgs = args == null ? new Object[0] : args.toRawArgs();
            Object result = ((Function) value).call(cx, getContext().scope(), thisObj, jsArgs);
            return Values.toJava(getContext(), result);
        });
    }

    /** The Rhino function that hands a JS call to the Java callback. */
    static final class NativeCallback extends BaseFunction {
        private final JSContext context;
        private final JavaCallback callback;
        private final JavaVoidCallback voidCallback;

        NativeCallback(JSContext context, JavaCallback callback, JavaVoidCallback voidCallback) {
            this.context = context;
            this.callback = callback;
            this.voidCallback = voidCallback;
            org.mozilla.javascript.ScriptRuntime.setFunctionProtoAndParent(this, context.scope());
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            JSArray jsArgs = new JSArray(context, cx.newArray(context.scope(), args), true);
            JSObject receiver = thisObj == null ? context : new JSObject(context, thisObj, true);
            if (voidCallback != null) {
                voidCallback.invoke(receiver, jsArgs);
                return org.mozilla.javascript.Undefined.instance;
            }
            return Values.toJs(context, callback.invoke(receiver, jsArgs));
        }
    }
}
