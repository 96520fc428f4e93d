package com.mpaas.mriver.api.integration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MriverTest {

    @After
    public void reset() {
        RVProxy.clear();
    }

    /** startApp puts the app on the engine's stack and opens the container activity for it. */
    @Test
    public void startAppOpensTheContainerForTheApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("page", "pages/index/index");

        Mriver.startApp(host, "2021000000000002", params);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.mpaas.mriver.integration.MriverActivityBase$Main", next.getComponent().getClassName());
        next.setExtrasClassLoader(StartClientBundle.class.getClassLoader());
        StartClientBundle bundle = next.getParcelableExtra("ariverStartBundle");
        assertEquals("2021000000000002", bundle.appId);
        App app = RVProxy.get(AppManager.class).findTopAppById("2021000000000002");
        assertEquals(bundle.startToken, app.getNodeId());
        assertEquals("pages/index/index", app.getStartParams().getString("page"));
    }
}
