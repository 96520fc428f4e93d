/*
 * Lazily builds and caches a single downloader: DEFAULT strategy gets DefaultUpdateDownloader, any
 * other strategy CacheUpdaterDownloader. The strategy is read only on the first call, when
 * InitDataHolder.context must be non-null.
 */
package com.cytavel.versionupdate.module.downloader

import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.init.InitDataHolder

object AppUpdateDownLoadManager {

  private var appUpdateDownloader: IUpdateDownloader? = null

  fun getDownLoader(): IUpdateDownloader {
    if (appUpdateDownloader == null) {
      appUpdateDownloader = when (InitDataHolder.appConfig.downloadStrategy) {
        DownloadStrategy.DEFAULT -> {
          DefaultUpdateDownloader(InitDataHolder.context!!)
        }
        else -> {
          CacheUpdaterDownloader(InitDataHolder.context!!)
        }
      }
    }
    return appUpdateDownloader!!
  }

}
