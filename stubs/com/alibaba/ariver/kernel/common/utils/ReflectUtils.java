// Stand-in for com.alibaba.ariver.kernel.common.utils.ReflectUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls methods by name. A method's own exception is thrown as is. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        return invokeMethod(className, null, methodName, types, args);
    }

    public static Object invokeMethod(String className, Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getMethod(methodName, types == null ? new Class<?>[0] : types);
        try {
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }
}
