/*
 * Downloads an APK through the system DownloadManager and reports progress, success and failure to
 * an optional listener. run() enqueues the request, then registers a content observer on the
 * downloads provider and a broadcast receiver for completion. Each observer callback re-queries
 * the row for downloadId to compute a percentage, and the receiver reads the final status,
 * notifies its listener and hands the file on for installation. setListener must be called before
 * run(), because the receiver is built inside run() with whatever listener is set at that moment.
 */
package com.cytavel.userbundle.business.versionupdate.a;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.util.ReceiverUtils;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.userbundle.utils.UserUtils2;

import java.io.File;

/**
 * 下载apk
 */

public class DownloadFileCommandImpl extends AbstractIOCommand implements DownloadCommand{

    private static final String LOG_TAG = "DownloadFileCommandImpl";

    /**
     * Id returned by enqueue; both the progress query and the completion receiver filter on it.
     */
    private long downloadId;
    private String title;
    private String description;
    private String fileName;
    private String url;
    private DownloadManager downloadManager;
    /**
     * Built with a Handler on the constructing thread's looper, so onChange, and with it
     * queryProgress, runs on that thread.
     */
    private DownloadProgressObserver observer;
    /**
     * Nullable; each use in this class is null-checked first.
     */
    private DownloadProgressListener listener;
    /**
     * Kept so cancel() can unregister it; set to null once cancel() has done so.
     */
    private DownloadCompleteReceiver receiver;

    public DownloadFileCommandImpl(Context context, String title, String description, String fileName, String url) {
        super(context);
        this.title = title;
        this.description = description;
        this.fileName = fileName;
        this.url = url;
        observer = new DownloadProgressObserver(new Handler());
    }

    @Override
    public void run() {
        // For an empty url nothing is enqueued or registered, and the listener gets no callback at
        // all.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        // The file goes to the public Downloads directory under the given fileName.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(title);
        request.setDescription(description);
        // The notification stays visible while downloading and remains after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        try {
            // The observer and receiver are registered only after enqueue succeeds, since both
            // depend on downloadId.
            downloadId = downloadManager.enqueue(request);
            registerObserver();
            // The receiver keeps the listener set at this point; a later setListener does not
            // reach it.
            receiver = new DownloadCompleteReceiver(downloadId, listener);
            ReceiverUtils.registerReceiver(context, receiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    "android.permission.ACCESS_DOWNLOAD_MANAGER");
        } catch (Exception e) {
            // A failure in enqueue or in either registration ends up here and is reported as
            // onFailed.
            Logger2.logError(LOG_TAG, "download file error", e);
            if (listener != null) {
                // run() is on an IO thread, and the listener updates views.
                postToMain(listener::onFailed);
            }
        }
    }

    public void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * After this the observer path and cancel() have no listener to call.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Reads bytes downloaded and total size for downloadId and turns them into a whole percentage;
     * for example, 512 of 2048 bytes gives 0.25 * 100 = 25. A total of zero or less skips the
     * report. The observer is unregistered once progress reaches 100 or the status is failed.
     */
    private void queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int downloadSizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadingSize = cursor.getInt(downloadSizeIndex);
                int totalSize = cursor.getInt(totalSizeIndex);
                if (downloadingSize >= 0 && totalSize > 0) {
                    // Float division truncated by the int cast, so 2047 of 2048 gives 99.95 and
                    // reports 99.
                    int progress = (int) ((((float)downloadingSize)/totalSize) * 100);
                    if (listener != null) {
                        listener.onProgress(downloadingSize, totalSize, progress);
                    }
                    if (progress >= 100) {
                        unregisterObserver();
                    }
                }
                int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                if (cursor.getInt(statusIndex) == DownloadManager.STATUS_FAILED) {
                    unregisterObserver();
                }
            }
        } catch (Exception e) {
            // Query errors are only logged, and the observer stays registered for the next change.
            Logger2.logError(LOG_TAG, "queryDownloadProgress error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Watches the whole my_downloads tree with descendants, so a change to any download triggers a
     * query, which is then filtered by downloadId.
     */
    private void registerObserver() {
        try {
            if (observer != null) {
                context.getContentResolver().registerContentObserver(
                        Uri.parse("content://downloads/my_downloads"), true, observer);
            }
        } catch (Exception e) {
            Logger2.logException("registerDownloadContentObserver error!", e);
        }
    }

    /**
     * Exceptions are logged rather than thrown, so both queryProgress and cancel() can call this
     * without guarding.
     */
    private void unregisterObserver() {
        try {
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        } catch (Exception e) {
            Logger2.logException("unRegisterDownLoadContentObserver error!", e);
        }
    }

    /**
     * Tears down what run() set up: it unregisters the receiver, removes the download, reports
     * onFailed on the calling thread and stops observation.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (receiver != null) {
            try {
                // unregisterReceiver throws if the receiver is no longer registered, and the
                // receiver unregisters itself after handling completion.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger2.logError(LOG_TAG, "unregister receiver error", e);
            }
            receiver = null;
        }
        if (downloadManager != null) {
            // downloadManager is only set once run() passes the url check, so a cancel without
            // that skips removal.
            downloadManager.remove(downloadId);
        }
        if (listener != null) {
            listener.onFailed();
        }
        unregisterObserver();
    }

    public interface DownloadProgressListener {
        void onProgress(int downloadingSize, int totalSize, int progress);
        void onSuccess(File file);
        void onFailed();
    }

    /**
     * Inner class so that each provider change can call the outer queryProgress; selfChange is not
     * used.
     */
    class DownloadProgressObserver extends ContentObserver {

        public DownloadProgressObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryProgress();
        }
    }

    /**
     * Static, and holds its own copies of the id and listener instead of the command.
     */
    private static class DownloadCompleteReceiver extends BroadcastReceiver {

        private long downloadId;
        private DownloadProgressListener listener;

        public DownloadCompleteReceiver(long downloadId) {
            this.downloadId = downloadId;
        }

        public DownloadCompleteReceiver(long downloadId, DownloadProgressListener listener) {
            this.downloadId = downloadId;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is absent, which then fails the id match and is
            // ignored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                handleDownloadComplete(context, id);
            }
        }

        /**
         * Returns at once for other downloads. For ours it reads the status and local URI. On
         * success it reports onSuccess and passes the path to installApk; on failure it reports
         * onFailed. Any other status reports nothing, and a missing row reports onFailed.
         */
        private void handleDownloadComplete(Context context, Long downloadId) {
            // The primitive field is compared with the unboxed Long argument.
            if (this.downloadId != downloadId) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(statusIndex);
                    int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String apkPath = cursor.getString(localUriIndex);
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // The local URI column holds a URI string, and getPath turns it into a
                            // file system path.
                            apkPath = Uri.parse(apkPath).getPath();
                            if (listener != null) {
                                listener.onSuccess(new File(apkPath));
                            }
                            installApk(context, apkPath);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            if (listener != null) {
                                listener.onFailed();
                            }
                            break;

                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
                cursor.close();
            }
            // Unregisters after any broadcast for this id, even when the cursor is null, so at
            // most one completion is handled.
            context.unregisterReceiver(this);
        }

        /**
         * Installation is handed to UserUtils2.requestFilePermission with the downloaded file.
         */
        private void installApk(Context context, String path) {
            UserUtils2.requestFilePermission(context, new File(path));
        }
    }

}
