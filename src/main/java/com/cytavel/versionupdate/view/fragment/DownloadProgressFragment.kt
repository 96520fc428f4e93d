/*
 * Shows a download-progress dialog for an UpdateInfo passed in the arguments bundle, starts the
 * download and keeps the bar and label in step with progress callbacks. initData reads the bundle,
 * shows the dialog, seeds the bar from a partial cache when the cache download strategy is active,
 * then hands mOnDownloadUpdateListener to the downloader. Progress callbacks go through
 * updateProgressDialog; success and failure are forwarded to mDownload. Destroying the fragment
 * cancels the downloader.
 */
package com.cytavel.versionupdate.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.widget.HelloDownloadProgressBar
import java.io.File

/**
 * 下载进度条fragment
 */
internal class DownloadProgressFragment : BaseDownloadProgressFragment() {

    override val layoutId: Int get() = R.layout.dialog_version_update_progress

    override fun initView(view: View) {
    }

    /**
     * 需要更新apk更新信息
     */
    private var mUpdateInfo: UpdateInfo? = null

    /**
     * 下载进度条
     */
    private var mDownLoadDialog: Dialog? = null

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // The !! throws if the bundle lacks "key_update_entity", so callers must always supply
            // it.
            val entity = bundle.getSerializable("key_update_entity")!!
            mUpdateInfo = entity as UpdateInfo
            mDownLoadDialog = dialog
            // The dialog is re-shown here and again in updateProgressDialog whenever it is found
            // hidden.
            if (mDownLoadDialog != null && !mDownLoadDialog!!.isShowing) {
                mDownLoadDialog?.show()
            }

            mUpdateInfo?.let {
                requireView().findViewById<HelloDownloadProgressBar>(R.id.downloadProgressBar).max = 100
                var progress = 0
                //如果是断点续传需要显示对应的进度,方便显示
                if (InitDataHolder.appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
                    // Cached progress is used only for a partial download whose file exists and is
                    // non-empty. For example, a cache at 40 of 100 bytes starts the bar from the
                    // cache's progress, while a complete cache (100 of 100) starts it at 0.
                    val downloadCache = AppUpdateDownLoadManager.getDownLoader().getDownloadCache(mUpdateInfo!!)
                    if (downloadCache != null
                        && downloadCache.downloadLength < downloadCache.totalLength
                        && File(downloadCache.sdCardFile).exists()
                        && File(downloadCache.sdCardFile).length() > 0
                    ) {
                        progress = downloadCache.progress
                    }
                }
                requireView().findViewById<HelloDownloadProgressBar>(R.id.downloadProgressBar).progress = progress
                requireView().findViewById<TextView>(R.id.downloadProgressTv).text = resources.getString(
                    R.string.app_update_str_version_update_download_progress,
                    progress
                )
                // From here on, the listener's onProgress drives the bar through
                // updateProgressDialog.
                AppUpdateDownLoadManager.getDownLoader().startDownload(mUpdateInfo!!, mOnDownloadUpdateListener)
            }
        }
        //取消显示
        if (bundle == null) {
            // Without arguments there is nothing to download, so the dialog closes at once.
            dismiss()
        }
    }

    /**
     * 更新进度条显示
     *
     * @param progress 进度
     */
    private fun updateProgressDialog(progress: Int) {
        // The view is null once the fragment's view is destroyed, so late progress callbacks skip
        // the UI update.
        val versionTitleProgressTv = view?.findViewById<TextView>(R.id.downloadProgressTv)
        versionTitleProgressTv?.let {
            requireView().findViewById<TextView>(R.id.downloadProgressTv).text = versionTitleProgressTv.resources.getString(R.string.app_update_str_version_update_download_progress, progress)
            requireView().findViewById<HelloDownloadProgressBar>(R.id.downloadProgressBar).progress = progress
            // Below 100 the dialog is kept visible; at 100 or more the downloader's cancelDownload
            // is called and the fragment dismissed.
            if (progress < 100) {
                if (mDownLoadDialog != null && !mDownLoadDialog!!.isShowing) {
                    mDownLoadDialog?.show()
                }
            } else {
                AppUpdateDownLoadManager.getDownLoader().cancelDownload()
                dismiss()
            }
        }

    }

    /**
     * 下载回调
     */
    private val mOnDownloadUpdateListener = object : OnDownloadUpdateListener {
        override fun onStartDownload() {
        }

        override fun onDownloadSuccess(file: File) {
            mDownload?.downloadFinish(file)
            // The !! throws if InitDataHolder.context is null; installation runs through the
            // application context.
            UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, file.path)
        }

        override fun onDownloadFailed() {
            // Failure is reported only while the fragment is still attached to a context.
            context?.let {
                //回调到下载失败
                mDownload?.downloadFail()
            }
        }

        override fun onProgress(progress: Int) {
            updateProgressDialog(progress)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Every destruction, including the dismiss at 100 percent, calls the downloader's
        // cancelDownload.
        AppUpdateDownLoadManager.getDownLoader().cancelDownload()
    }
}
