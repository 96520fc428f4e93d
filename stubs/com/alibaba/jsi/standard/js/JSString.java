// Stand-in for com.alibaba.jsi.standard.js.JSString of the JSI JavaScript engine binding (com.alibaba.jsi), which no registry serves.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A JS string. */
public class JSString extends JSValue {
    private final String mValue;

    public JSString(String value) {
        mValue = value;
    }

    public String toString(JSContext context) {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
