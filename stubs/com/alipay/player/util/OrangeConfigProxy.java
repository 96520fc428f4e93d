// Stand-in for the UC/youku player SDK's remote-config hook (com.alipay.player.util.OrangeConfigProxy), which no registry serves.
package com.alipay.player.util;

/** The player's remote settings: asked of the host's getter when one is set, else the default. */
public class OrangeConfigProxy {
    private static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
    private volatile OrangeConfigProxyGetter getter; // set by the host's player init

    public interface OrangeConfigProxyGetter {
        String getConfig(String group, String key, String defaultValue);
    }

    public static OrangeConfigProxy getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key, String defaultValue) {
        OrangeConfigProxyGetter g = getter;
        return g == null ? defaultValue : g.getConfig(group, key, defaultValue);
    }

    /** The host's getter for the player's remote settings. */
    public void setGetter(OrangeConfigProxyGetter g) {
        getter = g;
    }
}
