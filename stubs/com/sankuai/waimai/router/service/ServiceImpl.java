// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.service;

/** One registered implementation: its key, class and whether one instance is shared. */
public class ServiceImpl {
    private final String key;
    private final Class<?> implementation;
    private final boolean singleton;

    public ServiceImpl(String key, Class<?> implementation, boolean singleton) {
        this.key = key == null ? implementation.getName() : key;
        this.implementation = implementation;
        this.singleton = singleton;
    }

    public String getKey() {
        return key;
    }

    public Class<?> getImplementationClazz() {
        return implementation;
    }

    public boolean isSingleton() {
        return singleton;
    }
}
