package com.mpaas.mriver.integration.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBridgeExtensionTest {
    private AppNode app;
    private PageNode page;
    private Activity activity;

    @Before
    public void setUp() {
        ProcessUtils.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle start = new Bundle();
        start.putString("appId", "2021000000000004");
        app = new AppNode("2021000000000004", start, new Bundle());
        page = new PageNode(app, "index.html", start);
        page.setPageContext(new PageContext() {
            @Override
            public TitleBar getTitleBar() {
                return null;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public com.alibaba.ariver.app.api.ui.PageContainer getPageContainer() {
                return null;
            }

            @Override
            public com.alibaba.ariver.engine.api.embedview.EmbedViewManager getEmbedViewManager() {
                return null;
            }
        });
    }

    /** my.navigateToMiniProgram opens the container for the target app, naming the app it came from. */
    @Test
    public void startAppOpensTheTargetInTheContainer() {
        BridgeResponse response = new AppBridgeExtension().startApp("2021000000000005", false, false, null, null, null,
                null, null, null, null, page, app);
        assertEquals(BridgeResponse.SUCCESS, response);
        Intent started = shadowOf(activity).getNextStartedActivity();
        StartClientBundle bundle = started.getParcelableExtra("ariverStartBundle");
        assertEquals("2021000000000005", bundle.appId);
        assertEquals("2021000000000004", bundle.startParams.getString("startAppSourceId"));
    }

    /** Without an app id or scheme nothing starts: error 2. */
    @Test
    public void startAppWithoutTargetIsRefused() {
        BridgeResponse response = new AppBridgeExtension().startApp("", false, false, null, null, null,
                null, null, null, null, page, app);
        assertEquals(2, ((BridgeResponse.Error) response).getErrorCode());
    }

    /** my.exitMiniProgram ends the page's app. */
    @Test
    public void exitAppEndsTheApp() {
        new AppBridgeExtension().exitApp(null, false, page, 0);
        assertTrue(app.isDestroyed());
    }
}
