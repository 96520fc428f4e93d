/*
 * Builds and caches, per class, a table from JavaScript method names to that class's methods
 * annotated with HybridMethod, and invokes them by reflection. On a cache miss, getInfo scans the
 * class's declared methods. Each annotated method must take no parameters or a single parameter
 * that can accept a JsCallProto, and the result is stored in a map shared through sInstance.
 * invokeService looks a name up in that table and calls the method on the given target, or sends a
 * tracking event when no method matches.
 */
package com.dalbelio.hybrid.core;

import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.umeng.umcrash.UMCrash;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ServiceInfoCache {
    /**
     * The call type decides how MethodReference.invoke passes arguments: type 0 passes none, and
     * type 1 passes the JsCallProto.
     */
    private static final int CALL_TYPE_NO_ARG = 0;
    private static final int CALL_TYPE_WITH_PROTO = 1;
    /**
     * A class scanned through this shared instance is reused by every later caller of getInfo on
     * it.
     */
    public static ServiceInfoCache sInstance = new ServiceInfoCache();
    /**
     * Keyed by service class. Entries are added by createInfo and never removed.
     */
    private final Map<Class, ServiceMethodInfo> mServiceMethodMap = new HashMap<>();

    /**
     * On a miss, createInfo both builds and stores the info, so a second call for the same class
     * hits the cache. If createInfo throws, nothing is cached and the next call scans the class
     * again.
     */
    public ServiceMethodInfo getInfo(Class clazz) {
        ServiceMethodInfo serviceMethodInfo = mServiceMethodMap.get(clazz);
        if (serviceMethodInfo != null) {
            return serviceMethodInfo;
        }
        return createInfo(clazz, null);
    }

    /**
     * If an equal reference is already mapped to a different name, registration fails. If it is
     * mapped to the same name, the first entry is kept.
     */
    private void verifyAndPutHandler(Map<MethodReference, String> targetMap, MethodReference methodReference, String method, Class clazz) {
        String oldMethod = targetMap.get(methodReference);
        if (oldMethod != null && !method.equals(oldMethod)) {
            throw new IllegalArgumentException(
                    "在 类" + clazz.getName() + "中 已经注册了 jsMethod " + oldMethod + " 不要重复注册");
        } else if (oldMethod == null) {
            targetMap.put(methodReference, method);
        }
    }

    /**
     * Equality and hashCode use only the call type and the method name. Two methods named foo, one
     * taking no argument and one taking a JsCallProto, are therefore separate keys here, but both
     * map to the JS name foo, and ServiceMethodInfo keeps only one of them, depending on HashMap
     * iteration order.
     */
    static class MethodReference {
        final int mCallType;
        final Method mMethod;

        MethodReference(int callType, Method method) {
            mCallType = callType;
            mMethod = method;
            // Lets annotated private methods be invoked.
            method.setAccessible(true);
        }

        /**
         * Every exception is logged as a custom crash log and not rethrown, so the JavaScript call
         * simply has no effect. This includes a failure thrown inside the target method, which
         * arrives wrapped in InvocationTargetException, and a target of the wrong type. An unknown
         * call type does nothing.
         */
        void invoke(Object target, JsCallProto jsCallProto) {
            try {
                switch (mCallType) {
                    case CALL_TYPE_NO_ARG:
                        mMethod.invoke(target);
                        break;
                    case CALL_TYPE_WITH_PROTO:
                        mMethod.invoke(target, jsCallProto);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                UMCrash.generateCustomLog(e, "HybridMethodException");
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass())
                return false;

            MethodReference that = (MethodReference) o;
            return mCallType == that.mCallType
                    && mMethod.getName().equals(that.mMethod.getName());
        }

        @Override
        public int hashCode() {
            int result = mCallType;
            result = 31 * result + mMethod.getName().hashCode();
            return result;
        }
    }

    /**
     * A NoClassDefFoundError is treated as a class with no methods. The resulting empty info is
     * still cached by createInfo.
     */
    private Method[] getDeclaredMethods(Class clazz) {
        Method[] methods;
        try {
            methods = clazz.getDeclaredMethods();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            methods = new Method[0];
        }

        return methods;
    }

    private ServiceMethodInfo createInfo(Class clazz, Method[] methods) {
        Map<MethodReference, String> targetMap = new HashMap<>();
        if (methods == null) {
            methods = getDeclaredMethods(clazz);
        }

        for (Method method : methods) {
            HybridMethod methodAnnotation = method.getAnnotation(HybridMethod.class);
            if (methodAnnotation != null) {
                Class[] parameterTypes = method.getParameterTypes();
                int callType;
                if (parameterTypes.length > 0) {
                    // isAssignableFrom accepts JsCallProto itself or any supertype of it, such as
                    // Object, because a JsCallProto is what will be passed in.
                    if (!parameterTypes[0].isAssignableFrom(JsCallProto.class)) {
                        throw new IllegalArgumentException("非法参数，第一个参数类型必须是JsCallProto");
                    }
                    callType = CALL_TYPE_WITH_PROTO;
                } else {
                    callType = CALL_TYPE_NO_ARG;
                }
                String methodVal = method.getName();

                // This count check runs after the type check. A method with several parameters and
                // a wrong first parameter therefore fails with the first-parameter message.
                if (parameterTypes.length > 1) { //如果大于一个，不合法
                    throw new IllegalArgumentException("不允许超过一个参数类型，并且第一个参数类型必须是JsCallProto");
                }
                // The JavaScript name is the Java method name itself; no attribute of the
                // annotation is read.
                verifyAndPutHandler(targetMap, new MethodReference(callType, method), methodVal, clazz);
            }
        }

        ServiceMethodInfo info = new ServiceMethodInfo(targetMap);
        mServiceMethodMap.put(clazz, info);
        return info;
    }

    public static class ServiceMethodInfo {
        /**
         * Inverts the builder's map, so lookups go from JavaScript name to method reference.
         */
        final Map<String, MethodReference> mJsMethodToNativeMethod = new HashMap<>();

        ServiceMethodInfo(Map<MethodReference, String> targetMap) {
            for (Map.Entry<MethodReference, String> methodReferenceStringEntry : targetMap.entrySet()) {
                MethodReference methodReference = methodReferenceStringEntry.getKey();
                mJsMethodToNativeMethod.put(methodReferenceStringEntry.getValue(), methodReference);
            }

        }

        /**
         * url is used only to fill in the tracking event when the name has no handler.
         */
        public void invokeService(String jsMethod, Object target, JsCallProto jsCallProto, String url) {
            MethodReference methodReference = mJsMethodToNativeMethod.get(jsMethod);
            if (methodReference != null) {
                methodReference.invoke(target, jsCallProto);
            } else {
                final UbtEvent event = new UbtEvent("hitch_offline_h5_bridge_not_found", "hitch");
                event.addParam("url", url);
                event.addParam("offline_h5_bridge_method", jsMethod);
                UbtTracker.getInstance().track(event);
            }
        }
    }
}
