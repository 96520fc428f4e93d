package com.mpaas.mriver.api.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mpaas.core.MP;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInit;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.setup.MRSetupComposer;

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
    }

    /** MP.init runs the host callback, then Mriver init; without a UC bundle UC reports an error. */
    @Test
    public void initialisesMriverThenReportsMissingUc() throws Exception {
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
        assertEquals("[host, mriver, uc error: No uc bundle]", events.toString());
    }
}
