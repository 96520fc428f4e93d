// Stand-in for com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** A set of JS-APIs (methods marked @ActionFilter) that pages may call. */
public interface BridgeExtension extends Extension {
    /** The permission its APIs need (null: none). */
    com.alibaba.ariver.kernel.api.security.Permission permit();
}
