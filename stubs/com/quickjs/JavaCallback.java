// Stand-in for com.quickjs.JavaCallback of the QuickJS engine: a native function that returns a value.
package com.quickjs;

public interface JavaCallback {
    Object invoke(JSObject receiver, JSArray args);
}
