/*
 * Detects blank web pages and reports them. checkWhiteScreen looks up a JSON list of entries in
 * the "hitch" config module and picks the first whose url occurs in the page URL.
 * scheduleWhiteScreenCheck then posts captureAndReport after that entry's interval in seconds. The
 * capture analyzes the layout's drawing cache, stores 0 or 1 in the shared status and calls
 * reportWhiteScreen. reportWhiteScreen either tracks the result at once or first uploads the
 * bitmap and tracks it with the returned image URL, and both routes end in reportUbt.
 */
@file:JvmName("WebPerfStats")

package com.cytavel.bundlelibrary.phWeb.config

import android.graphics.Bitmap
import android.util.Log
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger2
import io.reactivex.ObservableSource

const val TAG = "PhWebFragment"
/**
 * Shared across calls: set by each capture and read at once by reportWhiteScreen, which hands its
 * value on to the upload result.
 */
var status = -1
/**
 * Overwritten with the chosen entry's interval on each scheduling, even when no check gets posted.
 */
var interval = 0

// Schedules a white screen check when the url matches one of the configured entries
fun checkWhiteScreen(url: String, handler: android.os.Handler?, webLayout: android.view.View, offlineStatus: Int) {
    if (url.trim().isNotEmpty() && handler != null) {
        try {
            // A missing config value returns null and skips the check; text that is not a JSON
            // array throws and ends in the catch below.
            val json = ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("offline_check_white_5_60_0", null)
            if (json != null) {
                val gson = com.google.gson.Gson()
                val datas = com.google.gson.JsonParser().parse(json).asJsonArray
                val items = ArrayList<com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel>()
                for (element in datas) {
                    items.add(gson.fromJson(element, com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel::class.java))
                }
                if (items.isEmpty()) return
                var i = 0
                val size = items.size - 1
                if (size >= 0) {
                    // Walks the entries in order and stops at the first whose url is a substring
                    // of the page URL, or after the last one; e.g. entries "/c" and "/a" for
                    // ".../a/b" match at index 1.
                    do {
                        val index = i
                        i++
                        if (url.contains(items[index].url)) {
                            scheduleWhiteScreenCheck(url, items[index], handler, webLayout, offlineStatus)
                            break
                        } else if (index == size) break
                    } while (true)
                }
            }
        } catch (e1: Exception) {
            Logger2.e(TAG, "get white screen info exception")
        }
    }
}

fun scheduleWhiteScreenCheck(url: String, whiteScreenItem: com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel, handler: android.os.Handler, webLayout: android.view.View, offlineStatus: Int) {
    try {
        interval = whiteScreenItem.settings.interval
        // Both interval and divide must be positive; interval 5 posts the capture 5000 ms later,
        // and the Long literal keeps the product a Long.
        if (whiteScreenItem.settings.interval > 0 && whiteScreenItem.settings.divide > 0) {
            handler.postDelayed({ captureAndReport(webLayout, whiteScreenItem, url, offlineStatus) }, whiteScreenItem.settings.interval * 1000L)
        }
    } catch (e1: Exception) {
        Log.e(TAG, "check white screen exception")
    }
}

private fun captureAndReport(webLayout: android.view.View, whiteScreenItem: com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel, url: String, offlineStatus: Int) {
    // Turning the drawing cache on lets drawingCache return the layout's rendered content.
    webLayout.isDrawingCacheEnabled = true
    val bitmap = webLayout.drawingCache
    val resultResultPair = com.cytavel.bundlelibrary.web.util.analyzeScaledBitmapBlocks(bitmap, whiteScreenItem.settings.count, whiteScreenItem.settings.scale, whiteScreenItem.settings.divide, whiteScreenItem.settings.rate)
    // The pair's first value picks status 0 when true and 1 otherwise, and its second value
    // travels on as the reported rate; status is set before reportWhiteScreen because that
    // function reads it.
    if (resultResultPair.first) {
        status = 0
        reportWhiteScreen(url, resultResultPair.second, whiteScreenItem.settings.interval, bitmap, offlineStatus)
    } else {
        status = 1
        reportWhiteScreen(url, resultResultPair.second, whiteScreenItem.settings.interval, bitmap, offlineStatus)
    }
}

fun reportWhiteScreen(url: String, rate: Int, interval: Int, webLayoutBitmap: Bitmap, offlineStatus: Int) {
    if (HybridWebConfig.isImageUploadTestEnabled()) {
        // Copied before the async upload, since a later capture may overwrite the shared status
        // before the callbacks run on the io scheduler.
        val capturedStatus = status
        // On success the uploaded image URL is reported; on any error the result is still
        // reported, with an empty image URL.
        com.cytavel.bundlelibrary.web.util.encodeBitmapToBase64(webLayoutBitmap).flatMap { s -> uploadImage(s) }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(io.reactivex.functions.Consumer { response -> handleUploadResponse(url, capturedStatus, rate, interval, offlineStatus, response) }, io.reactivex.functions.Consumer<Throwable> { e1 -> logUploadError(e1); reportUbt(url, capturedStatus, rate, interval, "", offlineStatus) })
    } else {
        reportUbt(url, status, rate, interval, "", offlineStatus)
    }
}

/**
 * Sends the base64 image in a FileUploadRequest through the service from PlatformServiceLocator,
 * cast to the observable type that flatMap expects.
 */
private fun uploadImage(imageBase64: String): ObservableSource<HiResponse<com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult>> {
    return com.cytavel.bundlelibrary.web.service.PlatformServiceLocator.createService(com.cytavel.bundlelibrary.imgupload.model.FileUploadService::class.java).uploadFile(
        com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest(
            "",
            4,
            imageBase64
        )
    ) as ObservableSource<HiResponse<com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult>>
}

private fun handleUploadResponse(url: String, capturedStatus: Int, rate: Int, interval: Int, offlineStatus: Int, response: HiResponse<com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult>) {
    var imageUrl = response.data.getUrl()
    reportUbt(url, capturedStatus, rate, interval, imageUrl, offlineStatus)
    Logger2.e(TAG, response.data.url)
}

private fun logUploadError(e1: Throwable) {
    Logger2.e(TAG, "upload image error: " + e1.message)
}


/**
 * The status and interval parameters shadow the top-level vars, so the event carries the values
 * passed in; after tracking, flushPendingCallback is called on a newly created PhWebFragment.
 */
fun reportUbt(url: String, status: Int, rate: Int, interval: Int, imageUrl: String, offlineStatus: Int) {

    var ubtEvent = UbtEvent("hitch_offline_h5_empty_expose", "hitch")
    ubtEvent.putParam("hitch_hybrid_white_url", url)
    ubtEvent.putParam("hitch_hybrid_white_image_url", imageUrl)
    Logger2.e(TAG, "imageUrl: " + imageUrl)
    ubtEvent.putParam("hitch_hybrid_wihte_status", status)
    ubtEvent.putParam("hitch_hybrid_white_offline_status", offlineStatus)
    ubtEvent.putParam("hitch_hybrid_white_rate", rate)
    ubtEvent.putParam("hitch_hybrid_white_interval", interval)
    UbtTracker.getInstance().track(ubtEvent)
    PhWebFragment().flushPendingCallback()
}
