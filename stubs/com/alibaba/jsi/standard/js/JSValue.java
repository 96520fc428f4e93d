// Stand-in for com.alibaba.jsi.standard.js.JSValue of the JSI JavaScript engine binding (com.alibaba.jsi), which no registry serves.
package com.alibaba.jsi.standard.js;

/** A value of a JS context; delete() frees the engine's handle. */
public class JSValue {
    private boolean mDeleted;

    public void delete() {
        mDeleted = true;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
