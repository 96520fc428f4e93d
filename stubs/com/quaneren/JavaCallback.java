// Stand-in for com.quaneren.JavaCallback of the QuickJS engine: a native function that returns a value.
package com.quaneren;

public interface JavaCallback {
    Object invoke(JSObject receiver, JSArray args);
}
