// Stand-in for com.alibaba.ariver.integration.RVManifest of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;

import java.util.List;
import java.util.Map;

/** What a container hands the engine: proxies, JS-API extensions, extensions, updater rules, embed views. */
public interface RVManifest {
    List<IProxyManifest> getProxies();

    List<BridgeExtensionManifest> getBridgeExtensions();

    List<ExtensionMetaInfo> getExtensions();

    List<AppUpdaterFactory.Rule> getAppUpdaterRules();

    Map<String, EmbedViewMetaInfo> getEmbedViews();

    /** One proxy binding: an interface and what answers it. */
    interface IProxyManifest {
        Class<?> getInterfaceClass();

        /** The implementation's getter (it loads a named class when given by name; null when absent). */
        RVProxy.LazyGetter<?> getGetter();

        InstanceType getInstanceType();
    }

    /** A proxy built on first use, from a getter or from a class given by bundle and class name. */
    class LazyProxyManifest implements IProxyManifest {
        private final Class<?> mInterface;
        private final RVProxy.LazyGetter<?> mGetter;
        private InstanceType mInstanceType = InstanceType.DEFAULT;

        public <T> LazyProxyManifest(Class<T> interfaceClass, RVProxy.LazyGetter<? extends T> getter) {
            mInterface = interfaceClass;
            mGetter = getter;
        }

        public LazyProxyManifest(Class<?> interfaceClass, String bundleName, final String className) {
            mInterface = interfaceClass;
            mGetter = new RVProxy.LazyGetter<Object>() {
                @Override
                public Object get() {
                    return BridgeExtensionManifest.newInstance(className);
                }
            };
        }

        public LazyProxyManifest instanceType(InstanceType type) {
            mInstanceType = type;
            return this;
        }

        @Override
        public Class<?> getInterfaceClass() {
            return mInterface;
        }

        @Override
        public RVProxy.LazyGetter<?> getGetter() {
            return mGetter;
        }

        @Override
        public InstanceType getInstanceType() {
            return mInstanceType;
        }
    }

    /** A JS-API extension by class name, the APIs it answers and the node type it is bound to. */
    class BridgeExtensionManifest {
        public final String bundleName;
        public final String extensionClass;
        public final List<String> actions;
        public final Class<?> scope;
        private InstanceType mInstanceType = InstanceType.DEFAULT;

        public BridgeExtensionManifest(String bundleName, String extensionClass, List<String> actions, Class<?> scope) {
            this.bundleName = bundleName;
            this.extensionClass = extensionClass;
            this.actions = actions;
            this.scope = scope;
        }

        public static BridgeExtensionManifest makeRaw(String bundleName, String extensionClass, List<String> actions) {
            return new BridgeExtensionManifest(bundleName, extensionClass, actions, null);
        }

        public static BridgeExtensionManifest makeRaw(String bundleName, String extensionClass, List<String> actions, Class<?> scope) {
            return new BridgeExtensionManifest(bundleName, extensionClass, actions, scope);
        }

        public BridgeExtensionManifest instanceType(InstanceType type) {
            mInstanceType = type;
            return this;
        }

        public InstanceType getInstanceType() {
            return mInstanceType;
        }

        /** The named class's instance; null when the class is not in this build or cannot be made. */
        static Object newInstance(String className) {
            try {
                return Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (Exception e) {
                com.alibaba.ariver.kernel.common.utils.RVLogger.e("RVManifest", "cannot create " + className, e);
                return null;
            }
        }
    }
}
