/*
 * Sets up the offline package system from static state. init stores the config, creates a
 * three-thread pool, registers a tracking listener, and builds one shared OkHttpClient whose disk
 * cache lives under the app cache directory. When the config is enabled, it queues preloading and
 * removal of outdated package folders on that pool. Other classes reach the client, config,
 * executor and init flag through the static getters. initialized becomes true even when the device
 * check fails, and in that case client and executor stay null.
 */
package com.cytavel.h5offline;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.core.H5OfflineManager;
import com.cytavel.h5offline.core.OfflinePaths;
import com.cytavel.h5offline.download.DebugSwitch;
import com.cytavel.h5offline.download.FileUtils2;
import com.cytavel.h5offline.download.IoUtils;
import com.cytavel.h5offline.core.listener.ListenerRegistry;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OfflineManager {

    public static OkHttpClient client;

    private static boolean initialized;

    private static OfflineConfig config;

    private static ExecutorService executor;


    public static final String version = "1.0.0";

    /**
     * 初始化
     *
     * @param context {@link Context}
     */
    public static void init(Context context, OfflineConfig config2) {

        // Everything up to the preload queueing runs only on devices that FileUtils2 accepts.
        // Otherwise client, executor and the config field keep their previous values.
        if(FileUtils2.isSupported(context))
        {
            AppContextProvider.setContext(context);

            OfflineManager.config = config2;
            executor = Executors.newFixedThreadPool(3);

            ListenerRegistry.getInstance().addListener(new com.cytavel.h5offline.track.OfflineTrackListener(), true);

            File cacheDir = context.getCacheDir();
            if(cacheDir == null)
            {
                // getExternalCacheDir is used only when the internal cache dir is unavailable.
                cacheDir = context.getExternalCacheDir();
            }

            Cache cache = new Cache(new File(cacheDir, "hbofflinecache"), config2.cacheSize);
            OkHttpClient.Builder builder;
            if(config2.client != null)
            {
                // newBuilder keeps the caller's OkHttp settings, such as timeouts and
                // interceptors, and only replaces the cache.
                builder = config2.client.newBuilder().cache(cache);
            }else{
                builder = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .cache(cache);
            }

            OfflineManager.client = builder.build();

            // Preloading and cleanup are queued only when config2.enabled is true, and they run
            // on the executor rather than the calling thread.
            if(config2.enabled)
            {
                executor.execute(() -> {
                    preloadAndCleanup();
                });
            }
        }
        // This runs whether or not the device check passed, so config2 must be non-null even on
        // unsupported devices.
        if (config2.preloadEnabled) {
            DebugSwitch.enabled = true;
            ListenerRegistry.getInstance().addListener(new OfflineEventReporter(), true);
        }

        initialized = true;
    }

    /**
     * Catching Throwable keeps a failure during first access to H5OfflineManager or during cleanup
     * from escaping the pool thread; it is only printed.
     */
    private static void preloadAndCleanup() {
        try {
            // 初始化到H5OfflineManager, 此处后台执行.
            H5OfflineManager.getInstance();
            cleanOldPackages();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static OfflineConfig getConfig() {
        return config;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 删除离线包根目录下名称与当前版本目录名不同的旧包
     */
    public static void cleanOldPackages() {
        // Every entry under the root, file or folder, whose name differs from the current version
        // name is deleted. For example, with entries "1.2" and "1.3" and current "1.3", only "1.2"
        // is removed.
        String currentVersion = FileUtils2.getVersionDirName(AppContextProvider.getContext());
        File rootDir = new File(OfflinePaths.getRootDir());
        File[] files = rootDir.listFiles();
        // listFiles returns null when the root does not exist or is not a directory, so there is
        // nothing to clean.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!TextUtils.equals(currentVersion, file.getName())) {
                IoUtils.delete(file.getAbsolutePath());
            }
        }
    }

}
