package com.cytavel.versionupdate.listener

import java.io.File

/**
 * Implemented by the activity that hosts the update dialogs.
 */
interface IDownload {
    fun startDownload()

    fun downloadFinish(file: File)

    fun downloadFail()
}
