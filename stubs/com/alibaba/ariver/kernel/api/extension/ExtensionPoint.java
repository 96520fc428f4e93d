// Stand-in for com.alibaba.ariver.kernel.api.extension.ExtensionPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Calls an extension point: the object create() returns passes each call to every registered
 * extension implementing the point and answers the first non-null result (zero/false when none).
 */
public final class ExtensionPoint<T> {
    private final Class<T> mPoint;
    private Node mNode;
    private Object mDefaultValue;
    private com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver mResolver;

    private ExtensionPoint(Class<T> point) {
        mPoint = point;
    }

    public static <T> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    public ExtensionPoint<T> node(Node node) {
        mNode = node;
        return this;
    }

    /** What a call answers when no extension of the point answers. */
    public ExtensionPoint<T> defaultValue(Object value) {
        mDefaultValue = value;
        return this;
    }

    /** Makes a call's answer of the answers of all extensions (in order) instead of the first one. */
    public ExtensionPoint<T> resolve(com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver<?> resolver) {
        mResolver = resolver;
        return this;
    }

    public T create() {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    return "ExtensionPoint(" + mPoint.getName() + ")";
                }
                Object result = null;
                List<T> extensions = ExtensionManager.global().findExtensions(mPoint);
                List<Object> results = new java.util.ArrayList<>();
                for (T extension : extensions) {
                    Object r;
                    try {
                        r = method.invoke(extension, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    results.add(r);
                    if (result == null && r != null) {
                        result = r;
                    }
                }
                if (mResolver != null && method.getReturnType() != void.class) {
                    result = mResolver.resolve(results);
                }
                if (result == null && mDefaultValue != null && method.getReturnType() != void.class) {
                    result = mDefaultValue;
                }
                if (result == null && method.getReturnType().isPrimitive()) {
                    return zero(method.getReturnType());
                }
                return result;
            }
        };
        return mPoint.cast(Proxy.newProxyInstance(mPoint.getClassLoader(), new Class<?>[]{mPoint}, handler));
    }

    private static Object zero(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == void.class) {
            return null;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
