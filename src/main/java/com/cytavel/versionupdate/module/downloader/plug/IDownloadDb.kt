package com.cytavel.versionupdate.module.downloader.plug

/** Keeps the downloads' progress across runs, so a download can resume. */
interface IDownloadDb {
    fun saveToDb(entity: DownloadModel?)

    fun saveToDb(models: HashMap<String, DownloadModel>)

    fun getFromDB(config: DownloadConfig): HashMap<String, DownloadModel>
}
