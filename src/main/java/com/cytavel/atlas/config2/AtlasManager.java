/*
 * Lazily created singleton using a holder class, keeping one EnvConfig. init builds that config
 * only on its first call and ignores later values, and getConfig returns null until init has run.
 */
package com.cytavel.atlas.config2;

/**
 * 持有环境配置的单例
 */
public class AtlasManager {

    private EnvConfig config;

    public static AtlasManager getInstance() {
        return AtlasManager.SingletonHolder.INSTANCE;
    }

    public void init(String env, String channel) {
        if (config == null) {
            config = new EnvConfig(env, channel);
        }
    }

    public EnvConfig getConfig() {
        return config;
    }

    private static class SingletonHolder {
        private static AtlasManager INSTANCE = new AtlasManager();
    }

    private AtlasManager() {
    }
}
