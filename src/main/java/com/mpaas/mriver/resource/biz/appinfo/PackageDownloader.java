/*
 * Runs package downloads on one background handler thread, keyed by URL, and shares one running
 * download among all callers that ask for the same URL. Non-urgent requests are queued once more
 * than 20 downloads are tracked. addDownload chooses between joining, queueing and starting;
 * startDownload registers the callback and hands the request to the network proxy with a
 * dispatcher. The dispatcher fans each event out to the callbacks stored for that URL, and its
 * finishJob clears the URL's state and starts one queued request. A connectivity receiver cancels
 * non-urgent downloads when the device is off wifi, and prepare states are reported at start,
 * finish and failure.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRDeviceUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * 负责资源包的下载
 */
class PackageDownloader {
    private static final String TAG = "MRV.AriverRes:PackageDownloader";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PackageDownloader instance;
    //当前的下载任务
    private final Map<String, Future> downloadFutures = new ConcurrentHashMap<>();
    //同一个下载地址可能有多个回调
    private final Map<String, List<PackageDownloadCallback>> callbacksByUrl = new ConcurrentHashMap<>();
    /**
     * Plain HashSet, so each access synchronizes on the set itself; it holds URLs started as
     * non-urgent, which are cancelled when wifi is lost.
     */
    private final Set<String> nonUrgentUrls = new HashSet<>();
    /**
     * Holds non-urgent requests waiting for room; finishJob drains it one request at a time.
     */
    private DownloadQueue downloadQueue = new DownloadQueue();
    /**
     * Created lazily by getHandler; all startDownload work runs on its single thread in posting
     * order.
     */
    private Handler handler = null;

