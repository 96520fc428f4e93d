// Stand-in for com.alibaba.ariver.kernel.api.extension.ExtensionManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.List;

/** The extensions registered with the engine, looked up by type or by class name. */
public class ExtensionManager {
    private static final ExtensionManager GLOBAL = new ExtensionManager();
    private final List<Extension> mExtensions = new ArrayList<>();
    private final com.alibaba.ariver.kernel.api.extension.registry.ExtensionRegistry mRegistry =
            new com.alibaba.ariver.kernel.api.extension.registry.ExtensionRegistry(this);

    public com.alibaba.ariver.kernel.api.extension.registry.ExtensionRegistry getExtensionRegistry() {
        return mRegistry;
    }

    public static ExtensionManager global() {
        return GLOBAL;
    }

    public synchronized void registerExtension(Extension extension) {
        if (!mExtensions.contains(extension)) {
            mExtensions.add(extension);
            extension.onInitialized();
        }
    }

    /** Registers an extension for a point at run time (this engine registers it for every node). */
    public <T extends Extension> void registerExtensionByPoint(com.alibaba.ariver.kernel.api.node.Node node, Class<T> point, T extension) {
        registerExtension(extension);
    }

    public synchronized void unregisterExtension(Extension extension) {
        if (mExtensions.remove(extension)) {
            extension.onFinalized();
        }
    }

    public synchronized Extension getExtensionByName(Node node, String className) {
        for (Extension extension : mExtensions) {
            if (extension.getClass().getName().equals(className)) {
                return extension;
            }
        }
        return null;
    }

    public synchronized <T> List<T> findExtensions(Class<T> point) {
        List<T> found = new ArrayList<>();
        for (Extension extension : mExtensions) {
            if (point.isInstance(extension)) {
                found.add(point.cast(extension));
            }
        }
        return found;
    }

    public synchronized void clear() {
        mExtensions.clear();
    }
}
