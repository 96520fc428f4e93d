/*
 * Serves JS bridge calls that save, read, remove, clear and list string key/value pairs for a mini
 * program, keeping each app-and-user pair in its own encrypted ORMLite SQLite database obtained
 * from SqliteOpenHelperManager. Each tiny storage action first starts a background migration pass
 * when AntKV is enabled, then hands off to a private worker. The worker validates key and data,
 * resolves the (appId, userId) pair, fetches the helper and records it in dbHelper through
 * useHelper, and runs its queries while holding the helper's monitor. Writes are checked against
 * per-app limits from a JSON config and a running size counter the helper keeps, and every outcome
 * goes back as JSON with success and error codes. In debug or inspect launches the whole store is
 * pushed to the remote debug panel after changes, and onFinalized closes the last helper used on
 * the IO executor, optionally after a delay.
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
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.commonability.file.MD5Util;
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
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Bridge extension that also implements AppStartPoint, so onAppStart runs at each app launch and
 * decides per launch whether the AntKV path is taken. Configuration is read once in onInitialized,
 * while per-launch state such as antKVEnabled lives in plain instance fields shared by every
 * action this instance serves.
 */
public class TinyAppStorageBridgeExtension extends SimpleBridgeExtension implements AppStartPoint {
    public static final String TAG = "TinyAppStorageBridgeExtension";

    public static final String SET_TINY_LOCAL_STORAGE = "setTinyLocalStorage";
    public static final String GET_TINY_LOCAL_STORAGE = "getTinyLocalStorage";
    public static final String REMOVE_TINY_LOCAL_STORAGE = "removeTinyLocalStorage";
    public static final String CLEAR_TINY_LOCAL_STORAGE = "clearTinyLocalStorage";
    public static final String GET_TINY_LOCAL_STORAGE_INFO = "getTinyLocalStorageInfo";
    public static final String SEND_TINY_LOCAL_STORAGE_TO_IDE = "sendTinyLocalStorageToIDE";

    public static final String GET_PLUGIN_STORAGE = "getPluginStorage";
    public static final String SET_PLUGIN_STORAGE = "setPluginStorage";
    public static final String REMOVE_PLUGIN_STORAGE = "removePluginStorage";
    public static final String CLEAR_PLUGIN_STORAGE = "clearPluginStorage";
    public static final String GET_PLUGIN_STORAGE_INFO = "getPluginStorageInfo";

