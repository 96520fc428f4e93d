// Stand-in for com.alibaba.ariver.kernel.common.RVProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's proxy registry: the container registers an implementation (or a lazy getter) per
 * interface, callers look it up by interface. Interfaces the container never registers are answered
 * by the kernel's defaults (see RVDefaults), or null.
 */
public final class RVProxy {
    public interface LazyGetter<T> {
        T get();
    }

    private static final Map<Class<?>, Object> sProxies = new HashMap<>();
    private static final Map<Class<?>, LazyGetter<?>> sLazy = new HashMap<>();
    /** Interfaces whose implementation the container or host set itself (a manifest does not replace those). */
    private static final java.util.Set<Class<?>> sExplicit = new java.util.HashSet<>();

    private RVProxy() {
    }

    public static synchronized <T> void set(Class<T> clazz, T impl) {
        sLazy.remove(clazz);
        if (impl == null) {
            // unset: the kernel default answers again
            sProxies.remove(clazz);
            sExplicit.remove(clazz);
            return;
        }
        sProxies.put(clazz, impl);
        sExplicit.add(clazz);
    }

    public static synchronized <T> void setLazy(Class<T> clazz, LazyGetter<? extends T> getter) {
        sProxies.remove(clazz);
        sLazy.put(clazz, getter);
        sExplicit.add(clazz);
    }

    /**
     * A manifest's binding: the getter answers the interface unless the container or host set an
     * implementation of its own (a kernel default made before is replaced). False when skipped.
     */
    public static synchronized boolean registerManifest(Class<?> clazz, LazyGetter<?> getter) {
        if (sExplicit.contains(clazz)) {
            return false;
        }
        sProxies.remove(clazz);
        sLazy.put(clazz, getter);
        return true;
    }

    /** Drops the binding of one interface (the kernel default answers it again). */
    public static synchronized void remove(Class<?> clazz) {
        sProxies.remove(clazz);
        sLazy.remove(clazz);
        sExplicit.remove(clazz);
    }

    public static <T> T get(Class<T> clazz) {
        return get(clazz, false);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz, boolean nullable) {
        Object impl = sProxies.get(clazz);
        if (impl == null) {
            LazyGetter<?> getter = sLazy.remove(clazz);
            if (getter != null) {
                impl = getter.get();
            }
            if (impl == null) {
                impl = createDefaultImpl(clazz);
            }
            if (impl == null && !nullable) {
                impl = RVDefaults.create(clazz);
            }
            if (impl != null) {
                sProxies.put(clazz, impl);
            }
        }
        return (T) impl;
    }

    /** The implementation an interface names with {@code @DefaultImpl}, when that class is present. */
    private static Object createDefaultImpl(Class<?> clazz) {
        com.alibaba.ariver.kernel.api.annotation.DefaultImpl defaultImpl =
                clazz.getAnnotation(com.alibaba.ariver.kernel.api.annotation.DefaultImpl.class);
        if (defaultImpl == null) {
            return null;
        }
        try {
            Class<?> implClass = Class.forName(defaultImpl.value());
            return clazz.isAssignableFrom(implClass) ? implClass.getDeclaredConstructor().newInstance() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The proxy for a node (its app's instance): this engine keeps one set of proxies for all nodes. */
    public static <T> T get(com.alibaba.ariver.kernel.api.node.Node node, Class<T> clazz) {
        return get(clazz, false);
    }

    public static <T> T get(com.alibaba.ariver.kernel.api.node.Node node, Class<T> clazz, boolean nullable) {
        return get(clazz, nullable);
    }

    /** Drops every registration (a fresh engine). */
    public static synchronized void clear() {
        sProxies.clear();
        sLazy.clear();
        sExplicit.clear();
    }
}
