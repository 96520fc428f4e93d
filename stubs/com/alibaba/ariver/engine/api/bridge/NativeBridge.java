// Stand-in for com.alibaba.ariver.engine.api.bridge.NativeBridge of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;

/** Where the engine hands JS-API calls from the page to native code. */
public interface NativeBridge {
    void sendToNative(NativeCallContext context, SendToNativeCallback callback);
}
