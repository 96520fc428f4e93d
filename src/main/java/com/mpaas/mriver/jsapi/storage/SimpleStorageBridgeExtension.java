/*
 * Implements key-value local storage for mini-program bridge calls (set, get, remove, clear and
 * info), kept in a per-app, per-user SQLite table reached through an ORM helper. Each action times
 * one private worker that resolves the app and user ids, gets the helper, locks on it and reads or
 * writes rows, then answers the caller with a JSON object carrying success, an error code and
 * sometimes data. Keys and values may be encrypted before storage and decrypted on read, and a
 * running size kept by the helper is adjusted on each write or delete so that per-app limits can
 * be enforced. The last helper that passed checkSqliteHelper is remembered in a field so that
 * onFinalized can close it, and debug or inspect launches also push the table contents to a
 * remote-debug channel.
 */
package com.mpaas.mriver.jsapi.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.EncryptOrmliteSqliteOpenHelper;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.SqliteOpenHelperManager;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.TinyAppCacheModel;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Simple implementation of local storage
 *
 */
public class SimpleStorageBridgeExtension extends SimpleBridgeExtension {

    public static final String TAG = "SimpleStorageBridgeExtension";
    /**
     * Helper most recently accepted by checkSqliteHelper; volatile because it is written by bridge
     * calls on IO threads and read by the close task posted from onFinalized.
     */
    private volatile EncryptOrmliteSqliteOpenHelper sqliteHelper = null;
    /**
     * Per-app size limits parsed once in onInitialized; stays null when parsing yields nothing,
     * and getStorageLimits then uses the defaults.
     */
    private JSONObject storageSizeConfig = null;

    public static final String SET_TINY_LOCAL_STORAGE = "setTinyLocalStorage";
    public static final String GET_TINY_LOCAL_STORAGE = "getTinyLocalStorage";
    public static final String REMOVE_TINY_LOCAL_STORAGE = "removeTinyLocalStorage";
    public static final String CLEAR_TINY_LOCAL_STORAGE = "clearTinyLocalStorage";
    public static final String GET_TINY_LOCAL_STORAGE_INFO = "getTinyLocalStorageInfo";

    /**
     * Chooses in onFinalized between closing the helper after delayCloseTime milliseconds and
     * closing it right away; false unless something changes it.
     */
    private Boolean enableDelayClose = false;
    /**
     * Delay in milliseconds for the handler post in onFinalized, used only when enableDelayClose
     * is true.
     */
    private long delayCloseTime = 0L;



    /**
     * Limits must be loaded before any set or info call, since getStorageLimits reads
     * storageSizeConfig.
     */
    @Override
    public void onInitialized() {
        loadStorageSizeConfig();
    }

