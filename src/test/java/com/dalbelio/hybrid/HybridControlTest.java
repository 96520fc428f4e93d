package com.dalbelio.hybrid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.h5offline.track.H5PerformanceHybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridActivityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AppFunctions.callNative(json) from a page, dispatched to the hybrid service named in it. */
@RunWith(RobolectricTestRunner.class)
public class HybridControlTest {

    @Test
    public void dispatchesCallsByServiceNameAndAnswersUnknownNames() {
        // the registration the generated HLPlatformServiceInit makes for this service
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/track/H5PerformanceHybridService",
                "{\"name\":\"platform/h5\"}", H5PerformanceHybridService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);

        HybridControl control = new HybridControl(activity, new HybridActivityHost(activity), webView);
        control.callNative("{\"classMap\":\"noSuchService\",\"method\":\"x\",\"params\":\"{}\",\"callbackId\":\"cb7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:callBack("));
        assertTrue(answer, answer.contains("\"callbackId\":\"cb7\"") && answer.contains("-3"));

        HybridServiceManager manager = new HybridServiceManager(activity, new HybridActivityHost(activity), webView);
        assertNull(manager.findService("platform/h5"));
        HyCallEntity call = new HyCallEntity();
        call.setClassMap("platform/h5");
        call.setMethod("h5Performance");
        call.setParams("{\"fcp\":120}");
        call.setCallbackId("cb8");
        manager.handle(call);
        shadowOf(Looper.getMainLooper()).idle();
        BaseHybridService service = manager.findService("platform/h5");
        assertNotNull(service);
        assertTrue(service instanceof H5PerformanceHybridService);
        assertSame(service, manager.getService("platform/h5"));
    }
}
