package com.mpaas.mriver.resource.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.mpaas.mriver.integration.proxy.NebulaKVStorageProxyImpl;
import com.mpaas.mriver.resource.ResourcePathProxyImpl;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.biz.appinfo.AppInfoManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.NebulaAppUpdater;
import com.mpaas.mriver.resource.biz.appinfo.ResourceManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourceNetworkProxyImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourcePresetProxyImpl;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.backend.GatewayBackend;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterFlowTest {
    private static final String APP_ID = "2021000000000002";
    private GatewayBackend backend;
    private File packageZip;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtils.setContext(app);
        resetStores();
        packageZip = new File(app.getCacheDir(), "pkg.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packageZip))) {
            // an offline package: the app's tar with its manifest and certificate
            for (String name : new String[]{APP_ID + ".tar", "Manifest.xml", "CERT.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        // the release server answers the package query with one app, its package a local file
        backend = new GatewayBackend("unusedStaticKey0", s -> s)
                .route("alipay.client.getUnionResource", request -> releaseAnswer(packageZip.toURI().toString()))
                .start();
        if (app.getApplicationInfo().metaData == null) {
            app.getApplicationInfo().metaData = new Bundle();
        }
        app.getApplicationInfo().metaData.putString("mobilegw.url", backend.url() + "/mgw.htm");
        // the proxies the container's manifest registers for the resource module
        RVProxy.set(RVAppInfoManager.class, new AppInfoManagerImpl());
        RVProxy.set(MRResourceNetworkProxy.class, new ResourceNetworkProxyImpl());
        RVProxy.set(MRResourcePathProxy.class, new ResourcePathProxyImpl());
        RVProxy.set(RVResourceManager.class, new ResourceManagerImpl());
        RVProxy.set(RVPrepareStateProxy.class, (model, status) -> { });
        RVProxy.set(KVStorageProxy.class, new NebulaKVStorageProxyImpl());
        RVProxy.set(RVResourcePresetProxy.class, new ResourcePresetProxyImpl());
    }

    private static JSONObject releaseAnswer(String packageUrl) {
        try {
            return new JSONObject()
                    .put("success", true)
                    .put("info", new JSONArray().put(new JSONObject().put("success", true)
                            .put("item", new JSONArray().put(new JSONObject()
                                    .put("resId", APP_ID).put("resVersion", "1.0.0").put("fileUrl", packageUrl)
                                    .put("resExtraData", new JSONArray()
                                            .put(new JSONObject().put("key", "mainurl").put("value", "/index.html"))
                                            .put(new JSONObject().put("key", "resName").put("value", "Demo")))))));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData.remove("mobilegw.url");
        for (Class<?> c : new Class<?>[]{RVAppInfoManager.class, MRResourceNetworkProxy.class, MRResourcePathProxy.class,
                RVResourceManager.class, RVPrepareStateProxy.class, MRResourceConfigProxy.class, KVStorageProxy.class, RVResourcePresetProxy.class}) {
            RVProxy.set((Class) c, null);
        }
        resetStores();
    }

    private static void resetStores() throws Exception {
        AppInfoStorage.getInstance().clearCache();
        for (String[] f : new String[][]{{DBUtils.class.getName(), "sDBHelperInstance"},
                {AppInfoStorage.class.getName(), "appInfoDao"}, {AppStatusStorage.class.getName(), "dao"},
                {"com.mpaas.mriver.resource.storage.dbdao.PluginStorage", "dao"},
                {"com.mpaas.mriver.resource.biz.util.InternalUtils", "installRootPath"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    /** An update asks the release server, stores the app; its package is downloaded, installed, then deleted. */
    @Test
    public void checksDownloadsInstallsAndDeletesAnApp() throws Exception {
        UpdateAppParam param = new UpdateAppParam(APP_ID, "*");
        param.setForce(true);
        final AtomicReference<List<AppModel>> updated = new AtomicReference<>();
        final CountDownLatch updatedLatch = new CountDownLatch(1);
        new NebulaAppUpdater().updateApp(param, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> appModels) {
                updated.set(appModels);
                updatedLatch.countDown();
            }

            @Override
            public void onError(UpdateAppException exception) {
                updatedLatch.countDown();
            }
        });
        await(updatedLatch);
        assertEquals(1, updated.get().size());
        AppModel stored = AppInfoStorage.getInstance().getAppInfo(
                com.alibaba.ariver.resource.api.models.AppInfoQuery.make(APP_ID));
        assertEquals("1.0.0", stored.getAppVersion());
        assertEquals("Demo", stored.getAppInfoModel().getName());

        final RVResourceManager resources = RVProxy.get(RVResourceManager.class);
        final CountDownLatch installed = new CountDownLatch(1);
        final AtomicReference<String> installPath = new AtomicReference<>();
        resources.downloadApp(stored, true, new PackageDownloadCallback() {
            @Override public void onPrepare(String url) { }
            @Override public void onProgress(String url, int progress) { }
            @Override public void onCancel(String url) { installed.countDown(); }
            @Override public void onFailed(String url, int code, String message) { installed.countDown(); }

            @Override
            public void onFinish(String url) {
                resources.installApp(stored, (success, path) -> {
                    if (success) {
                        installPath.set(path);
                    }
                    installed.countDown();
                });
            }
        });
        await(installed);
        assertTrue(new File(installPath.get(), APP_ID + ".tar").isFile());
        assertTrue(resources.isAvailable(stored));
        assertEquals("1.0.0", resources.getInstalledAppVersion(APP_ID));

        resources.deleteInstallStatus(APP_ID);
        assertFalse(resources.isAvailable(stored));
    }

    /** The same through the container's resource API (MriverResource): check, download and install, delete. */
    @Test
    public void mriverResourceChecksDownloadsAndDeletesAnApp() throws Exception {
        final AtomicReference<List<AppModel>> updated = new AtomicReference<>();
        final CountDownLatch updatedLatch = new CountDownLatch(1);
        com.mpaas.mriver.api.resource.MriverResource.updateApp(APP_ID, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> appModels) {
                updated.set(appModels);
                updatedLatch.countDown();
            }

            @Override
            public void onError(UpdateAppException exception) {
                updatedLatch.countDown();
            }
        });
        await(updatedLatch);
        assertEquals("1.0.0", com.mpaas.mriver.api.resource.MriverResource.getAppModel(APP_ID).getAppVersion());

        final CountDownLatch downloaded = new CountDownLatch(1);
        com.mpaas.mriver.api.resource.MriverResource.downloadAppPackage(APP_ID, new PackageDownloadCallback() {
            @Override public void onPrepare(String url) { }
            @Override public void onProgress(String url, int progress) { }
            @Override public void onCancel(String url) { downloaded.countDown(); }
            @Override public void onFailed(String url, int code, String message) { downloaded.countDown(); }
            @Override public void onFinish(String url) { downloaded.countDown(); }
        });
        await(downloaded);
        RVResourceManager resources = RVProxy.get(RVResourceManager.class);
        for (int i = 0; i < 100 && !installed(resources); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("1.0.0", resources.getInstalledAppVersion(APP_ID));

        com.mpaas.mriver.api.resource.MriverResource.deleteApp(APP_ID);
        assertEquals(null, com.mpaas.mriver.api.resource.MriverResource.getAppModel(APP_ID));
        assertFalse(resources.isAvailable(updated.get().get(0)));
    }

    private static boolean installed(RVResourceManager resources) {
        return "1.0.0".equals(resources.getInstalledAppVersion(APP_ID));
    }
}
