package com.mpaas.mriver.api.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mpaas.core.MP;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInit;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.engine.MREngineFactory;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MriverInitServiceImplTest {

    @After
    public void reset() {
        MRSetupComposer.initialized = false;
        MPInit.setMPInitParam(null);
        RVInitializer.reset();
        MRUCService.ucReady = false;
    }

    /** Mriver init applies the container's manifest: its proxies answer, its JS-APIs are registered, the debug console keeps its toggle. */
    @Test
    public void initRegistersTheManifestsProxiesAndBridges() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        MriverInitParam param = MriverInitParam.getDefault();
        param.setMriverInitCallback(new MriverInitParam.MriverInitCallback() {
            @Override
            public void onInit() {
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                done.countDown();
            }
        });
        MPInitParam initParam = MPInitParam.obtain();
        initParam.addComponentInitParam(param);

        MP.init(RuntimeEnvironment.getApplication(), initParam);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(RVProxy.get(EngineFactory.class) instanceof MREngineFactory);
        assertTrue(RVInitializer.getRegisteredActions().containsAll(Arrays.asList("exitApp", "rpc", "skipKeepAlive")));
        RVDebugConsoleProxy console = RVProxy.get(RVDebugConsoleProxy.class);
        console.setToggleButtonVisible("2021000000000001", true);
        assertTrue(console.getToggleButtonVisible("2021000000000001"));
    }

    /** MP.init runs the host callback, then Mriver init, then the UC kernel's (the container's UC module). */
    @Test
    public void initialisesMriverThenUc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        MriverInitParam param = MriverInitParam.getDefault();
        param.setMriverInitCallback(new MriverInitParam.MriverInitCallback() {
            @Override
            public void onInit() {
                events.add("mriver");
            }

            @Override
            public void onError(Exception e) {
                events.add("mriver error");
            }
        });
        param.setUCInitCallback(new MriverInitParam.UCInitCallback() {
            @Override
            public void onInit() {
                events.add("uc");
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                events.add("uc error: " + e.getMessage());
                done.countDown();
            }
        });
        MPInitParam initParam = MPInitParam.obtain();
        initParam.setCallback(() -> events.add("host"));
        initParam.addComponentInitParam(param);

        MP.init(app, initParam);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(Mriver.hasInit());
        assertEquals("[host, mriver, uc]", events.toString());
        assertTrue(MRUCService.ucReady);
    }
}
