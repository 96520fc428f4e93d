// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services by interface and key. The generated registrations (ServiceLoader.put calls) are run
 * once, on first use, through com.sankuai.waimai.router.generated.ServiceLoaderInit.init().
 */
public class ServiceLoader<I> {
    private static final Map<Class<?>, ServiceLoader<?>> SERVICES = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean sInitDone = false;

    private final String mInterfaceName;
    private final Map<String, ServiceImpl> mMap = new LinkedHashMap<>();

    private ServiceLoader(Class<?> interfaceClass) {
        mInterfaceName = interfaceClass == null ? "" : interfaceClass.getName();
    }

    public static synchronized void lazyInit() {
        if (sInitDone) return;
        sInitDone = true;
        try {
            Class<?> c = Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit");
            Method init = c.getMethod("init");
            init.invoke(null);
        } catch (Exception e) {
            Debugger.fatal(e);
        }
    }

    /** Called by the generated registrations. */
    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        ServiceLoader<?> loader = SERVICES.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>(interfaceClass);
            SERVICES.put(interfaceClass, loader);
        }
        loader.putImpl(key, implementClass, singleton);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        if (interfaceClass == null) {
            Debugger.fatal(new NullPointerException("ServiceLoader.load的class参数不应为空"));
            return new ServiceLoader<>(null);
        }
        ServiceLoader<?> loader = SERVICES.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>(interfaceClass);
            SERVICES.put(interfaceClass, loader);
        }
        return (ServiceLoader<T>) loader;
    }

    private synchronized void putImpl(String key, Class<?> implementClass, boolean singleton) {
        if (key != null && implementClass != null) {
            mMap.put(key, new ServiceImpl(key, implementClass, singleton));
        }
    }

    /** The instance registered under the key, or null. */
    public synchronized <T extends I> T get(String key) {
        return createInstance(mMap.get(key));
    }

    /** One instance of every registered implementation, in registration order. */
    public synchronized <T extends I> List<T> getAll() {
        List<T> list = new ArrayList<>(mMap.size());
        for (ServiceImpl impl : mMap.values()) {
            T instance = createInstance(impl);
            if (instance != null) list.add(instance);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> Class<T> getClass(String key) {
        ServiceImpl impl = mMap.get(key);
        return impl == null ? null : (Class<T>) impl.getImplementationClazz();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> list = new ArrayList<>(mMap.size());
        for (ServiceImpl impl : mMap.values()) list.add((Class<T>) impl.getImplementationClazz());
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T createInstance(ServiceImpl impl) {
        if (impl == null) return null;
        Class<T> clazz = (Class<T>) impl.getImplementationClazz();
        try {
            if (impl.isSingleton()) {
                synchronized (SINGLETONS) {
                    Object instance = SINGLETONS.get(clazz);
                    if (instance == null) {
                        instance = newInstance(clazz);
                        SINGLETONS.put(clazz, instance);
                    }
                    return (T) instance;
                }
            }
            return newInstance(clazz);
        } catch (Exception e) {
            Debugger.fatal(e);
            return null;
        }
    }

    private static <T> T newInstance(Class<T> clazz) throws Exception {
        java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Override
    public String toString() {
        return "ServiceLoader (" + mInterfaceName + ")";
    }
}
