package com.mpaas.mriver.resource.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.fastjson.JSON;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppInfoStorageTest {

    @Before
    public void setUp() throws Exception {
        ProcessUtils.setContext(RuntimeEnvironment.getApplication());
        reset();
    }

    @After
    public void reset() throws Exception {
        AppInfoStorage.getInstance().clearCache();
        for (String[] f : new String[][]{{DBUtils.class.getName(), "sDBHelperInstance"},
                {AppInfoStorage.class.getName(), "appInfoDao"}, {AppStatusStorage.class.getName(), "dao"},
                {"com.mpaas.mriver.resource.storage.dbdao.PluginStorage", "dao"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        RVProxy.set(MRResourceConfigProxy.class, null);
    }

    private static AppModel app(String version) {
        AppInfoModel info = new AppInfoModel();
        info.setAppId("2021000000000001");
        info.setVersion(version);
        info.setName("demo");
        AppModel model = new AppModel();
        model.setAppInfoModel(info);
        model.setContainerInfo(new ContainerModel());
        return model;
    }

    /** Saving online versions keeps the pool of three (the setting's default), highest read back first. */
    @Test
    public void keepsThreeOnlineVersionsAndReadsTheHighest() {
        AppInfoStorage storage = AppInfoStorage.getInstance();
        for (String v : new String[]{"1.0.9", "1.0.10", "1.1.0", "1.2.0"}) {
            storage.saveAppInfo(app(v), false);
        }
        assertEquals(Arrays.asList("1.0.10", "1.1.0", "1.2.0"),
                storage.getSortedAppVersions("2021000000000001", AppInfoScene.ONLINE));
        assertEquals("1.2.0", storage.getAppInfo(AppInfoQuery.make("2021000000000001")).getAppVersion());
        assertEquals("1.1.0", storage.getAppInfo(AppInfoQuery.make("2021000000000001").version("1.1.0")).getAppVersion());
    }

    /** The installed version is never dropped from the pool, and deleting an app removes all its versions. */
    @Test
    public void keepsTheInstalledVersionThenDeletesAll() {
        AppInfoStorage storage = AppInfoStorage.getInstance();
        storage.saveAppInfo(app("1.0.0"), false);
        AppStatusStorage.getInstance().createOrUpdateAppInstalled("2021000000000001", "1.0.0", "/data/x", 0);
        for (String v : new String[]{"1.1.0", "1.2.0", "1.3.0"}) {
            storage.saveAppInfo(app(v), false);
        }
        assertEquals(Arrays.asList("1.0.0", "1.2.0", "1.3.0"),
                storage.getSortedAppVersions("2021000000000001", AppInfoScene.ONLINE));
        storage.deleteAllAppInfo("2021000000000001");
        assertNull(storage.getSortedAppVersions("2021000000000001", AppInfoScene.ONLINE));
    }

    /** Saving a cached version again with changed data reads the new data back. */
    @Test
    public void resavingACachedVersionReadsTheNewData() {
        AppInfoStorage storage = AppInfoStorage.getInstance();
        AppModel model = app("1.0.0");
        model.setExtendInfos(JSON.parseObject("{\"scene\":\"ONLINE\"}"));
        storage.saveAppInfo(model, false);
        AppInfoQuery query = AppInfoQuery.make("2021000000000001").version("1.0.0");
        storage.getAppInfo(query);
        model.getAppInfoModel().setName("renamed");
        storage.saveAppInfo(model, false);
        assertEquals("renamed", storage.getAppInfo(query).getAppInfoModel().getName());
    }

    /** An app's patch info is stored and read back. */
    @Test
    public void storesThePatchInfo() {
        AppModel model = app("1.0.0");
        model.getAppInfoModel().setPatchInfo("{\"1.0.0\":\"patch\"}");
        AppInfoStorage.getInstance().saveAppInfo(model, false);
        assertEquals("{\"1.0.0\":\"patch\"}", AppInfoStorage.getInstance()
                .getAppInfo(AppInfoQuery.make("2021000000000001")).getAppInfoModel().getPatchInfo());
    }
}