    /**
     * Read from config in onInitialized; when true, isMiniService strips "tinySource" from the
     * start params after reading it, which is why miniServiceApps has to remember the answer.
     */
    private Boolean removeTinyAppSource = true;
    /**
     * The apps that isMiniService found to be mini services, kept so that the answer still holds
     * after "tinySource" has been removed from their start params.
     */
    private final Set<App> miniServiceApps = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<App, Boolean>()));
    /**
     * Checked inside every locked block, but those blocks do nothing with it; closing is decided
     * only by antKVEnabled and delayCloseDb in onFinalized.
     */
    private Boolean autoCloseDb = false;
    /**
     * When true, onFinalized waits delayCloseDbTime before closing; the value is passed to
     * Handler.postDelayed, so it is in milliseconds.
     */
    private Boolean delayCloseDb = false;
    private long delayCloseDbTime = 0;
    /**
     * Overwritten by each onAppStart, so it holds the value for the most recently started app, and
     * onFinalized reads the same field to decide whether any database close is needed.
     */
    private boolean antKVEnabled;
    /**
     * Volatile guard so migrateData schedules at most one pass at a time; it is set before the
     * task is queued and cleared only when that task throws.
     */
    private volatile boolean migrating = false;
    /**
     * The helper most recently accepted by useHelper, volatile because the close tasks in
     * onFinalized read it from other threads; it is the only helper this class closes.
     */
    private volatile EncryptOrmliteSqliteOpenHelper dbHelper;
    public static final String TINYAPP_DATA_MIGRATION_INTERNAL_ANTKV = "TINYAPP_DATA_MIGRATION_INTERNAL_ANTKV";
    public static final String TA_EXT_PLA = "ta_ext_pla_";
    /**
     * Stays null until loadStorageSizeConfig parses a config; when present it maps an app id to an
     * object with "single" (per-item limit in KB) and "total" (whole store limit in MB).
     */
    private JSONObject storageSizeConfig = null;
    private boolean encryptString = false;

    @Override
    public void onInitialized() {
        // All config values are pulled once at initialization, so changes in the config centre
        // take effect only for a newly initialized extension.
        this.removeTinyAppSource = ConfigCenter.shouldRemoveTinyAppSource();
        this.autoCloseDb = ConfigCenter.enableAutoCloseDBConnection();
        this.delayCloseDb = ConfigCenter.enableDelayCloseDBConnection();
        this.delayCloseDbTime = ConfigCenter.getDelayCloseDBTime();
        this.encryptString = ConfigCenter.enableEncryptString();
        RVLogger.d(TAG, "AntKV enableEncrypt status = " + this.encryptString);
        // Must run here, before any set or info call, because getStorageLimits reads
        // storageSizeConfig and falls back to defaults while it is null.
        loadStorageSizeConfig();
    }

    @Override
    public void onAppStart(App app) {
        // getAppId here also calls isMiniService, which may remove "tinySource" from the start
        // params; the app is remembered in miniServiceApps so later lookups still see it as a mini
        // service.
        this.antKVEnabled = ConfigCenter.useAntKVConfig(getAppId(app));
        RVLogger.d(TAG, "AntKV status = " + this.antKVEnabled);
    }

    @Override
    public void onFinalized() {
        RVLogger.d(TAG, "tinyapp enter onFinalized");
        // Closing is skipped entirely when AntKV is enabled; otherwise the helper last recorded by
        // useHelper is closed, immediately or after the configured delay.
        if (!this.antKVEnabled) {
            RVLogger.d(TAG, "tinyapp will close enableAutoCloseDB = true");
            if (this.delayCloseDb) {
                // The Handler is bound to the looper of the thread running onFinalized, so that
                // thread must have a looper for the delayed close to be posted.
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The delayed runnable only hops to the IO executor; the close itself
                        // never runs on the looper thread.
                        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                            @Override
                            public void run() {
                                // dbHelper stays null if no storage call succeeded in getting a
                                // helper, in which case there is nothing to close.
                                if (dbHelper != null) {
                                    dbHelper.close();
                                    RVLogger.d(TAG, "delay tinyapp did close enableDelayCLoseDB = " +
                                            "true，delayTime = " + delayCloseDbTime);
                                }
                            }
                        });

                    }
                }, this.delayCloseDbTime);
            } else {
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        if (dbHelper != null) {
                            dbHelper.close();
                            RVLogger.d(TAG, "tinyapp did close enableDelayCLoseDB = false");
                        }
                    }
                });
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setTinyLocalStorage(@BindingCallback final BridgeCallback callback,
                                           @BindingRequest JSONObject param,
                                           @BindingNode(Page.class) Page page,
                                           @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "setTinyLocalStorage start");
        // With AntKV on, every tiny storage action runs the same two steps before its real work:
        // it computes the AntKV source name and makes sure a migration pass has been scheduled.
        if (this.antKVEnabled) {
            getAntKVStorageSourceName(app, page, param);
            migrateData(app);
        }

        long startTime = SystemClock.elapsedRealtime();
        // The worker sends every response itself, including all validation errors, so this method
        // has nothing left to do with the callback.
        setLocalStorage(app, page, param, callback);
        long endTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "setTinyLocalStorage end");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorage(@BindingCallback final BridgeCallback callback,
                                           @BindingRequest JSONObject param,
                                           @BindingNode(Page.class) Page page,
                                           @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "getTinyLocalStorage start");
        if (this.antKVEnabled) {
            getAntKVStorageSourceName(app, page, param);
            migrateData(app);
        }

        long startTime = SystemClock.elapsedRealtime();
        getLocalStorage(app, param, callback);
        long endTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "getTinyLocalStorage end");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void removeTinyLocalStorage(@BindingCallback final BridgeCallback callback,
                                              @BindingRequest JSONObject param,
                                              @BindingNode(Page.class) Page page,
                                              @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "removeTinyLocalStorage start");
        if (this.antKVEnabled) {
            getAntKVStorageSourceName(app, page, param);
            migrateData(app);
        }

        long startTime = SystemClock.elapsedRealtime();
        removeLocalStorage(app, page, param, callback);
        long endTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "removeTinyLocalStorage end");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void clearTinyLocalStorage(@BindingCallback final BridgeCallback callback,
                                             @BindingRequest JSONObject param,
                                             @BindingNode(Page.class) Page page,
                                             @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "clearTinyLocalStorage start");
        if (this.antKVEnabled) {
            getAntKVStorageSourceName(app, page, param);
            migrateData(app);
        }

        long startTime = SystemClock.elapsedRealtime();
        clearLocalStorage(app, page, callback);
        long endTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "clearTinyLocalStorage end");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorageInfo(@BindingCallback final BridgeCallback callback,
                                               @BindingRequest JSONObject param,
                                               @BindingNode(Page.class) Page page,
                                               @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "getTinyLocalStorageInfo start");
        if (this.antKVEnabled) {
            getAntKVStorageSourceName(app, page, param);
            migrateData(app);
        }

        long startTime = SystemClock.elapsedRealtime();
        getLocalStorageInfo(app, callback);
        long endTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "getTinyLocalStorageInfo end");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void sendTinyLocalStorageToIDE(@BindingCallback final BridgeCallback callback,
                                                 @BindingRequest JSONObject param,
                                                 @BindingNode(Page.class) Page page,
                                                 @BindingNode(App.class) App app) {
        RVLogger.d(TAG, "sendTinyLocalStorageToIDE start");
        if (this.antKVEnabled) {
            getAntKVStorageSourceName(app, page, param);
            migrateData(app);
        }

        long startTime = SystemClock.elapsedRealtime();
        // resolveAppAndUser answers with error 2 and returns null when either id is missing; the
        // push below returns without work when ids is null.
        Pair<String, String> ids = resolveAppAndUser(app, callback, SEND_TINY_LOCAL_STORAGE_TO_IDE, "");
        // Nothing is sent to the callback on success here; the storage snapshot goes to the debug
        // channel only when the launch source is debug or inspect.
        sendStorageToRemoteDebug(ids, app, page);
        long endTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "sendTinyLocalStorageToIDE end");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPluginStorage(@BindingCallback final BridgeCallback callback,
                                        @BindingRequest JSONObject param,
                                        @BindingNode(Page.class) Page page,
                                        @BindingNode(App.class) App app) {
        // Plugin storage only validates its input: a missing or empty "key" is answered with error
        // 2, and a valid one is passed on to the user id check.
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (!TextUtils.isEmpty(key)) {
                checkUserId(callback, GET_PLUGIN_STORAGE, key);
            } else {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult("", GET_PLUGIN_STORAGE, key, false, 2, "invalid param key");
            }
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", GET_PLUGIN_STORAGE, "", false, 2, "invalid param key");
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setPluginStorage(@BindingCallback final BridgeCallback callback,
                                        @BindingRequest JSONObject param,
                                        @BindingNode(Page.class) Page page,
                                        @BindingNode(App.class) App app) {
        // Both "key" and "data" must be present and non-empty; each of the four failure branches
        // answers with error 2 and logs which parameter was invalid.
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (!TextUtils.isEmpty(key)) {
                if (param.containsKey("data")) {
                    String data = JSONUtils.getString(param, "data", "");
                    if (!TextUtils.isEmpty(data)) {
                        checkUserId(callback, SET_PLUGIN_STORAGE, key);
                    } else {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("success", false);
                        errorResult.put("error", 2);
                        errorResult.put("errorMessage", "必填参数为空");
                        callback.sendJSONResponse(errorResult);
                        logResult("", SET_PLUGIN_STORAGE, data, false, 2, "invalid param data");
                    }
                } else {
                    JSONObject errorResult = new JSONObject();
                    errorResult.put("success", false);
                    errorResult.put("error", 2);
                    errorResult.put("errorMessage", "必填参数为空");
                    callback.sendJSONResponse(errorResult);
                    logResult("", SET_PLUGIN_STORAGE, "", false, 2, "invalid param data");
                }
            } else {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult("", SET_PLUGIN_STORAGE, key, false, 2, "invalid param key");
            }
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", SET_PLUGIN_STORAGE, "", false, 2, "invalid param key");
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void removePluginStorage(@BindingCallback final BridgeCallback callback,
                                           @BindingRequest JSONObject param,
                                           @BindingNode(Page.class) Page page,
                                           @BindingNode(App.class) App app) {
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (!TextUtils.isEmpty(key)) {
                checkUserId(callback, REMOVE_PLUGIN_STORAGE, key);
            } else {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult("", REMOVE_PLUGIN_STORAGE, key, false, 2, "invalid param key");
            }
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", REMOVE_PLUGIN_STORAGE, "", false, 2, "invalid param key");
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void clearPluginStorage(@BindingCallback final BridgeCallback callback,
                                          @BindingRequest JSONObject param,
                                          @BindingNode(Page.class) Page page,
                                          @BindingNode(App.class) App app) {
        // Clear and info take no key, so only the user id is checked and an empty key is logged.
        checkUserId(callback, CLEAR_PLUGIN_STORAGE, "");
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPluginStorageInfo(@BindingCallback final BridgeCallback callback,
                                            @BindingRequest JSONObject param,
                                            @BindingNode(Page.class) Page page,
                                            @BindingNode(App.class) App app) {
        checkUserId(callback, GET_PLUGIN_STORAGE_INFO, "");
    }

    /**
     * Sends error 2 and logs "invalid userId" when the account has no user id; both branches
     * return null, and callers do not read the result.
     */
    private static Pair<String, String> checkUserId(BridgeCallback callback, String fun, String key) {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult(userId, fun, key, false, 2, "invalid userId");
            return null;
        } else {
            return null;
        }
    }

    /**
     * Gate every worker passes before touching the database: a null helper is answered with error
     * 18, but only when a callback is given, since the remote debug push passes null. A non-null
     * helper is remembered in dbHelper so onFinalized closes the most recently used database.
     */
    private boolean useHelper(EncryptOrmliteSqliteOpenHelper helper, BridgeCallback callback) {
        if (helper == null) {
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", 18);
                result.put("errorMessage", "数据库初始化异常");
                callback.sendJSONResponse(result);
            }

            return false;
        } else {
            dbHelper = helper;
        }
        return true;
    }

    /**
     * Builds the storage namespace that names the database. Examples: a mini service with
     * parentAppId "P" and appId "C" gives "P_C"; an embedded web view tag "W" gives "W_embed";
     * otherwise parentAppId is used when present, so a child shares its parent's store, and appId
     * only when no parent is given. A null app gives "", which resolveAppAndUser rejects with
     * error 2.
     */
    private String getAppId(App app) {
        if (app == null) {
            return "";
        }
        Bundle startParams = app.getStartParams();
        String appId = BundleUtils.getString(startParams, "parentAppId");
        String realAppId = appId;
        // The embed flag wins; the web view tag key is consulted only when the flag is empty.
        String webTag = BundleUtils.getString(startParams, "embed_webview_flag");
        if (TextUtils.isEmpty(webTag)) {
            webTag = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        }

        // The mini service case is checked before the web view tag, so a mini service launched
        // with a web view tag still gets the parent_child name.
        if (isMiniService(app)) {
            String currentAppId = BundleUtils.getString(startParams, "appId");
            // Without a child app id the mini service falls back to the parent id alone, which may
            // itself be empty and then fails resolution upstream.
            if (TextUtils.isEmpty(currentAppId)) {
                RVLogger.d(TAG, "currentAppId is null, " + appId);
                return appId;
            }

            realAppId = appId + '_' + currentAppId;
        } else if (!TextUtils.isEmpty(webTag)) {
            realAppId = webTag + "_embed";
        } else if (TextUtils.isEmpty(appId)) {
            realAppId = BundleUtils.getString(startParams, "appId");
        }

        RVLogger.d(TAG, "appId = " + realAppId);
        return realAppId;
    }

    private static String getUserId() {
        return MRAccountUtil.getUserId();
    }

    /**
     * Resolves the pair that selects the database, returning (appId, userId) or null after
     * answering with error 2. Callers treat null as already answered and return at once, so no
     * further response may be sent after a null.
     */
    private Pair<String, String> resolveAppAndUser(App app, BridgeCallback callback,
                                                   String method, String key) {
        String appId = getAppId(app);
        if (TextUtils.isEmpty(appId)) {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", method, key, false, 2, "invalid appId");
            return null;
        } else {
            String userId = getUserId();
            if (TextUtils.isEmpty(userId)) {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult(appId, method, key, false, 2, "invalid userId");
                return null;
            } else {
                RVLogger.d(TAG, "获取到的小程序ID为：" + appId
                        + "，获取到的用户ID为：" + userId);
                return new Pair<>(appId, userId);
            }
        }
    }

    /**
     * Saves one key/data pair. Order matters: validate input, resolve ids, look up limits, get the
     * helper, then check the item limit, find existing rows for the key and check the projected
     * total before deleting and writing. Each path sends exactly one response.
     */
    private boolean setLocalStorage(App app, Page page, JSONObject param,
                                           BridgeCallback callback) {
        if (param.containsKey("key")) {
            final String key = JSONUtils.getString(param, "key", "");
            if (!TextUtils.isEmpty(key)) {

                if (param.containsKey("data")) {
                    final String data = JSONUtils.getString(param, "data", "");
                    if (!TextUtils.isEmpty(data)) {

                        Pair<String, String> ids =
                                resolveAppAndUser(app, callback, SET_TINY_LOCAL_STORAGE, key);
                        if (ids == null) {
                            return true;
                        }

                        // Limits are keyed by the resolved app id, so a mini service "P_C" or a
                        // "W_embed" store needs its own config entry to get non-default limits.
                        Pair<Integer, Integer> storageLimits = getStorageLimits(ids.first);
                        EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(ids.first, ids.second);
                        if (!this.useHelper(helper, callback)) {
                            return false;
                        }

                        // Every worker locks the helper object it received, so calls that get the
                        // same helper instance cannot interleave the query, delete, insert and
                        // counter update that together keep the size counter in step with the
                        // rows.
                        synchronized(helper) {
                            if (this.autoCloseDb) {
                            }

                            // The per-item limit is in KB and is compared against the data's
                            // character count. With the default 200, the bound is 204800
                            // characters, so 204801 characters are rejected with error 14 before
                            // any query runs.
                            if (data.length() > storageLimits.first * 1024) {
                                JSONObject errorResult = new JSONObject();
                                errorResult.put("success", false);
                                errorResult.put("error", 14);
                                errorResult.put("errorMessage", "data长度超过200k");
                                callback.sendJSONResponse(errorResult);
                                logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, false, 14, "param data length over 200k, length = " + data.length());
                                return true;
                            }

                            // Sizes are counted in characters of key plus data, not encoded bytes;
                            // key "a" with data "xyz" counts as 4, and the same formula is used
                            // wherever rows are removed.
                            int itemSize = key.length() + data.length();
                            try {
                                Dao dao = helper.getDao();
                                List queryResult = dao.query(dao.queryBuilder().where().eq("key", key).prepare());
                                if (queryResult == null) {
                                    JSONObject errorResult = new JSONObject();
                                    errorResult.put("success", false);
                                    errorResult.put("error", 18);
                                    errorResult.put("errorMessage", "查询时native异常");
                                    callback.sendJSONResponse(errorResult);
                                    logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, false, 18, "query result returns null");
                                    return false;
                                }

                                int oldSize;
                                JSONObject errorResult;
                                // Replacing one existing row: the projected total is the counter
                                // minus the old row plus the new one, checked against total MB
                                // times 1024 times 1024. With the default 10 MB, the bound is
                                // 10485760; with a counter of 10485700, an old row of 50 and a new
                                // item of 100, the result is 10485750 and the update proceeds.
                                if (queryResult.size() == 1) {
                                    TinyAppCacheModel result = (TinyAppCacheModel)queryResult.get(0);
                                    oldSize = result.getKey().length() + result.getValue().length();
                                    if (helper.getCurrentSize() - oldSize + itemSize > storageLimits.second * 1024 * 1024) {
                                        errorResult = new JSONObject();
                                        errorResult.put("success", false);
                                        errorResult.put("error", 12);
                                        errorResult.put("errorMessage", "数据库存储达到上限");
                                        callback.sendJSONResponse(errorResult);
                                        logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, false, 12, "database reach max size,do not allow update");
                                        return true;
                                    }

                                    // The old row is deleted first so createOrUpdate creates a
                                    // fresh row, which saveStorageItem requires; passing minus
                                    // oldSize makes the net counter change new size minus old
                                    // size.
                                    dao.delete(queryResult);
                                    this.saveStorageItem(page, app, callback, key, data, ids, helper, itemSize, dao, -oldSize);
                                    return true;
                                } else {
                                    if (queryResult.size() != 0) {
                                        // Several rows for one key are collapsed: all their sizes
                                        // are summed, all are deleted, and one new row replaces
                                        // them if the projected total fits.
                                        if (queryResult.size() > 1) {
                                            int historySize = 0;

                                            Iterator iterator = queryResult.iterator();
                                            while (iterator.hasNext()) {
                                                TinyAppCacheModel item = (TinyAppCacheModel) iterator.next();
                                                historySize += item.getKey().length() + item.getValue().length();
                                            }

                                            if (helper.getCurrentSize() - historySize + itemSize > storageLimits.second * 1024 * 1024) {
                                                errorResult = new JSONObject();
                                                errorResult.put("success", false);
                                                errorResult.put("error", 12);
                                                errorResult.put("errorMessage", "数据库存储达到上限");
                                                callback.sendJSONResponse(errorResult);
                                                logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, false, 12, "database reach max size,do not allow update");
                                                return true;
                                            }

                                            dao.delete(queryResult);
                                            this.saveStorageItem(page, app, callback, key, data, ids, helper, itemSize, dao, -historySize);
                                        }

                                        return true;
                                    }

                                    // A new key must keep the total strictly below the limit,
                                    // whereas an update may reach it exactly, because the update
                                    // checks use greater-than.
                                    if (helper.getCurrentSize() + itemSize < storageLimits.second * 1024 * 1024) {
                                        this.saveStorageItem(page, app, callback, key, data, ids, helper, itemSize, dao, 0);
                                        return true;
                                    }

                                    errorResult = new JSONObject();
                                    errorResult.put("success", false);
                                    errorResult.put("error", 12);
                                    errorResult.put("errorMessage", "数据库存储达到上限");
                                    callback.sendJSONResponse(errorResult);
                                    logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, false, 12, "database reach max size,do not allow insert");
                                    return true;
                                }
                            } catch (SQLException e) {
                                JSONObject errorResult = new JSONObject();
                                errorResult.put("success", false);
                                errorResult.put("error", 13);
                                errorResult.put("errorMessage", "存储时native异常");
                                callback.sendJSONResponse(errorResult);
                                logError(ids.first, SET_TINY_LOCAL_STORAGE, key, 13, "exception ", e);
                                return false;
                            }
                        }
                    } else {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("success", false);
                        errorResult.put("error", 2);
                        errorResult.put("errorMessage", "必填参数为空");
                        callback.sendJSONResponse(errorResult);
                        logResult("", SET_TINY_LOCAL_STORAGE, data, false, 2, "invalid param data");
                    }
                } else {
                    JSONObject errorResult = new JSONObject();
                    errorResult.put("success", false);
                    errorResult.put("error", 2);
                    errorResult.put("errorMessage", "必填参数为空");
                    callback.sendJSONResponse(errorResult);
                    logResult("", SET_TINY_LOCAL_STORAGE, "", false, 2, "invalid param data");
                    return true;
                }
            } else {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult("", SET_TINY_LOCAL_STORAGE, key, false, 2, "invalid param key");
                return true;
            }
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", SET_TINY_LOCAL_STORAGE, "", false, 2, "invalid param key");
            return true;
        }
        return true;
    }

    /**
     * Writes the row and adjusts the size counter by itemSize plus currentSizeDelta, and only when
     * a new row was created. Example: replacing a 40-character row with a 60-character one passes
     * delta -40, so the counter grows by 20. Anything other than a creation answers with error 13
     * and leaves the counter unchanged.
     */
    private void saveStorageItem(Page page, App app, BridgeCallback callback, String key, String data, Pair<String, String> ids, EncryptOrmliteSqliteOpenHelper helper, int itemSize, Dao<TinyAppCacheModel, Integer> dao, int currentSizeDelta) throws SQLException {
        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(new TinyAppCacheModel(key, data));
        if (status.isCreated()) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("error", 0);
            callback.sendJSONResponse(result);
            logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, true, 0, "key = " + key + " , data = " + data);
            helper.updateCurrentSize(itemSize + currentSizeDelta);
            // Runs after the response so the debug snapshot includes the new row; it does nothing
            // unless the launch source is debug or inspect.
            sendStorageToRemoteDebug(ids, app, page);
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 13);
            errorResult.put("errorMessage", "存储时native异常");
            callback.sendJSONResponse(errorResult);
            logResult(ids.first, SET_TINY_LOCAL_STORAGE, key, false, 13, "key = " + key + " , data = " + data + ", isCreate returns false");
        }

    }

    /**
     * Reads one key. A missing key answers success false with error 11, and any exception during
     * the query maps to error 18.
     */
    private boolean getLocalStorage(App app, JSONObject param, BridgeCallback callback) {
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (!TextUtils.isEmpty(key)) {

                Pair<String, String> ids = resolveAppAndUser(app, callback, GET_TINY_LOCAL_STORAGE, key);
                if (ids == null) {
                    return true;
                }

                boolean isAppFirstPage = false;
                if (param.containsKey("isAppFirstPage")) {
                    Boolean isFirstPageParam = param.getBoolean("isAppFirstPage");
                    if (isFirstPageParam != null) {
                        isAppFirstPage = isFirstPageParam.booleanValue();
                    }
                }

                EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(ids.first, ids.second);
                if (!this.useHelper(helper, callback)) {
                    return false;
                }

                synchronized(helper) {
                    if (this.autoCloseDb) {
                    }

                    try {
                        Dao dao = helper.getDao();
                        List queryResult = dao.query(dao.queryBuilder().where().eq("key", key).prepare());
                        JSONObject errorResult;
                        if (queryResult == null) {
                            errorResult = new JSONObject();
                            errorResult.put("success", false);
                            errorResult.put("error", 18);
                            errorResult.put("errorMessage", "查询时native异常");
                            callback.sendJSONResponse(errorResult);
                            logResult(ids.first, GET_TINY_LOCAL_STORAGE, key, false, 18, "query result returns null");
                            return false;
                        } else if (queryResult.size() == 0) {
                            errorResult = new JSONObject();
                            errorResult.put("success", false);
                            errorResult.put("error", 11);
                            errorResult.put("errorMessage", "查无此key");
                            callback.sendJSONResponse(errorResult);
                            logResult(ids.first, GET_TINY_LOCAL_STORAGE, key, false, 11, "there is no key");
                            return true;
                        } else if (queryResult.size() > 1) {
                            TinyAppCacheModel result = (TinyAppCacheModel)queryResult.remove(queryResult.size() - 1);
                            int removeSize = 0;

                            Iterator iterator = queryResult.iterator();
                            while (iterator.hasNext()) {
                                TinyAppCacheModel item = (TinyAppCacheModel) iterator.next();
                                removeSize += item.getKey().length() + item.getValue().length();
                            }

                            dao.delete(queryResult);
                            errorResult = new JSONObject();
                            errorResult.put("success", true);
                            errorResult.put("error", 0);
                            errorResult.put("data", result.getValue());
                            callback.sendJSONResponse(errorResult);
                            helper.updateCurrentSize(-removeSize);
                            logResult(ids.first, GET_TINY_LOCAL_STORAGE, key, true, 0, "get data success, duplicate key, return new result, delete others");
                            return true;
                        } else {
                            TinyAppCacheModel result = (TinyAppCacheModel)queryResult.get(0);
                            errorResult = new JSONObject();
                            errorResult.put("success", true);
                            errorResult.put("error", 0);
                            errorResult.put("data", result.getValue());
                            callback.sendJSONResponse(errorResult);
                            logResult(ids.first, GET_TINY_LOCAL_STORAGE, key, true, 0, "get data success");
                            return true;
                        }
                    } catch (Exception e) {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("success", false);
                        errorResult.put("error", 18);
                        errorResult.put("errorMessage", "查询时native异常");
                        callback.sendJSONResponse(errorResult);
                        logError(ids.first, GET_TINY_LOCAL_STORAGE, key, 18, "exception ", e);
                        return false;
                    }
                }
            } else {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult("", GET_TINY_LOCAL_STORAGE, key, false, 2, "invalid param key");
                return true;
            }
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", GET_TINY_LOCAL_STORAGE, "", false, 2, "invalid param key");
            return true;
        }
    }

    /**
     * Removes one key; removing a key that is not stored is answered as success, and only
     * exceptions produce error 15.
     */
    private boolean removeLocalStorage(App app, Page page, JSONObject param,
                                              BridgeCallback callback) {
        if (param.containsKey("key")) {
            String key = JSONUtils.getString(param, "key", "");
            if (!TextUtils.isEmpty(key)) {

                Pair<String, String> ids = resolveAppAndUser(app, callback, REMOVE_TINY_LOCAL_STORAGE, key);
                if (ids == null) {
                    return true;
                }

                EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(ids.first, ids.second);
                if (!this.useHelper(helper, callback)) {
                    return false;
                }

                synchronized(helper) {
                    if (this.autoCloseDb) {
                    }

                    try {
                        Dao dao = helper.getDao();
                        List queryResult = dao.query(dao.queryBuilder().where().eq("key", key).prepare());
                        JSONObject errorResult;
                        if (queryResult == null) {
                            errorResult = new JSONObject();
                            errorResult.put("success", false);
                            errorResult.put("error", 18);
                            errorResult.put("errorMessage", "查询时native异常");
                            callback.sendJSONResponse(errorResult);
                            logResult(ids.first, REMOVE_TINY_LOCAL_STORAGE, key, false, 18, "query result returns null");
                            return false;
                        } else if (queryResult.size() == 0) {
                            errorResult = new JSONObject();
                            errorResult.put("success", true);
                            errorResult.put("error", 0);
                            callback.sendJSONResponse(errorResult);
                            logResult(ids.first, REMOVE_TINY_LOCAL_STORAGE, key, true, 0, "remove success");
                            return true;
                        } else if (queryResult.size() > 1) {
                            int removeSize = 0;
                            Iterator iterator = queryResult.iterator();

                            while(iterator.hasNext()) {
                                TinyAppCacheModel result = (TinyAppCacheModel)iterator.next();
                                removeSize += result.getKey().length() + result.getValue().length();
                            }

                            dao.delete(queryResult);
                            errorResult = new JSONObject();
                            errorResult.put("success", true);
                            errorResult.put("error", 0);
                            callback.sendJSONResponse(errorResult);
                            helper.updateCurrentSize(-removeSize);
                            logResult(ids.first, REMOVE_TINY_LOCAL_STORAGE, key, true, 0, "remove success");
                            return true;
                        } else {
                            // Single row: its size is computed before deleting so the counter can
                            // be lowered by exactly that amount after the delete.
                            TinyAppCacheModel result = (TinyAppCacheModel)queryResult.get(0);
                            int removeSize = result.getKey().length() + result.getValue().length();
                            dao.delete(result);
                            errorResult = new JSONObject();
                            errorResult.put("success", true);
                            errorResult.put("error", 0);
                            callback.sendJSONResponse(errorResult);
                            helper.updateCurrentSize(-removeSize);
                            sendStorageToRemoteDebug(ids, app, page);
                            logResult(ids.first, REMOVE_TINY_LOCAL_STORAGE, key, true, 0, "remove success");
                            return true;
                        }
                    } catch (Exception e) {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("success", false);
                        errorResult.put("error", 15);
                        errorResult.put("errorMessage", "删除时native异常");
                        callback.sendJSONResponse(errorResult);
                        logError(ids.first, REMOVE_TINY_LOCAL_STORAGE, key, 15, "exception ", e);
                        return false;
                    }
                }
            } else {
                JSONObject errorResult = new JSONObject();
                errorResult.put("success", false);
                errorResult.put("error", 2);
                errorResult.put("errorMessage", "必填参数为空");
                callback.sendJSONResponse(errorResult);
                logResult("", REMOVE_TINY_LOCAL_STORAGE, key, false, 2, "invalid param key");
                return true;
            }
        } else {
            JSONObject errorResult = new JSONObject();
            errorResult.put("success", false);
            errorResult.put("error", 2);
            errorResult.put("errorMessage", "必填参数为空");
            callback.sendJSONResponse(errorResult);
            logResult("", REMOVE_TINY_LOCAL_STORAGE, "", false, 2, "invalid param key");
            return true;
        }
    }

    /**
     * Deletes every row in the app-and-user database; the response is sent inside the block that
     * runs only when the second query returns a list.
     */
    private boolean clearLocalStorage(App app, Page page, BridgeCallback callback) {
        Pair<String, String> ids = resolveAppAndUser(app, callback, CLEAR_TINY_LOCAL_STORAGE, "");
        if (ids == null) {
            return true;
        } else {
            EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(ids.first, ids.second);
            if (!this.useHelper(helper, callback)) {
                return false;
            } else {
                synchronized(helper) {
                    if (this.autoCloseDb) {
                    }

                    try {
                        Dao dao = helper.getDao();
                        // queryForAll includes the row stored under helper.getCurrentSizeKey, so
                        // clearing also removes the size counter's own row.
                        dao.delete(dao.queryForAll());
                        // delete whatever is still left after the first pass
                        List itemList = dao.queryForAll();
                        JSONObject errorResult;
                        if (itemList != null) {
                            if (itemList.size() > 0) {
                                dao.delete(itemList);
                                errorResult = new JSONObject();
                                errorResult.put("success", true);
                                errorResult.put("error", 0);
                                callback.sendJSONResponse(errorResult);
                            } else {
                                errorResult = new JSONObject();
                                errorResult.put("success", true);
                                errorResult.put("error", 0);
                                callback.sendJSONResponse(errorResult);
                            }

                            logResult(ids.first, CLEAR_TINY_LOCAL_STORAGE, "", true, 0, "clear success");
                        }

                        sendStorageToRemoteDebug(ids, app, page);
                        return true;
                    } catch (Exception e) {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("success", false);
                        errorResult.put("error", 16);
                        errorResult.put("errorMessage", "清除失败");
                        callback.sendJSONResponse(errorResult);
                        logError(ids.first, CLEAR_TINY_LOCAL_STORAGE, "", 16, "exception ", e);
                        RVLogger.e(TAG, "clearTinyLocalStorage exception ", e);
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Answers with all stored keys, the counter value in KB and the total limit in KB. The row
     * under helper.getCurrentSizeKey holds the size counter in the same table and is left out of
     * the key list.
     */
    private boolean getLocalStorageInfo(App app, BridgeCallback callback) {
        Pair<String, String> ids = resolveAppAndUser(app, callback, GET_TINY_LOCAL_STORAGE_INFO, "");
        if (ids == null) {
            return true;
        } else {
            Pair<Integer, Integer> storageLimits = getStorageLimits(ids.first);
            EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(ids.first, ids.second);
            if (!this.useHelper(helper, callback)) {
                return false;
            } else {
                synchronized(helper) {
                    if (this.autoCloseDb) {
                    }

                    try {
                        Dao dao = helper.getDao();
                        List itemList = dao.queryForAll();
                        List<String> nonVirtualItemsKeyList = new ArrayList<>();
                        String[] allKey = null;

                        int i = 0;
                        TinyAppCacheModel item;
                        while(true) {
                            if (i >= itemList.size()) {
                                allKey = nonVirtualItemsKeyList.toArray(new String[nonVirtualItemsKeyList.size()]);
                                float currentSize = (float)helper.getCurrentSize();
                                // Converts the character counter to KB rounded to two places: 1536
                                // becomes 1536 / 1024 = 1.5, times 100 is 150, rounded and divided
                                // by 100 gives 1.5.
                                float currentSizeKb = (float)Math.round(currentSize / 1024.0F * 100.0F) / 100.0F;
                                int limitsSizeMb = storageLimits.second;
                                // The MB limit becomes KB; the default 10 gives 10 * 1024 * 1024 /
                                // 1024 = 10240.
                                int limitsSizeKb = limitsSizeMb * 1024 * 1024 / 1024;
                                JSONObject errorResult = new JSONObject();
                                errorResult.put("success", true);
                                errorResult.put("error", 0);
                                errorResult.put("keys", allKey);
                                // A counter of -1 is treated as unknown, so currentSize is omitted
                                // and only keys and limitSize are answered.
                                if (currentSize != -1.0F) {
                                    errorResult.put("currentSize", currentSizeKb);
                                }

                                errorResult.put("limitSize", limitsSizeKb);
                                callback.sendJSONResponse(errorResult);
                                logResult(ids.first, GET_TINY_LOCAL_STORAGE_INFO, "", true, 0, "all keys = " + Arrays.toString(allKey) + ", current size = " + currentSizeKb + "kb, limit size = " + limitsSizeKb + "kb");
                                return true;
                            }

                            item = (TinyAppCacheModel)itemList.get(i);
                            if (!item.getKey().equals(helper.getCurrentSizeKey())) {
                                nonVirtualItemsKeyList.add(item.getKey());
                            }
                            ++i;
                        }
                    } catch (Exception e) {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("success", false);
                        errorResult.put("error", 17);
                        errorResult.put("errorMessage", "获取信息失败");
                        callback.sendJSONResponse(errorResult);
                        logError(ids.first, GET_TINY_LOCAL_STORAGE_INFO, "", 17, "exception ", e);
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Static size lookup for use outside the bridge actions: -1 when either id is empty, -2 when
     * getting the helper or reading its size throws, which covers a null helper because Throwable
     * is caught; otherwise the helper's counter in characters.
     */
    public static int getCurrentStorageSize(String appId, String userId) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
            try {
                EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(appId, userId);
                return helper.getCurrentSize();
            } catch (Throwable e) {
                RVLogger.e(TAG, "getCurrentStorageSize throws exception ", e);
                return -2;
            }
        } else {
            return -1;
        }
    }

    /**
     * Common debug line for every outcome; the set path also passes the stored data inside the
     * message.
     */
    private static void logResult(String appId, String method, String key, boolean success,
                                  int errorCode, String errorMessage) {
        RVLogger.d(TAG, "appId = " + appId + ", method = " + method
                + ", key = " + key
                + ", success = " + success
                + ", error = " + errorCode
                + ", errorMessage = " + errorMessage);
    }

    /**
     * Same layout as logResult but logged at error level with the exception attached and success
     * fixed to false.
     */
    private static void logError(String appId, String method, String key, int errorCode,
                                 String errorMessage, Exception e) {
        RVLogger.e(TAG, "appId = " + appId + ", method = " + method
                + ", key = " + key
                + ", success = false"
                + ", error = " + errorCode
                + ", errorMessage = " + errorMessage, e);
    }

    /**
     * True only when "tinySource" equals "miniservice". When removeTinyAppSource is set, the key
     * is removed on the first call, and later calls on the same app use the remembered answer.
     */
    private boolean isMiniService(App app) {
        if (app == null) {
            return false;
        }
        Bundle startParams = app.getStartParams();
        String source = BundleUtils.getString(startParams, "tinySource");
        // The value is read before the key is removed, so the first call still sees "miniservice";
        // later calls find no key and rely on miniServiceApps.
        if (removeTinyAppSource && startParams != null) {
            startParams.remove("tinySource");
        }
        if ("miniservice".equals(source)) {
            // The set holds apps weakly, so an entry disappears once its App is no longer
            // referenced elsewhere.
            miniServiceApps.add(app);
        }
        return miniServiceApps.contains(app);
    }

    /**
     * Pushes the whole store to the debug channel, only for launches whose "nbsource" is "debug"
     * or "inspect". The work runs on the IO executor, so callers return before the snapshot is
     * read.
     */
    private void sendStorageToRemoteDebug(final Pair<String, String> ids, final App app, final Page page) {
        if (app == null) {
            return;
        }
        Bundle startParams = app.getStartParams();
        String nbSource = BundleUtils.getString(startParams, "nbsource");
        if ("debug".equals(nbSource) || "inspect".equals(nbSource)) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    if (app == null) {
                        return;
                    }
                    // Ids from a failed resolution are null or empty, and the push then ends
                    // quietly.
                    if (ids == null || TextUtils.isEmpty(ids.first) || TextUtils.isEmpty(ids.second)) {
                        return;
                    }
                    EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(ids.first, ids.second);
                    // The null callback means a missing helper ends the push without sending an
                    // error to the page.
                    if (!useHelper(helper, null)) {
                        return;
                    }

                    if (autoCloseDb) {
                    }

                    try {
                        JSONObject dataJSON = new JSONObject();
                        Dao dao = helper.getDao();
                        List itemList = dao.queryForAll();
                        // Builds a key-to-value map of every row except the size counter row,
                        // wrapped under "data" for the debug message.
                        for (int i = 0; i < itemList.size(); i++) {
                            TinyAppCacheModel item = (TinyAppCacheModel) itemList.get(i);
                            if (!item.getKey().equals(helper.getCurrentSizeKey())) {
                                dataJSON.put(item.getKey(), item.getValue());
                            }
                        }

                        JSONObject resultJSON = new JSONObject();
                        resultJSON.put("data", dataJSON);
                        String currentAppId = BundleUtils.getString(app.getStartParams(), "appId");
                        // The message is sent only when a remote debug connection or debug panel
                        // exists for the page; otherwise the snapshot is built and dropped.
                        if (isRemoteDebugging(page)) {
                            RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_storage", resultJSON.toJSONString());
                        }

                    } catch (Exception e) {
                        // Failures are logged at debug level only, so a broken snapshot never
                        // reaches the page or its callback.
                        RVLogger.d(TAG, "sendStorageMsgToRemoteDebug exception " + e);
                    }
                }
            });
        }
    }

    private static boolean isRemoteDebugging(Page page) {
        return RemoteDebugUtils.isRemoteDebugConnected(page) || RemoteDebugUtils.isDebugPanelExists(page);
    }

    /**
     * MD5 of the app id concatenated with the user id, e.g. app "a1" and user "u1" hash "a1u1";
     * page and param do not affect the result.
     */
    public String getAntKVStorageSourceName(App app, Page page, JSONObject param){
        return MD5Util.getMD5String(getAppId(app) + getUserId());
    }

    private void migrateData(App app) {
        // The flag is set before the task is queued, so later calls return here; only an exception
        // in the task clears it, letting the next call schedule another pass.
        if (this.migrating) {
            return;
        }

        this.migrating = true;
        final String userId = getUserId();
        // Ids are captured on the calling thread so the task uses the same database the triggering
        // request resolves to.
        final String appId = this.getAppId(app);
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                long startTime = SystemClock.elapsedRealtime();
                EncryptOrmliteSqliteOpenHelper helper = SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(appId, userId);
                if (helper == null) {
                    RVLogger.d(TAG, "doing data migration ，helper is null");
                    return;
                }

                RVLogger.d(TAG, "doing data migration start");

                try {
                    // Locks the same helper object the workers lock, so this full read cannot
                    // interleave with a set, remove or clear on that database.
                    synchronized(helper) {
                        Dao dao = helper.getDao();
                        List itemList = dao.queryForAll();
                    }
                } catch (Exception e) {
                    migrating = false;
                    if (e instanceof SQLException) {
                        RVLogger.d(TAG, "data migration，query all data failed, e = " + e.getMessage());
                        return;
                    }

                    RVLogger.d(TAG, "data migration，AntKV operation falied，e = " + e.getMessage());
                }

                RVLogger.d(TAG, "doing data migration end");
            }
        });
    }

    /**
     * Parses the JSON text from the config centre; a null result leaves storageSizeConfig null,
     * and getStorageLimits then uses defaults.
     */
    private void loadStorageSizeConfig() {
        JSONObject config = JSON.parseObject(ConfigCenter.getStorageSizeConfig());
        if (config != null) {
            storageSizeConfig = config;
        }
    }

    /**
     * Returns (per-item KB, total MB). Defaults of 200 and 10 apply when there is no config, no
     * entry for the app, or a field that is missing or zero. Example: {"app1":{"single":500}}
     * gives (500, 10) for "app1". The entry must be a JSON object for the cast to succeed.
     */
    private Pair<Integer, Integer> getStorageLimits(String appId) {
        int singleSizeLimitsKb;
        int totalSizeLimitsMb;
        if (storageSizeConfig == null) {
            singleSizeLimitsKb = 200;
            totalSizeLimitsMb = 10;
            return new Pair<>(singleSizeLimitsKb, totalSizeLimitsMb);
        } else if (storageSizeConfig.get(appId) == null) {
            singleSizeLimitsKb = 200;
            totalSizeLimitsMb = 10;
            return new Pair<>(singleSizeLimitsKb, totalSizeLimitsMb);
        } else {
            JSONObject sizeConfigJson = (JSONObject)storageSizeConfig.get(appId);
            singleSizeLimitsKb = sizeConfigJson.getInteger("single") == null ? 200 : sizeConfigJson.getInteger("single");
            if (singleSizeLimitsKb == 0) {
                singleSizeLimitsKb = 200;
            }

            totalSizeLimitsMb = sizeConfigJson.getInteger("total") == null ? 10 : sizeConfigJson.getInteger("total");
            if (totalSizeLimitsMb == 0) {
                totalSizeLimitsMb = 10;
            }

            return new Pair<>(singleSizeLimitsKb, totalSizeLimitsMb);
        }
    }

    /**
     * No Permission object is attached to this extension.
     */
    @Override
    public Permission permit() {
        return null;
    }
}
