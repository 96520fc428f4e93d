package com.cytavel.identityverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The H5 verification flow: the page sends its result, the screen closes, the caller hears it. */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest {

    private String success;
    private String fail;

    @Test
    public void pageResultReachesTheCallerWhenTheScreenCloses() {
        // the registration the generated HLPlatformServiceInit makes for this service
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService",
                "{\"name\":\"identityVerify\"}", HybridIdentityVerifyService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityVerifyActivity.start(host, "https://verify.test/face", new VerifyCallback() {
            @Override
            public void onSuccess(String authToken) {
                success = authToken;
            }

            @Override
            public void onFail(String authToken) {
                fail = authToken;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<IdentityVerifyActivity> controller =
                Robolectric.buildActivity(IdentityVerifyActivity.class, intent).setup();
        IdentityVerifyActivity activity = controller.get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://verify.test/face", shadowOf(webView).getLastLoadedUrl());

        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"classMap\":\"identityVerify\",\"method\":\"sendAuthResult\","
                + "\"params\":\"{\\\"authResult\\\":\\\"SUCCESS\\\",\\\"authToken\\\":\\\"t-1\\\"}\",\"callbackId\":\"c1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals("t-1", success);
        assertNull(fail);
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
