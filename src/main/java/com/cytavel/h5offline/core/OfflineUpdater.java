/*
 * Fetches the remote package list, keeps its last copy in latest.info, and downloads packages that
 * are marked latest remotely but absent locally. requestAsync only syncs the list and caches
 * per-page configs in SharedPreferences. requestDownload also filters and downloads, then hands
 * the results to the controller and to the queued listeners. Both background paths run on the
 * shared executor and serialize on lock, and each successful remote fetch saves latest.info and
 * prunes local packages gone from the remote list. isLatestLocal answers from the cached remote
 * list, which starts from latest.info at construction.
 */
package com.cytavel.h5offline.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.AppContextProvider;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.remote.service.HttpRemoteService;
import com.cytavel.h5offline.core.remote.service.PageConfig;
import com.cytavel.h5offline.core.remote.service.RemoteDataSource;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.h5offline.download.IoUtils;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfflineUpdater {
    private static final String TAG = "H5Offline";
    private final OfflineController offlineController;
    private final String latestInfoPath;
    /**
     * The last remote list that was saved; it is not null after construction and starts empty when
     * latest.info is missing or unreadable.
     */
    private volatile RemoteOfflineInfoList remoteInfos;
    private final RemoteDataSource remoteService;
    /**
     * Set under this object's lock in requestDownload and cleared with the listeners when a run
     * notifies them, so only one download run is in flight.
     */
    private volatile boolean requesting = false;
    /**
     * Callers waiting on the current download run; takeListeners empties it when the run reports.
     */
    private List<UpdateListener> listeners = new CopyOnWriteArrayList<>();


    public OfflineUpdater(OfflineController offlineController) {
        this.offlineController = offlineController;
        latestInfoPath = new File(OfflinePaths.getBaseDir(), "latest.info")
            .getAbsolutePath();
        remoteService = new HttpRemoteService();
        loadLatestInfo();
    }

    private void loadLatestInfo() {
        final File infoFile = new File(latestInfoPath);
        if (infoFile.exists()) {
            try {
                final FileInputStream fileInputStream = new FileInputStream(infoFile);
                // parse swallows JSON errors and returns what it read, so a malformed file gives a
                // partial or empty list rather than an exception.
                remoteInfos = RemoteOfflineInfoList.parse(IoUtils.readString(fileInputStream, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (remoteInfos == null) {
            remoteInfos = new RemoteOfflineInfoList();
        }
    }

    public void requestDownload() {
        requestDownload((UpdateListener) null);
    }

    public void requestAsync() {
        OfflineManager.getExecutor().execute(() -> syncRemote());
    }

    /**
     * Serializes syncRemote and doDownload so two fetch-and-sync passes never interleave; it is a
     * separate monitor from the one used by requestDownload and takeListeners.
     */
    private Object lock = new Object();
    private void syncRemote() {
        synchronized (lock) {
            RemoteOfflineInfoList remoteInfos = fetchRemoteInfo();
            // Page configs are fetched in a further executor task, so the lock is released without
            // waiting for that network call.
            savePageConfigsAsync(remoteInfos);
        }
    }
    /**
     * 触发一次拉取整个网络离线包列表的操作，以检查是否有最新的离线包下载
     * 可以多次重复调用，在正在检查更新的过程中，再次调用会把参数中的 UpdateListener 加入观测列表，并且不会真正触发一次重复操作
     *
     * @param updateListener
     */
    @Deprecated
    public void requestDownload(UpdateListener updateListener) {
        requestDownload(null, updateListener);
    }

    /**
     * 触发一次拉取整个网络离线包列表的操作，以检查是否有最新的离线包下载
     * 可以多次重复调用，在正在检查更新的过程中，再次调用会把参数中的 UpdateListener 加入观测列表，并且不会真正触发一次重复操作
     *
     * @param names 精确需要下载更新的离线包列表
     * @param updateListener
     */
    public synchronized void requestDownload(List<String> names, UpdateListener updateListener) {
        Logger2.i(TAG, "requestDownload");
        if (updateListener != null) {
            listeners.add(updateListener);
        }
        // A call made while a download is running only queues its listener; the names passed in
        // that call are ignored.
        if(requesting) {
            return;
        }

        requesting = true;

        //开启整个下载流程
        OfflineManager.getExecutor().execute(() -> doDownload(names));
    }

    private void doDownload(List<String> names) {
        synchronized (lock) {
            try {
                //网络拉取离线包列表信息
                RemoteOfflineInfoList remoteOfflineInfos = fetchRemoteInfo();

                // A failed fetch goes to the catch below, which calls onError on every queued
                // listener.
                if (remoteOfflineInfos == null) {
                    throw new Exception("getRemoteOfflineInfo failed");
                }

                //过滤出需要更新下载的列表
                final List<RemoteOfflineInfo> filterInfos = filterInfos(names, remoteOfflineInfos.infos);

                if (filterInfos.size() > 0) {
                    //下载过滤后的离线包列表
                    OfflineDownloader offlineDownloader = new OfflineDownloader(offlineController);
                    // The result of downloadAll is taken as the set of packages that succeeded; it
                    // is merged into the controller before the listeners hear of it.
                    List<OfflineResource> offlineResources = offlineDownloader.downloadAll(filterInfos);
                    offlineController.updateOfflineInfos(offlineResources);

                    // Maps each downloaded resource back to its remote entry by name; e.g.
                    // filtered [a, b] with only a downloaded gives [a].
                    List<RemoteOfflineInfo> allSuccessList = new ArrayList<>(filterInfos.size());
                    for (OfflineResource offlineResource : offlineResources) {
                        for (RemoteOfflineInfo filterInfo : filterInfos) {
                            if (TextUtils.equals(offlineResource.getName(), filterInfo.getH5Name())) {
                                allSuccessList.add(filterInfo);
                            }
                        }

                    }

                    notifyUpdated(allSuccessList);
                } else {
                    // Having nothing to download still notifies the listeners, with an empty list,
                    // and that also clears requesting.
                    notifyUpdated(filterInfos);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                for (UpdateListener l : takeListeners()) {
                    l.onError(throwable);
                }
            }
            // Listeners are notified once per run, then dropped; requesting is cleared with them so
            // a new request can start.
        }
    }



    //通知监听者需要更新的离线包列表
    private void notifyUpdated(List<RemoteOfflineInfo> filterInfos) {
        for (UpdateListener listener : takeListeners()) {
            listener.onUpdated(filterInfos);
        }
    }

    /**
     * Synchronized with requestDownload, so a listener added concurrently is either in this
     * snapshot or, because requesting is reset in the same step, starts a new run.
     */
    private synchronized List<UpdateListener> takeListeners() {
        List<UpdateListener> taken = new ArrayList<>(listeners);
        listeners.clear();
        requesting = false;
        return taken;
    }

    /**
     * Returns null when the service returns null or throws; only a non-null list is saved and
     * synced.
     */
    private RemoteOfflineInfoList fetchRemoteInfo() {

        RemoteOfflineInfoList remoteOfflineInfos = null;
        try {
            //网络拉取离线包列表信息
            remoteOfflineInfos = remoteService.fetchRemoteOfflineInfo();

            //保存到本地
            if (remoteOfflineInfos != null) {
                saveLatestInfo(remoteOfflineInfos);
                // On every successful fetch, sync2 drops the local packages whose names are not in
                // this list.
                offlineController.sync2(remoteOfflineInfos);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return remoteOfflineInfos;
    }

    private void savePageConfigsAsync( RemoteOfflineInfoList remoteInfos) {
        // With no names to look up, no executor task is queued.
        if (remoteInfos == null || remoteInfos.infos == null || remoteInfos.infos.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (RemoteOfflineInfo info : remoteInfos.infos) {
            names.add(info.getH5Name());
        }
        OfflineManager.getExecutor().execute(() -> savePageConfigs(names));
    }


    private static final String PREFS_NAME = "h5offline";
    private static final String PAGE_CONFIGS_KEY = "list_page_configs";

    private void savePageConfigs(List<String> names) {
        List<PageConfig> configs = remoteService.fetchPageConfigs(names);

        if(AppContextProvider.getContext() == null) {
            return;
        }
        SharedPreferences prefs = AppContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            String json = GsonUtils.toJson(configs);
            // The whole config list is stored as one JSON string under a single key, replacing the
            // previous value.
            prefs.edit().putString(PAGE_CONFIGS_KEY, json).apply();
            Logger2.i(TAG, "SP save :" + json);
        }
    }

    /**
     * A null or empty names list keeps every entry; otherwise only the listed names pass. Each
     * entry must also be marked latest and must not already be installed with the same name,
     * version and sha.
     */
    private List<RemoteOfflineInfo> filterInfos(List<String> requirements, List<RemoteOfflineInfo> allInfo) {
        List<RemoteOfflineInfo> filterInfos = new ArrayList<>(allInfo.size());
        for (RemoteOfflineInfo remoteOfflineInfo : allInfo) {
            //过滤非指定项
            if (requirements != null) {
                if (!requirements.isEmpty() && !requirements.contains(remoteOfflineInfo.getH5Name())) {
                    continue;
                }
            }
            //当前不是最新版本
            if (!remoteOfflineInfo.isLatest()) {
                continue;
            }

            //当前版本已经存在
            if (offlineController.hasOfflinePackage(remoteOfflineInfo)) {
                continue;
            }

            filterInfos.add(remoteOfflineInfo);
        }
        return filterInfos;
    }

    /**
     * 离线包是最新的，而且控制器中存在对应的离线包
     * @param locator 当前离线包的定位符
     * @return 离线包是否是最新的
     */
    public boolean isLatestLocal(ResourceLocator locator) {
        // The first remote entry with this package's name decides; a name missing from the cached
        // list returns false.
        for (RemoteOfflineInfo remoteInfo : remoteInfos.infos) {
            if (TextUtils.equals(remoteInfo.getH5Name(), locator.getResource().getName())) {
                return remoteInfo.isLatest() && offlineController.hasOfflinePackage(remoteInfo);
            }
        }
        return false;
    }

    private synchronized void saveLatestInfo(RemoteOfflineInfoList remoteOfflineInfos) {
        // Skips the write when the cached list matches by size and per-name equality, and the
        // cached reference then stays the old object.
        if (remoteInfos != null && remoteInfos.isSameAs(remoteOfflineInfos)) {
            return;
        }

        final String content = remoteOfflineInfos.toJson();
        if (!TextUtils.isEmpty(content)) {
            IoUtils.writeString(content, latestInfoPath);
            // The cache is replaced only after the file write, and only when the JSON text is not
            // empty.
            remoteInfos = remoteOfflineInfos;
        }
    }

    private void onInfosChanged(List<RemoteOfflineInfo> infos) {

    }

    public interface UpdateListener {
        /**
         * Called with the remote entries that were downloaded and installed in this run, possibly
         * an empty list.
         */
        void onUpdated(List<RemoteOfflineInfo> updates);

        /**
         * Called instead of onUpdated when fetching or downloading throws.
         */
        void onError(Throwable throwable);
    }

}
