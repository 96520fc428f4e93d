package com.mpaas.mriver.jsapi.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
