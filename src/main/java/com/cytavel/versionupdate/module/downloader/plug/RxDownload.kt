package com.cytavel.versionupdate.module.downloader.plug

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Runs the download of a registered tag: resumes from the bytes already in its file (Range
 * request), emits the percent done and completes when the file is whole.
 */
object RxDownload {

    private val client by lazy { OkHttpClient() }

    fun getDownload(tag: String): Observable<Any> = Observable.create<Any> { emitter ->
        val model = DownloadManager.getModel(tag)
        val file = File(model.sdCardFile)
        file.parentFile?.mkdirs()
        var from = if (file.exists()) file.length() else 0L
        val request = Request.Builder().url(model.downloadUrl)
            .apply { if (from > 0) header("Range", "bytes=$from-") }
            .build()
        val call = client.newCall(request)
        emitter.setCancellable { call.cancel() }
        model.state = DownloadModel.STATE_DOWNLOADING
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                val body = response.body() ?: throw IOException("no body")
                if (response.code() != 206) from = 0L
                model.totalLength = from + body.contentLength()
                model.downloadLength = from
                FileOutputStream(file, from > 0).use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    var lastPercent = -1
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        model.downloadLength += n
                        val percent = if (model.totalLength > 0)
                            (model.downloadLength * 100 / model.totalLength).toInt() else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            model.progress = percent
                            emitter.onNext(percent)
                        }
                    }
                }
                model.totalLength = model.downloadLength
                model.progress = 100
                model.state = DownloadModel.STATE_DONE
            }
            DownloadManager.finished(tag)
            emitter.onComplete()
        } catch (e: IOException) {
            if (emitter.isDisposed) return@create
            model.state = DownloadModel.STATE_FAILED
            DownloadManager.finished(tag)
            emitter.tryOnError(e)
        }
    }.subscribeOn(Schedulers.io())
        .doOnSubscribe { DownloadManager.started(tag, it) }
}
