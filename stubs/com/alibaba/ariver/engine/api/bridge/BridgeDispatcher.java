// Stand-in for com.alibaba.ariver.engine.api.bridge.BridgeDispatcher of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Answers a page's JS-API call: finds the registered bridge extension method marked @ActionFilter
 * with the API's name, binds its parameters from the call, runs it on its thread type and sends its
 * answer (for @AutoCallback or a BridgeResponse return) to the callback. Unknown APIs answer
 * NOT_FOUND.
 */
public final class BridgeDispatcher {
    private BridgeDispatcher() {
    }

    public static boolean dispatch(final ApiContext apiContext, final String action, final JSONObject params, final BridgeCallback callback) {
        for (final BridgeExtension extension : ExtensionManager.global().findExtensions(BridgeExtension.class)) {
            for (final Method method : extension.getClass().getMethods()) {
                ActionFilter filter = method.getAnnotation(ActionFilter.class);
                if (filter == null) {
                    continue;
                }
                String name = filter.value().isEmpty() ? method.getName() : filter.value();
                if (!name.equals(action)) {
                    continue;
                }
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        invoke(extension, method, apiContext, params == null ? new JSONObject() : params, callback);
                    }
                };
                ThreadType threadType = method.getAnnotation(ThreadType.class);
                if (threadType == null) {
                    call.run();
                } else {
                    ExecutorUtils.execute(threadType.value(), call);
                }
                return true;
            }
        }
        callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void invoke(Object extension, Method method, ApiContext apiContext, JSONObject params, BridgeCallback callback) {
        if (extension instanceof NodeAware && apiContext != null && apiContext.getPage() != null) {
            NodeAware aware = (NodeAware) extension;
            Object node = aware.getNodeType() == App.class ? apiContext.getPage().getApp() : apiContext.getPage();
            if (aware.getNodeType() != null && aware.getNodeType().isInstance(node)) {
                aware.setNode(new java.lang.ref.WeakReference(node));
            }
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof BindingApiContext) {
                    args[i] = apiContext;
                } else if (a instanceof BindingRequest) {
                    args[i] = params;
                } else if (a instanceof BindingCallback) {
                    args[i] = callback;
                } else if (a instanceof BindingNode) {
                    Page page = apiContext == null ? null : apiContext.getPage();
                    args[i] = ((BindingNode) a).value() == App.class ? (page == null ? null : page.getApp()) : page;
                } else if (a instanceof BindingParam) {
                    args[i] = param((BindingParam) a, types[i], params);
                }
            }
            if (args[i] == null && types[i].isPrimitive()) {
                args[i] = types[i] == boolean.class ? Boolean.FALSE : convert(0, types[i]);
            }
        }
        try {
            Object result = method.invoke(extension, args);
            if (result instanceof BridgeResponse) {
                callback.sendBridgeResponse((BridgeResponse) result);
            } else if (method.getAnnotation(AutoCallback.class) != null && result instanceof JSONObject) {
                callback.sendJSONResponse((JSONObject) result);
            }
        } catch (InvocationTargetException e) {
            RVLogger.e("BridgeDispatcher", method.getName() + " failed", e.getCause());
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        } catch (IllegalAccessException e) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
        }
    }

    private static Object param(BindingParam binding, Class<?> type, JSONObject params) {
        Object value = null;
        String[] keys = binding.value().length > 0 ? binding.value() : binding.name();
        for (String key : keys) {
            if (params.containsKey(key)) {
                value = params.get(key);
                break;
            }
        }
        if (type == String.class) {
            return value == null ? binding.stringDefault() : String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            return value == null ? binding.booleanDefault() : Boolean.parseBoolean(String.valueOf(value));
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : value == null ? binding.intDefault() : Integer.parseInt(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : value == null ? binding.longDefault() : Long.parseLong(String.valueOf(value));
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            double d = value instanceof Number ? ((Number) value).doubleValue() : value == null ? binding.doubleDefault() : Double.parseDouble(String.valueOf(value));
            return type == float.class || type == Float.class ? (Object) (float) d : (Object) d;
        }
        if (type.isArray() && value instanceof com.alibaba.fastjson.JSONArray) {
            return ((com.alibaba.fastjson.JSONArray) value).toJavaObject(type);
        }
        if (value != null && !type.isInstance(value) && value instanceof JSONObject) {
            return ((JSONObject) value).toJavaObject(type);
        }
        return value;
    }

    private static Object convert(int zero, Class<?> type) {
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == char.class) {
            return '\0';
        }
        return zero;
    }
}
