package com.cytavel.gateway.h5;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The module environments that have registered themselves, by package name and by business type
 * (their extra params), and the business types whose service info is registered.
 */
public class EnvironmentManager {

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private final Map<String, ServerEnvConfig> configs = new ConcurrentHashMap<>();
    private final Set<String> services = ConcurrentHashMap.newKeySet();

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    /** A later registration for the same package or business type replaces the earlier one. */
    public void register(ServerEnvConfig config) {
        configs.put(config.getServiceName(), config);
        String bizType = config.getExtraParams();
        if (bizType != null && !bizType.isEmpty()) {
            configs.put(bizType, config);
        }
    }

    public void register(String bizType) {
        services.add(bizType);
    }

    /** The environment registered under a package name or business type, or null. */
    public ServerEnvConfig get(String key) {
        return key == null ? null : configs.get(key);
    }
}
