// Stand-in for com.alibaba.jsi.standard.js.JSCallback of the JSI JavaScript engine binding (com.alibaba.jsi), which no registry serves.
package com.alibaba.jsi.standard.js;

/** A native function that JS calls; answers its JS result (null: undefined). */
public abstract class JSCallback {
    public abstract JSValue onCallFunction(Arguments arguments);
}
