/*
 * Downloads an update package through the system DownloadManager and reports start, progress,
 * success and failure to two listeners: the one passed to startDownload and the one held in
 * InitDataHolder.appConfig. startDownload enqueues a request, then registers a ContentObserver on
 * the downloads provider and a DownloadCompleteReceiver bound to the enqueued id. On each change,
 * the observer re-queries the byte counts for that id. The receiver reads the final status once.
 * The downloadId and downloadManager fields are set by the enqueue step and read by the progress
 * query, so progress only works after startDownload has enqueued.
 */
package com.cytavel.versionupdate.module.downloader

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.text.TextUtils

import com.hello.rover.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.utils.UpdateUtils

import java.io.File

/**
 * 基于系统DownloadManager下载实现
 */
internal class DefaultUpdateDownloader(val context: Context) : IUpdateDownloader {


    /**
     * downloadId，用于查询
     */
    private var downloadId: Long = 0
    /**
     * Stays null until a non-empty url reaches the enqueue step, so queryDownloadProgress does
     * nothing before then.
     */
    private var downloadManager: DownloadManager? = null
    private var mDownloadUpdateListener: OnDownloadUpdateListener? = null
    /**
     * One observer instance is reused across downloads. Handler() takes the Looper of the thread
     * that constructs this class, and onChange runs on that thread.
     */
    private var mDownLoadChangeObserver: DownloadChangeObserver? = DownloadChangeObserver(
            Handler())
    /**
     * The receiver for the current download, kept so the next start can unregister it first; null
     * when none is held.
     */
    private var downloadCompleteReceiver: BroadcastReceiver? = null


    /**
     * Both listeners get onStartDownload before the url is checked, so an empty url gives a start
     * callback with no later success or failure.
     */
    override fun startDownload(updateInfo: UpdateInfo,
            downloadListener: OnDownloadUpdateListener?) {
        mDownloadUpdateListener = downloadListener
        downloadListener?.onStartDownload()
        InitDataHolder.appConfig.onDownloadUpdateListener?.onStartDownload()
        startDownloadByDownloadManager(updateInfo)
    }