    PackageDownloader() {
        super();
        //注册监听网络变化
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered once for the singleton's lifetime; a failure is only logged, so downloads
            // still work but nothing is cancelled on network changes.
            MRAppUtil.getAppContext().registerReceiver(new ConnectivityReceiver(), intentFilter);
        } catch (Throwable t) {
            RVLogger.w(TAG, "registerReceiver exception", t);
        }
    }

    public static PackageDownloader getInstance() {
        if (instance == null) {
            synchronized (PackageDownloader.class) {
                if (instance == null) {
                    instance = new PackageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls start just one HandlerThread.
     */
    private synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("PackageDownloader");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * 添加下载任务
     * 如果下载地址已经存在，则不会再次进行下载，其进度回调会与已存在下载任务共享
     *
     * @param downloadRequest 下载信息
     * @param callback        下载回调
     */
    public final void addDownload(final PackageDownloadRequest downloadRequest, final PackageDownloadCallback callback) {

        // Requests without a URL are ignored and no callback is invoked.
        if (TextUtils.isEmpty(downloadRequest.getDownloadUrl())) {
            RVLogger.w(TAG, "invalid DownloadRequest!!!" + downloadRequest);
            return;
        }

        String downloadUrl = downloadRequest.getDownloadUrl();

        RVLogger.d(TAG, "addDownload-appId:" + downloadRequest.getAppId()
            + " urgent:" + downloadRequest.isUrgentResource()
            + " downloadUrl:" + downloadUrl
            + " downloadPath:" + downloadRequest.getFilePath()
            + " appVersion:" + downloadRequest.getVersion());
        boolean startNew = false;
        final boolean urgent = downloadRequest.isUrgentResource();

        // If same resource is being downloaded, just register the callback.
        Future future = downloadFutures.get(downloadUrl);
        // A URL whose future is still running only gains another listener, which gets onPrepare at
        // once; a cancelled or finished future counts as absent, so the URL is downloaded again.
        if (future != null

                && !future.isCancelled()

                && !future.isDone()) {

            addCallback(downloadUrl, callback);

        } else if (!urgent && downloadFutures.size() > 20) {

            // Non-urgent requests wait when more than 20 futures are tracked, for example a new
            // request arriving with 21 entries present; urgent requests always start.
            downloadQueue.enqueue(downloadRequest, callback);

        } else {

            startNew = true;

        }

        if (startNew) {
            // 当前资源准备中
            notifyPreparing(downloadRequest);
            // The preparing state is sent at once on the calling thread, while the download itself
            // starts later on the handler thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {

                    startDownload(downloadRequest, callback, urgent);
                }
            });
        }
    }

    /**
     * 通知资源状态为准备中
     */
    private static void notifyPreparing(PackageDownloadRequest downloadRequest) {
        AppModel appModel = new AppModel();
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setAppId(downloadRequest.getAppId());
        appInfoModel.setVersion(downloadRequest.getVersion());
        appModel.setAppInfoModel(appInfoModel);
        PrepareStatus status = new PrepareStatus(2, "0");
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, status);
    }

    /**
     * 下载失败通知
     */
    static void notifyDownloadFailed(PackageDownloadRequest downloadRequest) {
        // Called from NotifyingDownloadCallback and from startDownload's empty-URL path; the model
        // carries only the id and version.
        AppModel appModel = new AppModel();
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setAppId(downloadRequest.getAppId());
        appInfoModel.setVersion(downloadRequest.getVersion());
        appModel.setAppInfoModel(appInfoModel);
        PrepareStatus status = new PrepareStatus(3, "5");
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(
                appModel, status);
    }

    /**
     * 通知下载完毕
     */
    static void notifyDownloadFinished(PackageDownloadRequest downloadRequest) {
        AppModel appModel = new AppModel();
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setAppId(downloadRequest.getAppId());
        appInfoModel.setVersion(downloadRequest.getVersion());
        appModel.setAppInfoModel(appInfoModel);
        PrepareStatus status = new PrepareStatus(3, "0");
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(
                appModel, status);
    }

    /**
     * Tells the new listener onPrepare immediately, then appends it to the URL's list;
     * copy-on-write lists let dispatchers iterate over a snapshot while new listeners join.
     */
    private void addCallback(String downloadUrl, PackageDownloadCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onPrepare(downloadUrl);
        List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            callbacks.add(callback);
            callbacksByUrl.put(downloadUrl, callbacks);
        } else {
            callbacks.add(callback);
        }
    }

    /**
     * 执行下一个等待队列中的下载任务
     */
    private void startNextQueued() {
        // Queued requests are always restarted as non-urgent, on the handler thread; a null item,
        // meaning nothing is queued, does nothing.
        final Pair<PackageDownloadRequest, PackageDownloadCallback> item = downloadQueue.dequeue();
        if (item != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    startDownload(item.first, item.second, false);
                }
            });
        }
    }

    /**
     * 在handler线程执行
     *
     * @param downloadRequest
     * @param callback
     * @param urgentResource
     */
    private void startDownload(PackageDownloadRequest downloadRequest,
        PackageDownloadCallback callback, boolean urgentResource) {

        String downoadUrl = downloadRequest.getDownloadUrl();

        // Failure is reported only when a callback exists; otherwise the request is dropped
        // silently.
        if (TextUtils.isEmpty(downoadUrl)) {
            if (callback != null) {
                //下载失败
                notifyDownloadFailed(downloadRequest);
                callback.onFailed(downoadUrl, 0, "downloadUrl can not be null!");
            }
            return;
        }

        // To see if it is urgent for this resource.
        downloadRequest.setIsUrgentResource(urgentResource);

        //注册回调
        addCallback(downoadUrl, callback);

        // Tracked so the connectivity receiver can cancel it off wifi; urgent downloads are never
        // tracked and never cancelled that way.
        if (!urgentResource) {
            synchronized (nonUrgentUrls) {
                nonUrgentUrls.add(downoadUrl);
            }
        }

        // Each start gets its own dispatcher, which reads callbacksByUrl at event time, so
        // listeners added while the download runs are reached.
        CallbackDispatcher dispatcher = new NotifyingDownloadCallback(this, downloadRequest, downloadRequest);
        Future future = null;
        MRResourceNetworkProxy networkProxy = RVProxy.get(MRResourceNetworkProxy.class);
        // Without a network proxy, or when it returns no future, nothing is recorded in
        // downloadFutures, so a later addDownload for this URL starts again instead of joining.
        if (null != networkProxy) {
            //进行下载处理
            future = networkProxy.addDownload(downloadRequest, dispatcher);
        }
        if (future != null) {
            downloadFutures.put(downloadRequest.getDownloadUrl(), future);
        }
    }

    /**
     * 监听网络变化
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            //非wifi状态下直接清理非紧急的下载队列
            if (!MRDeviceUtil.isInWifi()) {
                synchronized (nonUrgentUrls) {
                    for (Iterator<String> iterator = nonUrgentUrls.iterator(); iterator.hasNext(); ) {
                        String downloadUrl = iterator.next();
                        cancelDownload(downloadUrl);
                    }
                    nonUrgentUrls.clear();
                }
            }
        }

        /**
         * 取消指定下载任务
         *
         * @param downloadUrl 下载地址
         */
        private void cancelDownload(String downloadUrl) {
            if (downloadUrl != null) {
                Future future = downloadFutures.get(downloadUrl);
                // Finished or unknown URLs are left alone. Otherwise the future is cancelled
                // without interrupting, and the URL's listeners, future and queue entry are
                // dropped, so later dispatcher events for it find no listeners.
                if (future == null || future.isDone()) {
                    return;
                }
                try {
                    future.cancel(false);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
                callbacksByUrl.remove(downloadUrl);
                downloadFutures.remove(downloadUrl);
                downloadQueue.remove(downloadUrl);
            }
        }
    }

    /**
     * Encapsulator class of PackageDownloadCallback
     */
    class CallbackDispatcher implements PackageDownloadCallback {
        /**
         * URL and path are copied from the request at construction; listener lookups use this URL
         * rather than the url argument of each event.
         */
        private String downloadUrl;
        private String filePath;

        CallbackDispatcher(PackageDownloadRequest req) {
            this.downloadUrl = req.getDownloadUrl();
            this.filePath = req.getFilePath();
        }

        @Override
        public void onPrepare(String url) {
            RVLogger.d(TAG, "onPrepare: " + url);
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onPrepare(downloadUrl);
                }
            }
        }

        @Override
        public void onCancel(String url) {
            RVLogger.d(TAG, "onCancel: " + url);
            // With no file path the cancel stops here: listeners are not told and finishJob does
            // not run.
            if (filePath == null) {
                return;
            }
            //确认是否删除文件
            File file = new File(filePath);
            if (file.exists()) {
                FileUtils.delete(file);
            }
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onCancel(url);
                }
            }
            finishJob();
        }

        @Override
        public void onFinish(String url) {
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onFinish(url);
                }
            }
            finishJob();
        }

        @Override
        public void onFailed(String url, int errorCode, String errorMessage) {
            RVLogger.d(TAG, "onFailed: " + url);
            //通知等待队列失败回调
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onFailed(url, errorCode, errorMessage);
                }
            }
            finishJob();
        }


        /**
         * 结束下载任务-回调
         */
        private void finishJob() {
            // Clears every record of the URL, then starts at most one queued request, so each
            // ended job frees one slot.
            RVLogger.d(TAG, "onJobDone: " + downloadUrl);
            // Delete references for this pending request.
            downloadFutures.remove(downloadUrl);
            downloadQueue.remove(downloadUrl);
            callbacksByUrl.remove(downloadUrl);
            synchronized (nonUrgentUrls) {
                nonUrgentUrls.remove(downloadUrl);
            }
            // Start next queued job if any.
            startNextQueued();
        }

        /**
         * Progress events are not forwarded to listeners.
         */
        @Override
        public void onProgress(String url, int progress) {
        }
    }

}
