// Stand-in for com.alibaba.ariver.resource.content.GlobalPackagePool of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.content;

import java.util.LinkedHashSet;
import java.util.Set;

/** The app ids whose packages every app may load (shared packages). */
public final class GlobalPackagePool {
    private static final GlobalPackagePool INSTANCE = new GlobalPackagePool();
    private final Set<String> mAppIds = new LinkedHashSet<>();

    public static GlobalPackagePool getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String appId) {
        mAppIds.add(appId);
    }

    public synchronized boolean contains(String appId) {
        return mAppIds.contains(appId);
    }

    public synchronized Set<String> getAppIds() {
        return new LinkedHashSet<>(mAppIds);
    }
}
