// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.util;

import com.alibaba.fastjson.JSONObject;

/** Reads values from page parameters. */
public class H5Utils {

    /** The value under key as text, or "" when missing. */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null) {
            return "";
        }
        String value = json.getString(key);
        return value == null ? "" : value;
    }

    /** The value under key as text, or "" when missing. */
    public static String getString(android.os.Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return "";
        }
        String value = bundle.getString(key);
        return value == null ? "" : value;
    }

    /** Asked whether the container framework is ready before a page is opened. */
    public interface FrameworkProvider {
        boolean isFrameworkReady();
    }

    private static FrameworkProvider frameworkProvider;

    public static void setFrameworkProvider(FrameworkProvider provider) {
        frameworkProvider = provider;
    }

    public static FrameworkProvider getFrameworkProvider() {
        return frameworkProvider;
    }

    private static final java.util.Map<String, Object> providers = new java.util.HashMap<>();

    static {
        // the container's own store of offline H5 apps: it holds none (no package server)
        providers.put(com.alipay.mobile.nebula.provider.H5AppProvider.class.getName(), new com.alipay.mobile.nebula.provider.H5AppProvider() {
            @Override public String getVersion(String appId) { return null; }
            @Override public boolean isH5TinyApp(String appId) { return false; }
            @Override public boolean isAvailable(String appId, String version) { return false; }
            @Override public boolean isInstalled(String appId, String version) { return false; }
            @Override public boolean isAutoInstall(String appId, String version) { return false; }
        });
    }

    /** Registers the host's implementation of a container provider interface, by its name. */
    public static synchronized void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    /** The provider registered under the name, or null. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getProvider(String name) {
        return (T) providers.get(name);
    }

    /** Whether this is a mini-program ("tiny") process: the app's ":lite" processes. */
    public static boolean isInTinyProcess() {
        String name = android.app.Application.getProcessName();
        return name != null && name.contains(":lite");
    }

    /** A bundle's service by its interface name, from the framework context. */
    public static <T> T getExtServiceByInterface(String interfaceName) {
        return com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(interfaceName);
    }
}
