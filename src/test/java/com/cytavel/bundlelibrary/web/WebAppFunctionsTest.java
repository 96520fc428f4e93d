package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.platform.generated.HLPlatformServiceInit;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** An H5 page in the web container calls the app's functions (device id, share, photo) and gets its answers. */
@RunWith(RobolectricTestRunner.class)
public class WebAppFunctionsTest {
    private WebActivity activity;
    private WebFragment fragment;

    @Before
    public void openPage() {
        HLPlatformServiceInit.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.from(host).url("https://h5.test/page").start();
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        fragment = activity.onAdvertFinished();
    }

    /** Calls AppFunctions.callNative as the page does; gives the data of the page's callback. */
    private JSONObject call(String service, String method, String params, String callbackId) throws Exception {
        HybridControl bridge = (HybridControl) shadowOf(fragment.webView).getJavascriptInterface("AppFunctions");
        bridge.callNative(new JSONObject().put("classMap", service).put("method", method)
                .put("params", params).put("callbackId", callbackId).toString());
        shadowOf(Looper.getMainLooper()).idle();
        return answer(callbackId);
    }

    private JSONObject answer(String callbackId) throws Exception {
        String url = shadowOf(fragment.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:callBack("));
        JSONObject answer = new JSONObject(url.substring("javascript:callBack(".length(), url.length() - 1));
        assertEquals(callbackId, answer.getString("callbackId"));
        return answer.optJSONObject("data");
    }

    @Test
    public void deviceInfoGivesOneIdentifierForTheInstall() throws Exception {
        String first = call("Third", "getDeviceInfo", "{}", "d1").getString("identifier");
        assertFalse(first.isEmpty());
        assertEquals(first, call("Third", "getDeviceInfo", "{}", "d2").getString("identifier"));
    }

    @Test
    public void shareOpensTheSharePanel() throws Exception {
        call("Share", "initDirectShare", new JSONObject().put("title", "Ride").put("content", "Join me")
                .put("shareUrl", "https://h5.test/invite").put("shareParty", new org.json.JSONArray().put(1).put(6))
                .toString(), "s1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void takenPhotoIsHandedToThePage() throws Exception {
        HybridControl bridge = (HybridControl) shadowOf(fragment.webView).getJavascriptInterface("AppFunctions");
        bridge.callNative(new JSONObject().put("classMap", "Business").put("method", "hitchTakePhotos")
                .put("params", "{}").put("callbackId", "p1").toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.cytavel.hitch.business.driverauth.CaptureActivity", capture.getComponent().getClassName());

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent()
                .putExtra("path", photo.getPath()).putExtra("callbackId", "p1")
                .putExtra("width", 8).putExtra("height", 6));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject data = answer("p1");
        assertEquals(photo.getPath(), data.getString("photoPath"));
        assertFalse(data.getString("photoStr").isEmpty());
        assertEquals("8", data.getString("width"));
    }
}
