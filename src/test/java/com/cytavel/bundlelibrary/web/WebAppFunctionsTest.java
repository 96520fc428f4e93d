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
import android.util.Base64;

import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.amap.api.location.AMapLocation;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.AppContextHolder;
import com.cytavel.platform.generated.HLPlatformServiceInit;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.GatewayBackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** An H5 page in the web container calls the app's functions (device id, location, share, pay, photo) and gets its answers. */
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
    public void cityInfoComesFromTheLastFix() throws Exception {
        LocationManager manager = LocationManager.getInstance();
        manager.initAppLocation(activity.getApplication()); // as the start does (no permission here: no client)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setCity("Shanghai");
        fix.setCityCode("021");
        fix.setAdCode("310101");
        manager.onLocationUpdated(fix);
        try {
            JSONObject city = call("SystemUtil", "getCityInfo", "{}", "l1");
            assertEquals("021", city.getString("cityCode"));
            assertEquals("Shanghai", city.getString("cityName"));
            assertEquals(31.2304, city.getDouble("lat"), 1e-6);
        } finally {
            Field last = LocationManager.class.getDeclaredField("lastLocation");
            last.setAccessible(true);
            last.set(manager, null);
        }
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
    public void balancePaymentIsOrderedAtTheGatewayAndAnswered() throws Exception {
        GatewayBackend backend = new GatewayBackend("unusedStaticKey0", it -> it).start();
        AppContextHolder.with(activity.getApplication(), true); // as the start does, for the account store
        // signed in, as the login page stores it: the session and the login info
        String login = new JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k-1")
                .put("ticket", "t").put("userNewId", "42").toString();
        AccountManager.getInstance().getUserDao().saveSession(login);
        AccountManager.getInstance().getAccount().setUserInfo(login);
        try {
            HybridControl bridge = (HybridControl) shadowOf(fragment.webView).getJavascriptInterface("AppFunctions");
            bridge.callNative(new JSONObject().put("classMap", "Pay").put("method", "showNativePayComponent")
                    .put("params", new JSONObject().put("payTypeList", "[3]").put("payData", new JSONObject()
                            .put("actionName", "user.ride.pay").put("apiAddress", backend.url()).put("amount", "1.50")
                            .toString()).toString())
                    .put("callbackId", "pay1").toString());
            String url = null;
            for (int i = 0; i < 250 && (url == null || !url.contains("pay1")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                url = shadowOf(fragment.webView).getLastLoadedUrl();
            }
            assertEquals(0, new JSONObject(url.substring("javascript:callBack(".length(), url.length() - 1)).getInt("code"));
            JSONObject order = new JSONObject(backend.calls().get(0).plainBody);
            assertEquals("user.ride.pay", order.getString("action"));
            assertEquals("tok-1", order.getString("token"));
            assertEquals(3, order.getInt("payType"));
        } finally {
            backend.stop();
            AccountManager.getInstance().getUserDao().clearSession();
            AccountManager.getInstance().getAccount().clearUserInfo();
            Field instance = AccountManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void savedPictureIsReportedToThePage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        call("SystemUtil", "savePicture", new JSONObject().put("base64Data",
                Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).toString(), "sv1");
        String url = shadowOf(fragment.webView).getLastLoadedUrl();
        assertEquals(0, new JSONObject(url.substring("javascript:callBack(".length(), url.length() - 1)).getInt("code"));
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
