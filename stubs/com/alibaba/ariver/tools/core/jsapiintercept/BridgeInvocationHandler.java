// Stand-in for com.alibaba.ariver.tools.core.jsapiintercept.BridgeInvocationHandler of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Forwards to the real bridge, wrapping each JS-API call's callback so tools see the answer. */
public class BridgeInvocationHandler<T> implements InvocationHandler {
    private final T target;

    public BridgeInvocationHandler(T target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (args != null && args.length == 2 && args[0] instanceof NativeCallContext && args[1] instanceof SendToNativeCallback) {
            args = new Object[]{args[0], new SendToNativeCallbackWrapper((NativeCallContext) args[0], (SendToNativeCallback) args[1])};
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
