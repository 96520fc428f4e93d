// Stand-in for com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension.bridge;

/** A bridge extension with nothing to set up or tear down. */
public abstract class SimpleBridgeExtension implements BridgeExtension {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public com.alibaba.ariver.kernel.api.security.Permission permit() {
        return null;
    }
}
