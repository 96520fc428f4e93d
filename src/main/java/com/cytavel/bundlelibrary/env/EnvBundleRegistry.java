package com.cytavel.bundlelibrary.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The module environments, by package name.
 */
public final class EnvBundleRegistry {

    private static final EnvBundleRegistry INSTANCE = new EnvBundleRegistry();

    private final Map<String, EnvBundle> bundles = new ConcurrentHashMap<>();

    private EnvBundleRegistry() {
    }

    public static EnvBundleRegistry getInstance() {
        return INSTANCE;
    }

    public void register(EnvBundle bundle) {
        bundles.put(bundle.getChannel(), bundle);
    }

    public EnvBundle get(String packageName) {
        return bundles.get(packageName);
    }
}
