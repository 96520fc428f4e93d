package com.mpaas.mriver.jsapi.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TinyAppStorageBridgeExtensionTest {
    private TinyAppStorageBridgeExtension storage;
    private AppNode app;

    @Before
    public void setUp() {
        ProcessUtils.setContext(RuntimeEnvironment.getApplication());
        Bundle start = new Bundle();
        start.putString("appId", "2021000000000003");
        app = new AppNode("2021000000000003", start, new Bundle());
        storage = new TinyAppStorageBridgeExtension();
        storage.onInitialized();
    }

    private static final class Answer implements BridgeCallback {
        final AtomicReference<JSONObject> json = new AtomicReference<>();

        @Override
        public void sendJSONResponse(JSONObject response) {
            json.set(response);
        }

        @Override
        public void sendJSONResponse(JSONObject response, boolean keep) {
            json.set(response);
        }

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
        }
    }

    /** my.setStorage keeps the data under the app and user; my.getStorage reads it back. */
    @Test
    public void setThenGetStorage() {
        Answer set = new Answer();
        storage.setTinyLocalStorage(set, JSONObject.parseObject("{\"key\":\"city\",\"data\":\"Hangzhou\"}"), null, app);
        assertTrue(set.json.get().getBooleanValue("success"));
        Answer get = new Answer();
        storage.getTinyLocalStorage(get, JSONObject.parseObject("{\"key\":\"city\"}"), null, app);
        assertEquals("Hangzhou", get.json.get().getString("data"));
    }

    /** A mini service keeps its own storage after app start has stripped its "tinySource" flag. */
    @Test
    public void miniServiceDoesNotShareItsParentsStorage() {
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVConfigService.class}, (proxy, method, args) -> args == null ? null
                        : "mr_storage_remove_tinyapp_source".equals(args[0]) ? "yes" : args.length > 1 ? args[1] : null));
        try {
            storage.onInitialized();
            Bundle start = new Bundle();
            start.putString("appId", "2021000000000004");
            start.putString("parentAppId", "2021000000000003");
            start.putString("tinySource", "miniservice");
            AppNode service = new AppNode("2021000000000004", start, new Bundle());
            storage.onAppStart(service);
            storage.setTinyLocalStorage(new Answer(), JSONObject.parseObject("{\"key\":\"city\",\"data\":\"Hangzhou\"}"), null, app);
            storage.setTinyLocalStorage(new Answer(), JSONObject.parseObject("{\"key\":\"city\",\"data\":\"Ningbo\"}"), null, service);
            Answer get = new Answer();
            storage.getTinyLocalStorage(get, JSONObject.parseObject("{\"key\":\"city\"}"), null, app);
            assertEquals("Hangzhou", get.json.get().getString("data"));
        } finally {
            RVProxy.set(RVConfigService.class, null);
        }
    }

    /** An item longer than the single-item limit (200 KB of characters) is refused with error 14. */
    @Test
    public void refusesAnItemOverTheLimit() {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i <= 200 * 1024; i++) {
            data.append('x');
        }
        JSONObject param = new JSONObject();
        param.put("key", "big");
        param.put("data", data.toString());
        Answer set = new Answer();
        storage.setTinyLocalStorage(set, param, null, app);
        assertEquals(14, set.json.get().getIntValue("error"));
    }
}
