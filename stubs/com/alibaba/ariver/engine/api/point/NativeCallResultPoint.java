// Stand-in for com.alibaba.ariver.engine.api.point.NativeCallResultPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** A JS-API call's result is about to be sent back to the page. */
public interface NativeCallResultPoint extends Extension {
    void onSendBack(NativeCallContext context, JSONObject result);
}
