package com.cytavel.bundlelibrary.env;

/**
 * An app's environment settings: the env tag (dev, fat, uat, vuat, local, pro) picks one set of
 * endpoints; an unknown tag gets the production ones. The H5 settings of the same environment
 * come with it.
 */
public abstract class BaseEnvConfig {

    protected final String channel;
    protected final String env;
    private final BaseH5Config baseH5Config;

    public BaseEnvConfig(String channel, String env, BaseH5Config baseH5Config) {
        this.channel = channel;
        this.env = env;
        this.baseH5Config = baseH5Config;
    }

    protected abstract EnvEndpoints getDevEndpoints();

    protected abstract EnvEndpoints getFatEndpoints();

    protected abstract EnvEndpoints getUatEndpoints();

    protected abstract EnvEndpoints getVuatEndpoints();

    protected abstract EnvEndpoints getProdEndpoints();

    /** The platform code the app's requests carry. */
    protected abstract String getPlatform();

    public EnvEndpoints getEndpoints() {
        if ("dev".equals(env)) {
            return getDevEndpoints();
        } else if ("fat".equals(env)) {
            return getFatEndpoints();
        } else if ("uat".equals(env)) {
            return getUatEndpoints();
        } else if ("vuat".equals(env)) {
            return getVuatEndpoints();
        } else if ("local".equals(env)) {
            return getLocalEndpoints();
        }
        return getProdEndpoints();
    }

    /**
     * The "local" environment (runs on this machine): the socket server is the one the system
     * property tcp.local.host names ("host:port"); without it, and for the rest, the production
     * servers.
     */
    protected EnvEndpoints getLocalEndpoints() {
        EnvEndpoints prod = getProdEndpoints();
        String local = System.getProperty("tcp.local.host", "");
        int colon = local.lastIndexOf(':');
        if (colon <= 0) {
            return prod;
        }
        return EnvEndpoints.create(prod.getApiHost(), local.substring(0, colon),
                Integer.parseInt(local.substring(colon + 1)), prod.getUbtUrl());
    }

    public String getEnvironment() {
        return env;
    }

    public String getChannel() {
        return channel;
    }

    public BaseH5Config getBaseH5Config() {
        return baseH5Config;
    }

    public String getTcpServer() {
        return getEndpoints().getTcpHost();
    }

    public int getTcpPort() {
        return getEndpoints().getTcpPort();
    }
}
