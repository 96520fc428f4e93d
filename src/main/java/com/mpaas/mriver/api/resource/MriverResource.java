/*
 * Static facade for managing mini-program packages and their per-user storage. Update, download
 * and model lookups are forwarded to MriverAppUpdaterUtil, and the overloads without a callback
 * pass no-op callbacks, so their results and errors are discarded. Package verification is set
 * through the h5_shouldverifyapp config key, and enableVerify installs a PackageSignKeyProxy that
 * reads the key from the shared static sPublicRsa. Deletion and listing use AppInfoStorage, while
 * the storage helpers open each app's per-user database through SqliteOpenHelperManager and delete
 * all of its rows.
 */
package com.mpaas.mriver.api.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.j256.ormlite.dao.Dao;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.EncryptOrmliteSqliteOpenHelper;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.SqliteOpenHelperManager;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.AppUpdaterProxy;
import com.mpaas.mriver.base.proxy.PackageSignKeyProxy;
import com.mpaas.mriver.integration.config.MRInherentConfig;
import com.mpaas.mriver.integration.resource.MriverAppUpdaterUtil;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MriverResource {

    private static final String TAG = "Ariver:MriverResource";

    /**
     * Values written to the h5_shouldverifyapp config: disableVerify stores VERIFY_TYPE_NO, while
     * enableVerify stores whatever verifyType it is given.
     */
    public static final String VERIFY_TYPE_NO = "no";

    public static final String VERIFY_TYPE_YES = "yes";

    public static final String VERIFY_TYPE_RELEASE = "release";

    /**
     * Read by the proxy that enableVerify installs each time getSignKey is called, so the latest
     * enableVerify call decides which key is returned.
     */
    private static String sPublicRsa = "";

    private MriverResource() {

    }

    // ------------ 手动更新容器API


    /**
     * 检查指定所有的小程序更新
     */
    public static void updateAll() {
        // The anonymous callback ignores both outcomes, so this overload gives no feedback on
        // success or failure.
        updateAll(new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {

            }

            @Override
            public void onError(UpdateAppException exception) {

            }
        });
    }

    /**
     * 检查指定所有的小程序更新
     */
    public static void updateAll(UpdateAppCallback callback) {
        // The cast selects the String overload; a bare null would match both updateApp(String,
        // ...) and updateApp(Map, ...) and would not compile.
        updateApp((String) null, callback);
    }

    /**
     * 检查指定小程序更新
     */
    public static void updateApp(String appId) {
        // Same no-op callback pattern as updateAll(); use the callback overload to observe the
        // result.
        updateApp(appId, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {

            }

            @Override
            public void onError(UpdateAppException exception) {

            }
        });
    }


    /**
     * 检查指定小程序更新并安装
     *
     * @param needInstall need install
     * @param callback    callback
     */
    public static void updateApp(Map<String, String> needInstall, final UpdateAppCallback callback) {
        MriverAppUpdaterUtil.updateApp(needInstall, callback);
    }

    /**
     * 检查指定小程序更新
     */
    public static void updateApp(String appId, UpdateAppCallback callback) {
        MriverAppUpdaterUtil.updateApp(appId, callback);
    }


    /**
     * 检查指定小程序更新
     */
    public static void updateApp(String appId, String version, UpdateAppCallback callback) {
        MriverAppUpdaterUtil.updateApp(appId, version, callback);
    }

    /**
     * 更新指定小程序的插件
     */
    public static void updatePlugin(String appId) {
        // Gets an updater from AppUpdaterProxy with both arguments null, plus the AppModel looked
        // up for appId, then has MriverAppUpdaterUtil check that app's plugins.
        MriverAppUpdaterUtil.checkUpdatePlugins(RVProxy.get(AppUpdaterProxy.class).getAppUpdater(null, null),
                MriverAppUpdaterUtil.getAppModel(appId));
    }


    /**
     * 下载指定小程序
     *
     * @param appId
     */
    public static void downloadAppPackage(String appId) {
        // Progress, failure and cancel events are all dropped by this empty callback.
        downloadAppPackage(appId, new PackageDownloadCallback() {
            @Override
            public void onFinish(String appId) {

            }

            @Override
            public void onPrepare(String appId) {

            }

            @Override
            public void onProgress(String appId, int progress) {

            }

            @Override
            public void onFailed(String appId, int code, String error) {

            }

            @Override
            public void onCancel(String appId) {

            }
        });
    }

    /**
     * 下载指定的小程序
     */
    public static void downloadAppPackage(String appId, PackageDownloadCallback callback) {
        MriverAppUpdaterUtil.downloadAppPackage(appId, callback);
    }


    public static AppModel getAppModel(String appId) {
        return MriverAppUpdaterUtil.getAppModel(appId);
    }

    /**
     * 关闭包校验
     */
    public static void disableVerify() {
        // Writes the same key that enableVerify sets, so whichever call runs last decides the
        // verify mode.
        MRInherentConfig.setConfig("h5_shouldverifyapp", VERIFY_TYPE_NO);
    }

    /**
     * 开启包校验
     */
    public static void enableVerify(String verifyType, String publicRsa) {
        MRInherentConfig.setConfig("h5_shouldverifyapp", verifyType);
        // Stored before the proxy is set, so the proxy's first getSignKey already sees the new
        // key.
        MriverResource.sPublicRsa = publicRsa;
        // Each call registers a new proxy instance; it holds no key of its own and reads the
        // static field on demand.
        Mriver.setProxy(PackageSignKeyProxy.class, new PackageSignKeyProxy() {
            @Override
            public String getSignKey() {
                return MriverResource.sPublicRsa;
            }
        });
    }

    /**
     * 删除指定小程序
     */
    public static void deleteApp(String appId) {
        // The install status is cleared first (it finds the installed folders through the app info
        // rows), then the app info rows are removed.
        RVProxy.get(RVResourceManager.class).deleteInstallStatus(appId);
        AppInfoStorage.getInstance().deleteAllAppInfo(appId);
    }

    /**
     * 列出所有小程序
     */
    public static Map<String, List<AppModel>> getAllApp() {
        return AppInfoStorage.getInstance().getAllApp();
    }


    // ------------ 小程序存储 API


    /**
     * 清理指定小程序存储
     */
    public static boolean clearStorage(String appId, String userId) {
        // A null or empty appId or userId returns false without opening any database.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)) { // 传入参数校验
            return false;
        }
        // The helper is keyed by both appId and userId, so each user's storage for an app is a
        // separate database; a null helper yields false.
        EncryptOrmliteSqliteOpenHelper sqlite = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(appId, userId);
        if (sqlite == null) {
            return false;
        }
        try {
            Dao dao = sqlite.getDao();
            // Loads every row with an unfiltered prepared query so that they can be deleted as one
            // list.
            List dataObjs = dao.query(dao.queryBuilder().prepare());
            // An empty table also returns false, so false does not by itself mean a failure.
            if (dataObjs == null || dataObjs.isEmpty()) {
                return false;
            }
            // Rows are deleted as the queried list; the log shows the deleted count next to the
            // number of rows read, e.g. "delete: 3 3" followed by the ids.
            int count = dao.delete(dataObjs);
            RVLogger.d(TAG, "delete: " + count + " " + dataObjs.size() + " " + appId + " " + userId);
            return true;
        } catch (Throwable e) {
            RVLogger.e(TAG, "clear failed " + appId + " " + userId, e);
        }
        return false;
    }

    /**
     * 清理指定小程序存储
     */
    public static boolean clearStorage(String appId) {
        // Uses the current account's user id from MRAccountUtil.
        return clearStorage(appId, MRAccountUtil.getUserId());
    }


    /**
     * 清理所有小程序存储
     */
    public static void clearAllStorage(String userId) {
        // Only the keys of this map are used, as app ids; a null map clears nothing.
        Map<String, AppModel> allApps = AppInfoStorage.getInstance().getAllHighestAppInfo();
        if (allApps != null) {
            Set<String> appIds = allApps.keySet();
            for (String appId : appIds) {
                // Each app's boolean result is ignored, so a failure for one app does not stop the
                // rest.
                clearStorage(appId, userId);
            }
        }
    }

    /**
     * 清理所有小程序存储
     */
    public static void clearAllStorage() {
        clearAllStorage(MRAccountUtil.getUserId());
    }
}
