// Stand-in for com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension.registry;

import java.util.List;

/** An extension class by name, the extension points it implements and the node type it is bound to. */
public class ExtensionMetaInfo {
    public final String bundleName;
    public final String extensionClass;
    public final List<String> extensionPoints;
    public final Class<?> scope;

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> extensionPoints) {
        this(bundleName, extensionClass, extensionPoints, null);
    }

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> extensionPoints, Class<?> scope) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.extensionPoints = extensionPoints;
        this.scope = scope;
    }
}
