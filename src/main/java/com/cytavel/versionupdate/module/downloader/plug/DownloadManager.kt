package com.cytavel.versionupdate.module.downloader.plug

import android.content.Context
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * The downloads by tag: their models (loaded from the config's database when the config is set)
 * and the running transfer of each.
 */
object DownloadManager {

    private val models = HashMap<String, DownloadModel>()
    private val running = HashMap<String, Disposable>()

    var config: DownloadConfig? = null
        set(value) {
            field = value
            synchronized(models) {
                models.clear()
                value?.let { models.putAll(it.downloadDb?.getFromDB(it) ?: emptyMap()) }
                models.values.forEach { it.sdCardFile = fileFor(it.downloadUrl) }
            }
        }

    private fun fileFor(url: String): String =
        (config?.downloadFolder ?: "") + url.substringAfterLast("/")

    /** The model of that tag; a new, not yet started one if there is none. */
    fun getModel(tag: String): DownloadModel = synchronized(models) {
        models[tag] ?: DownloadModel().apply { cacheId = tag }
    }

    /** Registers (or points anew) the download of url under tag. */
    fun setDownloadModel(url: String?, tag: String, context: Context) {
        synchronized(models) {
            val model = models[tag]
            if (model == null || model.downloadUrl != url) {
                models[tag] = DownloadModel().apply {
                    cacheId = tag
                    downloadUrl = url ?: ""
                    sdCardFile = fileFor(downloadUrl)
                }
            }
        }
    }

    internal fun started(tag: String, disposable: Disposable) {
        synchronized(running) { running.put(tag, disposable)?.dispose() }
    }

    internal fun finished(tag: String) {
        synchronized(running) { running.remove(tag) }
    }

    fun save(model: DownloadModel) {
        config?.downloadDb?.saveToDb(model)
    }

    fun saveAll() {
        val copy = synchronized(models) { HashMap(models) }
        config?.downloadDb?.saveToDb(copy)
    }

    /** Stops the running transfer of that model; what it got so far is kept for a resume. */
    fun stopDownLoad(context: Context, model: DownloadModel) {
        synchronized(running) { running.remove(model.cacheId) }?.dispose()
        if (model.state == DownloadModel.STATE_DOWNLOADING) {
            model.state = DownloadModel.STATE_PAUSED
        }
        if (File(model.sdCardFile).exists()) {
            save(model)
        }
    }
}
