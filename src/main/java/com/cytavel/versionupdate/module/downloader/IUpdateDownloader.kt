package com.cytavel.versionupdate.module.downloader

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel

/** Downloads the new version's package. */
interface IUpdateDownloader {
    fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?)

    fun cancelDownload()

    /** What an earlier download of this version left, or null if the downloader keeps nothing. */
    fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel?
}
