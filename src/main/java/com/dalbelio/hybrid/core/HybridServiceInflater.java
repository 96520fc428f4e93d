package com.dalbelio.hybrid.core;

import android.util.Log;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.BaseHybridService;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a hybrid service name (the classMap of a call) into a new service instance. The names are
 * those of the {@link HybridService} annotations, read from the platform service loader.
 */
public class HybridServiceInflater {

    private static final String TAG = "HybridServiceInflater";

    private static final HybridServiceInflater INSTANCE = new HybridServiceInflater();

    private Map<String, Class<BaseHybridService>> serviceClasses;

    public static HybridServiceInflater getInstance() {
        return INSTANCE;
    }

    private synchronized Map<String, Class<BaseHybridService>> getServiceClasses() {
        if (serviceClasses == null || serviceClasses.isEmpty()) {
            Map<String, Class<BaseHybridService>> classes = new HashMap<>();
            try {
                classes.putAll(new HLPlatformServiceLoader<BaseHybridService>()
                        .getSourceWithHLServiceLoader(BaseHybridService.class, HybridService.class, "name"));
            } catch (Exception e) {
                Log.e(TAG, "load hybrid services", e);
            }
            serviceClasses = classes;
        }
        return serviceClasses;
    }

    /** A name not found is looked up once more in the loader, which may have had registrations since. */
    public Class<BaseHybridService> getServiceClass(String name) {
        Class<BaseHybridService> clazz = getServiceClasses().get(name);
        if (clazz == null) {
            synchronized (this) {
                serviceClasses = null;
            }
            clazz = getServiceClasses().get(name);
        }
        return clazz;
    }

    public BaseHybridService createHybridService(String name) {
        Class<BaseHybridService> clazz = getServiceClass(name);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "create " + name, e);
            return null;
        }
    }
}
