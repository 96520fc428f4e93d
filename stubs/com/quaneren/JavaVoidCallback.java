// Stand-in for com.quaneren.JavaVoidCallback of the QuickJS engine: a native function without result.
package com.quaneren;

public interface JavaVoidCallback {
    void invoke(JSObject receiver, JSArray args);
}
