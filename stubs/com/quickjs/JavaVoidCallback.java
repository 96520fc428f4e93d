// Stand-in for com.quickjs.JavaVoidCallback of the QuickJS engine: a native function without result.
package com.quickjs;

public interface JavaVoidCallback {
    void invoke(JSObject receiver, JSArray args);
}
