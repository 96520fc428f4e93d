package com.cytavel.versionupdate.listener

import java.io.File

/**
 * 下载回调: start, progress in percent (0-100), failure, and the downloaded apk.
 */
interface OnDownloadUpdateListener {
    fun onStartDownload()

    fun onProgress(progress: Int)

    fun onDownloadFailed()

    fun onDownloadSuccess(file: File)
}
