// Stand-in for com.mpaas.mriver.jsapi.JsapiBridgeManifestFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVManifest.BridgeExtensionManifest;

import java.util.Arrays;

/** The container's ready-made JS-API manifests. */
public final class JsapiBridgeManifestFactory {
    private JsapiBridgeManifestFactory() {
    }

    /** The mini-program storage APIs, on the app. */
    public static BridgeExtensionManifest getStorageBridgeManifest() {
        return BridgeExtensionManifest.makeRaw(
                "com-mpaas-mriver-mriverjsapi",
                "com.mpaas.mriver.jsapi.storage.TinyAppStorageBridgeExtension",
                Arrays.asList("setTinyLocalStorage", "getTinyLocalStorage", "removeTinyLocalStorage",
                        "clearTinyLocalStorage", "getTinyLocalStorageInfo"),
                App.class);
    }
}
