package com.cytavel.userbundle.business.versionupdate

import android.content.Context
import com.cytavel.userbundle.business.versionupdate.a.DownloadFileCommandImpl

/**
 * Downloads a new app version through the system download manager, shown in the notification bar,
 * apart from the page that asked for it (the non-forced update of VersionUpdatePresenter).
 */
class UpdateService private constructor(private val command: DownloadFileCommandImpl) {

    class Builder(
        private val context: Context,
        private val title: String,
        private val description: String,
        private val fileName: String,
        private val url: String?
    ) {
        fun start(): UpdateService {
            val service = UpdateService(DownloadFileCommandImpl(context, title, description, fileName, url))
            service.command.execute()
            return service
        }
    }
}
