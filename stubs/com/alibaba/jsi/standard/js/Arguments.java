// Stand-in for com.alibaba.jsi.standard.js.Arguments of the JSI JavaScript engine binding (com.alibaba.jsi), which no registry serves.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** The arguments of a call of a native function from JS. */
public class Arguments {
    private final JSContext mContext;
    private final String mFunctionName;
    private final JSValue[] mValues;

    public Arguments(JSContext context, String functionName, JSValue... values) {
        mContext = context;
        mFunctionName = functionName;
        mValues = values != null ? values : new JSValue[0];
    }

    public JSContext getContext() {
        return mContext;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public int count() {
        return mValues.length;
    }

    public JSValue get(int index) {
        return mValues[index];
    }
}