    /**
     * Closes the remembered helper off the calling thread; if no storage call ever succeeded in
     * getting a helper, the field is null and nothing is closed.
     */
    @Override
    public void onFinalized() {
        RVLogger.d(TAG, "tinyapp enter onFinalized");
        RVLogger.d(TAG, "tinyapp will close enableAutoCloseDB = true");
        // Delayed path: a Handler on the current thread's looper waits delayCloseTime, then hands
        // the close to the IO executor, so the database work itself never runs on the looper
        // thread.
        if (enableDelayClose) {
            Looper mainLooper = Looper.myLooper();
            Handler mainHandler = new Handler(mainLooper);
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked inside the task because the field may have changed or
                            // stayed null by the time the task runs.
                            if (sqliteHelper != null) {
                                sqliteHelper.close();
                                RVLogger.d(TAG, "delay tinyapp did close enableDelayCLoseDB = true，delayTime = " + delayCloseTime);
                            }
                        }
                    });
                }
            }, delayCloseTime);
        } else {
            // Immediate path: the close still goes through the IO executor rather than running
            // inline.
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    if (sqliteHelper != null) {
                        sqliteHelper.close();
                        RVLogger.d(TAG, "tinyapp did close enableDelayCLoseDB = false");
                    }
                }
            });
        }
    }

    /**
     * Each bridge action below wraps one worker method, measures wall time with elapsedRealtime
     * and logs it with the worker's flag; the caller learns the real outcome only from the JSON
     * response the worker sends.
     */
    @ThreadType(ExecutorType.IO)
    @ActionFilter
    public void setTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject param, @BindingNode(Page.class) Page page,
                                    @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "setTinyLocalStorage start");
        long startTime = SystemClock.elapsedRealtime();
        boolean success = setStorageItem(app, page, param, callback);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        RVLogger.d(TAG, "setTinyLocalStorage end, success: " + success + ", cost: " + costTime);
    }

    /**
     * Passes no page to the worker, because reading never triggers a remote-debug push.
     */
    @ThreadType(ExecutorType.IO)
    @ActionFilter
    public void getTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject param,
                                    @BindingNode(Page.class) Page page,
                                    @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "getTinyLocalStorage start");
        long startTime = SystemClock.elapsedRealtime();
        boolean success = getStorageItem(app, param, callback);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        RVLogger.d(TAG, "getTinyLocalStorage end, success: " + success + ", cost: " + costTime);

    }

    /**
     * The page is forwarded so a successful single-row delete can push the new table state to
     * remote debug.
     */
    @ThreadType(ExecutorType.IO)
    @ActionFilter
    public void removeTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject param,
                                       @BindingNode(Page.class) Page page,
                                       @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "removeTinyLocalStorage start");
        long startTime = SystemClock.elapsedRealtime();
        boolean success = removeStorageItem(app, page, param, callback);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        RVLogger.d(TAG, "removeTinyLocalStorage end, success: " + success + ", cost: " + costTime);
    }

    /**
     * Ignores the request body; clearing uses only the resolved app and user.
     */
    @ThreadType(ExecutorType.IO)
    @ActionFilter
    public void clearTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject param,
                                      @BindingNode(Page.class) Page page,
                                      @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "clearTinyLocalStorage start");
        long startTime = SystemClock.elapsedRealtime();
        boolean success = clearStorage(app, page, callback);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        RVLogger.d(TAG, "clearTinyLocalStorage end, success: " + success + ", cost: " + costTime);
    }

    /**
     * Reports the stored keys, the current size in KB and the limit in KB for the resolved app.
     */
    @ThreadType(ExecutorType.IO)
    @ActionFilter
    public void getTinyLocalStorageInfo(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject param,
                                        @BindingNode(Page.class) Page page,
                                        @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "getTinyLocalStorageInfo start");
        long startTime = SystemClock.elapsedRealtime();
        boolean success = getStorageInfo(app, callback);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        RVLogger.d(TAG, "getTinyLocalStorageInfo end, success: " + success + ", cost: " + costTime);
    }


    @Override
    public Permission permit() {
        return null;
    }

    /**
     * 检测存储数据是否可用
     */
    private boolean checkSqliteHelper(EncryptOrmliteSqliteOpenHelper helper,
                                   final BridgeCallback callback) {
        // Sends error 18 only when a callback was supplied; the remote-debug task passes null and
        // simply stops on a missing helper.
        if (helper == null) {
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 18);
                result.put("errorMessage","数据库初始化异常");
                callback.sendJSONResponse(result);
            }
            return false;
        }
        // Remembering the helper here is what lets onFinalized close it later; each successful
        // call overwrites the previous one.
        sqliteHelper = helper;
        return true;
    }

    /**
     * 获取小程序ID
     */
    private static String resolveAppId(App app) {
        // A null app yields the empty string, which resolveAppAndUser rejects with error 2.
        if (app == null) {
            return "";
        }
        String appId = "";
        Bundle startParams = app.getStartParams();
        // 优先以 parentAppId 作为存储空间标识
        appId = BundleUtils.getString(startParams, "parentAppId");
        // 嵌入的 H5 页面使用 _embed 后缀作为存储标识以作区分
        String embedFlag = BundleUtils.getString(startParams, "embed_webview_flag");
        // The older flag name is tried first, the second key only when the first is empty.
        if (TextUtils.isEmpty(embedFlag)) {
            embedFlag = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        }
        // An embed flag overrides parentAppId: with flag abc the storage id becomes abc_embed even
        // if parentAppId is set; without a flag, parentAppId wins and appId is the last fallback.
        if (!TextUtils.isEmpty(embedFlag)) { // 此 App is 嵌入的H5页面
            appId = embedFlag + "_embed";
        } else if (TextUtils.isEmpty(appId)) { // 此App is 独立的小程序
            //独立小程序 appId 就去startParam 的 appId
            appId = BundleUtils.getString(startParams, "appId");
        }
        RVLogger.d(TAG, "appId = " + appId);
        return appId;
    }

    /**
     * 获取用户ID
     */
    private static String getCurrentUserId() {
        return MRAccountUtil.getUserId();
    }

    /**
     * Returns (appId, userId) or, on an empty id, sends error 2 to the callback and returns null;
     * every worker treats null as "already answered" and returns at once. The callback must be
     * non-null here.
     */
    private static Pair<String, String> resolveAppAndUser(App app, BridgeCallback callback, String method, String key) {
        final String appId = resolveAppId(app);
        if (TextUtils.isEmpty(appId)) {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", 2);
            result.put("errorMessage","tinyapp id is empty");
            callback.sendJSONResponse(result);
            logStorageResult("", method, key, false, 2, "invalid appId");
            return null;
        }
        final String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", 2);
            result.put("errorMessage","user id is empty");
            callback.sendJSONResponse(result);
            logStorageResult(appId, method, key, false, 2, "invalid userId");
            return null;
        }
        RVLogger.d(TAG, "获取到的小程序ID为：" + appId + "，获取到的用户ID为：" + userId);
        return new Pair<String, String>(appId, userId);
    }

    /**
     * Validates key and data, resolves ids, checks the single-item and total limits, then replaces
     * any rows for the encrypted key with one new row and adjusts the stored size. Returns false
     * only for a missing helper, a null query result or an SQLException; every other path, success
     * or rejection, returns true after answering.
     */
    private boolean setStorageItem(App app, Page page, JSONObject param, final BridgeCallback callback) {

        // A missing key and an empty key both end with error 2, in separate branches.
        if (param.containsKey("key")) {
            final String key = JSONUtils.getString(param, "key", "");
            if (TextUtils.isEmpty(key)) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 2);
                result.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(result);
                logStorageResult("", "setTinyLocalStorage", key, false, 2, "invalid param key");
                return true;
            }
            // Data is required and must be a non-empty string.
            if (param.containsKey("data")) {
                final String data = JSONUtils.getString(param, "data", "");
                if (TextUtils.isEmpty(data)) {
                    JSONObject result = new JSONObject();
                    result.put("success", false);
                    result.put("error", 2);
                    result.put("errorMessage", "必填参数为空");
                    callback.sendJSONResponse(result);
                    logStorageResult("", "setTinyLocalStorage", data, false, 2, "invalid param data");
                    return true;
                }
                // Data must parse as a JSON object with a non-empty APDataStorage field; if
                // parsing throws, the error is only logged and the write continues.
                try {
                    JSONObject dataJson = JSONObject.parseObject(data);
                    String taskId = JSONUtils.getString(dataJson, "APDataStorage", "");
                    if (TextUtils.isEmpty(taskId)) {
                        JSONObject result = new JSONObject();
                        result.put("success", false);
                        result.put("error", 2);
                        result.put("errorMessage", "必填参数为空");
                        callback.sendJSONResponse(result);
                        logStorageResult("", "setTinyLocalStorage", data, false, 2, "invalid param data");
                        return true;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "get storage data error!! error = " + e.toString());
                }

                // Id resolution happens after parameter checks, so bad parameters are reported
                // even when the user is unknown.
                final Pair<String, String> appAndUser = resolveAppAndUser(app, callback, "setTinyLocalStorage", key);
                if (appAndUser == null) {
                    return true;
                }
                // Limits are per app id, in KB for one item and MB for the total.
                Pair<Integer, Integer> limits = getStorageLimits(appAndUser.first);

                /**
                 * 未设置限制，默认【单值200k 总量10M】
                 */
                int singleLimit = limits.first * 1024;
                // With the defaults of 200 and 10 this gives 204800 characters per item and
                // 10485760 for the whole table.
                int totalSize = limits.second * 1024 * 1024;

                // The local shadows the field; checkSqliteHelper copies it into the field for
                // onFinalized.
                final EncryptOrmliteSqliteOpenHelper sqliteHelper = getSqliteOpenHelper(appAndUser.first, appAndUser.second);
                boolean helperReady = checkSqliteHelper(sqliteHelper, callback);
                if (!helperReady) {
                    return false;
                }

                // Concurrent calls that get the same helper object run one at a time, so the size
                // check, delete and insert below cannot interleave.
                synchronized (sqliteHelper) {
                    // The single-item limit is checked on the raw data length before encryption,
                    // e.g. 204800 characters pass with the default and 204801 get error 14.
                    if (data.length() <= singleLimit) {
                        Pair<String, String> encryptResult = encryptKeyValue(key, data, sqliteHelper);
                        String encryptKey = encryptResult.first;
                        String encryptData = encryptResult.second;
                        // Size is counted on the stored (possibly encrypted) strings, key plus
                        // value, matching how existing rows are measured below.
                        int addSize = encryptKey.length() + encryptData.length();
                        try {
                            Dao<TinyAppCacheModel, Integer> tinyAppCacheDao = sqliteHelper.getDao();
                            // Rows are matched on the transformed key, so a key stored with
                            // encryption is found only when encryptKeyValue transforms it the same
                            // way again.
                            List<TinyAppCacheModel> list = tinyAppCacheDao.query(tinyAppCacheDao.queryBuilder().where().eq("key", encryptKey).prepare());
                            if (list != null) {
                                /**
                                 * 如果是查找到重复的，还是需要更新一下，以确保老数据被清理干净。
                                 */
                                if (list.size() == 1) {
                                    TinyAppCacheModel tinyAppCacheModel = list.get(0);
                                    // Replacing frees the old row's size first: with current
                                    // 10000, old row 300 and new row 500, the check is 10000 - 300
                                    // + 500 = 10200 against the total.
                                    int currentRecordSize = tinyAppCacheModel.getKey().length() + tinyAppCacheModel.getValue().length();
                                    if (sqliteHelper.getCurrentSize() - currentRecordSize + addSize <= totalSize) {
                                        // The old row is deleted before the new one is written,
                                        // and persistStorageItem receives -currentRecordSize so
                                        // the net change is recorded once.
                                        tinyAppCacheDao.delete(list);
                                        persistStorageItem(page, app, callback, encryptKey, encryptData, appAndUser, sqliteHelper, addSize, tinyAppCacheDao, -currentRecordSize);
                                    } else {
                                        JSONObject result = new JSONObject();
                                        result.put("success", false);
                                        result.put("error", 12);
                                        result.put("errorMessage", "数据库存储达到上限");
                                        callback.sendJSONResponse(result);
                                        logStorageResult(appAndUser.first, "setTinyLocalStorage", key, false, 12, "database reach max size,do not allow update");
                                    }
                                    return true;
                                } else if (list.size() > 1) {
                                    JSONObject result = new JSONObject();
                                    // Duplicates for one key are all removed and their combined
                                    // size is credited back before the new row is checked against
                                    // the total.
                                    int removeTotalSize = 0;
                                    for (TinyAppCacheModel model : list) {
                                        int currentRecordSize = model.getKey().length() + model.getValue().length();
                                        removeTotalSize += currentRecordSize;
                                    }
                                    if (sqliteHelper.getCurrentSize() - removeTotalSize + addSize <= totalSize) {
                                        tinyAppCacheDao.delete(list);
                                        persistStorageItem(page, app, callback, encryptKey, encryptData, appAndUser, sqliteHelper, addSize, tinyAppCacheDao, -removeTotalSize);
                                    } else {
                                        result.put("success", false);
                                        result.put("error", 12);
                                        result.put("errorMessage", "数据库存储达到上限");
                                        callback.sendJSONResponse(result);
                                        logStorageResult(appAndUser.first, "setTinyLocalStorage", key, false, 12, "database reach max size,do not allow update");
                                    }
                                } else {
                                    /**
                                     * 如果查询到结果长度是0的话，需要扫描下剩余空间还够不够容纳当前数据。
                                     *
                                     */
                                    int currentSize = sqliteHelper.getCurrentSize();
                                    if (currentSize + addSize < totalSize) {
                                        persistStorageItem(page, app, callback, encryptKey, encryptData, appAndUser, sqliteHelper, addSize, tinyAppCacheDao, 0);
                                    } else {
                                        JSONObject result = new JSONObject();
                                        result.put("success", false);
                                        result.put("error", 12);
                                        result.put("errorMessage", "数据库存储达到上限");
                                        callback.sendJSONResponse(result);
                                        logStorageResult(appAndUser.first, "setTinyLocalStorage", key, false, 12, "database reach max size,do not allow insert");
                                    }
                                }
                            } else {
                                // A null list from the query is treated as a native failure and
                                // reported as error 18.
                                JSONObject result = new JSONObject();
                                result.put("success", false);
                                result.put("error", 18);
                                result.put("errorMessage", "查询时native异常");
                                callback.sendJSONResponse(result);
                                logStorageResult(appAndUser.first, "setTinyLocalStorage", key, false, 18, "query result returns null");
                                return false;
                            }

                        } catch (SQLException e) {
                            JSONObject result = new JSONObject();
                            result.put("success", false);
                            result.put("error", 13);
                            result.put("errorMessage", "存储时native异常");
                            callback.sendJSONResponse(result);
                            logStorageError(appAndUser.first, "setTinyLocalStorage", key, 13, "exception ", e);
                            return false;
                        }
                    } else {
                        // Over-long data is rejected with error 14 before anything is encrypted or
                        // queried.
                        JSONObject result = new JSONObject();
                        result.put("success", false);
                        result.put("error", 14);
                        result.put("errorMessage", "data长度超过200k");
                        callback.sendJSONResponse(result);
                        logStorageResult(appAndUser.first, "setTinyLocalStorage", key, false, 14, "param data length over 200k, length = " + data.length());
                    }
                }


            } else {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 2);
                result.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(result);
                logStorageResult("", "setTinyLocalStorage", "", false, 2, "invalid param data");
            }
        } else {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", 2);
            result.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(result);
            logStorageResult("", "setTinyLocalStorage", "", false, 2, "invalid param key");
        }
        return true;
    }

    /**
     * Inserts one row and, only when the ORM reports it created, answers success, adds addSize +
     * adjustSize to the stored size and pushes the table to remote debug. Any other status is
     * answered with error 13 and the size is left unchanged; SQL failures propagate to the
     * caller's catch.
     */
    private void persistStorageItem(Page page, App app, BridgeCallback callback, String encryptKey, String encryptData, Pair<String, String> appAndUser, EncryptOrmliteSqliteOpenHelper sqliteHelper, int addSize, Dao<TinyAppCacheModel, Integer> tinyAppCacheDao, int adjustSize) throws SQLException {
        Dao.CreateOrUpdateStatus createOrUpdateStatus = tinyAppCacheDao.createOrUpdate(new TinyAppCacheModel(encryptKey, encryptData));
        if (createOrUpdateStatus.isCreated()) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("error", 0);
            callback.sendJSONResponse(result);
            logStorageResult(appAndUser.first, "setTinyLocalStorage", encryptKey, true, 0, "key = " + encryptKey + " , data = " + encryptData);
            /**
             * 更新当前使用的容量
             */
            sqliteHelper.updateCurrentSize(addSize+adjustSize);
            sendStorageToRemoteDebug(appAndUser, app, page);
        } else {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", 13);
            result.put("errorMessage", "存储时native异常");
            callback.sendJSONResponse(result);
            logStorageResult(appAndUser.first, "setTinyLocalStorage", encryptKey, false, 13, "key = " + encryptKey + " , data = " + encryptData
                    + ", isCreate returns false");
        }

    }

    /**
     * Looks up one key and returns its decrypted value in data; a missing key gives error 11, and
     * a null query result or any exception gives error 18. Duplicate rows are repaired on read.
     */
    private boolean getStorageItem(App app, JSONObject param, BridgeCallback callback) {
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (TextUtils.isEmpty(key)) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 2);
                result.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(result);
                logStorageResult("", "getTinyLocalStorage", key, false, 2, "invalid param key");
                return true;
            }
            Pair<String, String> appAndUser = resolveAppAndUser(app, callback, "getTinyLocalStorage", key);
            if (appAndUser == null) {
                return true;
            }
            // The isAppFirstPage flag is read from the request, with a null Boolean treated as
            // false.
            boolean isAppFirstPage = false;
            if (param.containsKey("isAppFirstPage")) {
                Boolean isAppFirstPageBoolean = param.getBoolean("isAppFirstPage");
                if (isAppFirstPageBoolean != null) {
                    isAppFirstPage = isAppFirstPageBoolean.booleanValue();
                }
            }

            // Helper lookup happens only after the key and ids are valid, so those errors are
            // reported without opening storage.
            final EncryptOrmliteSqliteOpenHelper sqliteHelper = getSqliteOpenHelper(appAndUser.first, appAndUser.second);
            boolean helperReady = checkSqliteHelper(sqliteHelper, callback);
            if (!helperReady) {
                return false;
            }

            String encryptKey;
            synchronized (sqliteHelper) {
                try {
                    // Must transform the key exactly as the set path did, since the query compares
                    // the stored key column by equality.
                    encryptKey = encryptKey(key, sqliteHelper);
                    Dao<TinyAppCacheModel, Integer> tinyAppCacheDao = sqliteHelper.getDao();
                    List<TinyAppCacheModel> list = tinyAppCacheDao.query(tinyAppCacheDao.queryBuilder().where().eq("key", encryptKey).prepare());
                    if (list != null) {
                        /**
                         * 查找完毕，结果长度为零，说明找不到相关数据。
                         */
                        if (list.size() == 0) {
                            JSONObject result = new JSONObject();
                            result.put("success", false);
                            result.put("error", 11);
                            result.put("errorMessage", "查无此key");
                            callback.sendJSONResponse(result);
                            logStorageResult(appAndUser.first, "getTinyLocalStorage", key, false, 11, "there is no key");
                            return true;
                        } else if (list.size() > 1) {
                            //以防万一
                            TinyAppCacheModel model = list.remove(list.size() - 1);
                            // The last row returned is kept as the answer; the size of every other
                            // row is summed so it can be credited back after deletion.
                            int size = 0;
                            for (TinyAppCacheModel TempModel : list) {
                                size += TempModel.getKey().length() + TempModel.getValue().length();
                            }
                            // Deleting the extra rows here means later reads find a single row.
                            tinyAppCacheDao.delete(list);
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            result.put("error", 0);
                            result.put("data",decryptValue(model.getValue(), sqliteHelper));
                            callback.sendJSONResponse(result);
                            // The size is reduced only after the response is sent, still inside
                            // the lock.
                            sqliteHelper.updateCurrentSize(-size);
                            logStorageResult(appAndUser.first, "getTinyLocalStorage", key, true, 0, "get data success, duplicate key, return new result, delete others");
                            return true;
                        } else {
                            TinyAppCacheModel model = list.get(0);
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            result.put("error", 0);
                            result.put("data",decryptValue(model.getValue(), sqliteHelper));
                            callback.sendJSONResponse(result);
                            logStorageResult(appAndUser.first, "getTinyLocalStorage", key, true, 0, "get data success");
                            return true;
                        }
                    } else {
                        JSONObject result = new JSONObject();
                        result.put("success", false);
                        result.put("error", 18);
                        result.put("errorMessage", "查询时native异常");
                        callback.sendJSONResponse(result);
                        logStorageResult(appAndUser.first, "getTinyLocalStorage", key, false, 18, "query result returns null");
                        return false;
                    }
                } catch (Exception e) {
                    JSONObject result = new JSONObject();
                    result.put("success", false);
                    result.put("error", 18);
                    result.put("errorMessage", "查询时native异常");
                    callback.sendJSONResponse(result);
                    logStorageError(appAndUser.first, "getTinyLocalStorage", key, 18, "exception ", e);
                    return false;
                }
            }

        } else {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", 2);
            result.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(result);
            logStorageResult("", "getTinyLocalStorage", "", false, 2, "invalid param key");
        }
        return true;
    }

    /**
     * Deletes every row for the key and credits their size back. A key that does not exist is
     * still a success, a null query result is error 18 and any exception is error 15.
     */
    private boolean removeStorageItem(App app, Page page, JSONObject param, final BridgeCallback callback) {
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (TextUtils.isEmpty(key)) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 2);
                result.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(result);
                logStorageResult("", "removeTinyLocalStorage", key, false, 2, "invalid param key");
                return true;
            }
            Pair<String, String> appAndUser = resolveAppAndUser(app, callback, "removeTinyLocalStorage", key);
            if (appAndUser == null) {
                return true;
            }
            final EncryptOrmliteSqliteOpenHelper sqliteHelper = getSqliteOpenHelper(appAndUser.first, appAndUser.second);
            boolean helperReady = checkSqliteHelper(sqliteHelper, callback);
            if (!helperReady) {
                return false;
            }

            synchronized (sqliteHelper) {
                try {
                    // Same key transformation as set and get, or the delete would find no rows.
                    String encryptKey = encryptKey(key, sqliteHelper);
                    Dao<TinyAppCacheModel, Integer> tinyAppCacheDao = sqliteHelper.getDao();
                    List<TinyAppCacheModel> list = tinyAppCacheDao.query(tinyAppCacheDao.queryBuilder().where().eq("key", encryptKey).prepare());
                    if (list != null) {
                        // Removing an absent key succeeds with error 0 and changes nothing.
                        if (list.size() == 0) {
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            result.put("error", 0);
                            callback.sendJSONResponse(result);
                            logStorageResult(appAndUser.first, "removeTinyLocalStorage", key, true, 0, "remove success");
                            return true;
                        } else if (list.size() >1) {
                            // Duplicates are summed and deleted together, and the size drops by
                            // their total.
                            int size = 0;
                            for (TinyAppCacheModel model : list) {
                                int currentRecordSize = model.getKey().length() + model.getValue().length();
                                size += currentRecordSize;
                            }
                            tinyAppCacheDao.delete(list);
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            result.put("error", 0);
                            callback.sendJSONResponse(result);
                            sqliteHelper.updateCurrentSize(-size);
                            logStorageResult(appAndUser.first, "removeTinyLocalStorage", key, true, 0, "remove success");
                            return true;
                        } else {
                            TinyAppCacheModel model = list.get(0);
                            int currentRecordSize = model.getKey().length() + model.getValue().length();
                            // Only this single-row branch pushes the new table state to remote
                            // debug.
                            tinyAppCacheDao.delete(model);
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            result.put("error", 0);
                            callback.sendJSONResponse(result);
                            sqliteHelper.updateCurrentSize(-currentRecordSize);  //delete时更新为负值，即减去当前key-value占用空间
                            sendStorageToRemoteDebug(appAndUser, app, page);
                            logStorageResult(appAndUser.first, "removeTinyLocalStorage", key, true, 0, "remove success");
                            return true;
                        }
                    } else {
                        JSONObject result = new JSONObject();
                        result.put("success", false);
                        result.put("error", 18);
                        result.put("errorMessage", "查询时native异常");
                        callback.sendJSONResponse(result);
                        logStorageResult(appAndUser.first, "removeTinyLocalStorage", key, false, 18, "query result returns null");
                        return false;
                    }
                } catch (Exception e) {
                    JSONObject result = new JSONObject();
                    result.put("success", false);
                    result.put("error", 15);
                    result.put("errorMessage", "删除时native异常");
                    callback.sendJSONResponse(result);
                    logStorageError(appAndUser.first, "removeTinyLocalStorage", key, 15, "exception ", e);
                    return false;
                }
            }

        } else {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", 2);
            result.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(result);
            logStorageResult("", "removeTinyLocalStorage", "", false, 2, "invalid param key");
        }
        return true;
    }

    /**
     * Deletes all rows of the resolved app and user and always answers success unless an exception
     * occurs, which gives error 16. The stored size counter is not changed here.
     */
    private boolean clearStorage(App app, Page page, BridgeCallback callback) {
        Pair<String, String> appAndUser = resolveAppAndUser(app, callback, "clearTinyLocalStorage", "");
        if (appAndUser == null) {
            return true;
        }
        final EncryptOrmliteSqliteOpenHelper sqliteHelper = getSqliteOpenHelper(appAndUser.first, appAndUser.second);
        boolean helperReady = checkSqliteHelper(sqliteHelper, callback);
        if (!helperReady) {
            return false;
        }

        synchronized (sqliteHelper) {
            try {
                Dao<TinyAppCacheModel, Integer> tinyAppCacheDao = sqliteHelper.getDao();
                // Deletes everything currently in the table in one call.
                tinyAppCacheDao.delete(tinyAppCacheDao.queryForAll());
                // The table is read again and any rows still present are deleted a second time
                // before answering.
                List<TinyAppCacheModel> list = tinyAppCacheDao.queryForAll();
                if (list != null) {
                    if (list.size() > 0) {
                        tinyAppCacheDao.delete(list);
                        JSONObject result = new JSONObject();
                        result.put("success", true);
                        result.put("error", 0);
                        callback.sendJSONResponse(result);
                    } else {
                        JSONObject result = new JSONObject();
                        result.put("success", true);
                        result.put("error", 0);
                        callback.sendJSONResponse(result);
                    }
                    logStorageResult(appAndUser.first, "clearTinyLocalStorage", "", true, 0, "clear success");
                }
                // Runs even when the second query returned null and no response was sent in this
                // block.
                sendStorageToRemoteDebug(appAndUser, app, page);
            } catch (Exception e) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 16);
                result.put("errorMessage", "清除失败");
                callback.sendJSONResponse(result);

                logStorageError(appAndUser.first, "clearTinyLocalStorage", "", 16, "exception ", e);
                RVLogger.e(TAG, "clearTinyLocalStorage exception ", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Lists decrypted keys, the current size and the limit; any exception, including a null list
     * from queryForAll, is answered with error 17.
     */
    private boolean getStorageInfo(App app, BridgeCallback callback) {
        Pair<String, String> appAndUser = resolveAppAndUser(app, callback, "getTinyLocalStorageInfo", "");
        if (appAndUser == null) {
            return true;
        }
        Pair<Integer, Integer> limits = getStorageLimits(appAndUser.first);

        final EncryptOrmliteSqliteOpenHelper sqliteHelper = getSqliteOpenHelper(appAndUser.first, appAndUser.second);
        boolean helperReady = checkSqliteHelper(sqliteHelper, callback);
        if (!helperReady) {
            return false;
        }

        synchronized (sqliteHelper) {
            try {
                Dao<TinyAppCacheModel, Integer> tinyAppCacheDao = sqliteHelper.getDao();
                List<TinyAppCacheModel> list = tinyAppCacheDao.queryForAll();
                List<String> keyList = new ArrayList<>();
                // The row whose key equals getCurrentSizeKey() is skipped so it never appears
                // among the app's keys.
                for (int i = 0; i < list.size(); ++i) {
                    TinyAppCacheModel model = list.get(i);
                    if (!model.getKey().equals(sqliteHelper.getCurrentSizeKey())) {
                        // Keys are stored encrypted like values, so decryptValue is applied to the
                        // key column as well.
                        keyList.add(decryptValue(model.getKey(), sqliteHelper));
                    }
                }
                String[] keys = keyList.toArray(new String[keyList.size()]);
                float currentSize = (float) sqliteHelper.getCurrentSize();
                // Converts bytes counted as characters to KB with two decimals: 1536 gives 1536 /
                // 1024 * 100 = 150, rounded to 150, then 1.5.
                float currentSizeKB = Math.round(currentSize / 1024 * 100) / 100f;

                JSONObject result = new JSONObject();
                result.put("success", true);
                result.put("error", 0);
                result.put("keys", keys);
                // currentSize is omitted when the helper reports -1.
                if (currentSize != -1) {
                    result.put("currentSize", currentSizeKB);
                }
                // The total limit in MB expressed in KB: the default 10 gives 10 * 1024 * 1024 /
                // 1024 = 10240.
                result.put("limitSize", limits.second * 1024 * 1024 / 1024);
                callback.sendJSONResponse(result);
                logStorageResult(appAndUser.first, "getTinyLocalStorageInfo", "", true, 0, "all keys = " + Arrays.toString(keys) + ", current size = " +
                        currentSizeKB + "kb, limit size = " + limits.second * 1024 * 1024 / 1024 + "kb");

            } catch (Exception e) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 17);
                result.put("errorMessage", "获取信息失败");
                callback.sendJSONResponse(result);
                logStorageError(appAndUser.first, "getTinyLocalStorageInfo", "", 17, "exception ", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the helper's stored size, -1 for an empty app or user id, and -2 when anything
     * throws, including a NullPointerException when no helper is returned.
     */
    public static int getCurrentStorageSize(String appId, String userId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            return -1;
        }
        try {
            return getSqliteOpenHelper(appId, userId).getCurrentSize();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "getCurrentStorageSize throws exception ", throwable);
            return -2;
        }

    }

    /**
     * Debug-level line used for both successes and handled failures; logStorageError below logs at
     * error level with the exception.
     */
    private static void logStorageResult(String appId, String api, String key, boolean success, int errorCode, String msg) {
        RVLogger.d(TAG, "appId = " + appId + ", method = " + api + ", key = " + key + ", success = " + success + ", error = " + errorCode + ", errorMessage = " + msg);
    }

    private static void logStorageError(String appId, String api, String key, int errorCode, String msg, Exception e) {
        RVLogger.e(TAG, "appId = " + appId + ", method = " + api + ", key = " + key + ", success = " + false + ", error = " + errorCode + ", errorMessage = " + msg, e);
    }

    //支持debug版本将当前storage数据通过长链发送出去
    private void sendStorageToRemoteDebug(final Pair<String, String> appAndUser, final App app, final Page page) {
        // Pushes only for apps launched with nbsource debug or inspect; all other launches return
        // before any work is queued.
        if (app == null) {
            return;
        }
        String nbSource = BundleUtils.getString(app.getStartParams(), "nbsource");
        boolean isDebugOrInspectSource = "debug".equals(nbSource) || "inspect".equals(nbSource);
        if (!isDebugOrInspectSource) {
            return;
        }
        // The table is read on the IO executor so the caller's response is not delayed by the
        // push.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                if (app == null) {
                    return;
                }
                if (appAndUser == null || TextUtils.isEmpty(appAndUser.first) || TextUtils.isEmpty(appAndUser.second)) {
                    return;
                }
                // A fresh helper lookup, accepted through checkSqliteHelper with no callback, so a
                // failure here sends nothing to the bridge caller.
                final EncryptOrmliteSqliteOpenHelper sqliteHelper = getSqliteOpenHelper(appAndUser.first, appAndUser.second);
                boolean helperReady = checkSqliteHelper(sqliteHelper, null);
                if (!helperReady) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject();
                    Dao<TinyAppCacheModel, Integer> tinyAppCacheDao = sqliteHelper.getDao();
                    List<TinyAppCacheModel> tinyAppCacheModelList = tinyAppCacheDao.queryForAll();
                    // Rows are sent as stored, without decryption, and the current-size row is
                    // left out.
                    for (int i = 0; i < tinyAppCacheModelList.size(); ++i) {
                        TinyAppCacheModel model = tinyAppCacheModelList.get(i);
                        if (!model.getKey().equals(sqliteHelper.getCurrentSizeKey())) {
                            data.put(model.getKey(), model.getValue());
                        }
                    }

                    JSONObject params = new JSONObject();
                    params.put("data", data);
                    final String appId = BundleUtils.getString(app.getStartParams(), "appId");
                    //如果没有连接，其实无需去发送
                    if (needSendToRemoteDebugOrVConsole(page)) {
                        // The payload is a JSON object whose data field maps each stored key to
                        // its stored value.
                        RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_storage", params.toJSONString());
                    }
                } catch (Exception e) {
                    // Failures of the push are only logged; storage results were already sent.
                    RVLogger.d(TAG, "sendStorageMsgToRemoteDebug exception " + e);
                }
            }
        });
    }

    /**
     * True when any of the three channels is present: a remote-debug connection, a debug panel or
     * the isRemoteX flag.
     */
    public static boolean needSendToRemoteDebugOrVConsole(Page page) {
        boolean isConnected = RemoteDebugUtils.isRemoteDebugConnected(page);
        boolean isDebugPanelExists = RemoteDebugUtils.isDebugPanelExists(page);
        boolean isRemoteXEnabled = isRemoteXEnabled(page);
        return isConnected || isDebugPanelExists || isRemoteXEnabled;
    }

    /**
     * The isRemoteX start parameter counts only for a non-null page in a debug or inspect version;
     * a null bundle gives false.
     */
    private static boolean isRemoteXEnabled(Page page) {
        if (page == null || (!RemoteDebugUtils.isDebugVersion(page) && !RemoteDebugUtils.isInspectVersion(page))) {
            RVLogger.d(TAG, "isRemoteDebugX Page is null or app is not debug version.");
            return false;
        }
        Bundle startParams = page.getStartParams();
        return startParams != null ? BundleUtils.getBoolean(startParams, "isRemoteX", false) : false;
    }

    /**
     * Reads the size configuration once; an unparsable or empty result leaves storageSizeConfig as
     * it was.
     */
    private void loadStorageSizeConfig() {
        String sizeConfig = ConfigCenter.getStorageSizeConfig();
        JSONObject configJson = JSON.parseObject(sizeConfig);
        if (configJson != null) {
            storageSizeConfig = configJson;
        }
    }

    /**
     * 根据appId获取 单个key和总空间的限制
     */
    private Pair<Integer, Integer> getStorageLimits(String appId) {
        // Defaults are 200 KB per item and 10 MB in total.
        Integer configSingle = 200, configTotal = 10;
        if (storageSizeConfig == null) {
            return new Pair<Integer, Integer>(configSingle, configTotal);
        }
        // Apps without their own entry get the defaults.
        if (storageSizeConfig.get(appId) == null) {
            return new Pair<Integer, Integer>(configSingle, configTotal);
        }

        // The app's entry must be a JSON object with optional integer fields single and total.
        JSONObject config = (JSONObject) storageSizeConfig.get(appId);
        Integer single = config.getInteger("single");
        // A missing or zero value keeps the default, so zero cannot be used to disable storage.
        if (single != null && 0 != single) {
            configSingle = single;
        }
        Integer total = config.getInteger("total");
        if (total != null && 0 != total) {
            configTotal = total;
        }

        return new Pair<Integer, Integer>(configSingle, configTotal);
    }

    /**
     * 存储加密处理
     *
     * @return [key, value]
     */
    private static Pair<String, String> encryptKeyValue(String key, String value, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper) {
        // Encrypts key and value only when the security class is present and the helper does not
        // already report its own security; otherwise both are returned unchanged.
        long encryptStartTime = System.currentTimeMillis();
        if (!hasWirelessSecurity()) {
            RVLogger.d(TAG, "missing wireless security");
        } else if (sqliteOpenHelper.hasSecurity()) {
            RVLogger.d(TAG, "already has security");
        } else {
            try {
                String encryptedKey = TaobaoSecurityEncryptor.encrypt(MRSetupComposer.current().getApplicationContext(), key);
                String encryptedValue = TaobaoSecurityEncryptor.encrypt(MRSetupComposer.current().getApplicationContext(), value);
                // If either result is empty, both inputs are kept in plain form so key and value
                // are never stored half encrypted.
                if (TextUtils.isEmpty(encryptedKey) || TextUtils.isEmpty(encryptedValue)) {
                    RVLogger.w(TAG, "encrypt failed");
                } else {
                    key = encryptedKey;
                    value = encryptedValue;
                }
            } catch (Throwable e) {
                RVLogger.w(TAG, "encrypt error" + e.toString());
                RVLogger.w(TAG, "encrypt failed");
            } finally {
                RVLogger.d(TAG, "encrypt coast: " + (System.currentTimeMillis() - encryptStartTime));
            }
        }
        return new Pair<String, String>(key, value);
    }

    /**
     * Applies the same conditions as encryptKeyValue to the key alone, for lookups in get and
     * remove; on empty output or any throwable the plain key is returned.
     */
    private static String encryptKey(String key, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper) {
        long encryptStartTime = System.currentTimeMillis();
        if (!hasWirelessSecurity()) {
            RVLogger.d(TAG, "missing wireless security");
        } else if (sqliteOpenHelper.hasSecurity()) {
            RVLogger.d(TAG, "already has security");
        } else {
            try {
                String encryptedKey = TaobaoSecurityEncryptor.encrypt(MRSetupComposer.current().getApplicationContext(), key);
                if (TextUtils.isEmpty(encryptedKey)) {
                    RVLogger.w(TAG, "encrypt failed");
                } else {
                    key = encryptedKey;
                }
            } catch (Throwable e) {
                RVLogger.w(TAG, "encrypt error" + e.toString());
                RVLogger.w(TAG, "encrypt failed");
            } finally {
                RVLogger.d(TAG, "encrypt coast: " + (System.currentTimeMillis() - encryptStartTime));
            }
        }
        return key;
    }

    /**
     * 对字段的解密
     */
    private static String decryptValue(String value, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper) {
        // Reverses the storage transform under the same two conditions; an empty result or any
        // throwable returns the input unchanged, so plain values stored earlier read back as they
        // are.
        long decryptStartTime = System.currentTimeMillis();
        if (!hasWirelessSecurity()) {
            RVLogger.d(TAG, "missing wireless security");
        } else if (sqliteOpenHelper.hasSecurity()) {
            RVLogger.d(TAG, "already has security");
        } else {
            try {
                String decryptedValue = TaobaoSecurityEncryptor.decrypt(MRSetupComposer.current().getApplicationContext(), value);
                if (TextUtils.isEmpty(decryptedValue)) {
                    RVLogger.w(TAG, "decrypt failed");
                } else {
                    value = decryptedValue;
                }
            } catch (Throwable e) {
                RVLogger.w(TAG, "decrypt error" + e.toString());
                RVLogger.w(TAG, "decrypt failed");
            } finally {
                RVLogger.d(TAG, "decrypt coast: " + (System.currentTimeMillis() - decryptStartTime));
            }
        }
        return value;
    }

    /**
     * Cache for hasWirelessSecurity: the class lookup runs only until wirelessSecurityChecked is
     * set.
     */
    private static boolean wirelessSecurityChecked = false;
    private static boolean wirelessSecurityAvailable = false;

    /**
     * Reports whether the security class can be loaded, caching the answer after the first call.
     */
    public static boolean hasWirelessSecurity() {
        if (wirelessSecurityChecked) {
            return wirelessSecurityAvailable;
        }
        try {
            // Class.forName throws when the class is absent, so this is true whenever the lookup
            // returns and false through the catch otherwise.
            wirelessSecurityAvailable = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager") != null;
        } catch (Exception e) {
            wirelessSecurityAvailable = false;
        } finally {
            // Set in finally so an absent class is cached as false as well.
            wirelessSecurityChecked = true;
        }
        return wirelessSecurityAvailable;
    }

    /**
     * The manager, obtained with the application context, supplies the helper for an app and user
     * pair.
     */
    public static EncryptOrmliteSqliteOpenHelper getSqliteOpenHelper(String appId, String userId) {
        return SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(appId, userId);
    }

}
