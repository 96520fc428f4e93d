package com.cytavel.versionupdate.module.downloader.db

/** The update module's own database, "appUpdate.db", which keeps the downloads' progress. */
class AppUpdateDataBase {
    companion object {
        const val NAME = "appUpdate"
        const val VERSION = 1
    }
}
