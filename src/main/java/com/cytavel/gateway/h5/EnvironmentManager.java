package com.cytavel.gateway.h5;

import com.cytavel.bundlelibrary.server.ServerConfigManager;
import com.cytavel.gateway.GatewayConfig;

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

    /**
     * The servers client init hands out for one business type: its api server becomes the base
     * URL that overrides the built-in one for that business type.
     */
    public void applyServer(ServerConfigManager.ServerConfig config, String businessType) {
        if (config == null || businessType == null || config.getApiServer() == null || config.getApiServer().isEmpty()) {
            return;
        }
        String api = config.getApiServer();
        GatewayConfig.getInstance().setUrl(businessType, api.startsWith("http") ? api : "https://" + api);
    }

    /** The environment registered under a package name or business type, or null. */
    public ServerEnvConfig get(String key) {
        return key == null ? null : configs.get(key);
    }
}
