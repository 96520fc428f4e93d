// Stand-in for com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension.registry;

/** An embed view's class by bundle and class name. */
public class EmbedViewMetaInfo {
    public final String bundleName;
    public final String clazzName;

    public EmbedViewMetaInfo(String bundleName, String clazzName) {
        this.bundleName = bundleName;
        this.clazzName = clazzName;
    }
}
