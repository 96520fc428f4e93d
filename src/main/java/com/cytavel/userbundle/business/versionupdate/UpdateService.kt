package com.cytavel.userbundle.business.versionupdate

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/**
 * Downloads a new app version's apk through the system's download manager, which shows the
 * title and description in its notification and saves the file under the app's downloads folder.
 */
class UpdateService {

    class Builder(
        private val context: Context,
        private val title: String,
        private val description: String,
        private val fileName: String,
        private val url: String?
    ) {

        /** Enqueues the download; returns its id, or -1 when there is no url or no download manager. */
        fun start(): Long {
            if (url.isNullOrEmpty()) {
                return -1
            }
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return -1
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
            return manager.enqueue(request)
        }
    }
}
