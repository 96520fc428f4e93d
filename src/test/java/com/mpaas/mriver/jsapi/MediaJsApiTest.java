package com.mpaas.mriver.jsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ListView;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.LocalIdToolService;
import com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectActivity;
import com.alipay.mobile.beehive.service.MediaPickActivity;
import com.alipay.mobile.beehive.service.PhotoService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media JS-APIs the container's manifest registers: chooseImage opens the album (the program's own,
 * Android's picker) and hands its pick to the page, or tells it the album was left; saveImage writes a
 * picture to the phone, beehiveMultilevelSelect answers the chosen path.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJsApiTest {

    static class Answers implements BridgeCallback {
        final List<JSONObject> json = new ArrayList<>();

        public void sendJSONResponse(JSONObject response) { json.add(response); }
        public void sendJSONResponse(JSONObject response, boolean keep) { json.add(response); }
        public void sendBridgeResponse(BridgeResponse response) { json.add(response.get()); }
    }

    private Application application;
    private Activity host;
    private AppNode app;
    private ApiContext context;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots (an earlier test's cache dir) for the whole class loader.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        application = RuntimeEnvironment.getApplication();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(application);
        MRSetupComposer.initialized = false;
        MRSetupComposer.current().setApplication(application).init();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        app = new AppNode("2021000000000021", new Bundle(), null);
        app.bindContext(new AppContext() {
            public Context getContext() { return host; }
            public SplashView getSplashView() { return null; }
            public TabBar getTabBar() { return null; }
            public boolean moveToBackground() { return false; }
            public boolean moveToForeground(Context c, Bundle b) { return false; }
            public Class getStackBaseActivity() { return null; }
            public void setStackBaseActivity(Class c) { }
        });
        PageNode page = new PageNode(app, "pages/media/index", null);
        app.addPage(page);
        context = new ApiContext(page, host);
    }

    @After
    public void reset() {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(PhotoService.class.getName(), null);
        MultilevelSelectActivity.multilevelSelectCallBack = null;
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    private static void awaitAnswer(Answers answers) throws InterruptedException {
        for (int i = 0; i < 200 && answers.json.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The album or camera screen the program's own media services opened. */
    private MediaPickActivity mediaScreen() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 200 && (started = shadowOf(application).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MediaPickActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MediaPickActivity.class, started).setup().get();
    }

    /** Answers the album screen: Android's picker brings {@code data}. */
    private void answerAlbum(int resultCode, Intent data) throws InterruptedException {
        MediaPickActivity album = mediaScreen();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(album).receiveResult(picker.intent, resultCode, data);
    }

    private JSONObject albumParams() {
        JSONObject params = new JSONObject();
        params.put("sourceType", new JSONArray(Collections.singletonList("album")));
        params.put("count", 3);
        return params;
    }

    @Test
    public void chooseImageAnswersTheAlbumsPick() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        File picked = new File(application.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), png.toByteArray());
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "chooseImage", albumParams(), answers);
        answerAlbum(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitAnswer(answers);

        JSONObject answer = answers.json.get(0);
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        String path = JSONArray.parseArray(answer.getString("tempFilePaths")).getString(0);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(path).toPath()));
        String url = JSONArray.parseArray(answer.getString("apFilePaths")).getString(0);
        assertEquals("https://resource/" + new LocalIdToolService().encodeToLocalId(path) + ".image", url);
        assertEquals(png.size(), answer.getJSONArray("tempFiles").getJSONObject(0).getIntValue("size"));
    }

    @Test
    public void chooseImageTellsThePageTheAlbumWasLeft() throws Exception {
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "chooseImage", albumParams(), answers);
        answerAlbum(Activity.RESULT_CANCELED, null);
        awaitAnswer(answers);

        assertFalse(answers.json.get(0).getBooleanValue("success"));
        assertEquals(11, answers.json.get(0).getIntValue("errorCode"));
    }

    @Test
    public void chooseImageAnswersThePhotoTheCameraTook() throws Exception {
        JSONObject params = new JSONObject();
        params.put("sourceType", new JSONArray(Collections.singletonList("camera")));
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "chooseImage", params, answers);
        MediaPickActivity camera = mediaScreen();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(6, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] photo = jpeg.toByteArray();
        // The camera app writes into the file the program's FileProvider Uri names (its "cache" path is the cache dir).
        assertTrue(output.toString(), output.getPath().startsWith("/cache/"));
        Files.write(new File(application.getCacheDir(), output.getPath().substring("/cache/".length())).toPath(), photo);
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        awaitAnswer(answers);

        JSONObject answer = answers.json.get(0);
        assertEquals(answer.toJSONString(), "camera", answer.getString("scene"));
        String path = JSONArray.parseArray(answer.getString("tempFilePaths")).getString(0);
        assertArrayEquals(photo, Files.readAllBytes(new File(path).toPath()));
        assertEquals(1, JSONArray.parseArray(answer.getString("apFilePaths")).size());
        assertEquals(photo.length, answer.getJSONArray("tempFiles").getJSONObject(0).getIntValue("size"));
    }

    @Test
    public void saveImageWritesTheBase64PictureToThePhone() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        JSONObject params = new JSONObject();
        params.put("src", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        params.put("showActionSheet", false);
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "saveImage", params, answers);
        awaitAnswer(answers);

        assertEquals("true", String.valueOf(answers.json.get(0).get("success")));
    }

    /** Without the permission yet, saveImage asks for it; once the user grants what was asked, the picture is saved. */
    @Test
    public void saveImageSavesOnceTheAskedPermissionIsGranted() throws Exception {
        application.getApplicationInfo().targetSdkVersion = 34; // the program's manifest
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        JSONObject params = new JSONObject();
        params.put("src", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        params.put("showActionSheet", false);
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "saveImage", params, answers);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(application).grantPermissions(asked.requestedPermissions);
        RVProxy.get(RVNativePermissionRequestProxy.class).onRequestPermissionResult(asked.requestCode,
                asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitAnswer(answers);

        assertEquals(answers.json.get(0).toJSONString(), "true", String.valueOf(answers.json.get(0).get("success")));
    }

    @Test
    public void multilevelSelectAnswersTheChosenPath() {
        JSONObject params = new JSONObject();
        params.put("title", "City");
        params.put("list", "[{\"name\":\"Zhejiang\",\"subList\":[{\"name\":\"Hangzhou\"}]}]");
        Answers answers = new Answers();

        BridgeDispatcher.dispatch(context, "beehiveMultilevelSelect", params, answers);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MultilevelSelectActivity.class.getName(), started.getComponent().getClassName());

        MultilevelSelectActivity select = Robolectric.buildActivity(MultilevelSelectActivity.class, started).setup().get();
        ListView levels = findList(select);
        levels.performItemClick(null, 0, 0);
        levels.performItemClick(null, 0, 0);

        assertTrue(answers.json.get(0).getBooleanValue("success"));
        assertEquals("Hangzhou", answers.json.get(0).getJSONArray("result").getJSONObject(1).getString("name"));
    }

    private static ListView findList(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (ListView) content.getChildAt(0);
    }
}
