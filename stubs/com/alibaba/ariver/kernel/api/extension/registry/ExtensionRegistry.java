// Stand-in for com.alibaba.ariver.kernel.api.extension.registry.ExtensionRegistry of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension.registry;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers extensions with the engine: each named class that can be loaded is created once and
 * added to the extension manager; a class that is not in this build is skipped.
 */
public class ExtensionRegistry {
    private final ExtensionManager mManager;
    private final List<ExtensionMetaInfo> mMetaInfos = new ArrayList<>();
    private final List<Class<? extends BridgeExtension>> mBridges = new ArrayList<>();
    private final List<Extension> mCreated = new ArrayList<>();

    public ExtensionRegistry(ExtensionManager manager) {
        mManager = manager;
    }

    public synchronized void register(ExtensionMetaInfo metaInfo) {
        mMetaInfos.add(metaInfo);
        try {
            Class<?> clazz = Class.forName(metaInfo.extensionClass);
            Extension extension = (Extension) clazz.newInstance();
            mManager.registerExtension(extension);
            mCreated.add(extension);
        } catch (ClassNotFoundException e) {
            RVLogger.w("ExtensionRegistry", "extension not in this build: " + metaInfo.extensionClass);
        } catch (Exception e) {
            RVLogger.e("ExtensionRegistry", "cannot create " + metaInfo.extensionClass, e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void register(Class<? extends Extension> bridge, Class<?> scope) {
        if (mBridges.contains(bridge)) {
            return;
        }
        if (BridgeExtension.class.isAssignableFrom(bridge)) {
            mBridges.add((Class<? extends BridgeExtension>) bridge);
        }
        try {
            Extension extension = bridge.newInstance();
            mManager.registerExtension(extension);
            mCreated.add(extension);
        } catch (Exception e) {
            RVLogger.e("ExtensionRegistry", "cannot create " + bridge.getName(), e);
        }
    }

    public synchronized List<Class<? extends BridgeExtension>> getBridges() {
        return new ArrayList<>(mBridges);
    }

    /** Unregisters every extension this registry made and forgets what was registered. */
    public synchronized void clear() {
        for (Extension extension : mCreated) {
            mManager.unregisterExtension(extension);
        }
        mCreated.clear();
        mBridges.clear();
        mMetaInfos.clear();
    }

    public synchronized List<ExtensionMetaInfo> getMetaInfos() {
        return new ArrayList<>(mMetaInfos);
    }
}
