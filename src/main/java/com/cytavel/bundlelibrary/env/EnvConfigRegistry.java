package com.cytavel.bundlelibrary.env;

/**
 * Holds the app's environment settings once the app has made them, for the modules that need
 * them; the latest registration wins.
 */
public final class EnvConfigRegistry {

    private static final EnvConfigRegistry INSTANCE = new EnvConfigRegistry();

    private volatile BaseEnvConfig config;

    private EnvConfigRegistry() {
    }

    public static EnvConfigRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BaseEnvConfig config) {
        this.config = config;
    }

    /** The registered settings, or null before the app made them. */
    public BaseEnvConfig getConfig() {
        return config;
    }
}
