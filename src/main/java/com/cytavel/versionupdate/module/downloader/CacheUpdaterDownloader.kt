/*
 * Downloads the update APK through RxDownload, keyed by an MD5 tag of updateInfo.toString(), so an
 * equal UpdateInfo maps to the same cached DownloadModel. startDownload registers the URL under
 * that tag, observes progress on the main thread and fans each event out to the caller's listener,
 * the app-wide listener and, when enabled, a progress notification. Both completion and error end
 * by calling cancelDownload, which stops the model for the last UpdateInfo passed to
 * startDownload.
 */
package com.cytavel.versionupdate.module.downloader

import android.content.Context

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadManager
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.module.downloader.plug.RxDownload
import com.cytavel.versionupdate.utils.MD5Utils
import com.cytavel.versionupdate.utils.NotificationHelper
import com.cytavel.versionupdate.utils.UpdateUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File

/**
 * @desc 高效缓存下载策略，基于RxDownLoad库
 */
class CacheUpdaterDownloader(val context: Context) : IUpdateDownloader {

  private var updateInfo: UpdateInfo? = null

  private val notificationHelper: NotificationHelper by lazy {
    NotificationHelper(InitDataHolder.context!!)
  }

  private val appConfig: AppUpdateConfig = InitDataHolder.appConfig

  /**
   * The built-in notification is used only for background downloads with a small icon id other
   * than -1; this is fixed when the downloader is constructed.
   */
  private val isShowDefaultNotification: Boolean = appConfig.isBackgroundDownload
          && InitDataHolder.defaultUpdateUIConfig.appSmallIconId != -1

  override fun getDownloadCache(updateInfo: UpdateInfo)
          : DownloadModel =
          DownloadManager.getModel(MD5Utils.encode(updateInfo.toString()))

  override fun startDownload(updateInfo: UpdateInfo
                             , downloadListener: OnDownloadUpdateListener?) {
    this.updateInfo = updateInfo
    // The tag must be derived identically here, in getDownloadCache and in cancelDownload, or the
    // cached model will not be found.
    val tag = MD5Utils.encode(updateInfo.toString())
    DownloadManager.setDownloadModel(updateInfo.url, tag, context)
    if (isShowDefaultNotification) {
      notificationHelper.initNotification(InitDataHolder.defaultUpdateUIConfig.appSmallIconId)
    }
    RxDownload
            .getDownload(tag)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
              override fun onSubscribe(d: Disposable) {
                appConfig.onDownloadUpdateListener?.onStartDownload()
                downloadListener?.onStartDownload()
              }

              override fun onNext(t: Any) {
                // Each emission is treated as a Number percent and truncated, for example 42.7
                // becomes 42.
                val percent = (t as Number).toInt()
                downloadListener?.onProgress(percent)
                appConfig.onDownloadUpdateListener?.onProgress(percent)
                if (isShowDefaultNotification) {
                  notificationHelper.updateProgress(percent)
                }
              }

              override fun onError(e: Throwable) {
                UpdateUtils.onUpdateError(4000, e.message)
                downloadListener?.onDownloadFailed()
                appConfig.onDownloadUpdateListener?.onDownloadFailed()
                cancelDownload()
              }

              override fun onComplete() {
                if (isShowDefaultNotification) {
                  notificationHelper.updateProgress(100)
                }
                // The cache dir and the URL's last segment are joined with no separator, so a URL
                // ending in "/app.apk" gives apkCacheDir followed directly by "app.apk".
                val localFile = "${appConfig.apkCacheDir}${updateInfo.url.substringAfterLast("/")}"
                val apkFile = File(localFile)
                // Download models are persisted before any listener receives the finished file.
                DownloadManager.saveAll()
                downloadListener?.onDownloadSuccess(apkFile)
                appConfig.onDownloadUpdateListener?.onDownloadSuccess(apkFile)
                if (isShowDefaultNotification) {
                  notificationHelper.showDownloadCompleteNotification(InitDataHolder.context, apkFile)
                }
                cancelDownload()
              }
            })
  }

  override fun cancelDownload() {
    // Does nothing if startDownload was never called; toString here is updateInfo's, matching the
    // tag built in startDownload.
    updateInfo?.apply {
      DownloadManager.stopDownLoad(context,
              DownloadManager.getModel(MD5Utils.encode(toString())))
    }
  }
}
