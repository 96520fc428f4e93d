package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;
import com.hello.rover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An H5 page opened through UrlRouter in the web container, and its AppFunctions calls. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Test
    public void opensPageAndAnswersNavBarCall() {
        // the registration the generated HLPlatformServiceInit makes for this service
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridNavBarService",
                "{\"name\":\"NavBar\"}", HybridNavBarService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.from(host).url("https://h5.test/page").setTitle("Start").start());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebFragment fragment = activity.onAdvertFinished();
        assertEquals("https://h5.test/page", shadowOf(fragment.webView).getLastLoadedUrl());

        HybridControl bridge = (HybridControl) shadowOf(fragment.webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"classMap\":\"NavBar\",\"method\":\"setPageTitle\","
                + "\"params\":\"{\\\"title\\\":\\\"Hello\\\"}\",\"callbackId\":\"c1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Hello", title.getText().toString());
    }
}
