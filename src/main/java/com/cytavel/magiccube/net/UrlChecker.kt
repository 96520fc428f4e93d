/*
 * Checks a batch of style URLs and tells the listener once, when every URL has finished. URLs that
 * StyleManager already holds count as done straight away. The rest are downloaded through the
 * optional StyleDownloader. Background callbacks share an AtomicInteger for the finished count,
 * and synchronized lists hold the successes and failures.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.StyleManager
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

class UrlChecker(val urls: Array<String>, val source: StyleDownloader?) {
    private val successList = Collections.synchronizedList(mutableListOf<String>())
    private val failList = Collections.synchronizedList(mutableListOf<String>())

    fun check(listener: CheckListener) {
        // The counter is local to each call, so every check counts from zero, while both lists are
        // fields and keep entries from earlier calls.
        val counter = AtomicInteger(0)
        urls.forEach {
            // A style that is already available counts as done but is not recorded in either list
            if(StyleManager.peekStyle(it) != null) {
                // addAndGet returns the new total, so only one completion sees it equal urls.size;
                // with 3 URLs the third one reports.
                if(counter.addAndGet(1) == urls.size) {
                    // onSuccess is chosen only when no URL failed; any failure routes to
                    // onFinished with both lists.
                    if (failList.isNotEmpty()) listener.onFinished(successList.toTypedArray(), failList.toTypedArray())
                    else listener.onSuccess(successList.toTypedArray())
                }
                return@forEach
            }

            source?.downloadInBackground(it, object : StyleDownloader.DownloadListener2{
                override fun onSuccess(url: String, styleStr: String) {
                    successList.add(url)
                    if(counter.addAndGet(1) == urls.size) {
                        if (failList.isNotEmpty()) listener.onFinished(successList.toTypedArray(), failList.toTypedArray())
                        else listener.onSuccess(successList.toTypedArray())
                    }
                }

                override fun onError(url: String, code: Int) {
                    failList.add(url)
                    if(counter.addAndGet(1) == urls.size) {
                        listener.onFinished(successList.toTypedArray(), failList.toTypedArray())
                    }
                }

            })
        }
    }

    fun cancel() {
        // Asks the downloader to stop every URL, including ones already finished or found in
        // StyleManager.
        urls.forEach { source?.cancelDownload(it) }
    }

    interface CheckListener {
        fun onSuccess(urls: Array<String>)
        fun onFinished(successUrls: Array<String>, failUrls: Array<String>)
    }
}