    private fun startDownloadByDownloadManager(updateInfo: UpdateInfo) {
        // Because let is inline, the return below exits startDownloadByDownloadManager itself.
        updateInfo.url.let { url ->
            if (TextUtils.isEmpty(url)) {
                return
            }
            downloadManager =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType("application/vnd.android.package-archive")
                // The file name is the text after the last slash, e.g. "a/b/app.apk" is saved as
                // "app.apk" in the public Downloads directory.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        url!!.substringAfterLast("/"))
                setTitle(UpdateUtils.getAppName(context))
                setDescription(context.getString(
                        R.string.app_update_str_version_update_downloading))
                setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            }

            try {
                // Drops any receiver from an earlier call, so only the one bound to the new id
                // stays registered.
                unRegisterDownloadCompleteReceiver()
                // The returned id is what both the receiver and the progress query filter on. If
                // downloadManager were null, !! throws into the catch below.
                downloadId = downloadManager?.enqueue(request)!!

                // Registered after enqueue, so downloadId already holds the new id when onChange
                // first queries.
                registerDownloadContentObserver()

                //注册下载广播
                val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                // The receiver keeps the listener held at this moment. Later calls to
                // setDownloadUpdateListener or removeDownloadUpdateListener do not change what it
                // reports.
                val receiver = DownloadCompleteReceiver(downloadId, mDownloadUpdateListener)
                downloadCompleteReceiver = receiver
                // The permission argument means only senders holding ACCESS_DOWNLOAD_MANAGER can
                // deliver this broadcast to the receiver.
                context.registerReceiver(
                        receiver,
                        intentFilter,
                        "android.permission.ACCESS_DOWNLOAD_MANAGER", null)
            } catch (e: Exception) {
                // On any failure while enqueuing or registering, progress observation stops and
                // both listeners are told the download failed.
                e.printStackTrace()
                unRegisterDownLoadContentObserver()
                mDownloadUpdateListener?.onDownloadFailed()
                InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadFailed()
            }
        }
    }


    /**
     * 注册事件监听
     */
    private fun registerDownloadContentObserver() {
        // Exceptions here are swallowed, so a failed registration just means no progress callbacks
        // arrive.
        try {
            val onChangeObserver = mDownLoadChangeObserver
            if (onChangeObserver != null) {
                // notifyForDescendants is true, so changes to individual download rows under this
                // URI also trigger onChange.
                val id = Uri.parse("content://downloads/my_downloads")
                context.contentResolver.registerContentObserver(id, true, onChangeObserver)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * 反注册事件监听
     */
    private fun unRegisterDownLoadContentObserver() {
        try {
            mDownLoadChangeObserver?.let {
                context.contentResolver.unregisterContentObserver(it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; that is ignored, and the field is
     * cleared either way.
     */
    private fun unRegisterDownloadCompleteReceiver() {
        try {
            downloadCompleteReceiver?.let { context.unregisterReceiver(it) }
        } catch (e: Exception) {
        }
        downloadCompleteReceiver = null
    }

    /**
     * Affects progress and cancel callbacks on this object; an already registered
     * DownloadCompleteReceiver keeps its own copy.
     */
    fun setDownloadUpdateListener(mDownloadUpdateListener: OnDownloadUpdateListener) {
        this.mDownloadUpdateListener = mDownloadUpdateListener
    }

    /**
     * Only the per-download listener is cleared; the appConfig listener still receives callbacks.
     */
    fun removeDownloadUpdateListener() {
        if (mDownloadUpdateListener != null) {
            mDownloadUpdateListener = null
        }
    }

    /**
     * 下载完成广播
     */
    private class DownloadCompleteReceiver constructor(
      private var downloadId: Long,
      private var mDownloadUpdateListener: OnDownloadUpdateListener? = null
    ) : BroadcastReceiver() {
        /**
         * The id defaults to -1 when the extra is missing. The id check in checkStatus filters out
         * completions of other downloads.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val extraDownloadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                checkStatus(context, extraDownloadId)
            }
        }

        /**
         * 通过query查询下载状态
         */
        private fun checkStatus(context: Context, completeDownloadId: Long?) {
            val selfDownloadId = downloadId
            if (completeDownloadId == null ||
                selfDownloadId != completeDownloadId) {
                // Returns without unregistering, so the receiver keeps waiting for its own id.
                return
            }


            val downloadManager =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            //筛选下载任务，传入任务ID，可变参数
            query.setFilterById(completeDownloadId)
            // Filtered by a single id, so the cursor has at most one row.
            val c = downloadManager.query(query)
            if (c != null) {
                if (c.moveToFirst()) {
                    val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    val localUri =
                            c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    // Paused, pending and running statuses do nothing here, but the receiver is
                    // still unregistered at the end.
                    when (status) {
                        DownloadManager.STATUS_PAUSED -> {

                        }
                        DownloadManager.STATUS_PENDING -> {

                        }
                        DownloadManager.STATUS_RUNNING -> {

                        }
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            // COLUMN_LOCAL_URI is a file URI. Its path, e.g.
                            // "/storage/emulated/0/Download/app.apk", becomes the File passed to
                            // both listeners.
                            val localFile = Uri.parse(localUri).path?.let { File(it) }
                            localFile?.let { file ->
                                mDownloadUpdateListener?.onDownloadSuccess(file)
                                InitDataHolder.appConfig.onDownloadUpdateListener
                                        ?.onDownloadSuccess(file)
                            }
                        }
                        DownloadManager.STATUS_FAILED -> {
                            UpdateUtils.onUpdateError(4000)
                            mDownloadUpdateListener?.onDownloadFailed()
                            InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadFailed()
                        }
                    }
                } else {
                    // Having no row for the id is handled the same way as STATUS_FAILED.
                    UpdateUtils.onUpdateError(4000)
                    mDownloadUpdateListener?.onDownloadFailed()
                    InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadFailed()
                }
                c.close()
            }
            // Runs once the id has matched, whatever the status, so only one completion is
            // handled. The outer downloadCompleteReceiver field still references this object.
            context.unregisterReceiver(this)
        }
    }


    /**
     * 回调通知应用进度条文字提示
     */
    inner class DownloadChangeObserver constructor(handler: Handler) :
            ContentObserver(handler) {
        /**
         * Fires for any change under the downloads URI and re-reads progress for the current
         * downloadId.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            queryDownloadProgress()
        }
    }


    private fun queryDownloadProgress() {
        val query = DownloadManager.Query().setFilterById(downloadId)
        var cursor: Cursor? = null
        try {
            cursor = downloadManager?.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                val downloaded: Int =
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow(
                                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val size: Int = cursor.getInt(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val status = cursor.getInt(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_FAILED) {
                    unRegisterDownLoadContentObserver()
                }
                // A total size that is not yet known (-1 or 0) is skipped. Float division avoids
                // truncation: 3,145,728 of 10,485,760 bytes gives 0.3 × 100 = 30.
                if (downloaded >= 0 && size > 0) {
                    val progress = (downloaded.toFloat() / size * 100).toInt()
                    mDownloadUpdateListener?.onProgress(progress)
                    InitDataHolder.appConfig.onDownloadUpdateListener?.onProgress(progress)
                    // At 100% the observer is removed, so no further progress callbacks arrive.
                    if (progress >= 100) {
                        unRegisterDownLoadContentObserver()
                    }
                }
            }
        } catch (e: Exception) {

        } finally {
            // The cursor is closed whether the query succeeded or threw; exceptions are otherwise
            // ignored.
            cursor?.close()
        }
    }

    /**
     * Tells only the per-download listener, not the appConfig one, and stops progress updates. The
     * receiver and the DownloadManager entry are not touched here.
     */
    override fun cancelDownload() {
        mDownloadUpdateListener?.onDownloadFailed()
        unRegisterDownLoadContentObserver()
    }

    /**
     * Always returns null, so this downloader offers no cached DownloadModel.
     */
    override fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel? {
        return null
    }
}
