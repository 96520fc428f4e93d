package com.cytavel.bundlelibrary.env.manager;

/**
 * The app's env tag (dev, fat, uat, pro, local, ...), set once at start (NetTask) for the modules
 * that pick their servers by it.
 */
public final class EnvManager {

    private static final EnvManager INSTANCE = new EnvManager();

    private volatile String envTag;

    private EnvManager() {
    }

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public void setEnvTag(String envTag) {
        this.envTag = envTag;
    }

    public String getEnvTag() {
        return envTag;
    }
}
