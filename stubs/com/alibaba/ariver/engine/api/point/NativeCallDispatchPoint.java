// Stand-in for com.alibaba.ariver.engine.api.point.NativeCallDispatchPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** A page's JS-API call is about to be dispatched to its extension. */
public interface NativeCallDispatchPoint extends Extension {
    void onCallDispatch(NativeCallContext context);
}
