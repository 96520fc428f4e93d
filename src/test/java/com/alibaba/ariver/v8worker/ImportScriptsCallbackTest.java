package com.alibaba.ariver.v8worker;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** The worker's importScripts: scripts come from the app's package; bridge calls are not fetched; the framework runs once. */
@RunWith(RobolectricTestRunner.class)
public class ImportScriptsCallbackTest {
    private static final String APPX = "https://appx/af-appx.worker.min.js";

    private final ResourceLoadPoint mPackage = new ResourceLoadPoint() {
        @Override
        public Resource load(ResourceLoadContext context) {
            final String url = context.originUrl;
            if (!url.equals("https://2021000000000001.app/pages/a.js") && !url.equals(APPX)) {
                return null;
            }
            return new Resource() {
                public String getUrl() { return url; }
                public byte[] getBytes() { return ("// " + url).getBytes(StandardCharsets.UTF_8); }
                public String getMimeType() { return "application/javascript"; }
            };
        }

        @Override
        public Resource loadGlobalResource(String url) {
            return null;
        }

        @Override
        public void onInitialized() {
        }

        @Override
        public void onFinalized() {
        }
    };

    @After
    public void removePackage() {
        ExtensionManager.global().unregisterExtension(mPackage);
    }

    @Test
    public void scriptsLoadFromThePackageAndBridgeCallsAreNotFetched() {
        ExtensionManager.global().registerExtension(mPackage);
        V8Worker worker = new V8Worker("https://2021000000000001.app/index.worker.js", APPX);
        ImportScriptsCallback importScripts = new ImportScriptsCallback(new AppNode("2021000000000001", null, null), worker);

        importScripts.onCallFunction(new Arguments(worker.getAppxJSContext(), "importScripts",
                new JSString(APPX), new JSString("/pages/a.js"), new JSString("/pages/missing.js"),
                new JSString("https://alipay.kylinBridge/?api=getSystemInfo")));
        // the appx framework a second time is skipped
        importScripts.onCallFunction(new Arguments(worker.getAppxJSContext(), "importScripts", new JSString(APPX)));

        // "/pages/a.js" was asked of the package next to the worker's script (only that URL answers);
        // the script runs under the name it was imported by
        assertEquals(Arrays.asList(APPX, "/pages/a.js"), worker.getAppxJSContext().getExecutedUrls());
        assertEquals(Collections.singletonList("https://alipay.kylinBridge/?api=getSystemInfo"),
                worker.getJsApiHandler().getSyncRequests());
    }
}
