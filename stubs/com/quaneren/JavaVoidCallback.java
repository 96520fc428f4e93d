// Stand-in for the QuickJS Java binding's JavaVoidCallback (com.quaneren).
package com.quaneren;

/**
 * Java body of a JS function that returns nothing.
 */
public interface JavaVoidCallback {
    void invoke(JSObject receiver, JSArray args);
}
